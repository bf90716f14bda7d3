/*
 * Shows the ETC sign bitmap for the current guide point, updated only from position guidance.
 * GuidePoint updates are ignored. A null input, an ID of -1, a missing bitmap or any exception
 * clears the image and sets the view to GONE. The view becomes visible only after a bitmap has
 * been set.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;

public class EtcLaneGuideImageView extends ImageView implements INaviPartsView {

    public EtcLaneGuideImageView(Context context) {
        super(context);
    }

    public EtcLaneGuideImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     * <br>
     * GuidePointでは処理しない。PositionGuideで更新を行う。
     *
     * @see EtcLaneGuideImageView#updatePositionGuideView(GuidanceInfo)
     */
    @Override
    public void updateGuidePointView(GuidePoint guide) {
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guidanceInfo) {
        int etcType;
        try {
            if (guidanceInfo == null) {
                setImageDrawable(null);
                setVisibility(GONE);
                return;
            }
            // -1 means the guide point carries no ETC image; a null guide point throws and the
            // catch hides the view.
            etcType = guidanceInfo.getGuidePoint().getEtcSignImageId();
            // 取得しなかった場合
            if (etcType == -1) {
                setImageDrawable(null);
                setVisibility(GONE);
                return;
            }
            Bitmap bitmap = guidanceInfo.getGuidePoint().getGuideImage(etcType);
            if (bitmap == null) {
                setImageDrawable(null);
                setVisibility(GONE);
                return;
            }
            // The view is given a copy made with the source's config and mutability, not the
            // bitmap that getGuideImage returned.
            setImageBitmap(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()));
        } catch (Exception e) {
            setImageDrawable(null);
            setVisibility(GONE);
            return;
        }
        // Reached only on the success path, since every failure returns early.
        setVisibility(VISIBLE);
    }
}

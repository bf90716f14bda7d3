/*
 * Shows a road signboard image taken from the current guide point. updatePositionGuideView reads
 * the signboard id, fetches the bitmap for it and shows a copy; each failure branch clears the
 * image and hides the view, so no earlier signboard stays on screen.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;

/**
 * 道路看板表示Viewに対しての処理を担うクラス.
 */
public class RoadSignboardImageView extends ImageView implements INaviPartsView {
    @Override
    public void updatePositionGuideView(LibraBasicNavigationViewHelper.GuidanceInfo guidanceInfo) {
        try {
            if (guidanceInfo == null) {
                setImageDrawable(null);
                setVisibility(View.GONE);
                return;
            }
            final int resId = guidanceInfo.getGuidePoint().getRoadSignboardId();
            // -1 marks a guide point without a road signboard.
            if (resId == -1) {
                setImageDrawable(null);
                setVisibility(View.GONE);
                return;
            }
            Bitmap bitmap = guidanceInfo.getGuidePoint().getGuideImage(resId);
            if (bitmap != null) {
                // Bitmap.copy gives the view its own bitmap instead of the object returned by
                // getGuideImage.
                bitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                setImageBitmap(bitmap);
                setVisibility(View.VISIBLE);
            } else {
                setImageDrawable(null);
                setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // This also catches a null guide point or a failing image fetch, with the same result
            // as having no signboard.
            setImageDrawable(null);
            setVisibility(View.GONE);
        }
    }

    public RoadSignboardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the current guidance drives this view; guide point updates are ignored.
     */
    @Override
    public void updateGuidePointView(LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        // 処理なし
    }
}

/*
 * Shows the guide point's district name, and only for highway guide points. In every other case,
 * including a missing or empty name, the view is set to GONE. A non-empty name is wrapped in the
 * districtName template when one is set, and the view becomes visible.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.RoadType;

import app.styleable.StyleableAttrs;

/**
 * 地域表示を行うView.
 * <br/>
 * 値が取得出来なかった場合はViewを非表示にする.
 */
public class DistrictNameView extends TextView implements INaviPartsView {

    private final String mDistrictNameString;

    public DistrictNameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviString);
        mDistrictNameString = a.getString(StyleableAttrs.NaviString_districtNameString);
        a.recycle();
    }

    /**
     * 地域名を取得する.
     *
     * @param guide ガイドポイント
     * @return 地域名 (取得失敗時は空文字)
     */
    private String getDistrictName(GuidePoint guide) {

        try {
            // A null name or a thrown exception both fall back to the empty string.
            if (guide != null && !TextUtils.isEmpty(guide.getDistrictName())) {
                return guide.getDistrictName();
            }
        } catch (Exception e) {
            // 処理なし
        }

        return "";
    }

    @Override
    public void updateGuidePointView(GuidePoint point) {

        String districtName = "";
        // Non-highway points keep the empty name and so hide the view.
        if (point != null && point.getRoadType() == RoadType.Highway) {
            districtName = getDistrictName(point);
        }
        if (TextUtils.isEmpty(districtName)) {
            // GONE, not INVISIBLE, so the view gives up its layout space.
            setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mDistrictNameString)) {
                setText(String.format(mDistrictNameString, districtName));
            } else {
                setText(districtName);
            }
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guidanceInfo) {
        if (guidanceInfo != null) {
            updateGuidePointView(guidanceInfo.getGuidePoint());
        }
    }
}

/*
 * Shows the guide point's navigation value as text, formatted with GuidanceUtils.displayMeter. The
 * result is wrapped in the distanceToNextPoint template when one is set. Position updates pass
 * guidanceInfo's guide point down the same path.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

import app.styleable.StyleableAttrs;

/**
 * 次のガイドポイントまでの距離を表示するTextView
 */
public final class DistanceToNextPointView extends TextView implements INaviPartsView {

    private final String mUnknownString;
    private final String mDistanceString;

    public DistanceToNextPointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviString);
        mUnknownString = a.getString(StyleableAttrs.NaviString_unknown);
        mDistanceString = a.getString(StyleableAttrs.NaviString_distanceToNextPointString);
        a.recycle();
    }

    /**
     * 次のガイド地点までの距離を取得
     *
     * @param guidePoint ガイド値
     * @return 文字列
     */
    private String getDistanceToNextPoint(GuidePoint guidePoint) {

        if (guidePoint == null) {
            return mUnknownString;
        }

        try {
            // Negative values, null input and exceptions all give the unknown string.
            int distance = guidePoint.getNavigationValue();
            if (distance < 0) {
                return mUnknownString;
            }

            return GuidanceUtils.displayMeter(distance, false);

        } catch (Exception e) {
            return mUnknownString;
        }
    }

    @Override
    public void updateGuidePointView(GuidePoint date) {

        if (date != null) {
            String distance = getDistanceToNextPoint(date);
            // A null or empty unknown string leaves the previous text shown.
            if (!TextUtils.isEmpty(distance)) {
                if (!TextUtils.isEmpty(mDistanceString)) {
                    setText(String.format(mDistanceString, distance));
                } else {
                    setText(distance);
                }
            }
        }
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guidanceInfo) {
        if (guidanceInfo == null) {
            return;
        }
        updateGuidePointView(guidanceInfo.getGuidePoint());
    }
}

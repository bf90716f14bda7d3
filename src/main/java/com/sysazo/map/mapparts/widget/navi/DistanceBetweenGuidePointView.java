/*
 * Shows a distance as text, formatted with GuidanceUtils.displayMeter and wrapped in the
 * distanceToNextPoint template when one is set. The single-argument updates read the guide point's
 * own getDistance value. The two-argument overloads show the absolute difference between two
 * points' navigation values. Null input, negative results or exceptions give the unknown string.
 * An empty result leaves the current text unchanged.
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
 * 次のガイドまでの距離を表示するTextView
 */
public final class DistanceBetweenGuidePointView extends TextView implements INaviPartsView {

    private final String mUnknownString;
    private final String mDistanceString;

    public DistanceBetweenGuidePointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviString);
        mUnknownString = a.getString(StyleableAttrs.NaviString_unknown);
        // Same template attribute as DistanceToNextPointView.
        mDistanceString = a.getString(StyleableAttrs.NaviString_distanceToNextPointString);
        a.recycle();
    }

    /**
     * 次のガイド地点までの距離を取得
     *
     * @param guidePoint ガイド値
     * @return 文字列
     */
    private String getDistanceBetweenGuidePoint(GuidePoint guidePoint) {

        if (guidePoint == null) {
            return mUnknownString;
        }

        try {
            // Reads getDistance, unlike the two-point path, which reads getNavigationValue.
            int distance = guidePoint.getDistance();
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
            String distance = getDistanceBetweenGuidePoint(date);
            // Skips the update when the unknown string is unset or empty.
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

    /**
     * Two-point variant; a null in either argument leaves the text unchanged.
     */
    public void updatePositionGuideView(GuidanceInfo fromData, GuidanceInfo toData) {
        if (fromData == null || toData == null) {
            return;
        }
        updateGuidePointView(fromData.getGuidePoint(), toData.getGuidePoint());
    }

    private String getDistanceBetweenGuidePoint(GuidePoint fromData, GuidePoint toData) {

        if (fromData == null || toData == null) {
            return mUnknownString;
        }
        try {

            int fromDistance = fromData.getNavigationValue();
            int toDistance = toData.getNavigationValue();
            // Order-independent: from 1200 and to 500 give 700, as do from 500 and to 1200.
            int distance = Math.abs(toDistance - fromDistance);

            // Math.abs stays negative only for Integer.MIN_VALUE, which an overflowing subtraction
            // can produce; that case shows the unknown string.
            if (distance < 0) {
                return mUnknownString;
            }
            return GuidanceUtils.displayMeter(distance, false);
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    public void updateGuidePointView(GuidePoint fromData, GuidePoint toData) {
        if (fromData != null && toData != null) {
            String distance = getDistanceBetweenGuidePoint(fromData, toData);
            if (!TextUtils.isEmpty(distance)) {
                if (!TextUtils.isEmpty(mDistanceString)) {
                    setText(String.format(mDistanceString, distance));
                } else {
                    setText(distance);
                }
            }
        }
    }
}

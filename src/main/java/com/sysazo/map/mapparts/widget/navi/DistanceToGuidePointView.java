/*
 * Shows a distance as text, formatted with GuidanceUtils.displayMeter and wrapped in the
 * distanceToGuidePoint template when one is set. A GuidePoint update shows that point's navigation
 * value. A GuidanceInfo update shows the route summary's remaining distance. A negative value,
 * null data or an exception gives the unknown string. An empty result leaves the current text
 * unchanged.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.RouteSummary;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

import app.styleable.StyleableAttrs;

/**
 * ガイド値距離を表示する.
 *
 */
public class DistanceToGuidePointView extends TextView implements INaviPartsView {

    private final String mUnknownString;
    private final String mDistanceToGuidePointString;

    public DistanceToGuidePointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviString);
        mUnknownString = a.getString(StyleableAttrs.NaviString_unknown);
        mDistanceToGuidePointString = a.getString(StyleableAttrs.NaviString_distanceToGuidePointString);
        a.recycle();
    }

    /**
     * 次ガイドまでの距離を取得する.
     *
     * @param date ガイド値
     * @return 文字列
     */
    private String getDistanceGuidePointString(GuidePoint date) {

        if (date == null) {
            return mUnknownString;
        }

        try {
            // The navigation value is used as the distance; negative values mean it is unknown.
            int distance = date.getNavigationValue();
            if (distance < 0) {
                return mUnknownString;
            }

            return GuidanceUtils.displayMeter(distance, false);

        } catch (Exception e) {
            return mUnknownString;
        }
    }

    /**
     * 目的地までの距離を取得する.
     *
     * @param date ルートサマリー
     * @return 文字列
     */
    private String getDistanceToGoalString(RouteSummary date) {

        if (date == null) {
            return mUnknownString;
        }

        try {
            // Remaining distance of the whole route, not of the next guide point.
            int distance = date.getRemainingDistance();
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
            String distance = getDistanceGuidePointString(date);
            if (!TextUtils.isEmpty(distance)) {
                if (!TextUtils.isEmpty(mDistanceToGuidePointString)) {
                    setText(String.format(mDistanceToGuidePointString, distance));
                } else {
                    setText(distance);
                }
            }
        }
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guidanceInfo) {

        if (guidanceInfo != null) {
            // Uses the route summary, not guidanceInfo.getGuidePoint(), so a position update shows
            // distance to the goal.
            String distance = getDistanceToGoalString(guidanceInfo.getRoute());
            if (!TextUtils.isEmpty(distance)) {
                if (!TextUtils.isEmpty(mDistanceToGuidePointString)) {
                    setText(String.format(mDistanceToGuidePointString, distance));
                } else {
                    setText(distance);
                }
            }
        }
    }
}

/*
 * Shows the route's remaining time, formatted by GuidanceUtils.displayHour, and refreshes only on
 * position updates. A null GuidanceInfo, a negative time or any exception shows the unknown string
 * instead.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

import app.styleable.StyleableAttrs;

public class TimeToGoalView extends TextView implements INaviPartsView {

    private final String mUnknownString;

    public TimeToGoalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviString);
        mUnknownString = ta.getString(StyleableAttrs.NaviString_unknown);
        ta.recycle();
    }

    private String getTimeToGoal(GuidanceInfo guideInfo){

        String resString = mUnknownString;
        if(guideInfo==null){
            return resString;
        }

        try {
            // The remaining time is narrowed to int before formatting, and a negative result is
            // treated as unknown.
            int time = (int) guideInfo.getRoute().getRemainingTime();
            if(time < 0){
                return resString;
            }
            resString = GuidanceUtils.displayHour(time);

        } catch (Exception e) {
            resString = mUnknownString;
        }
        return resString;
    }


    @Override
    public void updateGuidePointView(GuidePoint guidepoint) {
        /**nop**/
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guideInfo) {
        // Text is set on every position update, including the unknown fallback, so the previous
        // value is always replaced.
        setText(getTimeToGoal(guideInfo));
    }
}

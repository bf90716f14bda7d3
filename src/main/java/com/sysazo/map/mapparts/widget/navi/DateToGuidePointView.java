/*
 * Shows a clock time as text, reached either at the next guide point or at the goal. For a
 * GuidePoint update it adds the point's remaining seconds to the current time. For a GuidanceInfo
 * update it formats the route summary's arrival time. Both paths fall back to the configured
 * unknown string when data is missing or formatting throws. When a template string is set from
 * XML, the time is wrapped in that template.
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
import com.sysazo.util.DateUtils;

import app.styleable.StyleableAttrs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * ガイド値到着時間を表示するTextView
 */
public class DateToGuidePointView extends TextView implements INaviPartsView {

    /**
     * Shown when no time can be worked out; null if the attribute is not set.
     */
    private final String mUnknownString;
    /**
     * Format template taking one string argument, used by both update paths.
     */
    private final String mDateToGoalString;

    public DateToGuidePointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviString);
        mUnknownString = a.getString(StyleableAttrs.NaviString_unknown);
        mDateToGoalString = a.getString(StyleableAttrs.NaviString_dateToGuidePointString);
        a.recycle();
    }

    /**
     * 目的地までの到着時刻を取得
     *
     * @param summary ルートサマリー
     * @return 文字列
     */
    private String getDateToGoalString(RouteSummary summary) {
        try {
            // A remaining time of -1 is treated as unknown even when an arrival time is present.
            if (summary != null && summary.getArrivalTime() != null && summary.getRemainingTime() != -1) {
                // The leading hour zero is stripped next, so 08:05 becomes "8:05" and 00:30
                // becomes "0:30".
                String convertStr = new SimpleDateFormat("HH:mm", Locale.JAPAN).format(summary.getArrivalTime());
                // 先頭の０を削除
                if (convertStr.startsWith("0")) {
                    convertStr = convertStr.replaceFirst("0", "");
                }
                return (convertStr != null) ? convertStr : mUnknownString;
            }
            return mUnknownString;
        } catch (Exception e) {
        }
        return mUnknownString;
    }

    /**
     * 次ガイドまでの到着時刻を取得する
     *
     * @param guidePoint ガイド値
     * @return 文字列型
     */
    private String getDateToGuidePointString(GuidePoint guidePoint) {
        try {
            if (guidePoint != null && guidePoint.getTime() != -1) {
                // Current time plus the point's remaining seconds, narrowed to int: at 10:00:00
                // with 90 seconds left the result is 10:01:30.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.SECOND, (int) guidePoint.getTime());
                return DateUtils.formatDate(calendar.getTime(), DateUtils.DateFormat.TIME_SPLIT_COLON);
            }
            return mUnknownString;
        } catch (Exception e) {
        }
        return mUnknownString;
    }

    @Override
    public void updateGuidePointView(GuidePoint guide) {
        if (guide != null) {
            String dateStr = getDateToGuidePointString(guide);
            // A null or empty result, such as an unset unknown string, leaves the previous text in
            // place.
            if (!TextUtils.isEmpty(dateStr)) {
                if (!TextUtils.isEmpty(mDateToGoalString)) {
                    setText(String.format(mDateToGoalString, dateStr));
                } else {
                    setText(dateStr);
                }
            }
        }
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guidanceInfo) {
        if (guidanceInfo != null) {
            String dateStr = getDateToGoalString(guidanceInfo.getRoute());
            if (!TextUtils.isEmpty(dateStr)) {
                if (!TextUtils.isEmpty(mDateToGoalString)) {
                    setText(String.format(mDateToGoalString, dateStr));
                } else {
                    setText(dateStr);
                }
            }
        }
    }
}

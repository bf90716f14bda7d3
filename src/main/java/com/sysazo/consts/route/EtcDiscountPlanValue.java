/*
 * Holds the name, day condition, time condition and segment code of one ETC discount plan. All
 * four are strings stored by the constructor, and there are no setters, so each getter returns the
 * value that was passed in.
 */
package com.sysazo.consts.route;

import java.io.Serializable;

/**
 * ETC割引プランが持つ条件データ
 */
public class EtcDiscountPlanValue implements Serializable {

    /** プラン名 */
    private String mPlanName;
    /** 曜日条件 */
    private String mDayCondition;
    /** 時間条件 */
    private String mTimeCondition;
    /** セグメント識別コード */
    private String mSegmentCode;

    /**
     * Arguments are stored exactly as given, so a null passed here comes back as null from the
     * matching getter.
     */
    public EtcDiscountPlanValue(final String planName, final String dayCondition, final String timeCondition, final String segmentCode) {
        mPlanName = planName;
        mDayCondition = dayCondition;
        mTimeCondition = timeCondition;
        mSegmentCode = segmentCode;
    }

    public String getDayCondition() {
        return mDayCondition;
    }

    public String getPlanName() {
        return mPlanName;
    }

    public String getSegmentCode() {
        return mSegmentCode;
    }

    public String getTimeCondition() {
        return mTimeCondition;
    }

}

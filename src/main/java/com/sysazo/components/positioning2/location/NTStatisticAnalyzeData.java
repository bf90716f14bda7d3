/*
 * Holds a fixed set of summary statistics (max, min, median, average, deviation and deviation of
 * deviation) together with a validity flag. The constructors are package-private, so only code in
 * this package creates instances.
 */
package com.sysazo.components.positioning2.location;

public class NTStatisticAnalyzeData {
    private final boolean mIsValid;
    private final float mMax;
    private final float mMin;
    private final float mMedian;
    private final float mAverage;
    private final float mDeviate;
    private final float mDeviateDeviate;

    /**
     * コンストラクタ. 中間情報がない場合は、mIsValidをfalseにし、各数値をダミーを入れておく
     */
    NTStatisticAnalyzeData() {
        // Every number reads back as 0 here, so a zero from any getter means something only when
        // isValid returns true.
        this(false, 0f, 0f, 0f, 0f, 0f, 0f);
    }

    /**
     * コンストラクタ. 各数値をそのまま受け取る.
     *
     * @param isValid          データが正当かどうかのフラグ.trueなら正当
     * @param max              最大値
     * @param min              最小値
     * @param median           中央値
     * @param average          平均
     * @param deviate          偏差
     * @param deviationDeviate 偏差の偏差
     */
    NTStatisticAnalyzeData(final boolean isValid, final float max, final float min, final float median, final float average, final float deviate, final float deviationDeviate) {
        // Values are stored as given, with no check that min, median and max are in order.
        mIsValid = isValid;
        mMax = max;
        mMin = min;
        mMedian = median;
        mAverage = average;
        mDeviate = deviate;
        mDeviateDeviate = deviationDeviate;
    }

    public float getAverage() {
        return mAverage;
    }

    public float getDeviate() {
        return mDeviate;
    }

    public float getDeviateDeviate() {
        return mDeviateDeviate;
    }

    public float getMax() {
        return mMax;
    }

    public float getMedian() {
        return mMedian;
    }

    public float getMin() {
        return mMin;
    }

    public boolean isValid() {
        return mIsValid;
    }
}

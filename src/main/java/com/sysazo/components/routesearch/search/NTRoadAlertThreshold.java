/*
 * Holds two optional congestion alert values, caution and warning, in an immutable pair. clone
 * returns the same instance because nothing can change after construction. equals and hashCode
 * compare the two values with nulls allowed, so instances with the same values work as equal keys.
 * toString joins the two entries after the default Object text.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.AbstractMap;

/**
 * 渋滞状態のアラートを通知する指標を表すクラスです。
 */
public final class NTRoadAlertThreshold implements Serializable, Cloneable {

    /**
     * 渋滞警告時に通知される値
     */
    @Nullable
    private final Integer mCaution;

    /**
     * 渋滞通知時に通知される値
     */
    @Nullable
    private final Integer mWarning;

    /**
     * アラートの閾値を生成します。
     *
     * @param caution 渋滞警告
     * @param warning 渋滞通知
     */
    public NTRoadAlertThreshold(@Nullable final Integer caution, @Nullable final Integer warning) {
        mCaution = caution;
        mWarning = warning;
    }

    /**
     * 渋滞警告に通知される値を返します。<br>
     *
     * @return 渋滞警告の値
     */
    @Nullable
    public Integer getCaution() {
        return mCaution;
    }

    /**
     * 渋滞通知時に通知される値を返します。
     *
     * @return 渋滞通知の値
     */
    @Nullable
    public Integer getWarning() {
        return mWarning;
    }

    /**
     * Package-private check: true when at least one of the two values is set. If both are null
     * there is nothing to alert on.
     */
    boolean isValid() {
        return mCaution != null || mWarning != null;
    }

    @Override
    public String toString() {
        // Output looks like the Object default text followed by "{caution=5,warning=null}", since
        // each entry prints as key=value and TextUtils.join puts commas between them.
        return ToStringBuilder.build(super.toString(),
                new ToStringBuilder.Entry("caution", mCaution),
                new ToStringBuilder.Entry("warning", mWarning));
    }

    /**
     * 写しを生成
     *
     * @return エイリアス
     */
    @Override
    public NTRoadAlertThreshold clone() {
        // 不変オブジェクトのため自身を返す
        return this;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(@Nullable Object o) {
        // instanceof is false for null, so equals(null) returns false without any null check of
        // its own.
        if (!(o instanceof NTRoadAlertThreshold)) return false;
        final NTRoadAlertThreshold rhs = (NTRoadAlertThreshold) o;
        // Two nulls count as equal; a null and a non-null value do not; two non-null values are
        // compared with Integer.equals.
        if (mCaution == null ? rhs.mCaution != null : !mCaution.equals(rhs.mCaution))
            return false;
        if (mWarning == null ? rhs.mWarning != null : !mWarning.equals(rhs.mWarning))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same null handling as equals, so equal instances always hash the same. For
        // example, caution 5 with no warning gives 31 * (31 * 17 + 5) + 0 = 16492.
        int result = 17;
        result = 31 * result + (mCaution == null ? 0 : mCaution.hashCode());
        result = 31 * result + (mWarning == null ? 0 : mWarning.hashCode());
        return result;
    }

    private static final class ToStringBuilder {
        @NonNull
        private static String build(@NonNull final String prefix, @NonNull final Entry... entries) {
            return String.format("%s{%s}", prefix, TextUtils.join(",", entries));
        }

        private static class Entry extends AbstractMap.SimpleEntry<String, String> {
            private Entry(@NonNull final String key, @Nullable final Object value) {
                // A null value is stored as the text "null" so the joined output always shows both
                // keys.
                super(key, value == null ? "null" : value.toString());
            }
        }
    }
}

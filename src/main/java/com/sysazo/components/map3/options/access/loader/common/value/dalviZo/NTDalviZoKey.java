/*
 * Immutable key around a convert-time string, with equals and hashCode both based only on that
 * string. Null or empty input is replaced by DEFAULT_CONVERT_TIME, so the stored value is never
 * null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.dalviZo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class NTDalviZoKey {

    private static final String DEFAULT_CONVERT_TIME = "";

    private final String mConvertTime;

    public NTDalviZoKey() {
        mConvertTime = DEFAULT_CONVERT_TIME;
    }

    public NTDalviZoKey(String convertTime) {
        // Null and empty input both fall back to DEFAULT_CONVERT_TIME. Keys built from null, from
        // an empty string or with the no-argument constructor therefore compare equal and share
        // one hash.
        mConvertTime = !TextUtils.isEmpty(convertTime) ? new String(convertTime) : DEFAULT_CONVERT_TIME;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof NTDalviZoKey) {
            return equals((NTDalviZoKey) obj);
        } else {
            return false;
        }
    }

    private boolean equals(NTDalviZoKey rhs) {
        return TextUtils.equals(mConvertTime, rhs.getConvertTime());
    }

    @Override
    public int hashCode() {
        return mConvertTime.hashCode();
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }
}

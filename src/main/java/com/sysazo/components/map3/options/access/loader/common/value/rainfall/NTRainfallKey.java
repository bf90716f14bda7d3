/*
 * Serves as a value key for rain-cloud data, pairing a conversion time with a detail flag; equals
 * and hashCode use both, so the key can index hash maps and sets.
 */
package com.sysazo.components.map3.options.access.loader.common.value.rainfall;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 雨雲データのキー. 変換時刻(空は最新)と詳細表示かどうか.
 */
public class NTRainfallKey {

    private static final String DEFAULT_CONVERT_TIME = "";

    private final String mConvertTime;
    private final boolean mIsDetail;

    /**
     * 最新の通常データ.
     */
    public NTRainfallKey() {
        this(null, false);
    }

    public NTRainfallKey(String convertTime, boolean isDetail) {
        // Null and empty both become the empty default, so new NTRainfallKey(null, false) equals
        // new NTRainfallKey() and getConvertTime never returns null.
        mConvertTime = TextUtils.isEmpty(convertTime) ? DEFAULT_CONVERT_TIME : convertTime;
        mIsDetail = isDetail;
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    public boolean isDetail() {
        return mIsDetail;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NTRainfallKey)) {
            return false;
        }
        NTRainfallKey other = (NTRainfallKey) obj;
        return mConvertTime.equals(other.mConvertTime) && mIsDetail == other.mIsDetail;
    }

    @Override
    public int hashCode() {
        // The flag only flips the lowest bit: the default key hashes to 0, since "" hashes to 0,
        // and its detail twin hashes to 1.
        return mConvertTime.hashCode() ^ (mIsDetail ? 1 : 0);
    }
}

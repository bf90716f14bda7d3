/*
 * Request key for thunder-cloud tiles, made of a single conversion time string. Null or empty
 * input becomes the default empty string, so the stored value is never null and hashCode can call
 * it directly.
 */
package com.sysazo.components.map3.options.access.loader.common.value.thunder;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 雷雲タイル情報のリクエストキーとなる項目群を持つクラスです。
 */
public class NTThunderKey {

    private final static String DEFAULT_CONVERT_TIME = "";

    /**
     * 対象とする画像の変換日時
     */
    private final String mConvertTime;

    /**
     * コンストラクタ
     */
    public NTThunderKey() {
        mConvertTime = DEFAULT_CONVERT_TIME;
    }

    /**
     * コンストラクタ
     * @param convertTime 対象とする画像の変換日時
     */
    public NTThunderKey(final String convertTime) {
        if (!TextUtils.isEmpty(convertTime)) {
            // Stores a new String with the same characters, so the key does not share the caller's
            // instance.
            mConvertTime = new String(convertTime);
        } else {
            mConvertTime = DEFAULT_CONVERT_TIME;
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTThunderKey) {
            return equals((NTThunderKey) obj);
        }
        return false;
    }

    private boolean equals(final NTThunderKey obj) {
        // Compares the two times as text. Keys built with null and with an empty string are equal,
        // because both store the default.
        return TextUtils.equals(mConvertTime, obj.getConvertTime());
    }

    /**
     * 対象となる雷雲タイル情報の変換日時を取得します。
     * @return 対象となる雷雲タイル情報の変換日時
     */
    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    @Override
    public int hashCode() {
        return mConvertTime.hashCode();
    }
}

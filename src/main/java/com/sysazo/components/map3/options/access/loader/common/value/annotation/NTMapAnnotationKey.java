/*
 * Identifies annotation settings by language, a prefer-default flag and a worldwide flag. equals
 * and hashCode cover all three, so keys can be compared and used in hash maps. The shorter
 * constructors fill in preferDefault true and worldwide false, and a null or empty language
 * becomes "ja".
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 地図アノテーション情報のキー情報。
 */
public class NTMapAnnotationKey {

    private static final String DEFAULT_LANG = "ja";
    private static final boolean DEFAULT_WORLDWIDE = false;

    private String mLang;
    private boolean mPreferDefault;
    private boolean mWorldwideEnable;

    public NTMapAnnotationKey(String lang) {
        this(lang, true);
    }

    public NTMapAnnotationKey(String lang, boolean preferDefault) {
        this(lang, preferDefault, DEFAULT_WORLDWIDE);
    }

    public NTMapAnnotationKey(String lang, boolean preferDefault, boolean worldwideEnable) {
        // TextUtils.isEmpty treats null and "" alike, so new NTMapAnnotationKey(null) and new
        // NTMapAnnotationKey("") both equal createDefaultKey(). This also keeps mLang non-null for
        // equals and hashCode.
        mLang = TextUtils.isEmpty(lang) ? DEFAULT_LANG : lang;
        mPreferDefault = preferDefault;
        mWorldwideEnable = worldwideEnable;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTMapAnnotationKey) {
            return equals((NTMapAnnotationKey) obj);
        }

        return false;
    }

    private boolean equals(NTMapAnnotationKey other) {
        return mLang.equals(other.getLang())
                && mPreferDefault == other.isPreferDefault()
                && mWorldwideEnable == other.isWorldwideEnable();
    }

    public static NTMapAnnotationKey createDefaultKey() {
        return new NTMapAnnotationKey(DEFAULT_LANG);
    }

    @NonNull
    public String getLang() {
        return mLang;
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with XOR. It stays consistent with equals because it
        // reads the same three fields.
        return mLang.hashCode() ^ Boolean.valueOf(mPreferDefault).hashCode() ^ Boolean.valueOf(mWorldwideEnable).hashCode();
    }

    public boolean isPreferDefault() {
        return mPreferDefault;
    }

    public boolean isWorldwideEnable() {
        return mWorldwideEnable;
    }
}

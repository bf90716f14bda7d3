/*
 * Immutable cache key for a palette built from display density, language, palette name and a
 * worldwide flag; a null language or name is replaced by a default, so equals and hashCode can use
 * them without null checks.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * パレットを特定するキー. 画面密度・言語・パレット名(空はデフォルトパレット)・対応地域設定からなる.
 */
public class NTPaletteKey {

    /** 既定の画面密度 */
    private static final float DEFAULT_DENSITY = 1.0f;
    /** 既定の言語 */
    private static final String DEFAULT_LANG = "ja";
    /** 既定のパレット名(デフォルトパレット) */
    private static final String DEFAULT_NAME = "";

    private final float mDensity;
    @NonNull
    private final String mLang;
    @NonNull
    private final String mName;
    private final boolean mWorldwideEnable;

    public NTPaletteKey(float density, String lang, String name, boolean worldwideEnable) {
        mDensity = density;
        // Only null is replaced; an empty language string stays empty, unlike the name, where
        // empty already is the default.
        mLang = lang == null ? DEFAULT_LANG : lang;
        mName = name == null ? DEFAULT_NAME : name;
        mWorldwideEnable = worldwideEnable;
    }

    /**
     * 既定のキー(密度 1.0、日本語、デフォルトパレット、対応地域なし).
     */
    public static NTPaletteKey createDefaultKey() {
        return new NTPaletteKey(DEFAULT_DENSITY, DEFAULT_LANG, DEFAULT_NAME, false);
    }

    public float getDensity() {
        return mDensity;
    }

    @NonNull
    public String getLang() {
        return mLang;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public boolean isWorldwideEnable() {
        return mWorldwideEnable;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NTPaletteKey)) {
            return false;
        }
        NTPaletteKey other = (NTPaletteKey) obj;
        // Float.compare rather than == makes NaN equal to itself, matching floatToIntBits in
        // hashCode, and treats 0.0f and -0.0f as different.
        return Float.compare(mDensity, other.mDensity) == 0
                && TextUtils.equals(mLang, other.mLang)
                && TextUtils.equals(mName, other.mName)
                && mWorldwideEnable == other.mWorldwideEnable;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over all four fields, in the same order that equals checks them.
        int code = Float.floatToIntBits(mDensity);
        code = 31 * code + mLang.hashCode();
        code = 31 * code + mName.hashCode();
        code = 31 * code + (mWorldwideEnable ? 1 : 0);
        return code;
    }
}

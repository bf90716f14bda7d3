/*
 * Languages the TTS layer recognizes, each tied to a tag string; NTTtsController synthesizes only
 * JA_JP.
 */
package com.sysazo.components.texttospeech;

import androidx.annotation.Nullable;

/**
 * 言語種別列挙型
 */
public enum NTTtsLanguage {
    JA_JP("ja-JP"),
    EN_US("en-US")
    ;

    private final String mDir;

    NTTtsLanguage(String dir) {
        mDir = dir;
    }

    String getDir() {
        return mDir;
    }

    @Nullable
    public static NTTtsLanguage getLanguage(@Nullable String dir) {
        if (null == dir) {
            return null;
        }
        NTTtsLanguage result = null;
        for (NTTtsLanguage tmp : NTTtsLanguage.values()) {
            if (tmp.getDir().equals(dir)) {
                result = tmp;
                break;
            }
        }
        return result;
    }
}

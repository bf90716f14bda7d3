/*
 * Lists the supported guidance languages, each tied to the int code written in the settings file.
 * languageCodeOf maps a code back to its enum constant.
 */
package com.sysazo.components.routesearch.guidance;

import androidx.annotation.Nullable;

/**
 * 音声案内の言語を定義するクラス<br>
 * 現在利用可能な言語は設定ファイルを読み込む関数({@link NTVoiceGuidanceHelper}, {@link NTGuidanceHelper})の引数に記述してください
 */
public enum NTGuideLanguage {
    /**
     * 日本語
     */
    JA_JP(0), //streetguidance.defaultLanguage=0
    /**
     * 英語
     */
    EN_US(258); // streetguidance.defaultLanguage=258

    NTGuideLanguage(final int languageCode) {
        mCode = languageCode;
    }

    final int mCode;

    @Nullable
    public static NTGuideLanguage languageCodeOf(final int langCode) {
        for (NTGuideLanguage lang : values()) {
            if (lang.mCode == langCode) return lang;
        }
        return null;
    }

    /**
     * 設定ファイルに記述に必要なコードを返す
     *
     * @return 言語のコード
     */
    public int getLanguageCode() {
        return mCode;
    }
}

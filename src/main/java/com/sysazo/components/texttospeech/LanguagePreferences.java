/*
 * Keeps the default and the last chosen TTS language in a private SharedPreferences file, storing
 * each as the language's directory string and turning it back into an NTTtsLanguage through
 * getLanguage on read.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LanguagePreferences {

    private SharedPreferences preferences;

    LanguagePreferences(@NonNull Context context) {
        preferences = context.getSharedPreferences("tts_preference", Context.MODE_PRIVATE);
    }

    /**
     * デフォルト言語保存
     */
    void setDefaultLanguage(@Nullable NTTtsLanguage language) {
        // A null language leaves the stored value unchanged; apply writes asynchronously.
        if (language != null) {
            preferences.edit().putString("default_language", language.getDir()).apply();
        }
    }

    /**
     * デフォルト言語取得
     */
    NTTtsLanguage getDefaultLanguage() {
        // Before anything is saved, getLanguage receives null.
        return NTTtsLanguage.getLanguage(preferences.getString("default_language", null));
    }

    /**
     * 最後に選択された言語保存
     */
    void setLastLanguage(@Nullable NTTtsLanguage language) {
        if (language != null) {
            preferences.edit().putString("last_language", language.getDir()).apply();
        }
    }

    /**
     * 最後に選択された言語取得
     */
    NTTtsLanguage getLastLanguage() {
        return NTTtsLanguage.getLanguage(preferences.getString("last_language", null));
    }
}

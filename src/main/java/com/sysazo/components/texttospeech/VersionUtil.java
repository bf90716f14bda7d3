/*
 * Maps a language to an engine version: EN_US gets the packed value of 4.0.0, and any other
 * language, null included, gets 1.
 */
package com.sysazo.components.texttospeech;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class VersionUtil {

    private static int parseVersion(@NonNull String version) {
        String[] split = version.split("\\.");
        if (split.length != 3) {
            return Integer.MIN_VALUE;
        }
        int result = 0;
        int index = 0;
        for (String s : split) {
            // Packs the three parts into bits 16, 8 and 0, e.g. 4.0.0 gives 4 << 16 = 262144;
            // parts above 255 spill into the next field, and a non-numeric part throws
            // NumberFormatException.
            result += Integer.parseInt(s) << (16 - (index * 8));
            index++;
        }
        return result;
    }

    public static int getEngineVersion(@Nullable NTTtsLanguage ntTtsLanguage) {
        if (ntTtsLanguage == null) {
            return getDefaultVersion();
        } else if (ntTtsLanguage == NTTtsLanguage.EN_US) {
            return parseVersion("4.0.0");
        } else {
            return getDefaultVersion();
        }
    }

    static int getDefaultVersion() {
        return 1;
    }
}

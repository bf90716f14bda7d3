/*
 * Cuts mesh code strings to de-duplicated prefixes whose length depends on a zoom level, and can
 * rewrite their first six digits into a four-digit form. parseMeshCodes runs truncateMeshCodes
 * first and then converts each prefix. truncateMeshCodesClamped uses the same truncation but also
 * accepts levels down to -2.
 */
package map;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MeshCodeUtils {

    /**
     * メッシュコードを補正します。
     *
     * @param mapcodes 補正対象となるメッシュコード群
     * @param zoomLevel マップの現在のズームレベル
     * @return 補正したメッシュコード群
     */
    public static List<String> parseMeshCodes(String[] mapcodes, int zoomLevel) {
        // Every truncated code has at least 6 characters, so the two substrings below cannot go
        // out of range.
        List<String> truncatedCodes = truncateMeshCodes(mapcodes, zoomLevel);
        List<String> parsedCodes = new ArrayList<>();

        for (String code : truncatedCodes) {
            String firstPair = code.substring(0, 3);
            String secondPair = code.substring(3, 6);

            try {
                Integer x1 = Integer.parseInt(firstPair) - 135;
                Integer y1 = Integer.parseInt(secondPair) - 100;
                // Codes whose offsets fall outside these ranges, or whose first six characters do
                // not parse as integers, are dropped silently.
                if (!(22 <= y1 && y1 <= 53)) {
                    continue;
                }
                if (!(30 <= x1 && x1 <= 68)) {
                    continue;
                }

                // Both offsets are two digits here, so the prefix is always four characters; at
                // zoom 2, "16513512" gives x1 30 and y1 35, producing "303512".
                String modifiedCode = String.format("%2d%2d", x1, y1) + code.substring(6);
                parsedCodes.add(modifiedCode);
            } catch (NumberFormatException e) {
            }
        }

        return parsedCodes;
    }

    /**
     * メッシュコードをマップの表示値ごとに変更します。
     *
     * @param meshCodes 対象となるメッシュコード群
     * @param zoomLevel ズームレベル
     * @return ズームレベルの値に応じて切り捨てたメッシュコード群
     */
    public static List<String> truncateMeshCodes(String[] meshCodes, int zoomLevel) {
        List<String> result = new ArrayList<>();

        // Any level outside 0 to 4 returns an empty list without reading meshCodes.
        if (!(0 <= zoomLevel  && zoomLevel <= 4)) {
            return result;
        }

        return truncateAndDedupe(meshCodes, zoomLevel, result);
    }

    private static List<String> truncateAndDedupe(String[] meshCodes, int zoomLevel, List<String> result) {
        // meshCodes must not be null; null or empty entries, and entries shorter than the level's
        // length of 6, 8 or 10 characters, are skipped.
        for (String code : meshCodes) {
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            String item = null;
            switch (zoomLevel) {
                case 0:
                case 1:
                    if (code.length() >= 6) {
                        item = code.substring(0, 6);
                    }
                    break;
                case 2:
                    if (code.length() >= 8) {
                        item = code.substring(0, 8);
                    }
                    break;
                case 3:
                case 4:
                    if (code.length() >= 10) {
                        item = code.substring(0, 10);
                    }
                    break;
            }

            // Keeps the first occurrence of each prefix in input order; contains scans the whole
            // list, so cost grows with the square of the count.
            if (!TextUtils.isEmpty(item) && !result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static List<String> truncateMeshCodesClamped(String[] meshCodes, int zoomLevel) {
        List<String> result = new ArrayList<>();

        if (!(-2 <= zoomLevel && zoomLevel <= 4)) {
            return result;
        }

        // Levels -2 and -1 are treated as 0, giving 6-character prefixes.
        int clamped = zoomLevel < 0 ? 0 : zoomLevel;
        return truncateAndDedupe(meshCodes, clamped, result);
    }
}

/*
 * Turns minutes into hour-and-minute text using localized unit strings, and meter counts into "m"
 * or one-decimal "km" text. formatDistance only stringifies an int and sends it through
 * formatDistanceText.
 */
package com.sysazo.util;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.audrive.gl.R;

/**
 * 距離文字列を作成するヘルパークラス.
 */
public class DistanceFormatter {

    /**
     * 時間文字列({時間}時間　{分}分)を得ます。
     *
     * @param context コンテキスト
     * @param minute  分
     * @return 時間文字列
     */
    public static String formatDuration(final Context context, final int minute) {
        if (minute < 60) {
            return minute + context.getString(R.string.common_unit_minute);
        }
        // 125 minutes gives hour 2 and min 5, shown as hours then minutes. 120 gives only the hour
        // part, because a zero remainder is dropped.
        int hour = minute / 60;
        int min = minute % 60;
        StringBuffer buf = new StringBuffer();
        buf.append(hour + context.getString(R.string.common_unit_hour));
        if (min != 0) {
            buf.append(min + context.getString(R.string.common_unit_minute));
        }
        return buf.toString();
    }

    public static String formatDistanceText(final String distanceMeterString) {
        // 既定はメートル表記の文字列。
        String afterString = distanceMeterString + "m";

        // The literal text "null" is shown as "0m", while an empty string returns with just "m".
        if (TextUtils.isEmpty(distanceMeterString) || "null".equals(distanceMeterString)) {
            if ("null".equals(distanceMeterString)) {
                afterString = "0m";
            }
            return afterString;
        }
        try {
            int disMeter = Integer.parseInt(distanceMeterString);
            // ここで 1.5km 等の表示のための処理 1km未満はm表示のまま
            if (disMeter >= 1000) {
                // Only the last two digits decide rounding. 1460 splits into dis10 60, dis100 400
                // and dis1000 1; since 60 > 50 the hundreds rise to 500, giving "1.5km". 1450
                // stays "1.4km".
                int dis10 = disMeter % 100;
                int dis100 = (disMeter % 1000) - dis10;
                int dis1000 = disMeter / 1000;
                if (dis10 > 50) {
                    // 100位への切り上げ
                    dis100 += 100;
                    // Rounding 900 up carries into kilometers: 1960 becomes dis100 0 and dis1000
                    // 2, printed as "2km" with no decimal.
                    if (dis100 >= 1000) {
                        dis100 = 0;
                        dis1000++;
                    }
                }
                if (dis100 == 0) {
                    afterString = Integer.toString(dis1000) + "km";
                } else {
                    afterString = Integer.toString(dis1000)
                            + "." + Integer.toString(dis100 / 100) + "km";
                }
            }
        } catch (Exception e) {
            // Integer変換失敗時 その他エラーの場合、文字列に"m"を付けて返す。
        }
        // Values under 1000 and unparsable strings keep the meter form set at the start, e.g.
        // "999m".
        return afterString;
    }

    public static String formatDistance(final int distance) {
        return formatDistanceText(String.valueOf(distance));
    }

}

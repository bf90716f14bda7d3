/*
 * Static helpers for guidance display: a seconds count becomes duration text, a metre count
 * becomes rounded distance text, and a guide point's road type and distance select one of four
 * colour IDs. No state is kept; each method works only on its arguments.
 */
package com.sysazo.map.mapparts.guidance;

import android.content.Context;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;

import java.math.BigDecimal;

public class GuidanceUtils {
    /**
     * value is in seconds, and the hour test runs before the value <= 0 test. A non-null
     * sb_unit_int supplies one format per branch: slot 0 gets hours and minutes, 1 gets minutes, 2
     * gets the raw seconds, and 3 gets the minute count. The array needs every slot the inputs
     * reach.
     */
    public static String displayGuideTime (String[] sb_unit_int, int value) {

        // Minutes are taken modulo 60, so they count only the part past whole hours: 7500 gives 2
        // hours and 5 minutes, shown as "2h 5m" without formats.
        int displayMinute = value/60 % 60;
        int displayHour = value/3600;

        if (displayHour >= 1) {
            // 1時間以上(表示例： 2h 00m)
            StringBuilder sb = new StringBuilder();

            if (sb_unit_int != null) {
                sb.append(String.format(sb_unit_int[0], displayHour, displayMinute));
            } else {
                sb.append(displayHour);
                sb.append("h");
                sb.append(" ");
                sb.append(displayMinute);
                sb.append("m");
            }

            return sb.toString();
        } else if (value <= 0) {
            // 0秒以下(表示例： ---)
            StringBuilder sb = new StringBuilder();
            if (sb_unit_int != null) {
                sb.append(String.format(sb_unit_int[3], displayMinute));
            } else {
                sb.append("---");
            }

            return sb.toString();
        } else {
            if (displayMinute >= 1) {
                // 1～60分未満(表示例： 40m)
                StringBuilder sb = new StringBuilder();
                if (sb_unit_int != null) {
                    sb.append(String.format(sb_unit_int[1], displayMinute));
                } else {
                    sb.append(displayMinute);
                    sb.append("m");
                }
                return sb.toString();
            } else {
                // 0～1分未満(表示例： 25s)
                StringBuilder sb = new StringBuilder();
                if (sb_unit_int != null) {
                    sb.append(String.format(sb_unit_int[2], value));
                } else {
                    // value is below 60 here, so value % 60 equals value: 25 gives "25s".
                    sb.append(value % 60);
                    sb.append("s");
                }
                return sb.toString();
            }
        }
    }

    /**
     * Splits seconds into whole hours and leftover minutes and drops leftover seconds: 2400 gives
     * "40 mins" and 7500 gives "2h 5mins", with no space before mins in the hour form.
     */
    public static String displayHour(int second) {

        int hour = second / 3600;
        int min = (second % 3600) / 60;
        min = new BigDecimal(min).setScale(0, BigDecimal.ROUND_DOWN).intValue();

        StringBuilder sb = new StringBuilder();
        if (hour == 0) {
            sb.append(min);
            sb.append(" mins");
        }else{
            sb.append(hour);
            sb.append("h ");
            sb.append(min);
            sb.append("mins");
        }
        return sb.toString();
    }

    /**
     * isSpe puts a line break between the number and the unit in every branch except the 9999 cap.
     */
    public static String displayMeter (int _meter, boolean isSpe) {

        final double km_to_m = 1000;
        int meter = _meter;
        String spe_badge = "";
        if (isSpe) spe_badge = "\n";
        // Integer arithmetic rounds to the nearest 10 m, halves up for positive input: 1234
        // becomes 1230 and 1235 becomes 1240. The km part and the metre remainder are then split
        // from the rounded value.
        meter = ((meter + 5) / 10) * 10;
        int kiro_dispi = (int)(meter / km_to_m);
        meter = (meter % (int)km_to_m);
        if (kiro_dispi == 0) {
            // 1000m未満は、キレの良い整数表示に切り替える。
            StringBuilder sb = new StringBuilder();
            sb.append(meter);
            sb.append(spe_badge);
            sb.append("m");

            return sb.toString();
        }
        else if (kiro_dispi < 10) {
            // 10km未満は、小数第1位(切り捨て)までの表示にする。
            double value = meter * 0.01;
            // Only the hundreds digit of the remainder survives: 1230 leaves 230, and 230 * 0.01
            // is about 2.3, truncated to 2, giving "1.2㎞"; 1999 rounds to 2000 and gives "2.0㎞".
            BigDecimal bigDecimal = new BigDecimal(value);
            BigDecimal output = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);

            StringBuilder sb = new StringBuilder();
            sb.append(kiro_dispi);
            sb.append(".");
            sb.append(output);
            sb.append(spe_badge);
            sb.append("㎞");

            return sb.toString();
        }
        else if (kiro_dispi < 1000) {
            // 10km～1000kmは、1km単位の残り距離表示となる。
            StringBuilder sb = new StringBuilder();
            // Kilometres are truncated here, not rounded: 15680 m gives "15㎞".
            sb.append(kiro_dispi);
            sb.append(spe_badge);
            sb.append("㎞");

            return sb.toString();
        }
        else if (kiro_dispi < 10000) {
            // 1000km～10000kmは、1km単位の残り距離表示となる。
            StringBuilder sb = new StringBuilder();
            sb.append(kiro_dispi);
            sb.append(spe_badge);
            sb.append("㎞");

            return sb.toString();
        }
        else {
            StringBuilder sb = new StringBuilder();
            // Distances of 10000 km or more are capped at this fixed text, without the isSpe line
            // break.
            sb.append("9999㎞");

            return sb.toString();
        }
    }

    /**
     * 表示に設定する色情報の取得
     * @param context コンテキスト
     * @param guidePoint  ガイドポイント情報
     * @param colorID 色ID(近,中,遠,ガイドポイントなし/取得失敗)
     * @param distArray 距離の閾値(高速2件,一般2件)
     * @return 距離に応じた色ID
     */
    public static int getBgColor(Context context, LibraBasicNavigationViewHelper.GuidePoint guidePoint,
                                 int[] colorID, int[] distArray) {

        // All four thresholds are read before the null check, so distArray needs four entries even
        // when guidePoint is null. Entries 0 and 1 serve highways, and entries 2 and 3 serve other
        // roads.
        int hwy_omp1_dist = distArray[0];
        int hwy_omp2_dist = distArray[1];
        int hwy_omp3_dist = distArray[2];
        int gen_omp2_dist = distArray[3];

        if (guidePoint == null) return colorID[3];

        try {
            int ret = 0;

            // Get RoadType
            LibraBasicNavigationViewHelper.RoadType type = guidePoint.getRoadType();

            // Get Next Point Distance
            int point_distance = guidePoint.getNavigationValue();

            // Thresholds are inclusive and checked nearest first: with highway thresholds 300 and
            // 1000, a distance of 300 gives colorID[0], 500 gives colorID[1] and 1500 gives
            // colorID[2].
            if (type == LibraBasicNavigationViewHelper.RoadType.Highway) {
                // 高速道路に乗った場合
                if (point_distance <= hwy_omp1_dist) {
                    ret = colorID[0];
                } else if (point_distance <= hwy_omp2_dist) {
                    ret = colorID[1];
                } else {
                    ret = colorID[2];
                }
            } else {
                // 高速道路でない場合
                if (point_distance <= hwy_omp3_dist) {
                    ret = colorID[0];
                } else if (point_distance <= gen_omp2_dist) {
                    ret = colorID[1];
                } else {
                    ret = colorID[2];
                }
            }
            return ret;
        } catch (Exception e) {
            return colorID[3];
        }
    }
}

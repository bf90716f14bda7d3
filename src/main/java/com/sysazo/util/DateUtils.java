/*
 * Converts between Date, Calendar and text for a fixed set of SimpleDateFormat patterns and does
 * minute, day and weekday arithmetic against the current time. Each parse or format builds a new
 * SimpleDateFormat from a DateFormat constant, so it uses the device's default locale and time
 * zone. Parse failures become return values, not exceptions: parseDate, toDate and
 * convertDateFormat return null, and getMinutesBetween returns 0.
 */
package com.sysazo.util;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 日時に関するユーティリティUtil
 *
 */
public final class DateUtils {

    public enum DateFormat {
        /**
         * 20141105 （yyyyMMdd）
         */
        DATE("yyyyMMdd"),

        /**
         * 2014-11-05 （yyyy-MM-dd）
         */
        DATE_SPLIT_HYPHEN("yyyy-MM-dd"),

        /**
         * 2014/11/05 （yyyy/MM/dd）
         */
        DATE_SPLIT_SLASH("yyyy/MM/dd"),

        /**
         * 11/05 （MM/dd）
         */
        DATE_SPLIT_SLASH_MONTH_AND_DAY("MM/dd"),

        /**
         * 1023 （HHmm）
         */
        TIME("HHmm"),

        /**
         * 10:23 （HH:mm）
         */
        TIME_SPLIT_COLON("HH:mm"),

        /**
         * 201411051023 （yyyyMMddHHmm）
         */
        DATETIME_UNIT_MINUTE("yyyyMMddHHmm"),

        /**
         * 20141105102350 （yyyyMMddHHmmss）
         */
        DATETIME_UNIT_SECOND("yyyyMMddHHmmss"),

        /**
         * 2014-11-05T10:23:50 （yyyy-MM-dd'T'HH:mm:ss）
         */
        DATETIME_ISO8601("yyyy-MM-dd'T'HH:mm:ss"),

        /**
         * 2014-11-05T10:23:50Z （yyyy-MM-dd'T'HH:mm:ss'Z'）
         */
        DATETIME_RFC3339("yyyy-MM-dd'T'HH:mm:ss'Z'"),

        /**
         * 2014-11-05 10:23:50 （yyyy-MM-dd HH:mm:ss）
         */
        DATETIME_FOR_MY_DB("yyyy'-'MM'-'dd' 'HH':'mm':'ss"),

        /**
         * 10/25 18:19
         */
        DATETIME_FOR_ROUTE_RESULT("MM/dd HH:mm"),

        /**
         * 2014/11/05 10:23
         */
        DATETIME_UNIT_MINITE_SPLIT_SLASH("yyyy/MM/dd HH:mm"),

        /**
         * 2014/11/05 10:23:50
         */
        DATETIME_UNIT_SECOND_SPLIT_SLASH("yyyy/MM/dd HH:mm:ss"),

        /**
         * 2014-11-05 10:23:50.050
         */
        DATETIME_JST("yyyy-MM-dd HH:mm:ss.SSS"),

        /**
         * 2014-11-05_10-23-50
         */
        DATETIME_SPLIT_HYPHEN("yyyy-MM-dd_HH-mm-ss");

        private final String mFormatStr;
        DateFormat(String formatStr) {
            mFormatStr = formatStr;
        }

        public String getFormatStr() {
            return mFormatStr;
        }

        /**
         * Returns a fresh instance on every call, so no mutable formatter state is shared between
         * callers.
         */
        public SimpleDateFormat getSimpleDateFormat() {
            return new SimpleDateFormat(mFormatStr);
        }
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, which runs from SUNDAY = 1 to SATURDAY = 7, so the
     * array must start with Sunday.
     */
    private static final String[] weekdayNames = {"日", "月", "火", "水", "木", "金", "土"};

    /**
     * 引数で指定したカレンダーから現在時刻までの時間(分)を算出する。
     *
     * @param dateCal カレンダーオブジェクト
     * @return 引数と現在の時間を分で差分を返す
     */
    public static long getMinutesFromNow(Calendar dateCal) {

        //現在時刻の算出
        Calendar nowCal = Calendar.getInstance();
        // Seconds and milliseconds of now are zeroed so the difference counts from the start of
        // the current minute. Example: a target of 10:30:00 at 10:20:45 gives 10; without zeroing
        // it would be 9m15s, truncated to 9. Past targets give negative values.
        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MILLISECOND, 0);

        //結果の算出し返却
        return TimeUnit.MILLISECONDS.toMinutes(dateCal.getTimeInMillis() - nowCal.getTimeInMillis());
    }

    /**
     * 2つの日時文字列を取得し分単位の差分を求める。
     *
     * @param fromDateStr  from日時文字列（yyyyMMddHHmm）
     * @param toDateStr      to日時文字列（yyyyMMddHHmm）
     * @return fromとtoの差（分）の絶対値を返す
     */
    public static long getMinutesBetween(String fromDateStr, String toDateStr) {

        //フォーマットの設定
        SimpleDateFormat sdFormat = DateFormat.DATETIME_UNIT_MINUTE.getSimpleDateFormat();

        //fromのパース
        Date fromDate;
        try {
            fromDate = sdFormat.parse(fromDateStr);
        } catch (Exception e) {
            // A parse failure in either string returns 0, the same result as two equal times.
            return 0;
        }

        //toのパース
        Date toDate;
        try {
            toDate = sdFormat.parse(toDateStr);
        } catch (Exception e) {
            return 0;
        }

        // Swaps so fromDate is the later one and the difference is never negative; equal dates
        // swap harmlessly and give 0. Example: 10:00 and 11:30 on the same day give 90 in either
        // order.
        if (!fromDate.after(toDate)) {
            Date tmp = fromDate;
            fromDate = toDate;
            toDate = tmp;
        }

        //算出返却
        return TimeUnit.MILLISECONDS.toMinutes(fromDate.getTime() - toDate.getTime());
    }

    /**
     * 日付書式を変更する
     *
     * @param fromDateStr        変更前の日付
     * @param fromDateFormat     変更前の日付書式
     * @param dateFormat         変更後の日付書式
     * @return 書式変更後の日付
     */
    @Nullable
    public static String convertDateFormat(String fromDateStr, DateFormat fromDateFormat, DateFormat dateFormat) {
        Date date = parseDate(fromDateStr, fromDateFormat);
        // A string that does not parse yields null instead of formatting a null date.
        if (date == null) {
            return null;
        }

        return formatDate(date, dateFormat);
    }

    /**
     * 現在日時の1週間前の日付を取得する
     *
     * @return 現在日時の1週間前の日付
     */
    public static Date getDateOneWeekAgo() {
        Calendar calendar = Calendar.getInstance();
        // Moves back seven days and keeps the current time of day.
        calendar.add(Calendar.DATE, -7);
        return calendar.getTime();
    }

    /**
     * 日本語の曜日を取得する
     *
     * @param date 日時
     * @return 日本語の曜日
     */
    public static String getJapaneseDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 日付が、現在日時を指定量ずらした日時より前かを判定する
     *
     * @param date               比較する日付
     * @param dateField          ずらすCalendarのフィールド
     * @param amount             ずらす量
     * @return 日付の比較結果
     */
    public static boolean isBeforeAfterOffset(Date date, int dateField, int amount) {
        Calendar calendar = Calendar.getInstance();
        // amount may be negative to look into the past. Example: Calendar.DATE with -1 returns
        // true only when date lies more than one day before now.
        calendar.add(dateField, amount);
        return date.before(calendar.getTime());
    }

    /**
     * 変換できない場合はnullを返す。
     *
     * @param dateStr            日付文字列（変換前）
     * @param dateFormat          日付書式
     * @return 日付（変換後）
     */
    @Nullable
    public static final Date parseDate(String dateStr, DateFormat dateFormat) {
        SimpleDateFormat sdFormat = dateFormat.getSimpleDateFormat();
        try {
            // Any exception while parsing becomes null; DateFormat.parse(String) reads from the
            // start of the text and can ignore trailing characters after a match.
            return sdFormat.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 日付文字列を日付にする. 変換できない場合はnull ({@link #parseDate}).
     */
    @Nullable
    public static Date toDate(String dateStr, DateFormat dateFormat) {
        return parseDate(dateStr, dateFormat);
    }

    /**
     * 日付書式を変更する
     *
     * @param date                      変更前の日付
     * @param dateFormat                変更後の日付書式
     * @return 書式変更後の日付
     */
    public static String formatDate(Date date, DateFormat dateFormat) {
        return dateFormat.getSimpleDateFormat().format(date);
    }

    /**
     * 秒から時間を抽出する
     *
     * @param seconds 秒
     * @return 時間
     */
    public static int getHourOfSeconds(int seconds) {
        // Integer division truncates at each step and hours do not wrap at 24. Example: 3725
        // seconds give 62 minutes, then 1 hour; 90000 seconds give 25.
        long min = seconds/60;
        long hour = min/60;
        return (int) hour;
    }

    /**
     * 時間から分を抽出する
     *
     * @param seconds 秒
     * @return 分
     */
    public static int getMinuteOfHour(int seconds) {
        long min = seconds/60;
        // The cast binds before %, which leaves the value unchanged. Example: 3725 seconds give 62
        // minutes, and 62 % 60 is 2.
        return (int) min % 60;
    }

    /**
     * 現在日付をフォーマット指定して取得する
     *
     * @param dateFormat 日付変換処理で使用する時刻のフォーマット
     * @return 現在日付
     */
    public static String getCurrentDateString(DateFormat dateFormat) {
        // Formats the current local time; recordBootDate uses this with DATE to get its day
        // string.
        return formatDate(Calendar.getInstance().getTime(), dateFormat);
    }
}

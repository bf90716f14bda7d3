/*
 * Lists the drive recorder recording time limits, each with a code string and a duration in
 * milliseconds, e.g. TIME_1H holds 60 * 60 * 1000 = 3600000; two lookups map codes back, differing
 * only in how unknown codes are handled.
 */
package com.sysazo.extensions

/**
 * ドライブレコーダーの録画時間種別
 */
enum class EvvoToTimeLimit(val code: String, val time: Int) {

    /** 5分毎  */
    TIME_5M("time_5m", (5 * 60 * 1000)),
    /** 15分毎  */
    TIME_15M("time_15m", (15 * 60 * 1000)),
    /** 30分毎  */
    TIME_30M("time_30m", (30 * 60 * 1000)),
    /** 1時間毎  */
    TIME_1H("time_1h", (60 * 60 * 1000)),
    /** 2時間毎  */
    TIME_2H("time_2h", (120 * 60 * 1000)),
    /** 3時間毎  */
    TIME_3H("time_3h", (180 * 60 * 1000)),
    /** 6時間毎  */
    TIME_6H("time_6h", (360 * 60 * 1000));

    companion object {

        /**
         * コードからのインスタンス取得
         */
        @JvmStatic
        fun getEvvoToTimeLimitFromCode(code: String): EvvoToTimeLimit {
            for (timeLimit in values()) {
                if (timeLimit.code == code) {
                    return timeLimit
                }
            }
            // Unknown codes default to TIME_5M here; fromCode returns null instead, including for
            // a null code.
            return TIME_5M
        }

        /**
         * コードからのインスタンス取得. 不明なコードは null
         */
        @JvmStatic
        fun fromCode(code: String?): EvvoToTimeLimit? = values().firstOrNull { it.code == code }
    }
}

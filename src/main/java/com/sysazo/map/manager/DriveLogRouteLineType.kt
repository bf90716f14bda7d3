/*
 * Speed bands for drive log lines, each with ARGB outer and inner colours that are converted with
 * toInt when drawn.
 */
package com.sysazo.map.manager

/**
 * ドライブログの線種を定義します。
 */
internal enum class DriveLogRouteLineType(val outColor: Long,
                                          val inColor: Long) {
    SLOW(0xffd36301, 0xfffe8a02),
    NORMAL(0xffcfa701, 0xfffde601),
    FAST(0xff86be06, 0xffb5f620),
    UNKNOWN(0xffca5c02, 0xffff9100)
}

package com.sysazo.components.selrorix.data

/**
 * センサーデータの種別.
 */
internal enum class NTPositioningSensorType constructor(val VALUE: String) {

    /** 加速度センサー。 */
    ACCELEROMETER("1"),
    /** ジャイロセンサー。 */
    GYROSCOPE("4"),
    /** 地磁気センサー。 */
    MAGNETIC_FIELD("5"),
    /** 気圧センサー。 */
    PRESSURE("6"),
    /** 向きセンサー（傾斜）。 */
    ORIENTATION("7"),
    /** 解析センサー。 */
    ANALYZED_SENSOR("10");
}

/*
 * Parses log data type codes into enum constants, falling back to UNKNOWN.
 */
package com.sysazo.components.selrorix.data

/**
 * ログデータの種別.
 */
internal enum class NTSelroRixDataType constructor(val VALUE: String) {

    /** ヘッダーデータ。 */
    HEADER("0"),
    /** 測位データ。 */
    POSITIONING("1"),
    /** センサーデータ。 */
    SENSOR("2"),
    /** 測位結果。 */
    RESULT("3"),
    /** 未定義。 */
    UNKNOWN("");

    companion object {
        @JvmStatic
        fun from(value: String): NTSelroRixDataType {
            return findByValue(value)
        }

        private fun findByValue(value: String): NTSelroRixDataType {
            // Matching is exact on VALUE, so "2" yields SENSOR and "9" yields UNKNOWN.
            return NTSelroRixDataType.values().firstOrNull { value == it.VALUE } ?: UNKNOWN
        }
    }
}

package com.sysazo.components.selrorix.data

import android.location.LocationManager

/**
 * 現在地提供元.
 */
internal enum class NTSelroRixLocationProvider constructor(val VALUE: String, val NAME: String?) {

    /** GPS測位。 */
    GPS("1", LocationManager.GPS_PROVIDER),
    /** ネットワーク測位（IX 端末測位）。 */
    NETWORK("2", null),
    /** 基準点音測位。 */
    FIXED_SOUND("3", null),
    /** NFC 測位。 */
    NFC("4", null),
    /** 3 点測位（Wi-Fi 測位）。 */
    WIFI_TRIANGLE("5", null),
    /** 3 点測位（BLE 測位）。 */
    BLE_TRIANGLE("6", null),
    /** Wi-Fi センサ DR 測位。 */
    WIFI_AND_DR("7", null),
    /** BLE センサ DR 測位。 */
    BLE_AND_DR("8", null),
    /** PDR 測位。 */
    PDR("9", null),
    /** FusedLocation 測位。 */
    FUSED_LOCATION("12", "fused"),
    /** 不明な値。 */
    UNKNOWN("99", null);

    companion object {
        @JvmStatic
        fun from(name: String?): NTSelroRixLocationProvider {
            return findByName(name)
        }

        /**
         * Matches on NAME, not VALUE, so only the GPS and fused provider names resolve and every
         * other name gives UNKNOWN.
         */
        private fun findByName(name: String?): NTSelroRixLocationProvider {
            // Without this check, a null name would equal the first null NAME and return NETWORK.
            if (null == name) {
                return UNKNOWN
            }
            return NTSelroRixLocationProvider.values().firstOrNull { name == it.NAME } ?: UNKNOWN
        }
    }
}

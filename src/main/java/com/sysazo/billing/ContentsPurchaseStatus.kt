/*
 * Purchase outcome states, each keyed by the status string a response carries.
 */
package com.sysazo.billing

enum class ContentsPurchaseStatus(val status: String) {
    PURCHASE("PURCHASE"),
    RESTORE("RESTORE"),
    OTHER_PURCHASED("OTHER_PURCHASED"),
    EXPIRED("EXPIRED"),
    NO_RECEIPT("NO_RECEIPT"),
    BAD_REQUEST("BAD_REQUEST"),
    ERROR("ERROR");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "RESTORE" gives RESTORE, while null or
         * "restore" give ERROR.
         */
        fun findByStatus(status: String?): ContentsPurchaseStatus {
            return values().find { status == it.status } ?: ERROR
        }
    }
}

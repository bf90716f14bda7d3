/*
 * Maps an integer code onto billing result constants by their declaration order.
 */
package com.sysazo.billing

enum class BillingContentsResponseCode {
    BILLING_RESULT_OK,
    BILLING_RESULT_ERROR,
    BILLING_RESULT_EXPIRED,
    BILLING_OTHER_PURCHASED,
    BILLING_NO_ORDER;

    /**
     * The index is the ordinal, so 2 gives BILLING_RESULT_EXPIRED, while -1 or 5 fall back to
     * BILLING_RESULT_ERROR. Because this is a member function, it can only be called on an
     * existing constant.
     */
    fun valueOf(num: Int): BillingContentsResponseCode {
        return if (num in 0 until values().size) {
             values()[num]
        } else {
            BILLING_RESULT_ERROR
        }
    }
}

/*
 * Builds the billing page URL by taking the base billing URI for the context and adding the
 * caller's operation type as a query parameter.
 */
package com.sysazo.billing

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

internal class BillingUrlBuilder(
    private val context: Context,
    private val operationType: String
) {
    fun buildUrl(): String {
        return ContentsUrl.BILLING.getUriBuilder(context).apply {
            // The query key is the fixed constant below, and the value is whatever string the
            // caller supplied.
            appendQueryParameter(BILLING_URL_PARAM_KEY_OPERATION_TYPE, operationType)
        }.build().toString()
    }

    companion object {
        private const val BILLING_URL_PARAM_KEY_OPERATION_TYPE = "operationType"
    }
}

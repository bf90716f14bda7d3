/*
 * Serializable purchase result that keeps the raw status string and exposes it as an enum.
 */
package com.sysazo.billing

import java.io.Serializable

data class ContentsPurchaseData(private val status: String, val message: String) : Serializable {

    /**
     * The status is parsed again on each read, and an unrecognised status reads as ERROR.
     */
    val contentsPurchaseStatus: ContentsPurchaseStatus
        get() = ContentsPurchaseStatus.findByStatus(status)

    companion object {

        private const val serialVersionUID = 1L
    }
}

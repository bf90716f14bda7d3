/*
 * Builds the car-spec fetch URL: callers chain setMakerId and setCarNameId, then buildUrl appends
 * whichever is set onto the CAR_SPEC_GET base.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

/**
 * 車種スペック情報取得urlビルダー
 */
class CarSpecGetUrlBuilder {

    private var carNameId: String? = null
    private var makerId: String? = null

    fun setMakerId(makerId: String?): CarSpecGetUrlBuilder {
        this.makerId = makerId
        return this
    }

    fun setCarNameId(carNameId: String?): CarSpecGetUrlBuilder {
        this.carNameId = carNameId
        return this
    }

    fun buildUrl(context: Context?): String {
        val uriBuilder = ContentsUrl.CAR_SPEC_GET.getUriBuilder(context)
        // Only null skips a parameter here; an empty string is still sent, e.g. carNameId = ""
        // gives carNameId= in the query.
        if (carNameId != null) {
            uriBuilder.appendQueryParameter("carNameId", carNameId)
        }
        if (makerId != null) {
            uriBuilder.appendQueryParameter("makerId", makerId)
        }
        return uriBuilder.build().toString()
    }
}

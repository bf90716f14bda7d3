/*
 * Builds the car-type fetch URL on the CAR_TYPE_GET base, adding makerId only when setMakerId
 * stored a non-empty value.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

class CarTypeGetUrlBuilder {

    /** メーカーID  */
    private var makerId: String? = null

    /**
     * メーカーIDを設定する
     */
    fun setMakerId(makerId: String?): CarTypeGetUrlBuilder {
        this.makerId = makerId
        return this
    }

    fun buildUrl(context: Context?): String {
        val uriBuilder = ContentsUrl.CAR_TYPE_GET.getUriBuilder(context)
        // Null and empty both omit the parameter, so the bare base URL is returned.
        if (!makerId.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("makerId", makerId)
        }
        return uriBuilder.build().toString()
    }

}

/*
 * Builds the driving-diagnosis help URL on its ProductUrl base, always adding the fixed query
 * osType=android.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ProductUrl

class DrivingDiagnosisHelpUrlBuilder {

    fun buildUrl(context: Context?): String {
        val uriBuilder = ProductUrl.DRIVING_DIAGNOSIS_HELP.getUriBuilder(context)
        uriBuilder.appendQueryParameter("osType", "android")
        return uriBuilder.build().toString()
    }
}

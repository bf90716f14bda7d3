/*
 * Builds the drive-diagnosis problems fetch URL on the DRIVE_DIAGNOSIS_PROBLEMS_GET base, with the
 * optional route start datetime from the chained setter.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

class DriveDiagnosisProblemsGetUrlBuilder {

    private var routeStartDatetime: String? = null

    fun setRouteStartDatetime(routeStartDatetime: String?): DriveDiagnosisProblemsGetUrlBuilder {
        this.routeStartDatetime = routeStartDatetime
        return this
    }

    fun buildUrl(context: Context?): String {
        val uriBuilder = ContentsUrl.DRIVE_DIAGNOSIS_PROBLEMS_GET.getUriBuilder(context)
        // A null or empty start value leaves the query empty instead of sending a blank parameter.
        if (!routeStartDatetime.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("route_start_datetime", routeStartDatetime)
        }
        return uriBuilder.build().toString()
    }
}

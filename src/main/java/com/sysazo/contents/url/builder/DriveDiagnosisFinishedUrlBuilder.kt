/*
 * Builds the drive-diagnosis-finished URL: the two chained setters store the route start and end
 * datetime strings as given, and buildUrl appends each non-empty one to the
 * DRIVE_DIAGNOSIS_FINISHED base.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

class DriveDiagnosisFinishedUrlBuilder {

    private var routeStartDatetime: String? = null
    private var routeEndDatetime: String? = null

    fun setRouteEndDatetime(routeEndDatetime: String?): DriveDiagnosisFinishedUrlBuilder {
        this.routeEndDatetime = routeEndDatetime
        return this
    }

    fun setRouteStartDatetime(routeStartDatetime: String?): DriveDiagnosisFinishedUrlBuilder {
        this.routeStartDatetime = routeStartDatetime
        return this
    }

    fun buildUrl(context: Context?): String {
        val uriBuilder = ContentsUrl.DRIVE_DIAGNOSIS_FINISHED.getUriBuilder(context)
        // Each bound is checked on its own, so a start without an end yields only
        // route_start_datetime; the strings are passed through without reformatting.
        if (!routeStartDatetime.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("route_start_datetime", routeStartDatetime)
        }
        if (!routeEndDatetime.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("route_end_datetime", routeEndDatetime)
        }
        return uriBuilder.build().toString()
    }
}

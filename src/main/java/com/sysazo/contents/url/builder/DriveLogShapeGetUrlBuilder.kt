/*
 * Builds the drive-log shape fetch URL: the setters turn Calendar values into ISO 8601 datetime
 * strings through DateUtils, and buildUrl appends each stored non-null value to the
 * DRIVE_LOG_SHAPE_GET base.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.util.DateUtils
import java.util.Calendar

class DriveLogShapeGetUrlBuilder {

    private var logDate: String? = null
    private var routeStartDatetime: String? = null
    private var routeEndDatetime: String? = null

    fun setRouteStartDatetime(calendar: Calendar?): DriveLogShapeGetUrlBuilder {
        // A null calendar makes the safe-call chain yield null, which clears any start set
        // earlier.
        routeStartDatetime = calendar?.time?.let {
            DateUtils.formatDate(it, DateUtils.DateFormat.DATETIME_ISO8601)
        }
        return this
    }

    fun setRouteEndDatetime(calendar: Calendar?): DriveLogShapeGetUrlBuilder {
        routeEndDatetime = calendar?.time?.let {
            DateUtils.formatDate(it, DateUtils.DateFormat.DATETIME_ISO8601)
        }
        return this
    }

    fun buildUrl(context: Context?): String {
        val uriBuilder = ContentsUrl.DRIVE_LOG_SHAPE_GET.getUriBuilder(context)
        logDate?.let {
            uriBuilder.appendQueryParameter("logDate", it)
        }
        // Only null is skipped here, unlike the diagnosis builders; the values are DateUtils
        // output rather than caller strings.
        routeStartDatetime?.let {
            uriBuilder.appendQueryParameter("route_start_datetime", it)
        }
        routeEndDatetime?.let {
            uriBuilder.appendQueryParameter("route_end_datetime", it)
        }
        return uriBuilder.build().toString()
    }

}

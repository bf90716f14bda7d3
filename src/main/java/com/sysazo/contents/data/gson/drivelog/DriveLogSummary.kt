/*
 * Serializable drive summary with three optional dates, an integer distance and a nullable list of
 * DriveLogPoint entries.
 */
package com.sysazo.contents.data.gson.drivelog

import java.io.Serializable
import java.util.Calendar

data class DriveLogSummary(

    val registerDate: Calendar? = null,

    val startDate: Calendar? = null,

    val endDate: Calendar? = null,

    val distance: Int = 0,

    val illegalPoints: List<DriveLogPoint>? = null

) : Serializable

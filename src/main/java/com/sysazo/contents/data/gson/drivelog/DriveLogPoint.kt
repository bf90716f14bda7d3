/*
 * Serializable point with integer coordinates, an optional time, a drawable resource id and a
 * name, defaulting to zero or null.
 */
package com.sysazo.contents.data.gson.drivelog

import java.io.Serializable
import java.util.Calendar

data class DriveLogPoint(

    val lat: Int = 0,

    val lon: Int = 0,

    val time: Calendar? = null,

    val drawableResId: Int = 0,

    val name: String? = null

) : Serializable

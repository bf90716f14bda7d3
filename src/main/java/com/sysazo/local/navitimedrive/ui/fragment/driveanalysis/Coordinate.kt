/*
 * Latitude and longitude held as integers, each defaulting to -1 when constructed without it.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Coordinate(
        @SerializedName("lat")
        val lat: Int = -1,
        @SerializedName("lon")
        val lon: Int = -1,
) : Serializable

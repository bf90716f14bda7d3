package com.sysazo.contents.data.gson.traffic

import com.google.gson.annotations.SerializedName

/**
 * 経度緯度
 *
 * [lon] 経度
 * [lat] 緯度
 */
data class Coord(
    @SerializedName("lon") val lon: Int = 0,
    @SerializedName("lat") val lat: Int = 0
)

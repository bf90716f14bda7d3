package com.sysazo.contents.data.gson.traffic

import com.google.gson.annotations.SerializedName

/**
 * 単位
 *
 * [datum] 測地系
 * [coord] 経度と緯度
 * [distance] 距離
 * [time] 時刻
 */
data class Unit(
    @SerializedName("datum") val datum: String? = null,
    @SerializedName("coord") val coord: String? = null,
    @SerializedName("distance") val distance: String? = null,
    @SerializedName("time") val time: String? = null
)

package com.sysazo.contents.data.gson.traffic

import com.google.gson.annotations.SerializedName

/**
 * プローブ情報(点)
 *
 * [coord] 引き当て地点
 */
data class TrafficProbePoint(
    @SerializedName("coord") val coord: Coord? = null
)

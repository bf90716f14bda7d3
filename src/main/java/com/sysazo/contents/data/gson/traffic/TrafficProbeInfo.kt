package com.sysazo.contents.data.gson.traffic

import com.google.gson.annotations.SerializedName

/**
 * プローブ情報
 *
 * [addressCode] 住所コード
 * [distance] 距離
 * [targetTime] 対象時刻
 * [roadType] 道路種別
 * [roadwayId] 引き当て道路リンクID
 * [highwayRoadId] 引き当て道路ID
 * [from] 編集対象座標(始点)
 * [to] 編集対象座標(終点)
 * [time] 時間
 * [congestion] 混雑度
 * [direction] 方向
 */
data class TrafficProbeInfo(
    @SerializedName("address_code") val addressCode: String? = null,
    @SerializedName("distance") val distance: Int = 0,
    @SerializedName("target_time") val targetTime: String? = null,
    @SerializedName("road_type") val roadType: Int = 0,
    @SerializedName("roadway_id") val roadwayId: List<String>? = null,
    @SerializedName("highway_road_id") val highwayRoadId: String? = null,
    @SerializedName("from") val from: TrafficProbePoint? = null,
    @SerializedName("to") val to: TrafficProbePoint? = null,
    @SerializedName("time") val time: Int = 0,
    @SerializedName("congestion") val congestion: TrafficCode? = null,
    @SerializedName("direction") val direction: TrafficDirection? = null
)

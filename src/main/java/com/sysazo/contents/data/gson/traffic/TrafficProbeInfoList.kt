package com.sysazo.contents.data.gson.traffic

import com.google.gson.annotations.SerializedName

/**
 * プローブ情報リスト
 *
 * [unit] 単位
 * [count] 件数
 * [items] プローブ情報
 */
data class TrafficProbeInfoList(
    @SerializedName("unit") val unit: Unit? = null,
    @SerializedName("count") val count: Count? = null,
    @SerializedName("items") val items: List<TrafficProbeInfo>? = null
)

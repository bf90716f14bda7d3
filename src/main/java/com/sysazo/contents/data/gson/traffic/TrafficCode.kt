package com.sysazo.contents.data.gson.traffic

import com.google.gson.annotations.SerializedName

/**
 * 交通情報コード
 *
 * [code] 混雑度ID
 * [name] 混雑度名称
 */
data class TrafficCode(
    @SerializedName("code") val code: String? = null,
    @SerializedName("name") val name: String? = null
)

package com.sysazo.contents.data.gson.traffic

import com.google.gson.annotations.SerializedName

/**
 * 方向コード
 *
 * [code] 方向ID
 * [name] 方向名称
 */
data class TrafficDirection(
    @SerializedName("code") val code: String? = null,
    @SerializedName("name") val name: String? = null
)

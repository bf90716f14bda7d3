package com.sysazo.contents.data.gson.traffic

import com.google.gson.annotations.SerializedName

/**
 * 件数
 *
 * [total] 全件数
 * [offset] 取得するデータの始まり
 * [limit] 取得するデータの数
 */
data class Count(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("offset") val offset: Int = 0,
    @SerializedName("limit") val limit: Int = 0
)

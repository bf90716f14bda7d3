package com.sysazo.contents.data.gson.cartype

import com.google.gson.annotations.SerializedName

/**
 * 車種スペック一覧
 */
data class CarInfo(
    @SerializedName("items")
    val items: List<CarItem?>? = null
)

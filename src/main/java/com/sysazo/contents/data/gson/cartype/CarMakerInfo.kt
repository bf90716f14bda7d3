package com.sysazo.contents.data.gson.cartype

import com.google.gson.annotations.SerializedName

/**
 * 車種メーカー一覧
 */
data class CarMakerInfo(
    @SerializedName("items")
    val items: List<CarMaker>? = null
)

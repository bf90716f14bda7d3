package com.sysazo.contents.data.gson.cartype

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 車種メーカー情報
 */
data class CarMaker(

    /** 車種サイズタイプ */
    @SerializedName("carSizeType")
    val carSizeType: Int? = null,
    /** メーカー名 */
    @SerializedName("makerName")
    val makerName: String = "",
    /** メーカーID */
    @SerializedName("makerId")
    val makerId: String? = null
) : Serializable

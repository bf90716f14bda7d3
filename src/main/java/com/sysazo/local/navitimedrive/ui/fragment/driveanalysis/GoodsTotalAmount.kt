package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * goods獲得数情報
 */
data class GoodsTotalAmount(
        // 種類の累計
        @SerializedName("totalAmount")
        val totalAmount: Int = -1,
        // ドライブ追跡のseq
        @SerializedName("gpsSeq")
        val gpsSeq: Int = -1,
        // 配信種別
        @SerializedName("goodsType")
        val goodsType: String? = null
) : Serializable

package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * lottery情報
 */
data class Lottery(
        // 当選日付
        @SerializedName("registerTime")
        val registerTime: String? = null,
        // 計測開始時刻
        @SerializedName("routeStartDatetime")
        val routeStartDatetime: String? = null,
        // 有効期限
        @SerializedName("expiredDate")
        val expiredDate: String? = null,
        // ドライブ追跡のseq
        @SerializedName("gpsSeq")
        val gpsSeq: Int = -1,
        // グッズ価格
        @SerializedName("goodsPrice")
        val goodsPrice: Int = -1,
        // 有効期間
        @SerializedName("ttlTime")
        val ttlTime: Int = -1,
        // 当選グッズコード
        @SerializedName("goodsCode")
        val goodsCode: Int = -1,
        // グッズ名
        @SerializedName("goodsName")
        val goodsName: String? = null
) : Serializable

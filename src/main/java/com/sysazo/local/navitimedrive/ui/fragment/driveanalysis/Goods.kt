package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * goods情報
 */
data class Goods(
        // グッズ画像 url
        @SerializedName("goodsUrl")
        val goodsUrl: String? = null,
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
        val goodsName: String? = null,
        // 配信種別
        @SerializedName("goodsType")
        val goodsType: String? = null
) : Serializable

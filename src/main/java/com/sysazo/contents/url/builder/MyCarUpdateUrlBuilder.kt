/*
 * Builds the my-car update URL: chained setters store the holder ID, charge division, car height,
 * width and fuel, and buildUrl appends each value that is present to the MY_CAR_UPDATE base.
 * Numbers are sent through toString, and hoyuId is also skipped when empty.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.util.DateUtils
import java.util.Date

class MyCarUpdateUrlBuilder {

    /** HOYUID  */
    private var hoyuId: String? = null

    /** 課金区分  */
    private var chargeDivision: Int? = null

    /** 自車高さ  */
    private var carHeight: Int? = null

    /** 自車幅  */
    private var carWidth: Int? = null

    /** 自車燃料  */
    private var carFuel: Double? = null

    /** 有効期限  */
    private var expirationDate: Date? = null

    /**
     * HOYUIDを設定する
     */
    fun setHoyuId(hoyuId: String?): MyCarUpdateUrlBuilder {
        this.hoyuId = hoyuId
        return this
    }

    /**
     * 課金区分を設定する
     */
    fun setChargeDivision(chargeDivision: Int?): MyCarUpdateUrlBuilder {
        this.chargeDivision = chargeDivision
        return this
    }

    /**
     * 自車高さを設定する
     */
    fun setCarHeight(carHeight: Int?): MyCarUpdateUrlBuilder {
        this.carHeight = carHeight
        return this
    }

    /**
     * 自車幅を設定する
     */
    fun setCarWidth(carWidth: Int?): MyCarUpdateUrlBuilder {
        this.carWidth = carWidth
        return this
    }

    /**
     * 自車燃料を設定する
     */
    fun setCarFuel(carFuel: Double?): MyCarUpdateUrlBuilder {
        this.carFuel = carFuel
        return this
    }

    /**
     * URLを組み立てる
     */
    fun buildUrl(context: Context?): String {
        // Fields persist between calls, so a reused builder yields a URL with every value set so
        // far, not just the latest.
        val uriBuilder = ContentsUrl.MY_CAR_UPDATE.getUriBuilder(context)

        // HOYUID
        if (!hoyuId.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("hoyuId", hoyuId)
        }

        // 課金区分
        chargeDivision?.let {
            // Int.toString gives plain decimal, e.g. chargeDivision 2 becomes chargeDivision=2.
            uriBuilder.appendQueryParameter("chargeDivision", it.toString())
        }

        // 自車高さ
        carHeight?.let {
            uriBuilder.appendQueryParameter("carHeight", it.toString())
        }

        // 自車幅
        carWidth?.let {
            uriBuilder.appendQueryParameter("carWidth", it.toString())
        }

        // 自車燃料
        carFuel?.let {
            // Double.toString keeps a fractional part, e.g. carFuel 40.0 is sent as carFuel=40.0
            // rather than 40.
            uriBuilder.appendQueryParameter("carFuel", it.toString())
        }

        // 有効期限
        expirationDate?.let {
            uriBuilder.appendQueryParameter("expirationDate", DateUtils.formatDate(it, DateUtils.DateFormat.DATETIME_UNIT_SECOND_SPLIT_SLASH))
        }

        // Parameters appear in the order of the steps above, e.g. hoyuId=X&carHeight=150 when only
        // those two are set.
        return uriBuilder.build().toString()
    }

}

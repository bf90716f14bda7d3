/*
 * Holds one car model's data, with each field mapped to a JSON key, and turns that data into
 * display text using Android string resources. Two private getters reduce the year-month integers
 * to year strings. getYearText joins those years into a range, and getEngineText formats the
 * engine value.
 */
package com.sysazo.contents.data.gson.cartype

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.sysazo.local.audrive.gl.R

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Parses startYearMonth and endYearMonth as four year digits followed by two month digits, so
 * 201504 yields the year 2015.
 */
private const val YEAE_FORMAT = "yyyyMM"

/**
 * 車種情報
 *
 */
data class CarItem(

    /** 排気量 */
    @SerializedName("engineCc")
    val engineCc: Int = 0,
    @SerializedName("carName")
    val carName: String? = null,
    /** 燃料種別 */
    @SerializedName("fuel")
    val fuel: String? = null,
    @SerializedName("carWidth")
    val carWidth: Int? = null,
    @SerializedName("startYearMonth")
    val startYearMonth: Int = 0,
    /** 車種タイプ */
    @SerializedName("typeName")
    val typeName: String? = null,
    /** 車種ID */
    @SerializedName("carNameId")
    val carNameId: String? = null,
    /** 車サイズ */
    @SerializedName("carSize")
    val carSize: Int? = null,
    @SerializedName("endYearMonth")
    val endYearMonth: Int = 0,
    /** 課金区分 */
    @SerializedName("chargeDivision")
    var chargeDivision: Int? = null,
    /** 保有ID */
    @SerializedName("hoyuId")
    val hoyuId: String? = null,
    /** トランスミッション */
    @SerializedName("mission")
    val mission: String? = null,
    /** グレード */
    @SerializedName("grade")
    val grade: String? = null,
    @SerializedName("carHeight")
    val carHeight: Int? = null,
    @SerializedName("carTotalWeight")
    val carTotalWeight: Int = 0,
    @SerializedName("maxCapacity")
    val maxCapacity: Int = 0,
    /** 規制区分 */
    @SerializedName("regulationDivision")
    val regulationDivision: Int? = null,
    /** 規制区分名 */
    @SerializedName("regulationDivisionName")
    val regulationDivisionName: String? = null,
    /** メーカー名 */
    @SerializedName("makerName")
    val makerName: String? = null,
    /** 駆動方式 */
    @SerializedName("drive")
    val drive: String? = null,
    /** 課金区分名 */
    @SerializedName("chargeDivisionName")
    var chargeDivisionName: String? = null,
    /** 燃料効率 */
    @SerializedName("carFuel")
    val carFuel: Double = 0.0,
    /** メーカーID */
    @SerializedName("makerId")
    val makerId: String? = null,
    /** NTJデータフラグ */
    @SerializedName("ntjDataFlag")
    val ntjDataFlag: Boolean = false,
    /** 電気自動車フラグ */
    @SerializedName("electricCarFlag")
    val electricCarFlag: Boolean = false
) : Serializable {

    // 終了年を取得
    private val endYear: String?
        get() {
            // A value of zero or less means no end year, so this returns null and getYearText
            // leaves the right side of the range blank.
            if (endYearMonth <= 0) return null
            // SimpleDateFormat is lenient by default, so an out-of-range month such as 201513
            // rolls over to January 2016 instead of failing.
            val format = SimpleDateFormat(YEAE_FORMAT)
            return try {
                val calendar = Calendar.getInstance()
                // The parsed Date is placed in a Calendar only so that its year can be read, in
                // the default time zone.
                calendar.time = format.parse(endYearMonth.toString())
                calendar.get(Calendar.YEAR).toString()
            } catch (e: ParseException) {
                // Text that cannot be parsed is treated the same as a missing year.
                null
            }
        }

    // 開始年を取得
    private val startYear: String?
        get() {
            // Same rule as endYear: zero or a negative value means the start year is unknown.
            if (startYearMonth <= 0) return null
            val format = SimpleDateFormat(YEAE_FORMAT)
            return try {
                val calendar = Calendar.getInstance()
                calendar.time = format.parse(startYearMonth.toString())
                calendar.get(Calendar.YEAR).toString()
            } catch (e: ParseException) {
                null
            }
        }

    /**
     * エンジンテキストを取得
     */
    fun getEngineText(context: Context): String? = if (engineCc > 0) {
        // For electric cars, engineCc is shown with the rated-power unit string instead of the cc
        // unit.
        if (electricCarFlag) {
            context.getString(R.string.car_type_car_engine_rated_power_unit, engineCc.toString())
        } else {
            context.getString(R.string.car_type_car_engine_cc_unit, engineCc.toString())
        }
    } else {
        // An engineCc of zero or less yields no engine text.
        null
    }

    /**
     * 生産年文言を取得
     */
    fun getYearText(context: Context): String? {
        // Each year is wrapped in the year-unit string separately, so either side can be missing
        // on its own.
        val startYearText = startYear?.let { context.getString(R.string.car_type_car_year_unit, it) }
        val endYearText = endYear?.let { context.getString(R.string.car_type_car_year_unit, it) }
        // Null comes only when both years are missing; with only a start year of 2015, the result
        // is the formatted 2015 followed by "~".
        return if (startYearText.isNullOrEmpty() && endYearText.isNullOrEmpty()) {
            null
        } else {
            "${startYearText ?: ""}~${endYearText ?: ""}"
        }
    }
}

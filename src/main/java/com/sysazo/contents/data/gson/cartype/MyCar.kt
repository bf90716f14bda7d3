/*
 * Describes one registered car as read from JSON by Gson and builds display text from it, with
 * fields missing from the JSON left at their defaults. Year-month integers such as 201504 are
 * parsed as yyyyMM to get the year, and getYearText joins the start and end years into a range.
 * getEngineText picks a rated-power or a displacement string resource by the electric flag. Both
 * text methods use the Context only for string resources and return null when there is nothing to
 * show.
 */
package com.sysazo.contents.data.gson.cartype

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.sysazo.local.audrive.gl.R

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

data class MyCar(
    /** エンジン排気量 */
    @SerializedName("engineCc")
    val engineCc: Int = 0,
    @SerializedName("mycarId")
    val mycarId: Int? = null,
    @SerializedName("carName")
    val carName: String? = null,
    @SerializedName("fuel")
    val fuel: String? = null,
    @SerializedName("carWidth")
    val carWidth: Int? = null,
    /** 開始年月 */
    @SerializedName("startYearMonth")
    val startYearMonth: Int? = null,
    /** 車種名 */
    @SerializedName("typeName")
    val typeName: String? = null,
    @SerializedName("carNameId")
    val carNameId: String? = null,
    @SerializedName("carSize")
    val carSize: Int? = null,
    /** 終了年月 */
    @SerializedName("endYearMonth")
    val endYearMonth: Int? = null,
    /** 料金区分 */
    @SerializedName("chargeDivision")
    val chargeDivision: Int = 0,
    /**　UserCarID　*/
    @SerializedName("userCarId")
    val userCarId: Int? = null,
    /**　保有者(ユーザ)のID　*/
    @SerializedName("hoyuId")
    val hoyuId: String? = null,
    /** ミッション */
    @SerializedName("mission")
    val mission: String? = null,
    @SerializedName("grade")
    val grade: String? = null,
    @SerializedName("carHeight")
    val carHeight: Int? = null,
    /** 規制区分コード */
    @SerializedName("regulationDivision")
    val regulationDivision: Int = 0,
    /** 規制区分名 */
    @SerializedName("regulationDivisionName")
    val regulationDivisionName: String? = null,
    /** メーカ名 */
    @SerializedName("makerName")
    val makerName: String? = null,
    /** 駆動 */
    @SerializedName("drive")
    val drive: String? = null,
    /** 料金区分名 */
    @SerializedName("chargeDivisionName")
    val chargeDivisionName: String? = null,
    @SerializedName("carFuel")
    val carFuel: Double = 0.0,
    /** 直近の車検日 */
    @SerializedName("expirationDate")
    val expirationDate: String? = null,
    @SerializedName("makerId")
    val makerId: String? = null,
    /** 次世代動力源車フラグ */
    @SerializedName("electricCarFlag")
    val electricCarFlag: Boolean = false
) : Serializable {

    // Year of endYearMonth as text, e.g. 202103 gives "2021"; a new formatter is made on each
    // read, so nothing is shared between calls.
    private val endYear: String?
        get() {
            val sdf = SimpleDateFormat("yyyyMM")
            try {
                val calendar = Calendar.getInstance()
                // A null endYearMonth becomes the string "null", which fails to parse and so
                // yields null below.
                calendar.time = sdf.parse(endYearMonth.toString())
                return calendar.get(Calendar.YEAR).toString()
            } catch (e: ParseException) {
                return null
            }
        }
    // Same parsing as endYear, applied to startYearMonth.
    private val startYear: String?
        get() {
            val sdf = SimpleDateFormat("yyyyMM")
            try {
                val calendar = Calendar.getInstance()
                calendar.time = sdf.parse(startYearMonth.toString())
                return calendar.get(Calendar.YEAR).toString()
            } catch (e: ParseException) {
                return null
            }
        }

    // The number goes into the chosen resource as plain digits, e.g. 1500 is passed as "1500".
    fun getEngineText(context: Context): String? {
        return if (engineCc > 0) {
            if (electricCarFlag) {
                // 次世代動力源車の場合
                context.getString(R.string.car_type_car_engine_rated_power_unit, engineCc.toString())
            } else {
                // 通常の車の場合
                context.getString(R.string.car_type_car_engine_cc_unit, engineCc.toString())
            }
        } else {
            // Zero, the default when the JSON has no engineCc, and negative values give no text.
            null
        }
    }

    // With startYearMonth 201504 and no endYearMonth, the result is the formatted 2015 followed by
    // "~" with nothing after it.
    fun getYearText(context: Context): String? {
        val start = startYear?.let {
            context.getString(R.string.car_type_car_year_unit, it)
        }
        val end = endYear?.let {
            context.getString(R.string.car_type_car_year_unit, it)
        }
        // No start year means no text at all, even when an end year is known.
        return if (!start.isNullOrEmpty()) "$start~${end ?: ""}" else null
    }
}

/*
 * Bonus data read through Gson under the serialized field names; DiagnosisBonusInfo wraps it. The
 * three lists and their elements may be null.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Bonus(
    @SerializedName("goodsTotalAmountList")
    val goodsTotalAmountList: MutableList<GoodsTotalAmount?>?,
    @SerializedName("goodsList")
    val goodsList: MutableList<Goods?>?,
    @SerializedName("lotteryTotalNumber")
    val lotteryTotalNumber: Int = -1,
    @SerializedName("lotteryList")
    val lotteryList: MutableList<Lottery?>?
) : Serializable

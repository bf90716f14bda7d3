package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 当日に確定したボーナス情報
 * */
data class DiagnosisBonusInfo(
        @SerializedName("bonus")
        val bonus: Bonus?
) : Serializable

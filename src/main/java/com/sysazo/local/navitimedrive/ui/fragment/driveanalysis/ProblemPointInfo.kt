package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 診断情報
 */
data class ProblemPointInfo(
        // 診断リスト
        @SerializedName("drivingProblems")
        val problemPointList: List<DrivingProblems>?
) : Serializable

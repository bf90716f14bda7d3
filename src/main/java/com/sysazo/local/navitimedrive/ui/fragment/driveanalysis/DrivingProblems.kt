package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * gps診断座標情報
 */
data class DrivingProblems(
        // 診断データ記録日時
        @SerializedName("time")
        val time: String? = null,
        // 診断項目。0=急加速、1=急減速、2=コーナリング、3=速度超過
        @SerializedName("category")
        val category: Int = -1,
        // 診断データ座標情報
        @SerializedName("coordinate")
        val coordinate: Coordinate?,
) : Serializable

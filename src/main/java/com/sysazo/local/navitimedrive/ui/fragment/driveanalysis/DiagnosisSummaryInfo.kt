/*
 * Gson-mapped response holding whether analysis is available, an optional url, user info and the
 * list of AnalyzeList rows; Serializable, so it can travel in serialized form.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DiagnosisSummaryInfo(
    @SerializedName("isAvailableAnalyze")
    val isAvailableAnalyze: Boolean,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("userInfo")
    val userInfo: UserInfo?,
    @SerializedName("analyzeList")
    val analyzeList: List<AnalyzeList>?,
) : Serializable

package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 診断結果に関する諸々を含むClass
 * @property analysisId 診断ID
 * @property status 診断ステータス(ex:診断中、診断完了前...)
 * @property routeStartDatetime 運行スタート時刻
 * @property routeEndDatetime 運行終着時刻
 * @property distance 走行距離
 * @property numberOfProblems 診断項目数
 * @property serviceType サービス種類
 * @property totalScore 総合スコア
 * @property overspeeding 項目_速度超過
 * @property starting 項目_発進
 * @property braking 項目_ブレーキ
 * @property cornering 項目_カーブ
 * @property speedStability 項目_定速
 * @property comment コメント
 * @property drivingProblems 詳細情報
 * */
data class AnalyzeList(
        @SerializedName("analysisId") val analysisId: String? = null,
        @SerializedName("status") val status: Int = -1,
        @SerializedName("routeStartDatetime") val routeStartDatetime: String? = null,
        @SerializedName("routeEndDatetime") val routeEndDatetime: String? = null,
        @SerializedName("distance") val distance: Int = -1,
        @SerializedName("numberOfProblems") val numberOfProblems: Int = -1,
        @SerializedName("serviceType") val serviceType: String? = null,
        @SerializedName("totalScore") val totalScore: Int = -1,
        @SerializedName("overspeeding") val overspeeding: Int = -1,
        @SerializedName("starting") val starting: Int = -1,
        @SerializedName("braking") val braking: Int = -1,
        @SerializedName("cornering") val cornering: Int = -1,
        @SerializedName("speedStability") val speedStability: Int = -1,
        @SerializedName("comment") val comment: String? = null,
        @SerializedName("drivingProblems") val drivingProblems: MutableList<DrivingProblems>? = null
) : Serializable

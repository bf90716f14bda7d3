package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * This class contains user information.
 */
data class UserInfo(
        @SerializedName("area")
        val area: String? = null,

        @SerializedName("gender")
        val gender: String? = null,

        @SerializedName("gpsSeq")
        val gpsSeq: Int = -1,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("yearOfBirth")
        val yearOfBirth: String? = null) : Serializable {
}

/*
 * Holds one car-name entry read from JSON by Gson; all three fields are optional strings.
 */
package com.sysazo.contents.data.gson.cartype

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CarSummary(
    @SerializedName("carName")
    val carName: String? = null,
    @SerializedName("initial")
    val initial: String? = null,
    @SerializedName("carNameId")
    val carNameId: String? = null
) : Serializable

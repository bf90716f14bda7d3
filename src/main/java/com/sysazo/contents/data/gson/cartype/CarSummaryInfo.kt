/*
 * Wraps the JSON list of car-name entries; the list may be absent.
 */
package com.sysazo.contents.data.gson.cartype

import com.google.gson.annotations.SerializedName

data class CarSummaryInfo(
    @SerializedName("items")
    val items: List<CarSummary>? = null
)

/*
 * Code and message pair parsed by Gson, with both values nullable and defaulting to null.
 */
package com.sysazo.contents.data.gson.cartype

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("code")
    val code: String? = null,

    @SerializedName("message")
    val message: String? = null
)

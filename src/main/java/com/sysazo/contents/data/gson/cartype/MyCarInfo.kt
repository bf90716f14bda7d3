/*
 * Car entry parsed by Gson that holds a MyCar form and a Vehicle form, either of which may be
 * null.
 */
package com.sysazo.contents.data.gson.cartype

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.cartype.old.Vehicle
import java.io.Serializable

data class MyCarInfo(
    @SerializedName("newItem")
    val newItem: MyCar? = null,

    @SerializedName("oldItem")
    val oldItem: Vehicle? = null
) : Serializable

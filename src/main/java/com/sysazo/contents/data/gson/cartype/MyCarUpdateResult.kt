/*
 * Update response parsed by Gson, where isSuccess tells whether the returned status reports
 * success.
 */
package com.sysazo.contents.data.gson.cartype

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class MyCarUpdateResult(
    @SerializedName("status")
    val status: Status? = null
) {

    fun isSuccess(): Boolean {
        return if (status != null) {
            // Compares against the literal success code, so a null code gives false, just as a
            // null status does.
            TextUtils.equals(status.code, "SCCESS")
        } else {
            false
        }
    }
}

/*
 * getHeaders always returns null and updateHeaders always returns false, whatever arguments they
 * receive.
 */
package com.sysazo.net

import android.content.Context

object NetworkHeaderHelper {

    fun getHeaders(context: Context?): Map<String, String>? {
        return null
    }

    fun updateHeaders(context: Context?, headers: Map<String, String>?): Boolean {
        return false
    }
}

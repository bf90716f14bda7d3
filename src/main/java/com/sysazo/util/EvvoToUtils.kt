/*
 * Formats elapsed recording time and decides whether the device can run EvvoTo, which needs a
 * camera, at least 1800 MB of total memory and at least one EvvoToQuality value whose isAvailable
 * returns true.
 */
package com.sysazo.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import com.sysazo.extensions.EvvoToQuality
import com.sysazo.local.audrive.gl.R

object EvvoToUtils {

@JvmStatic
fun formatDuration(context: Context, elapsedSeconds: Int): String {
    // Minutes are not capped at 59: 125 seconds gives 02 and 05, and 3700 seconds gives 61 and 40.
    val m = elapsedSeconds.div(60)
    val s = elapsedSeconds.rem(60)
    val mm = String.format("%02d", m)
    val ss = String.format("%02d", s)
    return context.getString(R.string.map_menu_navigation_drive_recorder_time_format, mm, ss)
}
}

fun supportsEvvoTo(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    // Total memory in MB
    val memInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memInfo)
    val memory = memInfo.totalMem / 1024 / 1024

    val hasCamera = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)

    return hasCamera && memory >= 1800 && hasAvailableQuality(context)
}

private fun hasAvailableQuality(context: Context) =
    EvvoToQuality.values().any { it.isAvailable(context) }

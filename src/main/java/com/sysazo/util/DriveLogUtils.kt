/*
 * Formats drive-log dates, times, distances and illegal-point counts into display strings from
 * string resources, and manages a gzip file in a drivelog folder under the app's files directory.
 * The formatting helpers return null for missing input instead of throwing. getGeoJsonFile builds
 * the path and creates the folder along the way, so hasGeoJson and readGzipText need no setup, and
 * deleteLogs removes the whole folder.
 */
package com.sysazo.util

import android.content.Context
import android.text.format.DateFormat
import com.sysazo.local.audrive.gl.R
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.zip.GZIPInputStream

object DriveLogUtils {

fun formatDate(calendar: Calendar?): String? {
    if (calendar == null) return null
    return DateFormat.format("MM/dd (E)", calendar).toString()
}

fun formatTime(calendar: Calendar?): String? {
    if (calendar == null) return null
    return DateFormat.format("kk:mm", calendar).toString()
}

fun formatTimeRange(calendar1: Calendar?, calendar2: Calendar?): String? {
    if (calendar1 == null && calendar2 == null) return null
    // When only one end is known, that side is left empty: a start of 09:15 with a null end gives
    // "09:15 - ".
    val s1 = if (calendar1 != null) formatTime(calendar1) ?: "" else ""
    val s2 = if (calendar2 != null) formatTime(calendar2) ?: "" else ""
    return "$s1 - $s2"
}

fun getIllegalPointText(context: Context, times: Int): String {
    if (times <= 0) {
        return context.getString(R.string.drive_log_map_illegal_point_none)
    } else {
        return context.getString(R.string.drive_log_map_illegal_point_unit, times)
    }
}

fun getDistanceText(context: Context, distance: Int): String? {
    if (distance <= 0) return null
    // Values below 1000 are shown in metres, while 1500 becomes 1.5 for the km resource.
    if (distance < 1000) {
        return context.getString(R.string.drive_log_map_distance_unit_m, distance)
    } else {
        val km = distance.toFloat() / 1000
        return context.getString(R.string.drive_log_map_distance_unit_km, km)
    }
}

private fun getLogDirectory(context: Context): String {
    return context.filesDir?.path + "/drivelog/"
}

fun getGeoJsonFile(context: Context?): File? {
    if (context == null) return null
    val path = getLogDirectory(context)
    val dir = File(path)
    // mkdir creates only the last folder, so this relies on the files directory already existing.
    if (!dir.exists()) dir.mkdir()
    return File(path + "/geojson.gz")
}

fun hasGeoJson(context: Context?): Boolean {
    val geoJson = getGeoJsonFile(context) ?: return false
    if (!geoJson.exists()) return false
    // An empty file is treated the same as a missing one.
    return geoJson.length() > 0
}

fun readGzipText(file: File?): String? {
    if (file == null) return null
    return try {
        FileInputStream(file).use { fis ->
            val gis = GZIPInputStream(BufferedInputStream(fis))
            // Closing the reader also closes the gzip stream it wraps.
            BufferedReader(InputStreamReader(gis)).use { br ->

                var line: String? = br.readLine()
                val builder = StringBuilder()
                while (line != null) {
                    // Lines are appended without separators, so the newlines in the decompressed
                    // text are dropped.
                    builder.append(line)
                    line = br.readLine()
                }
                builder.toString()
            }
        }
    } catch (e: Exception) {
        // Any read or decompression failure, including a missing file, yields null.
        null
    }
}

fun deleteLogs(context: Context?) {
    val dir = File(getLogDirectory(context ?: return))
    FileUtil.deleteRecursively(dir)
}
}

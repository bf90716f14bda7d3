/*
 * Turns EvvoTo events into toasts shown over the map activity. It shows a short toast when
 * recording starts and long toasts for each save outcome and for errors. Save messages are built
 * from format string resources, with directory names inserted as arguments.
 */
package com.sysazo.local.navitimedrive.ui.activity

import android.widget.Toast
import com.sysazo.extensions.manager.EvvoToType
import com.sysazo.local.audrive.gl.R

class MapActivityEvvoToActionHandler(val mapActivity: MapActivity) {

    fun notifyEvvoToStarted() {
        Toast.makeText(mapActivity, R.string.setting_app_drive_recorder_start, Toast.LENGTH_SHORT).show()
    }

    fun notifyEvvoToSavedNormal(evvoToType: EvvoToType) {
        // MANUAL saves name both the base directory and its manual subdirectory, while every other
        // type names only the base directory.
        when (evvoToType) {
            EvvoToType.MANUAL -> {
                Toast.makeText(
                        mapActivity, mapActivity.getString(R.string.setting_app_drive_recorder_save,
                        mapActivity.getString(R.string.directory_name_drive_recorder),
                        mapActivity.getString(R.string.directory_name_drive_recorder_manual)), Toast.LENGTH_LONG
                ).show()
            }
            else -> {
                Toast.makeText(
                        mapActivity, mapActivity.getString(R.string.setting_app_drive_recorder_save_root_path,
                        mapActivity.getString(R.string.directory_name_drive_recorder)), Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    fun notifyEvvoToSavedFullSize() {
        Toast.makeText(mapActivity, R.string.setting_app_drive_recorder_save_full_size, Toast.LENGTH_LONG).show()
    }

    fun notifyEvvoToSavedTimeLimit() {
        Toast.makeText(mapActivity, R.string.setting_app_drive_recorder_save_time_limit, Toast.LENGTH_LONG).show()
    }

    /**
     * errorId must be a string resource id, because it goes to the resource-id overload of
     * makeText.
     */
    fun notifyEvvoToError(errorId: Int) {
        Toast.makeText(mapActivity, errorId, Toast.LENGTH_LONG).show()
    }
}

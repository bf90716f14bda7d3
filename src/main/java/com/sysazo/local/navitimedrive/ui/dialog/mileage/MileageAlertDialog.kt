/*
 * Asks the user whether to turn on navilog recording. The positive button enables it through the
 * application's settings controller, and the negative button only closes the dialog.
 */
package com.sysazo.local.navitimedrive.ui.dialog.mileage

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.sysazo.app.NaviApplication
import com.sysazo.local.audrive.gl.R

class MileageAlertDialog : DialogFragment() {

    companion object {
        private val TAG: String = MileageAlertDialog::class.java.name

        /**
         * Shows a new instance tagged with the class name.
         */
        @JvmStatic
        fun showDialog(fragmentManager: FragmentManager) {
            val dialog = MileageAlertDialog()
            dialog.show(fragmentManager, TAG)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.dialog_mileage_alert_title)
        builder.setMessage(R.string.dialog_mileage_alert_message)
        // The host application must be a NaviApplication, because the cast result is used
        // directly.
        builder.setPositiveButton(R.string.dialog_mileage_alert_btn_positive) { _, _ ->
            (activity?.application as NaviApplication)
                .naviSettingsController
                .setNavilogEnabled(true)
        }
        // Empty listener, so the dialog closes and no setting changes.
        builder.setNegativeButton(R.string.dialog_mileage_alert_btn_negative) { _, _ ->
        }
        return builder.create()
    }
}

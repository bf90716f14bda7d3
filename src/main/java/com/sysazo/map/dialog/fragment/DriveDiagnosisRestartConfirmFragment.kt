/*
 * Confirm dialog for restarting a drive diagnosis: the positive button closes the drawer and then
 * restores the diagnosis, while the negative button or cancelling releases it.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.audrive.gl.R

class DriveDiagnosisRestartConfirmFragment : AbstractMapDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): DriveDiagnosisRestartConfirmFragment {
            return DriveDiagnosisRestartConfirmFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built.
        val builder = AlertDialog.Builder(activity!!)
        builder.setMessage(R.string.map_dialog_drive_diagnosis_restart_confirm_message)
        builder.setPositiveButton(R.string.map_dialog_drive_diagnosis_restart_confirm_positive) { _, _ ->
            mapContext?.mapActivity?.actionHandler?.drawerClose()
            mapContext?.diagnosisManager?.restoreDriveDiagnosis()
        }
        builder.setNegativeButton(R.string.map_dialog_drive_diagnosis_restart_confirm_negative) { _, _ ->
            mapContext?.diagnosisManager?.releaseDriveDiagnosis()
        }
        return builder.create()
    }

    /**
     * Cancelling without a button, such as by back, releases the diagnosis the same way as the
     * negative button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mapContext?.diagnosisManager?.releaseDriveDiagnosis()
    }
}

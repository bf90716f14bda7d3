/*
 * Shows start and stop controls for drive diagnosis inside a settings dialog. On construction it
 * looks up its views and asks the availability handler whether diagnosis is offered; only then are
 * click listeners attached and the button matching the current diagnosing state shown, otherwise
 * the container stays hidden. A click starts or stops diagnosis through the map context's
 * diagnosis manager and then asks the listener to close the dialog. With no listener set, the
 * dialog stays open after a click.
 */
package com.sysazo.map.dialog.view

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sysazo.app.DriveApplication
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.activity.IContentsAvailability
import com.sysazo.map.MapContext
import app.ralletro.EvvoToPrefs

class DriveDiagnosisSettingLayout constructor(
    val mapContext: MapContext,
    val rootView: View
) : View.OnClickListener {

    private var listener: DriveDiagnosisSettingLayoutEventListener? = null

    private lateinit var containerView: View
    private lateinit var startButton: View
    private lateinit var stopButton: View

    init {
        setupViews()
    }

    private fun setupButtons() {
        startButton.setOnClickListener(this)
        stopButton.setOnClickListener(this)
    }

    private fun setupViews() {
        // Each view must exist in rootView; a missing id throws here.
        containerView = rootView.findViewById<View>(R.id.navi_setting_drive_diagnosis_container)!!
        startButton = rootView.findViewById<View>(R.id.widget_drive_diagnosis_start)!!
        stopButton = rootView.findViewById<View>(R.id.widget_drive_diagnosis_stop)!!

        // The buttons get click handling only in available, so an unavailable feature cannot be
        // started; the elvis branch hides the container when there is no availability handler.
        mapContext.mapActivity.contentsAvailabilityHandler?.verifyAvailabilityDriveDiagnosis(object : IContentsAvailability {
            override fun available() {
                setupButtons()
                updateButtonVisibility(mapContext.diagnosisManager?.isDiagnosing ?: false)
                containerView.visibility = View.VISIBLE
            }

            override fun unAvailable() {
                containerView.visibility = View.GONE
            }
        }) ?: run { containerView.visibility = View.GONE }
    }

    private fun startDiagnosis() {
        // If diagnosis is already enabled it starts at once; otherwise a confirm dialog enables it
        // through the session and starts it only on OK.
        if (EvvoToPrefs.getInstance(mapContext).isDiagnosisEnabled) {
            mapContext.diagnosisManager?.startDriveDiagnosis()
        } else {
            AlertDialog.Builder(mapContext)
                .setMessage(R.string.map_dialog_drive_diagnosis_start_confirm_message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    (mapContext.activity.application as DriveApplication).naviSession.isDiagnosisEnabled = true
                    mapContext.diagnosisManager?.startDriveDiagnosis()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        // Runs right after the confirm dialog is shown, not after the user answers it.
        listener?.closeDialog()
    }

    private fun stopDiagnosis() {
        mapContext.diagnosisManager?.stopDriveDiagnosis()
        listener?.closeDialog()
    }

    private fun updateButtonVisibility(isRecording: Boolean) {
        if (isRecording) {
            startButton.visibility = View.GONE
            stopButton.visibility = View.VISIBLE
        } else {
            startButton.visibility = View.VISIBLE
            stopButton.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id ?: 0) {
            R.id.widget_drive_diagnosis_start -> {
                startDiagnosis()
            }
            R.id.widget_drive_diagnosis_stop -> {
                stopDiagnosis()
            }
        }
    }

    fun setListener(eventListener: DriveDiagnosisSettingLayoutEventListener) {
        listener = eventListener
    }
}

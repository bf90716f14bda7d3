/*
 * Drives the manual recording section of a settings dialog: start and stop buttons, a time limit
 * choice and a remaining time label. Setup runs at construction and, when the availability handler
 * reports the feature available, wires listeners, restores the saved limit, shows the controls for
 * the current recording state and starts a one-second refresh of the remaining time. Starting
 * checks camera permission, and storage below Android 10, asking the listener for any missing one;
 * onPermissionAllowed retries after a camera grant. The host must call onDismiss to stop the
 * refresh loop.
 */
package com.sysazo.map.dialog.view

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.sysazo.app.DriveApplication
import com.sysazo.extensions.EvvoToTimeLimit
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.activity.IContentsAvailability
import com.sysazo.map.MapContext
import com.sysazo.permission.PermissionHelper
import com.sysazo.util.EvvoToUtils
import app.ralletro.EvvoToPrefs

class EvvoToSettingLayout constructor(
    val mapContext: MapContext,
    val rootView: View
) : View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Bound to the main looper so the runnable updates the TextView on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var listener: EvvoToSettingLayoutEventListener? = null

    private lateinit var containerView: View

    private lateinit var startButton: View
    private lateinit var stopButton: View

    private lateinit var timeLimitRadioGroup: RadioGroup

    private lateinit var remainingTimeLayout: View
    private lateinit var remainingTime: TextView

    // Refreshes the remaining time and reschedules itself every second
    private val runnable: Runnable = Runnable {
        // A null manager shows zero; the loop continues until onDismiss removes the callback.
        remainingTime.text = EvvoToUtils.formatDuration(mapContext, mapContext.evvoToManager?.getRemainingTime() ?: 0)
        updateRemainingTime()
    }

    init {
        setupViews()
    }

    private fun setupButtons() {
        startButton.setOnClickListener(this)
        stopButton.setOnClickListener(this)
    }

    private fun setupTimeLimit() {
        // Maps the stored limit code to a radio button; any code outside the three known limits
        // leaves no button checked.
        when (EvvoToTimeLimit.fromCode(EvvoToPrefs.getInstance(mapContext).evvoToTimeLimit)) {
            EvvoToTimeLimit.TIME_5M -> timeLimitRadioGroup.check(R.id.widget_drive_recorder_radio_button_5m)
            EvvoToTimeLimit.TIME_15M -> timeLimitRadioGroup.check(R.id.widget_drive_recorder_radio_button_15m)
            EvvoToTimeLimit.TIME_30M -> timeLimitRadioGroup.check(R.id.widget_drive_recorder_radio_button_30m)
            // -1 clears the selection
            else -> timeLimitRadioGroup.check(-1)
        }
        // Attached after the initial check so restoring the saved limit does not fire
        // onCheckedChanged and write it back.
        timeLimitRadioGroup.setOnCheckedChangeListener(this)
    }

    private fun setupViews() {
        containerView = rootView.findViewById<View>(R.id.navi_setting_drive_recorder_container)!!
        startButton = rootView.findViewById<View>(R.id.widget_drive_recorder_start)!!
        stopButton = rootView.findViewById<View>(R.id.widget_drive_recorder_stop)!!
        timeLimitRadioGroup = rootView.findViewById<RadioGroup>(R.id.widget_drive_recorder_radios)!!
        remainingTimeLayout = rootView.findViewById<View>(R.id.widget_drive_recorder_time)!!
        remainingTime = rootView.findViewById<TextView>(R.id.widget_drive_recorder_time_text)!!

        // The elvis branch hides the container when there is no availability handler.
        mapContext.mapActivity.contentsAvailabilityHandler?.verifyAvailabilityEvvoTo(object : IContentsAvailability {
            override fun available() {
                setupButtons()
                setupTimeLimit()
                updateButtonVisibility(mapContext.evvoToManager?.isManualRecording ?: false)
                // The text is set at once because the first scheduled refresh comes one second
                // later.
                remainingTime.text = EvvoToUtils.formatDuration(mapContext, mapContext.evvoToManager?.getRemainingTime() ?: 0)
                updateRemainingTime()
                containerView.visibility = View.VISIBLE
            }

            override fun unAvailable() {
                containerView.visibility = View.GONE
            }
        }) ?: run { containerView.visibility = View.GONE }
    }

    /**
     * Camera is checked first; a missing permission is requested and the start aborted, to be
     * retried through onPermissionAllowed.
     */
    private fun startRecording() {
        val permissionType = PermissionHelper.PermissionType.CAMERA
        if (!PermissionHelper.isPermissionGranted(mapContext, permissionType)) {
            listener?.requestPermission(permissionType)
            return
        }
        // Storage permission is required only before Android 10 (API 29).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val permissionTypeStorage = PermissionHelper.PermissionType.STORAGE
            if (!PermissionHelper.isPermissionGranted(mapContext, permissionTypeStorage)) {
                listener?.requestPermission(permissionTypeStorage)
                return
            }
        }
        mapContext.evvoToManager?.startManualRecording()
        listener?.closeDialog()
    }

    private fun stopRecording() {
        mapContext.evvoToManager?.stopManualRecording()
        listener?.closeDialog()
    }

    /**
     * While recording, the radios and start button give way to the remaining time and stop button,
     * so the limit cannot be changed mid-recording.
     */
    private fun updateButtonVisibility(isRecording: Boolean) {
        if (isRecording) {
            startButton.visibility = View.GONE
            timeLimitRadioGroup.visibility = View.GONE
            remainingTimeLayout.visibility = View.VISIBLE
            stopButton.visibility = View.VISIBLE
        } else {
            startButton.visibility = View.VISIBLE
            timeLimitRadioGroup.visibility = View.VISIBLE
            remainingTimeLayout.visibility = View.GONE
            stopButton.visibility = View.GONE
        }
    }

    /**
     * Only the three known buttons write a limit; a cleared selection (-1) leaves
     * recorderTimeLimit unchanged.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val driveSettings = (mapContext.activity.application as DriveApplication).naviSession
        when (checkedId) {
            R.id.widget_drive_recorder_radio_button_5m -> driveSettings.recorderTimeLimit = EvvoToTimeLimit.TIME_5M.code
            R.id.widget_drive_recorder_radio_button_15m -> driveSettings.recorderTimeLimit = EvvoToTimeLimit.TIME_15M.code
            R.id.widget_drive_recorder_radio_button_30m -> driveSettings.recorderTimeLimit = EvvoToTimeLimit.TIME_30M.code
        }
    }

    override fun onClick(v: View?) {
        when (v?.id ?: 0) {
            R.id.widget_drive_recorder_start -> {
                startRecording()
            }
            R.id.widget_drive_recorder_stop -> {
                stopRecording()
            }
        }
    }

    /**
     * Only a camera grant retries the start and returns true; any other type, storage included,
     * returns false without retrying.
     */
    fun onPermissionAllowed(type: PermissionHelper.PermissionType): Boolean {
        return when (type) {
            PermissionHelper.PermissionType.CAMERA -> {
                startRecording()
                true
            }
            else -> {
                false
            }
        }
    }

    private fun updateRemainingTime() {
        // Each call posts one tick; the runnable calls this again, which forms the loop.
        handler.postDelayed(runnable, 1000)
    }

    fun onDismiss() {
        // Removes any pending tick and ends the loop; without it the handler keeps refreshing the
        // view after dismissal.
        handler.removeCallbacks(runnable)
    }

    fun setListener(eventListener: EvvoToSettingLayoutEventListener) {
        listener = eventListener
    }
}

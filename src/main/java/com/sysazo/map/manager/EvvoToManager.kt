/*
 * Connects the application's shared drive recorder controller to the map screen. init registers a
 * listener that plays start and end sounds and forwards recording start, save, error and time
 * updates to the map state controller, then gives the recorder a tiny preview container. Manual
 * recording is stopped on every pause, and the listener is cleared on destroy. The remaining
 * methods delegate directly to the controller.
 */
package com.sysazo.map.manager

import android.view.ViewGroup
import android.widget.FrameLayout
import com.sysazo.app.DriveApplication
import com.sysazo.components.mobilevision.camera.NTMediaInfoType
import com.sysazo.extensions.EvvoToErrorType
import com.sysazo.extensions.evvoto.EvvoToListener
import com.sysazo.extensions.manager.EvvoToType
import com.sysazo.local.audrive.gl.R
import com.sysazo.map.MapContext
import com.sysazo.map.state.MapStateController

import controller.DriveRecorderController

class EvvoToManager(val mapContext: MapContext) : AbstractManager(mapContext) {

    /**
     * Held by the application and shared beyond this map screen, not owned by this manager.
     */
    private val evvoToController: DriveRecorderController =
        (mapContext.activity.application as DriveApplication).naviStatus
    /**
     * Assigned in init; the listener's callbacks use this and mapStateController.
     */
    private lateinit var soundPlayer: EvvoToSoundPlayer
    private lateinit var mapStateController: MapStateController

    public override fun init() {
        evvoToController.setListener(createOnEvvoToListener())
        mapStateController = mapContext.mapStateController
        soundPlayer =
            EvvoToSoundPlayer(mapContext, mapContext.naviController.ntMediaPlayer)
        // The camera preview gets its surface only in a window: it stands one pixel large at the
        // back of the map's parts layer (attachPreview takes it from an earlier map screen).
        val previewContainer = FrameLayout(mapContext)
        // If the layout is not found, the container is not added, yet it is still passed to
        // attachPreview.
        mapContext.activity.findViewById<ViewGroup>(R.id.base_parts_layout)
            ?.addView(previewContainer, 0, ViewGroup.LayoutParams(1, 1))
        evvoToController.attachPreview(previewContainer)
    }

    public override fun onPause() {
        super.onPause()
        // Any manual recording stops whenever the screen pauses, after the base pause handling
        // runs.
        stopManualRecording()
    }

    public override fun onDestroy() {
        // The recorder outlives the map screen: it no longer calls into this manager.
        evvoToController.setListener(null)
        super.onDestroy()
    }

    private fun createOnEvvoToListener(): EvvoToListener {
        return object : EvvoToListener {
            override fun onRecordStarted() {
                // For both start and save, the sound plays before the map state is told; errors
                // and time updates play no sound.
                soundPlayer.playSound(R.raw.sound_pico_start)
                mapStateController.onEvvoToStarted()
            }

            override fun onSaved(
                mediaType: NTMediaInfoType,
                path: String,
                evvoToType: EvvoToType
            ) {
                soundPlayer.playSound(R.raw.sound_pico_end)
                mapStateController.onEvvoToSaved(mediaType, path, evvoToType)
            }

            override fun onError(type: EvvoToErrorType) {
                mapStateController.onEvvoToError(type)
            }

            override fun onUpdateRecorderTime(recordingTime: Int, remainingTime: Int) {
                mapStateController.onUpdateRecorderTime(recordingTime, remainingTime)
            }
        }
    }

    fun getRecordingTime(): Int {
        return evvoToController.recordingTime()
    }

    fun getRemainingTime(): Int {
        return evvoToController.remainingTime()
    }

    /**
     * Read live from the controller on each access, not cached here.
     */
    val isManualRecording: Boolean
        get() = evvoToController.isManualRecording

    fun startManualRecording() {
        evvoToController.startManualRecording()
    }

    fun stopManualRecording() {
        evvoToController.stopManualRecording()
    }
}

/*
 * Runs one manual recording through a ManualRecorder and reports its progress to a
 * ManualRecorderListener. Callers run prepare to create the recorder on the camera preview, then
 * call start and stop. The recorder answers through the MediaCallback methods, which move the
 * private state between STOP, PREPARE_RECORDING, RECORDING and PREPARE_STOP, notify the listener,
 * and send each start, finish and error event to both AnalyticsHub and AnalyticsLogger. While
 * recording, a daemon Timer counts elapsed seconds and posts each count to the main thread. The
 * timer field and the counter are guarded by this object's monitor.
 */
package evvoto

import analytics.event.ActionLogEvent
import analytics.AnalyticsHub
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.sysazo.components.mobilevision.camera.ManualRecorder
import com.sysazo.components.mobilevision.camera.MediaCallback
import com.sysazo.components.mobilevision.camera.NTManualRecorderConfig
import com.sysazo.components.mobilevision.camera.NTMediaErrorType
import com.sysazo.components.mobilevision.camera.NTMediaInfoType
import com.sysazo.components.mobilevision.camera.OutputInfo
import com.sysazo.extensions.evvoto.CameraController
import com.sysazo.extensions.evvoto.recorder.ManualRecorderState
import com.sysazo.firebase.common.analytics.AnalyticsEventSet
import com.sysazo.firebase.common.analytics.AnalyticsLogger
import com.sysazo.util.DateUtils
import app.ralletro.EvvoToPrefs
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * 手動録画のドライブレコーダーを提供する
 */
class ManualEvvoTo(context: Context, cameraHandler: CameraController, val listener: ManualRecorderListener) : EvvoToBase(context, cameraHandler), MediaCallback {
    /**
     * Stays null until prepare runs; every use goes through ?., so calls made before prepare do
     * nothing.
     */
    private var recorder: ManualRecorder? = null
    //各種設定
    private fun createConfig(): NTManualRecorderConfig {
        // Reads the listener's settings again on each start, so changed settings apply to the next
        // recording; the name is the current time formatted to the second, with an underscore
        // appended.
        val settings = listener.getRecordingSettings()
        var name = DateUtils.formatDate(Calendar.getInstance().time, DateUtils.DateFormat.DATETIME_UNIT_SECOND)
        name += "_"
        return NTManualRecorderConfig(settings.dirPath, name, NTManualRecorderConfig.Format.MPEG4).also {
            it.setQuality(settings.maxFileCount)
            it.setDuration(settings.segmentDuration)
            it.setRecordingAudio(settings.loopRecording)
        }
    }

    /**
     * Seconds since the current timer began; stopTimer resets it to 0, and it only changes under
     * this object's monitor.
     */
    private var elapsedSeconds: Int = 0
    /**
     * Holds the running timer, or null; a task whose timer no longer matches this field belongs to
     * a cancelled run.
     */
    private var timer: Timer? = null
    /**
     * Tick callbacks are posted through this handler because TimerTask.run executes on the timer's
     * own thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @Synchronized
    private fun startTimer() {
        // Cancels any earlier timer and resets the count, so a restart begins again at 0 instead
        // of adding to the old total.
        stopTimer()
        timer = Timer(true).also {
            // The first run comes after 1000 ms and then every 1000 ms, so the listener sees 1, 2,
            // 3 at one-second steps.
            it.schedule(object : TimerTask() {
                override fun run() {
                    // Locks the outer instance, not the TimerTask, so it shares the monitor of
                    // startTimer and stopTimer; a task already queued when its timer was replaced
                    // returns here without counting.
                    val count = synchronized(this@ManualEvvoTo) {
                        if (timer !== it) return
                        ++elapsedSeconds
                    }
                    handler.post {
                        listener.onElapsedTick(count)
                    }
                }
            }, 1000, 1000)
        }
        // Reports the reset count of 0 at once, on the calling thread, before the first scheduled
        // tick.
        listener.onElapsedTick(elapsedSeconds)
    }

    @Synchronized
    private fun stopTimer() {
        timer?.cancel()
        timer = null
        elapsedSeconds = 0
    }
    /**************** MediaCallback ****************/
    override fun onStarted() {
        // RECORDING is set before the listener is told, so a stop called from inside
        // onRecordStarted passes the guard in stop.
        state = ManualRecorderState.RECORDING
        listener.onRecordStarted()
        // The label is the recorderTime preference, the same value sent to AnalyticsLogger below.
        var event = ActionLogEvent.ActionLogEventBuilder("ドライブレコーダー").let {
            it.setAction("録画開始")
                .setLabel(EvvoToPrefs.getInstance(context).recorderTime)
                .setValue(0)
                .build()
        }
        AnalyticsHub.trackEvents(context, event)

        AnalyticsLogger.logEvent(
            AnalyticsEventSet.EvvoToEvent(AnalyticsEventSet.EvvoToEvent.EventType.START,
                EvvoToPrefs.getInstance(context).recorderTime
            ))

        // Started last, so the listener's first onElapsedTick(0) comes after onRecordStarted.
        startTimer()
    }

    override fun onStopped() {
        recorder?.startRecording()
    }

    override fun onInfo(type: NTMediaInfoType, info: OutputInfo) {
        when(type) {
            // Only the duration and file-size limits detach the recorder from the camera handler
            // and stop the timer here; other info types skip this, but every type continues below.
            NTMediaInfoType.MAX_DURATION -> {
                cameraHandler.clearRecorder()
                stopTimer()
            }
            NTMediaInfoType.MAX_FILESIZE -> {
                cameraHandler.clearRecorder()
                stopTimer()
            }
            else -> {
            }
        }
        recorder?.cancelRecording()

        // Builds the saved file path as "<location>/<path>".
        var filePath = info.target.location + "/" + info.path

        // The listener receives the info type along with the path, so it can tell why the file
        // ended.
        listener.onFileSaved(type, filePath)
        var event = ActionLogEvent.ActionLogEventBuilder("ドライブレコーダー").let {
            it.setAction("録画終了")
                .setLabel(type.toString())
                .setValue(0)
                .build()
        }
        AnalyticsHub.trackEvents(context, event)

        AnalyticsLogger.logEvent(
            AnalyticsEventSet.EvvoToEvent(AnalyticsEventSet.EvvoToEvent.EventType.FINISH,
                type.toString()
            ))

        // Set last, so a start called from inside onFileSaved is still refused by start's STOP
        // check.
        state = ManualRecorderState.STOP
    }

    override fun onError(errorType: NTMediaErrorType) {
        // Only SERVER_DIED cancels the recorder; every error still notifies the listener, stops
        // the timer and returns the state to STOP.
        if (errorType == NTMediaErrorType.SERVER_DIED) {
            recorder?.cancelRecording()
        }
        listener.onError(errorType)
        var event = ActionLogEvent.ActionLogEventBuilder("ドライブレコーダー").let {
            it.setAction("エラー")
                .setLabel(errorType.toString())
                .setValue(0)
                .build()
        }
        AnalyticsHub.trackEvents(context, event)

        AnalyticsLogger.logEvent(
            AnalyticsEventSet.EvvoToEvent(AnalyticsEventSet.EvvoToEvent.EventType.ERROR,
                errorType.toString()
            ))

        stopTimer()
        state = ManualRecorderState.STOP
    }
    /**************** MediaCallback ****************/

    private var state = ManualRecorderState.STOP

    override fun prepare() {
        // Must run before start, because the recorder is bound to the camera preview that exists
        // at this moment.
        recorder =  ManualRecorder(cameraHandler.getCameraPreview(), this)
    }

    override fun start() {
        // Registers with the camera handler before the camera check, so this happens even when the
        // call only opens the camera.
        cameraHandler.setRecorder(this)
        if (!cameraHandler.isCameraOpened()) {
            // With the camera closed, this call only toggles it and returns; recording needs
            // another start call.
            cameraHandler.toggleCamera()
            return
        }

        // Recording can only start from STOP; a second start while preparing or recording is
        // ignored.
        if (state != ManualRecorderState.STOP) {
            return
        }

        recorder?.prepareRecording(createConfig())
        // RECORDING is set later, in onStarted.
        state = ManualRecorderState.PREPARE_RECORDING
    }

    override fun stop() {
        // Repeated stops are ignored; the state stays PREPARE_STOP until onInfo or onError sets
        // STOP.
        if (state == ManualRecorderState.PREPARE_STOP
            || state == ManualRecorderState.STOP) {
            return
        }

        state = ManualRecorderState.PREPARE_STOP
        cameraHandler.clearRecorder()
        recorder?.stopRecording()
        stopTimer()
    }

    override fun release() {
        // Stops an active recording before cancelling it; release leaves the state field
        // unchanged.
        if (recorder?.isRecording == true) {
            recorder?.stopRecording()
        }

        recorder?.cancelRecording()
        stopTimer()
    }

    /**
     * Returns false before prepare, because the recorder is still null.
     */
    override fun isReady(): Boolean = recorder?.isRecording ?: false

}

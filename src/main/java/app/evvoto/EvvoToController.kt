/*
 * Drives a manual in-app video recorder: the constructor builds the camera preview, wires camera
 * and media listeners into a ManualEvvoTo, resolves the output directory and deletes broken mp4
 * files left in it. start() checks free space and the directory before handing control to the
 * camera controller. Through the media listener, the controller pulls RecordingConfig from
 * preferences, reports elapsed seconds, and reports saved files. After a save, the file is
 * published to MediaStore on Android Q and later, or through a media scan on older versions. Both
 * saved files and errors are forwarded to the optional EvvoToListener, after which the camera is
 * released.
 */
package app.evvoto

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import app.ralletro.EvvoToPrefs
import com.sysazo.components.mobilevision.camera.NTCameraErrorType
import com.sysazo.components.mobilevision.camera.NTMediaErrorType
import com.sysazo.components.mobilevision.camera.NTMediaInfoType
import com.sysazo.extensions.EvvoToErrorType
import com.sysazo.extensions.EvvoToQuality
import com.sysazo.extensions.EvvoToTimeLimit
import com.sysazo.extensions.evvoto.CameraEventListener
import com.sysazo.extensions.evvoto.EvvoToCameraController
import com.sysazo.extensions.evvoto.EvvoToListener
import com.sysazo.extensions.evvoto.RecordingConfig
import com.sysazo.extensions.manager.EvvoToType
import com.sysazo.local.audrive.gl.R
import evvoto.EvvoToBase
import evvoto.ManualEvvoTo
import evvoto.ManualRecorderListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

class EvvoToController(private val context: Context) : controller.DriveRecorderController {
    private var listener: EvvoToListener? = null
    /**
     * Set by prepareDirectory, which the constructor calls first, so deleteInvalidVideos and
     * createRecorderConfig can read it.
     */
    private lateinit var directory: File
    private val extensionsSetting: EvvoToPrefs
    /**
     * Seconds; stays 0 until getRecordingSettings runs, so getRemainingTime returns 0 before then.
     */
    private var timeLimit = 0
    private var recordedSeconds = 0

    private val recorder: EvvoToCameraController
    private val cameraController: EvvoToBase

    init {
        prepareDirectory(EvvoToType.MANUAL)
        recorder = EvvoToCameraController()
        recorder.createPreview(context)
        recorder.setHandlerListener(createCameraListener())
        cameraController = ManualEvvoTo(context, recorder, createMediaListener())
        cameraController.prepare()
        extensionsSetting = EvvoToPrefs.getInstance(context)
        deleteInvalidVideos()
    }

    private fun createOutputFile(type: EvvoToType): File {
        // On Q and later the app-specific Movies directory is used; older versions use the shared
        // public Movies directory.
        val dcimDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        } else {
            @Suppress("DEPRECATION")
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        }
        // mkdir creates a single level only, so each parent must already exist.
        if (dcimDir != null && !dcimDir.exists()) dcimDir.mkdir()
        val recorderDir = File(dcimDir, context.getString(R.string.directory_name_drive_recorder))
        if (!recorderDir.exists()) recorderDir.mkdir()
        return File(recorderDir, type.filePath)
    }

    /**
     * The when expression must be exhaustive, so every new NTCameraErrorType constant needs a
     * branch here.
     */
    private fun mapCameraError(type: NTCameraErrorType): EvvoToErrorType = when (type) {
        NTCameraErrorType.PERMISSION -> EvvoToErrorType.PERMISSION
        NTCameraErrorType.IN_USE -> EvvoToErrorType.IN_USE
        NTCameraErrorType.DEVICE -> EvvoToErrorType.DEVICE
        NTCameraErrorType.UNSUPPORTED -> EvvoToErrorType.UNSUPPORTED
        NTCameraErrorType.CLOSED -> EvvoToErrorType.CAMERA_CLOSED
        NTCameraErrorType.UNKNOWN -> EvvoToErrorType.UNKNOWN
    }

    private fun mapMediaError(type: NTMediaErrorType): EvvoToErrorType = when (type) {
        NTMediaErrorType.SETTING -> EvvoToErrorType.SETTING
        NTMediaErrorType.SERVER_DIED -> EvvoToErrorType.SERVER_DIED
        NTMediaErrorType.NOT_SAVED -> EvvoToErrorType.NOT_SAVED
        NTMediaErrorType.UNSUPPORTED_QUALITY -> EvvoToErrorType.UNSUPPORTED_QUALITY
        NTMediaErrorType.RUNNING_RECORDER -> EvvoToErrorType.RUNNING_RECORDER
        NTMediaErrorType.ENCODER_CREATION -> EvvoToErrorType.ENCODER_CREATION
        NTMediaErrorType.NOT_CAMERA_PREVIEWING -> EvvoToErrorType.NOT_CAMERA_PREVIEWING
        NTMediaErrorType.UNKNOWN -> EvvoToErrorType.UNKNOWN
    }

    private fun isStorageLow(): Boolean {
        val storageDir = context.getExternalFilesDir(null)
        // Integer division truncates: 2,147,483,647 free bytes become 1 GB and count as low, while
        // 2.9 GB becomes 2 and does not.
        val stat = StatFs(storageDir?.absolutePath)
        val remainedSize = stat.availableBlocksLong * stat.blockSizeLong
        val remainedGigaByte = remainedSize / 1024 / 1024 / 1024
        return remainedGigaByte < 2
    }

    private fun scanMediaFile(path: String) {
        val paths = arrayOf(path)
        val mimeTypes = arrayOf("video/mp4")
        MediaScannerConnection.scanFile(context, paths, mimeTypes) { path, uri ->
            broadcastScanResult(path, uri)
        }
    }

    /**
     * The callback's uri may be null, in which case the intent carries no data.
     */
    private fun broadcastScanResult(path: String, uri: Uri?) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
            data = uri
        }
        context.sendBroadcast(intent)
    }

    // Removes mp4 files that have no readable, positive duration
    private fun deleteInvalidVideos() {
        val retriever = MediaMetadataRetriever()
        directory.listFiles()?.let { files ->
            for (file in files) {
                if (!file.isFile) continue
                if (file.extension != "mp4") continue
                try {
                    // A single retriever is reused for every file and released after the loop. A
                    // non-numeric duration makes toInt throw, and the catch deletes that file. If
                    // the directory listing is null, nothing is deleted.
                    retriever.setDataSource(file.path)
                    val metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    val duration = metadata?.toInt()
                    if (duration == null || duration <= 0) {
                        file.delete()
                    }
                } catch (e: Exception) {
                    file.delete()
                }
            }
        }
        retriever.release()
    }

    private fun createRecorderConfig(): RecordingConfig {
        val quality = resolveQuality()
        val qualityDir = directory.absolutePath
        val timeLimitCode = extensionsSetting.recorderTime
        // The config receives the raw time value, while getRecordingSettings stores the same value
        // divided by 1000 in timeLimit.
        val timeLimit = EvvoToTimeLimit.getEvvoToTimeLimitFromCode(timeLimitCode).time
        return RecordingConfig(qualityDir, quality.quality, timeLimit, false)
    }

    private fun prepareDirectory(type: EvvoToType): Boolean {
        directory = createOutputFile(type)
        if (directory.exists()) return true
        // Returns the mkdir result; the constructor and start() ignore it.
        return directory.mkdir()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveVideoToMediaStore(path: String, type: EvvoToType) {
        val contentResolver = context.contentResolver
        val file = File(path)
        // Inserts a pending entry, so other apps do not see the video while its bytes are still
        // being written.
        val resolver = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(
                MediaStore.Video.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_MOVIES}/${context.getString(R.string.directory_name_drive_recorder)}${type.filePath}"
            )
            put(MediaStore.Video.Media.IS_PENDING, true)
        }
        val uri = contentResolver?.insert(
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
            resolver
        )
        if (uri != null) {
            contentResolver.openFileDescriptor(uri, "w", null)?.use { fd ->
                val source = FileInputStream(File(path)).channel
                val destination = FileOutputStream(fd.fileDescriptor).channel
                try {
                    // The whole source file is memory-mapped and written in one call; the finally
                    // block closes both channels even if the write throws.
                    destination.write(source.map(FileChannel.MapMode.READ_ONLY, 0, source.size()))
                } finally {
                    runCatching { destination.close() }
                    runCatching { source.close() }
                }
                fd.close()
            }
            // Clears the values so that only IS_PENDING is updated, which makes the entry visible.
            // If insert returns null, nothing is published.
            resolver.clear()
            resolver.put(MediaStore.Video.Media.IS_PENDING, false)
            contentResolver.update(uri, resolver, null, null)
        }
    }

    private fun resolveQuality(): EvvoToQuality {
        val qualityCode = extensionsSetting.recorderQuality
        val settingQuality = EvvoToQuality.getEvvoToQualityFromCode(qualityCode)
        // The fallback is not checked for availability: an unavailable STANDARD falls back to
        // HIGH, and any other unavailable quality falls back to STANDARD.
        if (settingQuality.isAvailable(context)) return settingQuality
        return if (settingQuality == EvvoToQuality.QUALITY_STANDARD) {
            EvvoToQuality.QUALITY_HIGH
        } else {
            EvvoToQuality.QUALITY_STANDARD
        }
    }

    private fun createCameraListener() = object : CameraEventListener {
        override fun onCameraStopped() = Unit
        override fun onCameraError(errType: NTCameraErrorType) {
            listener?.onError(mapCameraError(errType))
        }

        override fun onCameraClosed() = Unit
    }

    private fun createMediaListener() = object : ManualRecorderListener {
        override fun onError(errorType: NTMediaErrorType) {
            listener?.onError(mapMediaError(errorType))
            // The listener is notified before the camera is released, both here and in
            // onFileSaved.
            recorder.releaseCamera()
        }

        override fun onFileSaved(type: NTMediaInfoType, path: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveVideoToMediaStore(path, recordType)
            } else {
                scanMediaFile(path)
            }
            listener?.onSaved(type, path, recordType)
            recorder.releaseCamera()
        }

        override fun onElapsedTick(recordSecond: Int) {
            recordedSeconds = recordSecond
            // The listener receives the remaining time clamped at zero, computed from the
            // timeLimit set by getRecordingSettings.
            listener?.onUpdateRecorderTime(recordedSeconds, getRemainingTime())
        }

        override fun getRecordingSettings(): RecordingConfig {
            // timeLimit is kept in seconds
            timeLimit = EvvoToTimeLimit.getEvvoToTimeLimitFromCode(extensionsSetting.recorderTime).time / 1000
            return createRecorderConfig()
        }

        override fun onRecordStarted() {
            listener?.onRecordStarted()
        }

        private val recordType = EvvoToType.MANUAL
    }

    override fun start() {
        // A low-storage result reports MAX_STORAGE and skips starting the camera.
        if (isStorageLow()) {
            listener?.onError(EvvoToErrorType.MAX_STORAGE)
            return
        }
        // Recreates the directory if it was removed after construction.
        if (!directory.exists()) {
            prepareDirectory(EvvoToType.MANUAL)
        }
        cameraController.start()
    }

    override fun setListener(listener: EvvoToListener?) {
        this.listener = listener
    }

    override fun attachPreview(containerView: ViewGroup) {
        recorder.attachPreview(containerView)
    }

    override fun isReady(): Boolean = cameraController.isReady()

    override fun stop() {
        cameraController.stop()
    }

    override fun getRecordedSeconds(): Int = recordedSeconds

    /**
     * Example: with timeLimit 60 and recordedSeconds 75 the difference is -15, which is reported
     * as 0.
     */
    override fun getRemainingTime(): Int = (timeLimit - recordedSeconds).let {
        if (it < 0) 0 else it
    }
}

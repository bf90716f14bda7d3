/*
 * Keeps a running flag and turns cradle lifecycle events into calls on a DrivingDiagnosisUploader,
 * which does the actual storing and sending. start() registers for positioning events; each fix is
 * kept for the cradle check and is only uploaded while running is true. initSession builds the
 * RecordCondition that the uploader receives. Subscriptions from session and positioning uploads
 * go into one CompositeDisposable that release() disposes.
 */
package app.evvoto

import android.text.TextUtils
import android.widget.Toast
import com.sysazo.app.DriveApplication
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.local.audrive.gl.R
import com.sysazo.util.member.MemberStateManager
import io.reactivex.disposables.CompositeDisposable
import recording.RecordCondition
import usecase.DrivingDiagnosisUploader

class DrivingDiagnosisController(
    private val application: DriveApplication,
    drivingDiagnosisUseCase: DrivingDiagnosisUploader
) : controller.DrivingDiagnosisController {
    private val useCase = drivingDiagnosisUseCase

    private var condition: RecordCondition? = null
    private var positioningData: NTPositioningData? = null
    private var running = false
    private val disposables = CompositeDisposable()

    /**
     * Refuses while running or when there is no service id; otherwise flushes retry, expired and
     * forced due records, and returns true only on that path.
     */
    override fun stop(): Boolean {
        if (running) return false
        if (!useCase.hasServiceId()) return false
        sendRetry()
        useCase.sendExpiredRecords()
        useCase.sendIfDue(force = true)
        return true
    }

    /**
     * Sets running before subscribeRouteDiagnosis, because that method returns early while running
     * is false. Returns false on every path, including after a successful start.
     */
    override fun onCradleStarted(): Boolean {
        if (running) return false
        if (!useCase.hasServiceId()) return false
        running = true
        sendRetry()
        useCase.sendIfDue(force = true)
        useCase.saveTimestampIfDue(force = true)
        subscribeRouteDiagnosis()
        showNotUseCradleToast()
        return false
    }

    override fun checkSession() = useCase.checkSession()

    /**
     * Only acts when running; flushes retry and stored records plus a forced due send, then
     * returns true.
     */
    override fun onCradleStopped(): Boolean {
        if (!running) return false
        running = false
        sendRetry()
        useCase.sendStoredRecords()
        useCase.sendIfDue(force = true)
        return true
    }

    /**
     * Unlike onCradleStarted, a missing service id does not block the restart. stop() is reached
     * here with running still false, so its own checks pass. It saves the session rather than a
     * timestamp.
     */
    override fun restart(): Boolean {
        if (running) return false
        if (useCase.hasServiceId()) {
            stop()
        }
        running = true
        sendRetry()
        useCase.sendIfDue(force = true)
        useCase.saveSession()
        subscribeRouteDiagnosis()
        showNotUseCradleToast()
        return true
    }

    override fun sendRetry() {
        useCase.sendRetryRecords()
    }

    override fun saveTimestamp(): Boolean {
        if (!running) return false
        useCase.saveTimestampIfDue(force = true)
        return true
    }

    override fun isRunning(): Boolean = running

    /**
     * After dispose, the CompositeDisposable immediately disposes any subscription added later, so
     * uploads started after release are cancelled at once.
     */
    override fun release() {
        running = false
        disposables.dispose()
    }

    /**
     * Discards the previous condition. If naviController is null, no listener is registered. Fixes
     * that arrive while running is false are only stored.
     */
    override fun start() {
        running = false
        condition = RecordCondition()
        application.naviController?.setOnPositioningEventListener { positioningData ->
            onPositioningEvent(positioningData)
        }
    }

    /**
     * Example: gpsSeq "42" with service type "A" gives session name "42-A". An empty or null
     * gpsSeq falls back to the default RecordCondition.
     */
    fun initSession() {
        val gpsSeq = MemberStateManager.getGpsSeq(application)
        val cond = if (TextUtils.isEmpty(gpsSeq)) {
            RecordCondition()
        } else {
            val sessionName = gpsSeq + "-" + MemberStateManager.getServiceType(application)
            RecordCondition(sessionName)
        }
        condition = cond
        useCase.setCondition(cond)
        useCase.sendIfDue(force = true)
    }

    private fun onPositioningEvent(positioningData: NTPositioningData) {
        this.positioningData = positioningData
        subscribePositioningDiagnosis(positioningData)
    }

    private fun subscribeRouteDiagnosis() {
        if (!running) return
        // Subscribed with no callbacks, so results and errors are not handled here. A non-forced
        // due send follows each upload.
        disposables.add(useCase.sendSession().subscribe())
        useCase.sendIfDue(force = false)
    }

    private fun subscribePositioningDiagnosis(positioningData: NTPositioningData) {
        if (!running) return
        disposables.add(useCase.sendPositioning(positioningData).subscribe())
        useCase.sendIfDue(force = false)
    }

    // Warns unless a positioning fix reports that the cradle is in use
    private fun showNotUseCradleToast() {
        // With no fix received yet, positioningData is null and the toast is shown.
        val isNotUseCradle = positioningData?.isUseCradle != true
        if (!isNotUseCradle) {
            return
        }
        Toast.makeText(
            application,
            application.getString(R.string.drive_diagnosis_start_not_use_cradle),
            Toast.LENGTH_SHORT
        ).show()
    }
}

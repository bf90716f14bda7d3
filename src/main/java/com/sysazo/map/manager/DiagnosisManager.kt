/*
 * Wraps the application's shared naviSettings controller for the map screen. Starting, stopping,
 * restoring and releasing the driving diagnosis each delegate to that controller, and the
 * diagnosis is paused whenever this manager pauses.
 */
package com.sysazo.map.manager

import com.sysazo.app.DriveApplication
import com.sysazo.map.MapContext
import com.sysazo.map.state.MapStateController

import controller.DrivingDiagnosisController

class DiagnosisManager(val mapContext: MapContext) : AbstractManager(mapContext) {

    /**
     * Held by the application, not created here, so its state does not depend on this manager's
     * lifetime.
     */
    private val drivingDiagnosisController: DrivingDiagnosisController =
        (mapContext.activity.application as DriveApplication).naviSettings
    private lateinit var mapStateController: MapStateController

    public override fun init() {
        mapStateController = mapContext.mapStateController
    }

    /**
     * Start is always followed by restart on the same controller; stopDriveDiagnosis mirrors this
     * by calling onCradleStopped before stop.
     */
    fun startDriveDiagnosis() {
        drivingDiagnosisController.start()
        drivingDiagnosisController.restart()
    }

    fun stopDriveDiagnosis() {
        drivingDiagnosisController.onCradleStopped()
        drivingDiagnosisController.stop()
    }

    val isDiagnosing: Boolean
        get() = drivingDiagnosisController.isRunning

    fun restoreDriveDiagnosis() {
        drivingDiagnosisController.restore()
    }

    fun checkRestoredDiagnosis(): Boolean {
        return drivingDiagnosisController.hasRestoredDiagnosis()
    }

    fun releaseDriveDiagnosis() {
        drivingDiagnosisController.release()
    }

    public override fun onPause() {
        drivingDiagnosisController.pause()
    }
}

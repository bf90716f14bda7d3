package drive;

import app.evvoto.DriveSettingsBridge;
import app.evvoto.EvvoToController;
import app.tracking.AnalyticsTracker;
import app.tracking.SelroRixRepository;
import app.tracking.TokenGenerator;

import com.sysazo.app.DriveApplication;
import com.sysazo.extensions.manager.AnalyzeManager;

import controller.DriveRecorderController;
import controller.DriveSettings;
import controller.DrivingDiagnosisController;
import usecase.AnalyzeEventSender;
import usecase.AnalyzeIdUploader;
import usecase.DrivingDiagnosisUploader;

/**
 * What runs beside a navigation context (DriveApplication.onNaviStart to onNaviStop): the drive
 * recorder, the drive diagnosis and its settings, and the navigation analysis events. Pausing and
 * resuming the navigation, and starting a guided drive (the session), are sent as analysis
 * events; stopping ends the session.
 */
public class NaviHelper {

    private final DriveApplication application;
    private EvvoToController evvoToController;
    private final app.evvoto.DrivingDiagnosisController drivingDiagnosisController;
    private final DriveSettingsBridge driveSettings;
    private final AnalyzeManager analyzeManager;
    private final Session session = new Session();

    /**
     * A guided drive: its start is sent as the navigation start event, and the drive diagnosis records it under
     * the member's session.
     */
    public final class Session {
        private boolean started;

        public void start() {
            started = true;
            analyzeManager.sendEvent(application, AnalyzeManager.NaviEvent.StartEvent.INSTANCE);
            drivingDiagnosisController.initSession();
        }
    }

    public NaviHelper(DriveApplication application) {
        this.application = application;
        TokenGenerator tokens = TokenGenerator.Companion.getInstance();
        analyzeManager = new AnalyzeManager(
                new AnalyzeEventSender(AnalyticsTracker.Companion.getInstance(), tokens),
                new AnalyzeIdUploader(tokens));
        drivingDiagnosisController = new app.evvoto.DrivingDiagnosisController(application,
                new DrivingDiagnosisUploader(application, new SelroRixRepository(application)));
        driveSettings = new DriveSettingsBridge(application);
    }

    /** Navigation context created: diagnosis listens to positioning from now on. */
    public void start() {
        drivingDiagnosisController.start();
    }

    /** Navigation context about to go: a started drive ends, diagnosis and recording stop. */
    public void release() {
        if (session.started) {
            session.started = false;
            analyzeManager.sendEvent(application, new AnalyzeManager.NaviEvent.END("release"));
        }
        drivingDiagnosisController.release();
        if (evvoToController != null) {
            evvoToController.stop();
        }
    }

    public void pause() {
        analyzeManager.sendEvent(application, AnalyzeManager.NaviEvent.PauseEvent.INSTANCE);
    }

    public void resume() {
        analyzeManager.sendEvent(application, AnalyzeManager.NaviEvent.ResumeEvent.INSTANCE);
    }

    public Session getSession() {
        return session;
    }

    /** The recorder opens the camera, so it is made when a screen first asks for it. */
    public DriveRecorderController getEvvoToController() {
        if (evvoToController == null) {
            evvoToController = new EvvoToController(application);
        }
        return evvoToController;
    }

    public DrivingDiagnosisController getDrivingDiagnosisController() {
        return drivingDiagnosisController;
    }

    public DriveSettings getDriveSettings() {
        return driveSettings;
    }

    public AnalyzeManager getAnalyzeManager() {
        return analyzeManager;
    }
}

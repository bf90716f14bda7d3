/*
 * After the parent's onCreate, runs a fixed start-up sequence and manages one NaviHelper tied to
 * the parent's navigation context. NaviApplication calls onNaviStart when initNavi creates a
 * context and onNaviStop before a context is destroyed, and these overrides create and release the
 * helper. pauseNavi, resumeNavi and getNaviHelper tolerate a missing helper, but the three getters
 * that delegate to it do not. pendingIntent and ready are plain values other code sets and reads.
 */
package com.sysazo.app;

import android.content.Intent;

import app.cookies.CookieInjector;
import app.launch.AppUrls;
import analytics3.AppPlugin;
import com.google.firebase.FirebaseApp;
import com.sysazo.app.termspolicy.TermsPolicyPresenter;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.notification.NotificationChannelSetup;
import com.sysazo.util.AppInitializer;

import boot.BootTask;

import drive.NaviHelper;

import controller.DriveRecorderController;
import controller.DrivingDiagnosisController;
import controller.DriveSettings;

import java.util.ArrayList;
import java.util.List;

import install.InstallInfoProvider;

import version.VersionChecker;

import startup.StartupInitializer;

public class DriveApplication extends NaviApplication {
    /**
     * Static, so one list serves the whole process; getSdkListeners returns this same instance,
     * and initSdks hands it to AppInitializer.initialize.
     */
    private static final List<AppPlugin> sdkListeners = new ArrayList<>();
    private NaviHelper naviHelper;
    private Intent pendingIntent = null;
    private boolean ready = false;
    /**
     * Runs once per process from onCreate, after the parent has registered its call listener, with
     * AppInitializer.onApplicationCreated as the last step.
     */
    private void initSdks() {
        StartupInitializer.initialize(this);
        CookieInjector.applyCookies(this, AppUrls.getBaseUrl(this));
        FirebaseApp.initializeApp(this);
        AnalyticsLogger.init(this);
        BootTask.run();
        NotificationChannelSetup.createNotificationChannels(this);
        InstallInfoProvider.init(this);
        TermsPolicyPresenter.migrateIfNeeded(this);
        VersionChecker.checkUpdate(this);
        AppInitializer.initialize(this, sdkListeners);
        AppInitializer.onApplicationCreated(this);
    }

    @Override
    public void onNaviStart() {
        super.onNaviStart();
        // A new helper is made on each start. The previous one was released and nulled in
        // onNaviStop, which initNavi calls before it replaces a context.
        naviHelper = new NaviHelper(this);
        naviHelper.start();
    }

    @Override
    public void onNaviStop() {
        super.onNaviStop();
        if (naviHelper != null) {
            naviHelper.release();
            // Nulling the reference turns pauseNavi and resumeNavi into no-ops until the next
            // start.
            naviHelper = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
    }

    public void pauseNavi() {
        if (naviHelper != null) {
            naviHelper.pause();
        }
    }

    public void resumeNavi() {
        if (naviHelper != null) {
            naviHelper.resume();
        }
    }

    public static List<AppPlugin> getSdkListeners() {
        return sdkListeners;
    }

    /**
     * Dereferences naviHelper without a check, so this, getNaviSettings and getNaviSession throw
     * NullPointerException outside a navigation session.
     */
    public DriveRecorderController getNaviStatus() {
        return naviHelper.getEvvoToController();
    }

    public DrivingDiagnosisController getNaviSettings() {
        return naviHelper.getDrivingDiagnosisController();
    }

    public NaviHelper getNaviHelper() {
        return naviHelper;
    }

    public DriveSettings getNaviSession() {
        return naviHelper.getDriveSettings();
    }

    public Intent getPendingIntent() {
        return pendingIntent;
    }

    public boolean isReady() {
        return ready;
    }

    public void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    /**
     * No method here sets ready back to false.
     */
    public void markReady() {
        ready = true;
    }
}

/*
 * Keeps at most one navigation context, keyed by the id of the caller that asked for it, and mutes
 * guidance during phone calls. initNavi with a new id tears down the current context and builds
 * another, and with the same id it reuses the context. releaseNavi acts only for the current id,
 * and the empty onNaviStart and onNaviStop hooks run around these steps for subclasses. The
 * controller getters and getLastPositioningData return null while no context exists.
 */
package com.sysazo.app;

import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import app.map.layer.LastLocationProvider;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.navi.NaviContext;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.NaviSettingsController;

public class NaviApplication extends MultiDexApplication implements LastLocationProvider {
    private NaviContext naviContext;
    /**
     * -1 until the first initNavi, then compared with the id in each initNavi and releaseNavi
     * call.
     */
    private long naviId = -1L;

    /**
     * Active only if registered in onCreate, and returns early when no context exists, so calls
     * without navigation change nothing.
     */
    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (getNaviController() == null) {
                return;
            }
            // Idle and ringing both lift the temporary mute; only off-hook clears queued guidance
            // and mutes it.
            if (state != TelephonyManager.CALL_STATE_OFFHOOK) {
                getNaviController().setTempGuidanceMute(false);
            }
            else {
                // 通話を開始時に案内音の発声キャンセル
                getNaviController().clearGuidance();
                // 通話を開始時に案内音をMuteに設定
                getNaviController().setTempGuidanceMute(true);
            }
        }
    };

    public void initNavi(long id) {
        // Example: after initNavi(1), initNavi(2) stops and destroys the first context and creates
        // a new one, while a repeated initNavi(2) returns at the null check below without
        // rebuilding. naviId is updated even when nothing is rebuilt.
        if (naviId != id && naviContext != null) {
            onNaviStop();
            naviContext.onDestroy();
            naviContext = null;
        }
        naviId = id;
        if (naviContext != null) {
            return;
        }
        naviContext = new NaviContext(getApplicationContext());
        onNaviStart();
    }

    public void releaseNavi(long id) {
        // Example: after initNavi(2), releaseNavi(1) returns here and the current context stays.
        if (naviId != id) {
            return;
        }
        if (naviContext == null) {
            return;
        }
        // The stop hook runs while the context is still alive, before onDestroy; the reference is
        // then cleared so the getters return null.
        onNaviStop();
        naviContext.onDestroy();
        naviContext = null;
    }

    public NaviController getNaviController() {
        return naviContext == null ? null : naviContext.getLibraManager();
    }

    public NaviSettingsController getNaviSettingsController() {
        return naviContext == null ? null : naviContext.getLibraSettingsManager();
    }

    @Override
    public NTPositioningData getLastPositioningData() {
        return (getNaviController() == null) ? null : getNaviController().getLastPositioningData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The call listener is registered only if READ_PHONE_STATE is already granted when
        // onCreate runs, and a later grant has no effect until onCreate runs again.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Empty hooks: initNavi calls onNaviStart after creating a context, and both initNavi and
     * releaseNavi call onNaviStop before destroying one.
     */
    public void onNaviStart() {
    }

    public void onNaviStop() {
    }
}

/*
 * Chooses and applies the map's palette type and day/night mode. setPalette stores the requested
 * pair and applies a fixed mode at once. AUTOMATIC is resolved to DAY or NIGHT from the map center
 * and the current UTC time, and rechecked on a one-minute broadcast while that receiver is
 * registered. applyPalette is the single path that pushes a resolved pair to the palette
 * controller, the palette manager, a PALETTE handler event and the view controller, and it skips a
 * pair equal to the last one applied. Custom palette file changes go out as a separate event.
 */
package com.sysazo.components.map3.render.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode;
import com.sysazo.components.map3.config.NTMapDataType.NTPaletteType;
import com.sysazo.components.map3.render.manager.palette.NTPaletteManager;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.Calendar;
import java.util.TimeZone;

import app.mapcontrol.MapViewController;
import app.mapcontrol.JalraViaController;
import app.map2.MapManagerHost;

public class NTPaletteHandler extends GLHandler {

    private static final NTPaletteType DEFAULT_PALETTE_TYPE = NTPaletteType.NORMAL;
    private static final NTDayNightMode DEFAULT_DAY_NIGHT_MODE = NTDayNightMode.DAY;

    private NTPaletteManager paletteManager;
    private MapViewController locationController;
    private JalraViaController paletteController;
    /**
     * Requested values, which may be AUTOMATIC; the applied fields hold what was last pushed out
     * and are only ever set to DAY, NIGHT or a fixed mode.
     */
    private NTPaletteType paletteType;
    private NTDayNightMode dayNightMode;
    private NTPaletteType appliedPaletteType;
    private NTDayNightMode appliedDayNightMode;

    private boolean timerRegistered = false;
    /**
     * Last sun mode resolved in AUTOMATIC; null makes the next check apply whatever it finds.
     */
    private NTLocationUtil.Mode lastAutoMode = null;
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAutomaticMode();
        }
    };

    public NTPaletteHandler(MapManagerHost mapProvider) {
        super(mapProvider);
    }

    @Override
    public void initHandler() {
        paletteManager = mapHost.getPaletteManager();
        locationController = mapHost.getMapContext().getMapViewController();
        paletteController = mapHost.getMapContext().getJalraViaController();
    }

    @Override
    public void onDestroy() {
        // Unregisters the one-minute receiver so it no longer fires after destruction.
        stopTimer();
        super.onDestroy();
    }

    public void resetCustomPalette() {
        paletteManager.setCustomPaletteName("");
        // Only the file event is sent; the applied type and mode stay as they are.
        notifyPaletteFileChanged();
    }

    public NTDayNightMode getAppliedDayNightMode() {
        // Falls back to DAY before anything has been applied.
        return appliedDayNightMode == null
                ? DEFAULT_DAY_NIGHT_MODE
                : appliedDayNightMode;
    }

    public NTDayNightMode getDayNightMode() {
        return dayNightMode == null
                ? DEFAULT_DAY_NIGHT_MODE
                : dayNightMode;
    }

    public NTPaletteType getPaletteType() {
        return paletteType == null ? DEFAULT_PALETTE_TYPE : paletteType;
    }

    public synchronized void setCustomPaletteName(String customPaletteName) {
        paletteManager.setCustomPaletteName(customPaletteName);
        notifyPaletteFileChanged();
    }

    public synchronized void setPalette(NTPaletteType paletteType, NTDayNightMode dayNightMode) {
        if (paletteType == null || dayNightMode == null) return;
        // Repeating the current pair does nothing, so the timer is not restarted.
        if (this.paletteType == paletteType && this.dayNightMode == dayNightMode) return;

        this.paletteType = paletteType;
        this.dayNightMode = dayNightMode;

        if (dayNightMode == NTDayNightMode.AUTOMATIC) {
            // Resetting lastAutoMode makes the first check apply even if its result equals the one
            // from an earlier automatic run.
            lastAutoMode = null;
            updateAutomaticMode();
            startTimer();
        } else {
            stopTimer();
            applyPalette(this.paletteType, this.dayNightMode);
        }
    }

    private synchronized void updateAutomaticMode() {
        NTGeoLocation location = locationController.getCenterLocation();
        // With no valid center nothing is applied and lastAutoMode stays as it was, so the next
        // tick tries again.
        if (!GeoUtils.isValidLocation(location)) return;
        // Ignores ticks that arrive after setPalette has switched to a fixed mode.
        if (dayNightMode != NTDayNightMode.AUTOMATIC) return;

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        NTLocationUtil.Mode mode = NTLocationUtil.getMode(
                location.getLatitude(), location.getLongitude(), cal);
        if (mode == lastAutoMode) return;
        lastAutoMode = mode;

        // Any mode other than NIGHT resolves to DAY.
        if (mode == NTLocationUtil.Mode.NIGHT) {
            applyPalette(this.paletteType, NTDayNightMode.NIGHT);
        } else {
            applyPalette(this.paletteType, NTDayNightMode.DAY);
        }
    }

    private void applyPalette(NTPaletteType paletteType, NTDayNightMode dayNightMode) {
        // For example, AUTOMATIC resolving to DAY while DAY is already applied sends nothing.
        if (this.appliedPaletteType == paletteType && this.appliedDayNightMode == dayNightMode) return;
        this.appliedPaletteType = paletteType;
        this.appliedDayNightMode = dayNightMode;
        paletteController.setPalette(paletteType, dayNightMode);
        paletteManager.setPaletteTypeMode(paletteType, dayNightMode);
        Intent intent = new Intent("com.sysazo.components.map3.render.handler.ACTION_CHANGE_PALETTE_TYPE_MODE");
        intent.putExtra("key_palette_type", paletteType);
        intent.putExtra("key_day_night_mode", dayNightMode);
        mapHost.dispatchHandlerEvent(NTGLHandlerType.PALETTE, intent);
        locationController.setPalette(paletteType, dayNightMode);
    }

    private void notifyPaletteFileChanged() {
        Intent intent = new Intent("com.sysazo.components.map3.render.handler.ACTION_CHANGE_PALETTE_FILE");
        mapHost.dispatchHandlerEvent(NTGLHandlerType.PALETTE, intent);
    }

    private void startTimer() {
        // Unregistering first keeps the receiver from being registered twice when AUTOMATIC is set
        // again with another palette type.
        stopTimer();
        IntentFilter filter = new IntentFilter("com.sysazo.components.map3.internal.ACTION_UPDATE_TIMER_INTERVAL_1_MIN");
        mapHost.registerReceiver(timerReceiver, filter);
        timerRegistered = true;
    }

    private void stopTimer() {
        if (timerRegistered) {
            mapHost.unregisterReceiver(timerReceiver);
            timerRegistered = false;
        }
    }

}

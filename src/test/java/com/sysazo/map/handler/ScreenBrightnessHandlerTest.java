/*
 * Starts the map, turns eco mode on, reports a discharging battery through a sticky broadcast and
 * enters navigation. It reads the window's screenBrightness after each step. A touch on the
 * touch-detection view gives the bright value, and eleven seconds of main-looper time give the dim
 * value. Battery broadcasts for charging and discharging switch between the two. Ending navigation
 * restores the bright value, and a later battery change leaves it there.
 */
package com.sysazo.map.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.state.MapStateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Eco mode during navigation: a touch keeps the screen bright for ten seconds, then it dims; charging
 * brightens it; the end of navigation gives the normal brightness back.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenBrightnessHandlerTest {

    /**
     * Reads the value the handler writes into the window attributes; the asserts compare it to the
     * handler's ECO_MODE constants with zero tolerance.
     */
    private static float brightness(MapContext map) {
        return map.getActivity().getWindow().getAttributes().screenBrightness;
    }

    /**
     * A sticky broadcast also reaches receivers that register later; idling delivers it before the
     * caller reads the brightness.
     */
    private static void battery(MapContext map, int status) {
        map.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
        MapHost.idle();
    }

    @Test
    public void touchBrightensForAWhileChargingKeepsItBrightAndTheEndRestoresIt() {
        MapContext map = MapHost.start();
        MapSettingsHelper.find(map.getActivity()).setEcoModeEnabled(true);
        // Reports discharging before navigation starts, so the handler begins from a battery that
        // is not charging.
        battery(map, BatteryManager.BATTERY_STATUS_DISCHARGING);
        map.getMapStateController().changeState(MapStateType.NAVIGATION, null);
        MapHost.idle();

        long now = SystemClock.uptimeMillis();
        View touch = map.getActivity().findViewById(R.id.map_touch_detection_view);
        // A single ACTION_DOWN with the same down time and event time.
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        assertEquals(ScreenBrightnessHandler.ECO_MODE_FALSE, brightness(map), 0f);
        // idleFor moves the looper clock eleven seconds, past the ten-second window, so the
        // delayed dimming runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(ScreenBrightnessHandler.ECO_MODE_TRUE, brightness(map), 0f);

        battery(map, BatteryManager.BATTERY_STATUS_CHARGING);
        // Charging alone switches the screen back to the bright value; no touch is needed.
        assertEquals(ScreenBrightnessHandler.ECO_MODE_FALSE, brightness(map), 0f);
        battery(map, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(ScreenBrightnessHandler.ECO_MODE_TRUE, brightness(map), 0f);

        map.getMapStateController().onEndedNavigation(LibraNavigationHandler.EndNavigationReason.UserStop);
        MapHost.idle();
        assertEquals(ScreenBrightnessHandler.ECO_MODE_FALSE, brightness(map), 0f);
        // A battery change after the end leaves it so.
        battery(map, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(ScreenBrightnessHandler.ECO_MODE_FALSE, brightness(map), 0f);
    }
}

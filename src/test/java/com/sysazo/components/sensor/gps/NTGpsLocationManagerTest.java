/*
 * Checks that NTGpsLocationManager turns platform GPS fixes into NTGPSData for its
 * LocationUpdateListener and reports the wait for the first fix. It reports a timeout of true when
 * the manager's own timeout passes and false once a fix arrives. After close, fixes are no longer
 * delivered. The platform LocationManager is driven through its Robolectric shadow, and the main
 * looper is idled to deliver both timers and fixes.
 */
package com.sysazo.components.sensor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.location.NTSensorLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import locationbase.LocationUpdateListener;

/**
 * Fixes from the device's GPS reach the positioning listener as GPS data, and the wait for the
 * first fix is reported as a timeout until one arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class NTGpsLocationManagerTest {

    /**
     * Listener calls are collected in order, so each assertion checks the whole sequence so far.
     */
    private final List<NTSensorLocation> fixes = new ArrayList<>();
    private final List<Boolean> timeouts = new ArrayList<>();

    private static Location gpsFix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        location.setSpeed(12.5f);
        location.setBearing(90f);
        return location;
    }

    @Test
    public void gpsFixesReachTheListenerAndLiftTheFirstFixTimeoutUntilClosed() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission is granted before the request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager platform = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        NTGpsLocationManager manager = new NTGpsLocationManager(app);
        manager.requestUpdates(new LocationUpdateListener() {
            @Override
            public void onSensorLocation(NTSensorLocation location) {
                fixes.add(location);
            }

            @Override
            public void onGpsUpdateStarted() {
            }

            @Override
            public void onLocationTimeout(boolean timeout) {
                timeouts.add(timeout);
            }
        });
        // Advancing the main looper by exactly the manager's timeout is what fires the first
        // timeout report.
        ShadowLooper.idleMainLooper(manager.getRequestTimeoutMs(), java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of(true), timeouts);

        shadowOf(platform).simulateLocation(gpsFix(35.681236, 139.767125, 1000L));
        // The simulated fix is delivered through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertTrue(fixes.get(0) instanceof NTGPSData);
        NTGPSData fix = (NTGPSData) fixes.get(0);
        assertEquals(new NTGeoLocation(35.681236, 139.767125), fix.getGeoLocation());
        // Speed and bearing are copied exactly, hence the zero tolerance.
        assertEquals(12.5f, fix.getSpeed(), 0f);
        assertEquals(90f, fix.getBearing(), 0f);
        // The fix adds a false report after the earlier true one.
        assertEquals(List.of(true, false), timeouts);

        manager.close();
        shadowOf(platform).simulateLocation(gpsFix(35.0, 139.0, 2000L));
        shadowOf(Looper.getMainLooper()).idle();
        // The fix sent after close is not delivered, so the count stays at one.
        assertEquals(1, fixes.size());
    }
}

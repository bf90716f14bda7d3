/*
 * Supplies device positions from the platform GPS provider, optionally helped at start by either
 * fused updates or a single network fix, depending on the mode. startLocationUpdates starts the
 * helper once and creates the GPS listener, whose presence is what isActive tests. It then
 * registers satellite status reporting and requests GPS updates. Every fix, whether fused, network
 * or GPS, is passed through GpsLocationListener to notifyLocationUpdate, and the first fix whose
 * provider is GPS stops both helpers. stateLock guards the GPS listener, lock guards the helper
 * listeners, and stopLocationUpdates undoes the registrations.
 */
package com.sysazo.components.sensor.gps;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationRequest;
import com.sysazo.components.sensor.location.NTSensorLocation;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import locationbase.BaseLocationManager;
import locationbase.LocationUpdateListener;

/**
 * AndroidOSが提供するGPSを含む位置情報を取得する。
 * (Android標準のみの動作モードと、Fusedによるネットワーク位置情報を使用するモードがある)
 */
public class NTGpsLocationManager extends BaseLocationManager {

    /**
     * GPS_AND_FUSED and GPS_AFTER_FUSED start fused updates, GPS_AND_NETWORK asks for one network
     * fix, and GPS_ONLY starts no helper. GPS_AFTER_FUSED also holds back GPS until a run of quick
     * fused fixes arrives.
     */
    private enum LocationMode {
        GPS_AND_FUSED,
        GPS_AND_NETWORK,
        GPS_AFTER_FUSED,
        GPS_ONLY
    }

    /**
     * Guards gpsLocationListener, which decides isActive; readers wait while start or stop holds
     * the write lock.
     */
    private final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();
    /**
     * Guards fusedListener and networkListener so that concurrent start and stop calls cannot
     * register or remove a helper twice.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private LocationManager locationManager;
    private FusedLocationCallback fusedHelper;
    private GpsLocationListener gpsLocationListener;
    private FusedLocationCallback.FusedLocationListener fusedListener;
    private LocationListener networkListener;
    private GpsStatusListener gpsStatusListener;
    private GnssStatusCallback gnssStatusCallback;
    /**
     * Latest Location seen from GPS callbacks, from fused fixes in GPS_AFTER_FUSED mode, or from
     * getLocation. It serves both as the reference for the fused gap and as a candidate in
     * getLocation.
     */
    private Location lastLocation;

    /** 位置取得動作モード. */
    private LocationMode locationMode = LocationMode.GPS_AND_FUSED;

    /** Fusedによる連続GPS位置取得の回数. */
    private final int fastFixThreshold = 5;

    /** Fusedが取得するLocationとの間隔. */
    private final int fastFixIntervalMs = 2000;

    /** Fusedによる連続GPS位置取得の回数をカウント. */
    private int fastFixCount = 0;

    public NTGpsLocationManager(@NonNull Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        fusedHelper = new FusedLocationCallback(context);
    }

    @Nullable
    private Location getLastKnownGpsLocation() {
        // getLastKnownLocation is only asked for a provider the device lists; otherwise the result
        // is null.
        if (hasProvider(LocationManager.GPS_PROVIDER)) {
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return null;
    }

    @Nullable
    private Location getLastKnownNetworkLocation() {
        if (hasProvider(LocationManager.NETWORK_PROVIDER)) {
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return null;
    }

    private GpsLocationListener getGpsListener() {
        stateLock.readLock().lock();
        try {
            return gpsLocationListener;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    private void startFusedUpdates(@NonNull Looper looper) {
        lock.lock();
        try {
            // The null check makes repeated starts harmless; fused runs at high accuracy with a
            // 1000 ms interval on the caller's looper.
            if (fusedListener == null) {
                fusedListener = createFusedListener(looper);
                fusedHelper.setListener(fusedListener);
                fusedHelper.startUpdates(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000, looper);
            }
        } finally {
            lock.unlock();
        }
    }

    private void startNetworkUpdates(@NonNull Looper looper) {
        lock.lock();
        try {
            if (networkListener == null) {
                networkListener = createNetworkListener();
                // requestSingleUpdate delivers at most one network fix, but the listener stays
                // stored until stopNetworkUpdates removes it.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, networkListener, looper);
            }
        } finally {
            lock.unlock();
        }
    }

    private void stopFusedUpdates() {
        lock.lock();
        try {
            if (fusedListener != null) {
                // Updates are removed before the listener is cleared, so a late result finds no
                // listener and is dropped.
                fusedHelper.stopUpdates();
                fusedListener = null;
                fusedHelper.setListener(null);
            }
        } finally {
            lock.unlock();
        }
    }

    private void stopNetworkUpdates() {
        lock.lock();
        try {
            if (networkListener != null) {
                locationManager.removeUpdates(networkListener);
                networkListener = null;
            }
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    private LocationListener createNetworkListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                final GpsLocationListener listener = getGpsListener();
                if (listener != null) {
                    // Network fixes go through the GPS listener so they are reported like any
                    // other fix, and they are ignored once stop has cleared that listener.
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // Not used here, necessitated by interface
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Not used here, necessitated by interface
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Not used here, necessitated by interface
            }
        };
    }

    @NonNull
    private FusedLocationCallback.FusedLocationListener createFusedListener(@NonNull final Looper looper) {
        return new FusedLocationCallback.FusedLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Example for GPS_AFTER_FUSED: with no previous location the gap is 0 and the
                // count resets. Fused fixes 1000 ms apart then raise the count by one each, and
                // the sixth such gap makes it 6, above the threshold of 5, so fused stops and GPS
                // updates begin. A gap of 2000 ms or more, zero, or negative resets the count.
                long time = 0;
                if (lastLocation != null) {
                    time = location.getTime() - lastLocation.getTime();
                }
                // GPSリスナーの取得
                final GpsLocationListener listener = getGpsListener();
                // fused位置取得の受け取り
                if (listener != null) {
                    // 受け取り
                    listener.onLocationChanged(location);
                }
                if (locationMode == LocationMode.GPS_AFTER_FUSED) {
                    // GPS_AFTER_FUSEDモードの場合のみGPSとFusedの動作切り替えを行う。
                    if (0 < time && time < fastFixIntervalMs) {
                        // 規定時間内で連続したGPSの場合カウント数を進める
                        fastFixCount++;
                    } else {
                        // その他の場合クリア
                        fastFixCount = 0;
                    }
                    if (fastFixThreshold < fastFixCount) {
                        // 規定カウント数越えた場合Fusedを停止し、GPSを開始
                        stopFusedUpdates();
                        fastFixCount = 0;
                        // Uses the GPS listener created in startLocationUpdates; this is the GPS
                        // request that start held back in this mode.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener, looper);
                    }
                    // 取得したLocationの保持
                    lastLocation = location;
                }
            }

            // A failed fused registration only drops the helper; GPS updates, if already
            // requested, continue.
            @Override
            public void onUpdatesFailed() {
                // Fused停止
                stopFusedUpdates();
            }
        };
    }

    @Override
    protected boolean stopLocationUpdates() {
        // Returns false when already stopped, so a second stop does nothing.
        if (!isActive()) {
            return false;
        }
        stateLock.writeLock().lock();
        try {
            // Fused・ネットワークのリスナーを削除
            stopFusedUpdates();
            // Both helpers are stopped before the status callback and GPS updates are removed.
            stopNetworkUpdates();
            if (useGnssCallback()) {
                if (gnssStatusCallback != null) {
                    locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
                    gnssStatusCallback = null;
                }
            } else {
                locationManager.removeGpsStatusListener(gpsStatusListener);
                gpsStatusListener = null;
            }
            locationManager.removeUpdates(gpsLocationListener);
            // Clearing the listener last makes isActive false, so callbacks still queued return
            // early.
            gpsLocationListener = null;
        } finally {
            stateLock.writeLock().unlock();
        }
        return true;
    }

    @Override
    protected boolean startLocationUpdates(@NonNull Looper looper) {
        // Without a GPS provider nothing starts, and the result is false even if a helper could
        // have run.
        if (!hasProvider(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        if (isActive()) {
            // When already active the call succeeds without registering anything twice.
            return true;
        }
        stateLock.writeLock().lock();
        try {
            // The mode is read once, so the helper choice and the GPS hold-back below agree.
            final LocationMode locationMode = this.locationMode;
            // The helper starts only while isAssistRequested reports false; markAssistRequested
            // then records that it was started, so restarts skip it.
            if (!isAssistRequested()) {
                if (locationMode == LocationMode.GPS_AND_FUSED || locationMode == LocationMode.GPS_AFTER_FUSED) {
                    startFusedUpdates(looper);
                } else if (locationMode == LocationMode.GPS_AND_NETWORK
                        && hasProvider(LocationManager.NETWORK_PROVIDER)) {
                    // Fusedを使用しない場合ネットワークの位置も取得する
                    startNetworkUpdates(looper);
                }
                markAssistRequested();
            }
            // Created before any registration; from here on isActive reports true.
            gpsLocationListener = new GpsLocationListener();
            if (useGnssCallback()) {
                gnssStatusCallback = new GnssStatusCallback();
                locationManager.registerGnssStatusCallback(gnssStatusCallback);
            } else {
                gpsStatusListener = new GpsStatusListener();
                locationManager.addGpsStatusListener(gpsStatusListener);
            }
            // In GPS_AFTER_FUSED with fused running, GPS waits for the switch in the fused
            // listener. In every other case GPS starts now, with a minimum time and distance of 0.
            if (locationMode != LocationMode.GPS_AFTER_FUSED || !isFusedActive()) {
                // GPSによる位置取得を開始する
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener, looper);
            }
        } finally {
            stateLock.writeLock().unlock();
        }
        return true;
    }

    private boolean hasProvider(@NonNull String provider) {
        // Counts a provider as present if the device lists it, whether or not it is enabled.
        return locationManager.getAllProviders().contains(provider);
    }

    private static boolean useGnssCallback() {
        return true;
    }

    private boolean isFusedActive() {
        return fusedListener != null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private class GnssStatusCallback extends GnssStatus.Callback {

        @Override
        public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            // Status events arriving after stop are dropped.
            if (!isActive()) {
                return;
            }
            final LocationUpdateListener listener = getUpdateListener();
            if (listener == null) {
                return;
            }
            if (listener instanceof SatelliteListener) {
                final int SATELITTE_COUNT = status.getSatelliteCount();
                final ArrayList<SatelliteInfo> satellitesList = new ArrayList<>();
                // One SatelliteInfo is built per satellite index in the status.
                for (int i = 0; i < SATELITTE_COUNT; i++) {
                    final SatelliteInfo satelliteInfo = new SatelliteInfo(status, i);
                    satellitesList.add(satelliteInfo);
                }
                satellitesList.trimToSize();
                // Only a SatelliteListener receives satellites, and it never receives an empty
                // list.
                if (satellitesList.size() > 0) {
                    ((SatelliteListener) (listener)).onSatellitesUpdated(satellitesList);
                }
            }

        }
    }

    @SuppressWarnings("deprecation")
    private class GpsStatusListener implements GpsStatus.Listener {

        private Iterable<GpsSatellite> getSatellites() {
            try {
                // The catch turns a NullPointerException from the status lookup into an empty
                // list, so that event reports nothing.
                GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                return gpsStatus.getSatellites();
            } catch (NullPointerException e) {
                // 稀にgetGpsStatusのNullPoint例外が発生する
                return new ArrayList<>(0);
            }
        }

        @Override
        public void onGpsStatusChanged(int event) {
            if (!isActive()) {
                return;
            }
            if (event != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                return;
            }
            final LocationUpdateListener listener = getUpdateListener();
            if (listener == null) {
                return;
            }
            if (listener instanceof SatelliteListener) {
                final Iterable<GpsSatellite> satellites = getSatellites();
                final ArrayList<SatelliteInfo> satellitesList = new ArrayList<>();
                for (GpsSatellite satellite : satellites) {
                    SatelliteInfo satelliteInfo = new SatelliteInfo(satellite);
                    satellitesList.add(satelliteInfo);
                }
                satellitesList.trimToSize();
                if (satellitesList.size() > 0) {
                    ((SatelliteListener) (listener)).onSatellitesUpdated(satellitesList);
                }
            }
        }
    }

    private class GpsLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Checks isActive first, so fixes delivered after stop are dropped.
            if (!isActive() || location == null) {
                return;
            }
            lastLocation = location;
            // Only a fix whose provider is exactly GPS counts as GPS; fused and network fixes pass
            // through with isGps false.
            final boolean isGps = TextUtils.equals(location.getProvider(), LocationManager.GPS_PROVIDER);
            NTSensorLocation sensorLocation = new NTGPSData(location);
            notifyLocationUpdate(sensorLocation, isGps);
            if (isGps) {
                // GPSが取得された場合は他のProviderを削除
                stopFusedUpdates();
                stopNetworkUpdates();
                onGpsLocationReceived();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Not used here, necessitated by interface
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Not used here, necessitated by interface
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Not used here, necessitated by interface
        }
    }

    @Nullable
    private Location newerLocation(@Nullable Location lastKnownGps, @Nullable Location lastKnownNetwork) {
        // Picks the later of two fixes by time, treating null as absent, and equal times keep the
        // first argument. For example, GPS at 1000 and network at 2000 gives network, and two
        // nulls give null.
        if (lastKnownGps == null) {
            return lastKnownNetwork;
        }
        if (lastKnownNetwork != null && lastKnownNetwork.getTime() > lastKnownGps.getTime()) {
            return lastKnownNetwork;
        }
        return lastKnownGps;
    }

    /**
     * AndroidOSが採用する端末位置を取得する.
     * @return null : 位置取得不可
     */
    @Override
    @Nullable
    public NTSensorLocation getLocation() {
        final Location lastKnownGpsLocation = getLastKnownGpsLocation();
        // Last-known network fixes are only considered in GPS_AND_NETWORK mode; the other modes
        // use the GPS last-known fix alone.
        final Location lastKnownNetworkLocation = locationMode == LocationMode.GPS_AND_FUSED ? null
                : locationMode != LocationMode.GPS_AND_NETWORK
                ? null
                : getLastKnownNetworkLocation();
        Location newerLocation = newerLocation(lastKnownGpsLocation, lastKnownNetworkLocation);
        // The remembered lastLocation wins if it is newer, and the winner is stored back for the
        // next call.
        newerLocation = newerLocation(newerLocation, lastLocation);
        lastLocation = newerLocation;
        return newerLocation != null
                ? new NTGPSData(lastLocation)
                : null;
    }

    public boolean isGpsEnabled() {
        // Reports whether the GPS provider is switched on, unlike hasProvider, which only checks
        // that it exists.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void useNetworkFallback() {
        // Only changes the default fused mode. getLocation sees the change at once, while
        // startLocationUpdates sees it on its next start.
        if (locationMode == LocationMode.GPS_AND_FUSED) {
            locationMode = LocationMode.GPS_AND_NETWORK;
        }
    }

    @Override
    public int getRequestTimeoutMs() {
        // 60000 ms, that is 60 seconds.
        return 60000;
    }

    @Override
    public int getUpdateIntervalMs() {
        return 1100;
    }

    @Override
    protected boolean isActive() {
        // True only while gpsLocationListener is set, from startLocationUpdates until
        // stopLocationUpdates.
        return getGpsListener() != null;
    }
}

/*
 * Wraps the Play services fused location client. startUpdates builds a request from the given
 * priority and interval and registers this object as the callback on the given looper. Each
 * result's latest location goes to the listener, and stopUpdates unregisters the callback. If
 * registration fails while a listener is set, updates are removed and the listener is told through
 * onUpdatesFailed. Set the listener before startUpdates, because results and failures arriving
 * with no listener are dropped.
 */
package com.sysazo.components.sensor.gps;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * FusedLocationProviderを設定を扱うクラス。
 */
class FusedLocationCallback extends LocationCallback {

    private final FusedLocationProviderClient fusedClient;
    private FusedLocationListener listener;

    public FusedLocationCallback(Context context) {
        // FusedLocationProviderClientの生成。
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Fusedの通信停止。
     */
    public void stopUpdates() {
        if (fusedClient == null) {
            return;
        }
        fusedClient.removeLocationUpdates(this);
    }

    /**
     * Fusedの通信開始。
     */
    public void startUpdates(int acc, long interval, @NonNull Looper looper) {
        if (fusedClient == null) {
            return;
        }
        LocationRequest request = LocationRequest.create();
        // acc is used as a LocationRequest priority constant, such as PRIORITY_HIGH_ACCURACY, not
        // as a distance.
        request.setPriority(acc);
        request.setInterval(interval);
        fusedClient.requestLocationUpdates(request, this, looper)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (listener != null) {
                            // Updates are removed before the listener hears of the failure, so its
                            // handler may call stopUpdates again without harm to the client state.
                            stopUpdates();
                            listener.onUpdatesFailed();
                        }
                    }
                });
    }

    @Override
    public void onLocationResult(LocationResult result) {
        if (listener != null) {
            // A result may hold several locations; only the most recent is forwarded.
            listener.onLocationChanged(result.getLastLocation());
        }
    }

    /**
     * リスナーを設定する。
     */
    public void setListener(FusedLocationListener listener) {
        this.listener = listener;
    }

    /**
     *  FusedLocationのリスナーコールバック
     */
    interface FusedLocationListener {
        void onUpdatesFailed();

        void onLocationChanged(Location location);
    }
}

/*
 * Wraps a Google Play services API client that supplies fused location updates, and forwards
 * connection results and locations to two optional listeners. connectGoogleApiClient must succeed
 * before requestUpdate, getLastLocation or removeUpdate can act, since each returns early when the
 * client is not connected. Failed connections are retried automatically up to the limit before the
 * connection listener hears about the failure.
 */
package com.sysazo.map.handler;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.sysazo.map.util.SensorLocationUtil;

/**
 * Fused Location Providerで位置情報を取得するクラス
 */
public class FusedLocationHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final int CONNECTION_RETRY_MAX_COUNT = 3;

    private final Context mContext;
    @NonNull
    private final GoogleApiClient mGoogleApiClient;
    private FusedConnectionListener mConnectionListener;
    private FusedLocationChangeListener mLocationChangeListener;
    private int mConnectionErrorCounter = 0;

    public interface FusedConnectionListener {
        void onConnectedGoogleApiClient();
        void onFailedGoogleApiClientConnection(ConnectionResult connectionResult);
    }

    public interface FusedLocationChangeListener {
        void onLocationChanged(Location location);
    }

    public FusedLocationHandler(Context context) {
        mContext = context;
        // The handler registers itself for connection callbacks and failures, and it also serves
        // as the LocationListener passed to requestLocationUpdates.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    private boolean canRequestUpdate(){
        // Updates are requested only if Play services are available, the client is connected, both
        // fine and coarse location permissions are granted, and
        // SensorLocationUtil.checkLocationPermission also passes; any failed check makes
        // requestUpdate return false.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS){
            return false;
        }

        if(!isGoogleApiClientConnected()){
            return false;
        }

        if(!SensorLocationUtil.hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                || !SensorLocationUtil.hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)){
            return false;
        }

        if(!SensorLocationUtil.checkLocationPermission(mContext)){
            return false;
        }

        return true;
    }

    public void connectGoogleApiClient(){
        if(isGoogleApiClientConnected()){
            return;
        }
        mGoogleApiClient.connect();
    }

    public void destroy(){
        // Updates are removed before disconnecting because removeUpdate does nothing once the
        // client is no longer connected.
        removeUpdate();
        mGoogleApiClient.disconnect();
    }

    @Nullable
    public Location getLastLocation(){
        if(!isGoogleApiClientConnected()){
            return null;
        }
        // The API can still return null while connected, for example when no location is known
        // yet.
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Resetting here gives each later connection attempt a fresh set of retries.
        mConnectionErrorCounter = 0;
        if(mConnectionListener != null){
            mConnectionListener.onConnectedGoogleApiClient();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ++mConnectionErrorCounter;
        // With a limit of 3, the first and second failures reconnect silently and the third
        // reaches the listener; the counter is not reset there, so each further failure also
        // notifies it.
        if(mConnectionErrorCounter < CONNECTION_RETRY_MAX_COUNT){
            //繋ぎ直し
            mGoogleApiClient.connect();
        }else{
            if(mConnectionListener != null){
                mConnectionListener.onFailedGoogleApiClientConnection(connectionResult);
            }
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        // Locations are dropped when no listener is set.
        if(mLocationChangeListener != null){
            mLocationChangeListener.onLocationChanged(location);
        }
    }

    public void removeUpdate(){
        if(!isGoogleApiClientConnected()){
            return;
        }
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    public boolean requestUpdate(int priority, long interval, Looper looper){
        if(!canRequestUpdate()){
            return false;
        }
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(priority);
        locationRequest.setInterval(interval);
        // Each call adds a request with the given priority and interval; updates arrive on the
        // supplied looper's thread and are handled by onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this, looper);
        return true;
    }

    public boolean isGoogleApiClientConnected(){
        return mGoogleApiClient.isConnected();
    }

    //////////////////////////////////////////////////////////////////////
    // Listener
    //////////////////////////////////////////////////////////////////////
    public void setFusedConnectionListener(FusedConnectionListener listener){
        mConnectionListener = listener;
    }

    public void setFusedLocationChangeListener(FusedLocationChangeListener listener){
        mLocationChangeListener = listener;
    }

}

/*
 * Switches the route layer's visibility on a timer: from initHandler on, every ten-second
 * broadcast turns it on, and onDestroy unregisters the receiver and turns it off.
 */
package com.sysazo.components.map3.render.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.mapcontrol.JalraViaController;
import app.map2.MapManagerHost;

public class NTPreloadMapHandler extends GLHandler {

    private JalraViaController mapDataController;
    private boolean timerRegistered = false;
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            preload(true);
        }
    };

    public NTPreloadMapHandler(MapManagerHost mapProvider) {
        super(mapProvider);
    }

    @Override
    public void initHandler() {
        mapDataController = mapHost.getMapContext().getJalraViaController();
        // Registration begins as soon as the handler is initialised, not in onStart.
        startTimer();
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    private synchronized void preload(boolean preloadData) {
        mapDataController.setRouteLayerVisible(preloadData);
    }

    private void startTimer() {
        // Clears any earlier registration, which also turns the layer off until the next tick.
        stopTimer();
        IntentFilter filter = new IntentFilter("com.sysazo.components.map3.internal.ACTION_UPDATE_TIMER_INTERVAL_10_SEC");
        mapHost.registerReceiver(timerReceiver, filter);
        timerRegistered = true;
    }

    private void stopTimer() {
        if (timerRegistered) {
            mapHost.unregisterReceiver(timerReceiver);
            // Runs only while a receiver is registered, so a second stopTimer call leaves the
            // layer alone.
            preload(false);
            timerRegistered = false;
        }
    }

}

/*
 * Runs a route simulation on its own handler thread and reports each simulated position to a
 * listener as a positioning result. start creates a HandlerThread whose handler gets message 1
 * every updateIntervalMs. Each tick either jumps to a pending start position or advances the
 * simulation by one interval, then schedules the next tick until the goal is reached. Results are
 * posted to the callback handler created in setListener, which must therefore come before start.
 * pause skips publishing while ticks continue; stop ends the thread, and destroy also releases the
 * simulation for good.
 */
package com.sysazo.components.navi.navigation;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sysazo.components.positioning2.location.NTLocationData;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.PositioningResultListener;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResultStore;

import os.handler.HandlerUtils;

public class RouteSimulator implements Handler.Callback {
    private final NTNvRouteSimulation2 simulation;
    /**
     * Serves as both the tick period and the simulated time added per tick; at 1000, each tick
     * moves the simulation one second along the route.
     */
    private int updateIntervalMs = 1000;
    private boolean paused = false;
    private boolean destroyed = false;
    private Handler messageHandler;
    private Looper looper;
    /**
     * Pending jump target set by setStartPosition; the next unpaused tick uses it and clears it.
     */
    private NTRoutePosition routePosition;
    private Handler callbackHandler;
    private PositioningResultListener listener;

    public RouteSimulator(RouteResultStore route) {
        simulation = new NTNvRouteSimulation2();
        simulation.setRoute(route);
    }

    /**
     * Copies the matched latitude, longitude, system time and direction (as bearing) into a
     * Location with provider "simulation", then wraps it in a positioning result.
     */
    private static NTPositioningResult toPositioningResult(NTRouteMatchResult matchResult) {
        Location location = new Location("simulation");
        location.setLatitude(matchResult.getLocation().getLatitude());
        location.setLongitude(matchResult.getLocation().getLongitude());
        location.setTime(matchResult.getSystemTime());
        location.setBearing(matchResult.getDirection());

        NTLocationData locationData = new NTLocationData.LocationDataBuilder(matchResult.getSystemTime())
                .setLocation(location)
                .build();
        return new NTPositioningResult.Builder().setLocationData(locationData).build();
    }


    private void publishForwardPosition() {
        if (destroyed) return;

        final NTRouteMatchResult matchResult = simulation.forwardPosition(updateIntervalMs);
        final NTPositioningResult positioningResult = toPositioningResult(matchResult);

        // Delivery runs on the callback handler. destroyed is checked again there because destroy
        // may run between posting and running.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onPositioningResult(positioningResult, matchResult);
                }
            }
        });
    }

    /**
     * Only the first call acts: it marks the simulator destroyed, stops the thread and destroys
     * the simulation. After that, start and setListener return without doing anything.
     */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;

        stop();
        simulation.destroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for other codes leaves them to the handler's default handling.
        if (msg.what != 1) return false;
        // stop clears messageHandler and quits the looper, so no further tick runs after stop.
        final Handler handler = messageHandler;
        if (simulation == null || handler == null) return false;

        if (!paused) {
            // A pending start position comes before advancing: the simulation is reset, placed on
            // that position, and that position is published instead of a forward step.
            if (routePosition != null) {
                simulation.reset();
                final NTRouteMatchResult matchResult = simulation.setRoutePosition(routePosition);
                routePosition = null;

                final NTPositioningResult positioningResult = toPositioningResult(matchResult);
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && !destroyed) {
                            listener.onPositioningResult(positioningResult, matchResult);
                        }
                    }
                });
            } else {
                publishForwardPosition();
            }
        }
        // Ticks keep being scheduled while paused, so resume takes effect on the next tick.
        // Reaching the goal ends the chain, but isRunning stays true until stop.
        if (!simulation.isGoal()) {
            handler.sendEmptyMessageDelayed(1, updateIntervalMs);
        }

        return true;
    }

    public void setStartPosition(NTRoutePosition position) {
        this.routePosition = position;
        // Also clears the pause, so the jump is published on the next tick.
        paused = false;
    }

    public void setListener(PositioningResultListener listener) {
        if (destroyed) return;

        this.listener = listener;
        this.callbackHandler = HandlerUtils.createHandler();
    }

    public void start() {
        if (destroyed) return;

        // Each start makes a new thread; the hashCode suffix tells simulators apart in thread
        // names.
        final HandlerThread thread = new HandlerThread("RouteSimulation2@" + hashCode());
        thread.start();
        looper = thread.getLooper();

        messageHandler = new Handler(looper, this);
        messageHandler.sendEmptyMessageDelayed(1, updateIntervalMs);
    }

    public void stop() {
        // stop also clears the pause, so a later start begins unpaused.
        paused = false;
        HandlerUtils.quitLooper(looper);
        looper = null;

        if (messageHandler != null) {
            messageHandler.removeMessages(1);
            messageHandler = null;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return messageHandler != null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}

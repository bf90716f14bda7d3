/*
 * Drives a native route simulator from a background thread. startSimulation checks the route and
 * an outdoor starting floor, passes the native route, guidance and start position to the native
 * object, and starts the worker. Each interval the worker either steps forward or jumps to a
 * position queued through setPendingPosition. It then reports the result to the listener while
 * holding the route-match write lock. nativeHandle is shared by both threads, and release waits
 * for the worker to end before destroying the native object. After release the handle is 0, so
 * startSimulation refuses to run again.
 */
package com.sysazo.components.navi.navigation;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.positioning.location.NTNvRs6RouteMatchFacade;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.sensor.gps.NTGPSData;

import java.util.Calendar;

/**
 * 経路シミュレーション機能を提供します.
 * <p>
 * このクラスは指定した開始位置からスタートし、通知間隔ごとに1つ先に進めた結果を{@link NTPositioningListener#onUpdateLocation}に通知します。
 * </p>
 *
 */
public class NTRouteSimulation {

    private static final String TAG = "NTRouteSimulation";

    /**
     * 0 means no native object is held; startSimulation returns false while it is 0, and release
     * sets it back to 0.
     */
    private long nativeHandle = 0;

    static {
        // Runs once at class initialization, before any native method here can be called; a
        // library that fails to load throws UnsatisfiedLinkError.
        System.loadLibrary("sqlite3");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("GuidanceEngine");
        System.loadLibrary("NvSearcher");
        System.loadLibrary("NvGuidanceEngine");
        System.loadLibrary("Positioning");
        System.loadLibrary("Positioning2");
        System.loadLibrary("RouteSimulation");
    }

    private NTPositioningListener positioningListener = null;
    /**
     * running and paused are written by callers and read by the worker on each loop, hence
     * volatile.
     */
    private volatile boolean running = false;
    private int updateIntervalMillis = 1000;
    private volatile RouteSimulationThread simulationThread = null;
    private volatile boolean paused = false;
    /**
     * Written by setPendingPosition and taken and cleared by the worker, always under
     * positionLock.
     */
    private NTRoutePosition pendingPosition;
    private final Object positionLock = new Object();

    /**
     * インスタンスを生成します.
     */
    public NTRouteSimulation() {
        nativeHandle = create();
    }

    /**
     * 指定した経路でシミュレーションを開始します.
     * <p>
     * 開始フロアが屋外でない場合はfalseを返却し、シミュレーションは開始されません。
     * 開始するフロアは引数fnoで指定できます。
     * 開始フロアをRoutePositionで指定する場合は、
     * 指定フロアと{@code startPos}の含まれるフロアに矛盾がないようにしてください。
     * </p>
     *
     * @param routeStore 経路情報
     * @param fno 開始フロアのf_no
     * @param startPos シミュレーション開始位置を表す{@link NTRoutePosition}
     * @return trueの場合、シミュレーションを開始
     */
    public boolean startSimulation(@NonNull RouteResultStore routeStore, int fno,
                                   @Nullable NTRoutePosition startPos) {
        // Refuses to start without a native object or listener, while a run is active, when the
        // route or guidance result is missing, or when fno is not an outdoor floor.
        if (nativeHandle == 0 || positioningListener == null || running) {
            return false;
        } else if (!isRouteValid(routeStore)) {
            return false;
        } else if (!isOutdoorFloor(routeStore.getRouteResult(), fno)) {
            return false;
        }

        setRoute(nativeHandle,
                routeStore.getRouteResult().getRouteResultPointer(),
                routeStore.getGuidanceResult().getNativeHandle());
        if (startPos == null) {
            // Without an explicit start, the run begins at the entry position of floor fno.
            // Position indices are narrowed to int for the native call.
            startPos = routeStore.getRouteResult().getFloorInfo(fno).getEntryPosition();
        }
        setRoutePos(nativeHandle,
                (int) startPos.getSubRouteIndex(),
                (int) startPos.getLinkIndex(),
                (int) startPos.getCoordIndex());

        // Discards a position queued during an earlier run so it is not applied to this one.
        pendingPosition = null;

        running = true;
        simulationThread = new RouteSimulationThread();
        simulationThread.start();
        return true;
    }

    private static boolean isRouteValid(@NonNull RouteResultStore routeStore) {
        return routeStore.getRouteResult() != null
                && routeStore.getGuidanceResult() != null;
    }

    private static boolean isOutdoorFloor(@NonNull NTNvRouteResult route, int fno) {
        // fno must lie in [0, floorCount). Example: with 3 floors, fno 3 gives false.
        if (fno < 0) {
            return false;
        }
        if (route.getFloorCount() <= fno) {
            return false;
        }
        return !route.getFloorInfo(fno).getFloorData().isIndoor();
    }

    /**
     * 実行中のシミュレーションを中断します.
     */
    public void stopSimulation() {
        // paused is cleared even when not running, so the next run starts unpaused.
        paused = false;
        if (!running) {
            return;
        }

        running = false;
        // The interrupt ends the worker's sleep. The join waits at most one second, so the worker
        // may still be finishing after this returns.
        simulationThread.interrupt();
        try {
            simulationThread.join(1000);
        } catch (InterruptedException ignore) {
        }
        Log.d(TAG, "stop");
    }

    /**
     * 実行中のシミュレーションの状態を返却します.
     *
     * @return trueの場合、シミュレーション実行中
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 実行中のシミュレーションを一時停止します.
     */
    public void pause() {
        paused = true;
    }

    /**
     * 実行中のシミュレーションを再開します.
     */
    public void resume() {
        paused = false;
    }

    /**
     * シミュレーション中の現在地座標を通知するリスナーを設定します.
     *
     * @param listener 登録するリスナー
     */
    public void setPositioningListener(NTPositioningListener listener) {
        this.positioningListener = listener;
    }

    /**
     * 通知間隔を設定します.
     *
     * @param millis 変更後の間隔時間(ミリ秒)
     */
    public void setUpdateInterval(int millis) {
        this.updateIntervalMillis = millis;
    }

    /**
     * シミュレーション中の位置を指定座標にリセットします.
     *
     * 指定した座標は次回の更新時にシミュレーション中の位置として反映され、
     * 以降はこの座標から進められます。
     *
     * @param routePosition 指定座標
     * @return trueの場合、設定が反映されます
     */
    public boolean setPendingPosition(@NonNull NTRoutePosition routePosition) {
        // Rejected when no run is active or the native side already reports the goal. A later call
        // before the worker's next step replaces an earlier one.
        if (!running) {
            return false;
        }

        if (isGoal(nativeHandle)) {
            return false;
        }

        synchronized (positionLock) {
            pendingPosition = routePosition;
        }

        return true;
    }

    public void release() {
        // The thread is captured before stopping. The untimed join then guarantees the worker has
        // finished, including its releaseRoute, before destroy runs.
        final RouteSimulationThread thread = simulationThread;
        stopSimulation();
        // The native object is destroyed only after the thread has finished using it.
        boolean interrupted = false;
        while (thread != null && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        // An interrupt received while waiting is re-asserted so the caller can still observe it.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        positioningListener = null;
        destroy(nativeHandle);
        nativeHandle = 0;
    }

    private native long create();

    private native void destroy(long thiz);

    private native void setRoute(long thiz, long result, long info);

    private native void setRoutePos(long thiz, int subIndex, int linkIndex, int coordIndex);

    private native void getPosResult(long thiz, NTPositioningData positioningData);

    private native boolean isGoal(long thiz);

    private native boolean resetPos(long thiz);

    private native boolean forwardPos(long thiz, int baseRate);

    private native void resetRouteMatch(long thiz);

    private native void releaseRoute(long thiz);

    private native void setOrdinarySpeed(long thiz, double d1, double d2, double d3, double d4, double d5);

    private native void setExpressSpeed(long thiz, double d1, double d2, double d3, double d4, double d5);

    /**
     * Each step either applies a queued position, resetting route matching first, or advances by
     * one forward step. It then reads the native result and notifies the listener. While paused,
     * no step is taken.
     */
    private class RouteSimulationThread extends Thread {
        @Override
        public void run() {
            try {
                while (running && !isGoal(nativeHandle)) {
                    if (paused) {
                        continue;
                    }

                    NTPositioningData result = new NTPositioningData();
                    // The write lock is held across the native position update and the listener
                    // call, and is always released in the finally block.
                    NTNvRs6RouteMatchFacade.lockWrite();
                    try {
                        final NTRoutePosition pending;
                        synchronized (positionLock) {
                            pending = pendingPosition;
                            pendingPosition = null;
                        }
                        if (pending != null) {
                            resetRouteMatch(nativeHandle);
                            setRoutePos(nativeHandle,
                                    (int) pending.getSubRouteIndex(),
                                    (int) pending.getLinkIndex(),
                                    (int) pending.getCoordIndex());
                        } else {
                            forwardPos(nativeHandle, 1000);
                        }

                        getPosResult(nativeHandle, result);
                        if (positioningListener != null) {
                            // The notification gets a GPS record built from the simulated
                            // location, with provider "simulation" and the current wall-clock
                            // time.
                            NTGPSData gpsData = new NTGPSData(result.createLocation());
                            gpsData.setProvider("simulation");
                            gpsData.setTime(Calendar.getInstance().getTimeInMillis());
                            result.setOrgGpsData(gpsData);
                            positioningListener.onUpdateLocation(result);
                        }
                    } finally {
                        NTNvRs6RouteMatchFacade.unlockWrite();
                    }
                    // The sleep happens outside the lock. An interrupt during it ends the loop
                    // through the catch.
                    Thread.sleep(updateIntervalMillis);
                }
            } catch (InterruptedException ignore) {
            } finally {
                // Runs on every exit path, whether the goal was reached, running was cleared or
                // the thread was interrupted, so the native route is released before the thread
                // ends.
                releaseRoute(nativeHandle);
            }
        }
    }
}

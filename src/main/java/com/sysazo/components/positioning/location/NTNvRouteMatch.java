/*
 * Matches positioning data against a route held by a native matcher, whose handle is created with
 * each instance. setRoute installs a RouteResultStore and resets progress. matchPosition updates
 * or rereads the native result once per GPS time stamp and converts it to RouteMatchResultInfo.
 * release destroys the handle. A ReentrantLock serializes access to the handle, route and progress
 * fields.
 */
package com.sysazo.components.positioning.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.RouteResultStore;

import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * セットされた経路の経路沿いマッチングを行います。
 */
public class NTNvRouteMatch {

    /**
     * マッチンング結果です。
     */
    public enum RouteMatchState {
        /** 処理エラー */
        Error,
        /** マッチング成功 */
        OnRoute,
        /** ニアマッチング成功 */
        NearRoute,
        /** マッチング失敗 */
        OffRoute,
        /** 経路中の最後にマッチング成功 */
        EndRoute,
    }

    /**
     * マッチング結果情報。<br>
     * NTNvRouteMatch.matchPosition()にてマッチング処理を行い、その結果を示します。
     */
    public static final class RouteMatchResultInfo {

        private final @NonNull RouteMatchState state;

        /**
         * Null for Error results, which toString prints as -1,-1.
         */
        private final @Nullable NTGeoLocation location;

        /**
         * Integer.MIN_VALUE for Error results built by toMatchInfo and matchPosition.
         */
        private final int direction;

        /**
         * マッチング処理における状態を取得します。
         *
         * @return マッチング状態
         */
        public @NonNull RouteMatchState getState() {
            return this.state;
        }

        private RouteMatchResultInfo(
                final @NonNull NTNvRouteMatch.RouteMatchState state,
                final @Nullable NTGeoLocation location,
                final int direction
        ) {
            super();
            this.state = state;
            this.location = location;
            this.direction = direction;
        }

        @Override
        public String toString() {
            final StringBuilder b = new StringBuilder();
            b.append("RouteMatchResult[");
            b.append(this.state.name());
            if (this.location == null) {
                b.append(String.format(
                        Locale.getDefault(), " %d,%d", Integer.valueOf(-1), Integer.valueOf(-1)
                ));
            } else {
                b.append(String.format(
                        Locale.getDefault(),
                        " %.6f,%.6f",
                        Double.valueOf(this.location.getLatitude()),
                        Double.valueOf(this.location.getLongitude())
                ));
            }
            b.append(" dir=").append(this.direction);
            return b.toString();
        }

    }

    /**
     * Guards nativeHandle, route, hasResult and lastGpsTime across release, matchPosition,
     * getRoute and setRoute.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Search radius passed to every native update; no method in this class changes it.
     */
    private int searchRadius = 50;

    /**
     * Long.MIN_VALUE marks that no GPS time has been processed since construction or the last
     * route change.
     */
    private long lastGpsTime = Long.MIN_VALUE;

    /**
     * Becomes true when a native update returns 2; matchPosition then reports EndRoute and only
     * rereads the result until setRoute installs a different route.
     */
    private boolean hasResult = false;

    private RouteResultStore route;

    private long nativeHandle;

    static {
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("Positioning");
        // Runs once per class load, after the libraries it needs are loaded.
        ndkInit();
    }

    private native static void ndkInit();

    private native long ndkCreate();

    private native boolean ndkDestroy(final long handle);

    private native boolean ndkDeleteRoute(final long handle);

    private native boolean ndkSetRoute(final long handle,
                                       final long routeHandle
    );

    private native int ndkUpdateRouteMatchResult(final long handle,
                                                 final NTPositioningData positioningData,
                                                 final int searchRadius,
                                                 final NTRouteMatchResult result
    );

    private native boolean ndkGetRouteMatchResult(final long handle,
                                                  final NTRouteMatchResult result
    );

    public NTNvRouteMatch() {
        super();
        this.nativeHandle = ndkCreate();
    }

    /**
     * After this call the route is null, so matchPosition returns Error. finalize calls release
     * again, and that second call passes handle 0 to ndkDestroy.
     */
    public void release() {
        this.lock.lock();
        try {
            ndkDestroy(this.nativeHandle);
            this.nativeHandle = 0;
            this.route = null;
        } finally {
            this.lock.unlock();
        }
    }

    private static @NonNull NTNvRouteMatch.RouteMatchState toRouteMatchState(
            final NTRouteMatchResult.ONROUTE_STATE state
    ) {
        // Valid and invalid map-match variants map alike, and a temporary on-route state counts as
        // OnRoute; any other constant becomes Error.
        switch (state) {
            case ONROUTE_STATE_MMVALID_ONROUTE:
            case ONROUTE_STATE_MMVALID_TEMPONROUTE:
            case ONROUTE_STATE_MMINVALID_ONROUTE:
            case ONROUTE_STATE_MMINVALID_TEMPONROUTE:
                return RouteMatchState.OnRoute;

            case ONROUTE_STATE_MMVALID_NEARROUTE:
            case ONROUTE_STATE_MMINVALID_NEARROUTE:
                return RouteMatchState.NearRoute;

            case ONROUTE_STATE_MMVALID_OFFROUTE:
            case ONROUTE_STATE_MMINVALID_OFFROUTE:
                return RouteMatchState.OffRoute;

            default:
                return RouteMatchState.Error;
        }
    }

    private static @NonNull RouteMatchResultInfo toMatchInfo(
            final @NonNull NTRouteMatchResult result,
            final boolean routeEnd
    ) {
        // A route ID of 0 gives Error with no location, even when routeEnd is set.
        if (result.getRouteId() == 0) {
            return new RouteMatchResultInfo(RouteMatchState.Error, null, Integer.MIN_VALUE);
        } else if (routeEnd) {
            return new RouteMatchResultInfo(
                    RouteMatchState.EndRoute, result.getLocation(), result.getDirection()
            );
        } else {
            final RouteMatchState state = toRouteMatchState(result.getOnRouteState());
            if (state == RouteMatchState.Error) {
                return new RouteMatchResultInfo(RouteMatchState.Error, null, Integer.MIN_VALUE);
            } else {
                return new RouteMatchResultInfo(state, result.getLocation(), result.getDirection());
            }
        }
    }

    /**
     * 測位座標をマッチングし、結果を取得します。<br>
     * マッチング処理には、事前にマッチングさせる経路「setRoute()」をセットしておく必要があります。
     *
     * @param gpsData 一致検索する測位座標
     * @return マッチング結果
     */
    public @NonNull RouteMatchResultInfo matchPosition(final @NonNull NTPositioningData gpsData) {
        // The route is read under the lock in getRoute, which releases it before matching starts.
        if (getRoute() == null) {
            return new RouteMatchResultInfo(RouteMatchState.Error, null, Integer.MIN_VALUE);
        }

        final NTRouteMatchResult result = new NTRouteMatchResult();
        final boolean routeEnd;

        this.lock.lock();
        try {
            final long gpsTime = gpsData.getOrgGpsData().getTime();
            // The native result is updated only once per new time stamp and only before the end is
            // reached; for example, two calls with time 1000 update once, and the second call just
            // rereads the stored result.
            if (this.hasResult || this.lastGpsTime == gpsTime) {
                ndkGetRouteMatchResult(this.nativeHandle, result);
            } else {
                final int updateState = ndkUpdateRouteMatchResult(
                        this.nativeHandle, gpsData, this.searchRadius, result
                );
                this.hasResult = (updateState == 2);
            }
            // Recorded on both paths, so the next call with the same time rereads instead of
            // updating.
            this.lastGpsTime = gpsTime;
            routeEnd = this.hasResult;
        } finally {
            this.lock.unlock();
        }
        // The conversion uses only the local result, so it runs after the lock is released.
        return toMatchInfo(result, routeEnd);
    }


    public @Nullable RouteResultStore getRoute() {
        this.lock.lock();
        try {
            return this.route;
        } finally {
            this.lock.unlock();
        }
    }

    public boolean setRoute(final @NonNull RouteResultStore route) {


        this.lock.lock();
        try {
            // A store without a route result is rejected, and the current route and progress stay
            // unchanged.
            if (route.getRouteResult() == null) {
                return false;
            }

            // Passing the same store again keeps match progress. A different store clears the
            // native route, resets the end flag and the time sentinel, and then installs the new
            // route pointer.
            if (this.route != route) {
                ndkDeleteRoute(this.nativeHandle);
                this.hasResult = false;
                this.lastGpsTime = Long.MIN_VALUE;
                this.route = route;
                ndkSetRoute(this.nativeHandle, route.getRouteResult().getRouteResultPointer());
            }
        } finally {
            this.lock.unlock();
        }

        return true;
    }


    /**
     * Releases the native handle when the object is collected, if release has not already done so.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

}

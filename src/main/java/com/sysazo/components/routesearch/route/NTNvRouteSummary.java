/*
 * Wraps a native route summary handle and exposes its total distance, travel time, restriction
 * flag and departure and arrival times, each fetched again through JNI on every call. Times arrive
 * from the native side as seconds since the epoch, with -1 meaning no value, and are turned into
 * java.util.Date objects here.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 * 経路のサマリー情報を保持するクラスです。
 */
public class NTNvRouteSummary {

    /**
     * 迂回路を定義します。
     */
    public enum PassingCostDecreasingRoute {
        /** 無効値 */
        INVALID(0),
        /** 迂回路を通らない */
        NOT_PASSING(1),
        /** 迂回路を通る*/
        PASSING(2);

        private PassingCostDecreasingRoute(int id) {
            mValue = id;
        }

        private final int mValue;

        @NonNull
        static PassingCostDecreasingRoute valueOf(int id) {
            // Linear scan by raw number; values other than 0, 1 or 2 give INVALID, so the result
            // is never null.
            for (PassingCostDecreasingRoute type : PassingCostDecreasingRoute.values()) {
                if (type.mValue == id) {
                    return type;
                }
            }
            return INVALID;
        }
    }

    /**
     * Opaque native pointer passed to every native call; set once by the package-private
     * constructor.
     */
    private final long nativeHandle;

    NTNvRouteSummary(long handle) {
        nativeHandle = handle;
    }

    private native int ndkNvRouteSummaryGetTransitTime(long handle);

    private native int ndkNvRouteSummaryGetDistance(long handle);

    private native long ndkNvRouteSummaryGetDepartureTime(long handle);

    private native long ndkNvRouteSummaryGetArrivalTime(long handle);

    private native boolean ndkNvRouteSummaryIsPassesRestrictions(long handle);

    private native int ndkNvRouteSummaryGetRoadCategoryDistance(long handle, int type);

    private native int ndkNvRouteSummaryGetTollRoadDistance(long handle);
    private native int ndkNvRouteSummaryGetGeneralizedCost(long handle);
    private native int ndkNvRouteSummaryGetPassingCostDecreasingRoute(long handle);

    /**
     * True when the native summary reports that the route passes through restricted sections.
     */
    public boolean isPassesRestrictions() {
        return ndkNvRouteSummaryIsPassesRestrictions(nativeHandle);
    }

    /**
     * リンク距離合計を返します。
     *
     * @return リンク距離合計。<br>
     * 単位[m]
     */
    public int getDistance() {
        return ndkNvRouteSummaryGetDistance(nativeHandle);
    }

    /**
     * 出発日時を返します。<br>
     *
     * @return 値が無い場合はnullを返します。日時のタイプはtime_tを利用しています。<br>
     */
    @Nullable
    public Date getDepartureTime() {
        long departureTime = ndkNvRouteSummaryGetDepartureTime(nativeHandle);
        // -1 marks a missing time and yields null. Any other value is in seconds and is multiplied
        // by 1000L to get milliseconds, e.g. 1700 becomes new Date(1700000). The long literal
        // keeps the product in long range.
        return departureTime == -1 ? null : new Date(departureTime * 1000L);
    }

    /**
     * 到着日時を返します。
     *
     * @return 値が無い場合はnullを返します。日時のタイプはtime_tを利用しています。<br>
     */
    @Nullable
    public Date getArrivalTime() {
        long arrivalTime = ndkNvRouteSummaryGetArrivalTime(nativeHandle);
        // Same conversion as getDepartureTime: -1 gives null, and any other value is seconds
        // multiplied by 1000.
        return arrivalTime == -1 ? null : new Date(arrivalTime * 1000L);
    }

    /**
     * 所用時間を返します。<br>
     *
     * @return 所用時間を返します。<br>
     * 単位[sec]
     */
    public int getTransitTime() {
        return ndkNvRouteSummaryGetTransitTime(nativeHandle);
    }

}

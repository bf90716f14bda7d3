/*
 * Wraps a native route handle: it reads the sub-route count once at construction and keeps one
 * NTNvSubRoute wrapper per index. The summary and route ID are fetched from native code on each
 * call, while sub-routes come from the cached list. The handle is final, and this class holds no
 * release step.
 */
package com.sysazo.components.routesearch.route;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class NTNvRoute {

    private static final String TAG = "NTNvRoute";

    private final long nativeHandle;
    private final List<NTNvSubRoute> subRoutes;

    /**
     * The sub-route count is read once and all wrappers are built here. Later changes on the
     * native side are not reflected in getSubRouteCount or getSubRoute.
     */
    NTNvRoute(long handle) {
        nativeHandle = handle;

        // The indices run from 0 to count-1, and each one's handle is wrapped in list order, so
        // list position equals native index.
        int subRouteCount = ndkNvRouteGetSubRouteNum(nativeHandle);
        subRoutes = new ArrayList<>(subRouteCount);
        for (int index = 0; index < subRouteCount; index++) {
            long subRouteNativeHandle = ndkNvRouteGetSubRoute(nativeHandle, index);
            NTNvSubRoute subRoute = new NTNvSubRoute(subRouteNativeHandle);
            subRoutes.add(subRoute);
        }
    }

    /**
     * ルートサマリーを取得する.<br>
     *
     * @return ルートサマリー情報（存在しない場合null）
     */
    @Nullable
    public NTNvRouteSummary getRouteSummary() {
        // A 0 handle means the route has no summary, and null is returned. Otherwise each call
        // builds a new wrapper around the same native summary.
        long summaryNativeHandle = ndkNvRouteGetRouteSummary(nativeHandle);
        if (summaryNativeHandle == 0) {
            return null;
        }
        return new NTNvRouteSummary(summaryNativeHandle);
    }

    /**
     * サブルート情報を取得する.<br>
     *
     * @param index サブルートのインデックス
     * @return サブルート情報（存在しない場合null）
     */
    @Nullable
    public NTNvSubRoute getSubRoute(int index) {
        // A negative index or one at or past the count, for example 3 with three sub-routes, is
        // logged and gives null instead of an exception.
        try {
            return subRoutes.get(index);
        } catch (IndexOutOfBoundsException e) {
            // 指定したインデックスがサブルート数を超えています.
            Log.w(TAG, "getSubRoute() IndexOutOfBoundsException");
        }
        return null;
    }

    /**
     * @return サブルート数を返す
     */
    public int getSubRouteCount() {
        return subRoutes.size();
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * @return 経路マッチング結果と照合する経路ID
     */
    public long getRouteId() {
        // Read from the native route on every call, so it reflects the current native state,
        // unlike the cached sub-routes.
        return ndkNvRouteGetRouteId(nativeHandle);
    }

    private native long ndkNvRouteGetRouteSummary(long handle);

    private native long ndkNvRouteGetSubRoute(long handle, int index);

    private native int ndkNvRouteGetSubRouteNum(long handle);

    private native long ndkNvRouteGetRouteId(long handle);
}

/*
 * Builds the Java view of one sub-route from a native handle. The constructor copies its energy
 * value and creates wrapper objects for every link, passed road and highway entrance. Each link
 * wrapper gets its mesh index right after creation. Later reads go to these lists instead of the
 * native side, except getCenterLocation, which asks the native side on each call.
 */
package com.sysazo.components.routesearch.route;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 経路の構成要素であるサブ経路を保持します。
 */
public class NTNvSubRoute {

    private static final String TAG = "NTNvSubRoute";

    private final long nativeHandle;
    private final double energy;
    private final List<NTNvRouteLink> links = new ArrayList<>();
    private final List<NTNvRoutePassedRoad> passedRoads = new ArrayList<>();
    private final List<NTNvHighwayEntrance> highwayEntrances = new ArrayList<>();

    /**
     * Everything is read eagerly here, so the native sub-route must be valid at construction. The
     * lists and energy are built once and do not follow later native changes.
     */
    NTNvSubRoute(long nvSubRoute) {
        nativeHandle = nvSubRoute;
        energy = ndkNvSubRouteGetEnergy(nvSubRoute);

        int linkNum = ndkNvSubRouteGetLinkNum(nativeHandle);
        for (int i = 0; i < linkNum; i++) {
            long nvRouteLink = ndkNvSubRouteGetLink(nativeHandle, i);
            NTNvRouteLink routeLink = new NTNvRouteLink(nvRouteLink);
            // The mesh index is looked up on the sub-route by link position i and pushed into the
            // link wrapper.
            long binaryMeshIndex = ndkNvSubRouteGetBinaryMeshIndex(nativeHandle, i);
            routeLink.setBinaryMeshIndex(binaryMeshIndex);
            links.add(routeLink);
        }
        int passedRoadsNum = ndkNvSubRouteGetPassedRoadNum(nativeHandle);
        for (int i = 0; i < passedRoadsNum; i++) {
            // Passed roads and entrances receive the sub-route handle plus their position rather
            // than a handle of their own.
            passedRoads.add(new NTNvRoutePassedRoad(nativeHandle, i));
        }

        int linkSinglePostNum = ndkNvSubRouteGetHighwayEntranceNum(nativeHandle);
        for (int i = 0; i < linkSinglePostNum; i++) {
            highwayEntrances.add(new NTNvHighwayEntrance(nativeHandle, i));
        }
    }

    /**
     * 経路リンクを取得します。<br>
     *
     * @param index 経路リンクインデックス。
     * @return 道路計算経路リンクの保持クラスを返します。範囲外の場合はnullを返します。<br>
     */
    @Nullable
    public NTNvRouteLink getLink(int index) {
        // Any index that is negative or at least getLinkCount() is caught, logged as a warning and
        // turned into null, e.g. index 3 on a 3-link sub-route returns null.
        try {
            return links.get(index);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "getLink() IndexOutOfBoundsException");
            return null;
        }
    }

    private native long ndkNvSubRouteGetLink(long handle, int index);

    private native int ndkNvSubRouteGetLinkNum(long handle);

    private native int ndkNvSubRouteGetPassedRoadNum(long handle);

    private native int ndkNvSubRouteGetHighwayEntranceNum(long handle);

    private native double ndkNvSubRouteGetEnergy(long handle);

    private native NTGeoLocation ndkNvSubRouteCalculateCenterLocation(long handle, int startIndex, int endIndex);

    private native long ndkNvSubRouteGetBinaryMeshIndex(long handle, int index);

    @Nullable
    public NTGeoLocation getCenterLocation(int startIndex, int endIndex) {
        return ndkNvSubRouteCalculateCenterLocation(nativeHandle, startIndex, endIndex);
    }

    /**
     * Returns the value read once in the constructor, not a fresh native query.
     */
    double getEnergy() {
        return energy;
    }

    /**
     * サブ経路内のリンク数を取得します。
     *
     * @return 道路計算経路リンクの配列数を返します。<br>
     */
    public int getLinkCount() {
        return links.size();
    }

    /**
     * 経路が通過する道路の情報を取得します。
     *
     * @return 通過道路の情報が格納されたリストを返します。<br>
     */
    @NonNull
    public List<NTNvRoutePassedRoad> getPassedRoads() {
        // Returns the internal list itself, so changes made by a caller alter this sub-route's
        // list.
        return passedRoads;
    }
}

/*
 * Each getter forwards the stored handle and position to a native method and returns its int
 * unchanged. Nothing is cached in Java, so every call queries the native side again.
 */
package com.sysazo.components.routesearch.route;

/**
 * 経路が通過する道路の情報。サブ経路のハンドルと通過道路の位置で native の経路データを参照する。
 */
public class NTNvRoutePassedRoad {

    private final long subRouteHandle;
    private final int position;

    /**
     * Package-private, so instances are only created within this package; both values are final.
     */
    NTNvRoutePassedRoad(long subRouteHandle, int position) {
        this.subRouteHandle = subRouteHandle;
        this.position = position;
    }

    /**
     * @return 道路のインデックス
     */
    public int getRoadIndex() {
        return ndkNvRoutePassedRoadGetRoadIndex(subRouteHandle, position);
    }

    /**
     * @return 道路を通過する距離(m)
     */
    public int getRoadDistance() {
        return ndkNvRoutePassedRoadGetRoadDistance(subRouteHandle, position);
    }

    /**
     * @return 道路を通過するリンク数
     */
    public int getRoadLinkCount() {
        return ndkNvRoutePassedRoadGetRoadLinkCount(subRouteHandle, position);
    }

    /**
     * @return 道路に入るリンクのサブ経路内インデックス
     */
    public int getStartLinkIndex() {
        return ndkNvRoutePassedRoadGetStartLinkIndex(subRouteHandle, position);
    }

    /**
     * @return 道路から出るリンクのサブ経路内インデックス
     */
    public int getEndLinkIndex() {
        return ndkNvRoutePassedRoadGetEndLinkIndex(subRouteHandle, position);
    }

    /**
     * The position field is passed as the index argument; all five natives are instance methods
     * with this same (handle, index) signature.
     */
    private native int ndkNvRoutePassedRoadGetRoadIndex(long handle, int index);

    private native int ndkNvRoutePassedRoadGetRoadDistance(long handle, int index);

    private native int ndkNvRoutePassedRoadGetRoadLinkCount(long handle, int index);

    private native int ndkNvRoutePassedRoadGetStartLinkIndex(long handle, int index);

    private native int ndkNvRoutePassedRoadGetEndLinkIndex(long handle, int index);
}

/*
 * Holds a sub-route handle and an entrance position, both final and set by a package-private
 * constructor.
 */
package com.sysazo.components.routesearch.route;

/**
 * 経路上の高速道路の入口。サブ経路のハンドルと入口の位置で native の経路データを参照する。
 */
public class NTNvHighwayEntrance {

    private final long subRouteHandle;
    private final int position;

    NTNvHighwayEntrance(long subRouteHandle, int position) {
        this.subRouteHandle = subRouteHandle;
        this.position = position;
    }
}

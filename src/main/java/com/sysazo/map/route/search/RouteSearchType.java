/*
 * Names the two kinds of route search, Master and Custom.
 */
package com.sysazo.map.route.search;

/**
 * 経路探索のタイプ
 */
public enum RouteSearchType {
    Master,
    Custom,
}

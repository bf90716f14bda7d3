/*
 * Holds the public transport priority enum, which has no constants, so no priority value exists.
 */
package com.sysazo.components.routesearch.search;

/**
 * 公共交通ルート探索の条件
 */
public final class NTPublicTransRouteSearchParam {

    private NTPublicTransRouteSearchParam() {
    }

    /**
     * 公共交通ルートの探索優先条件。公共交通のセクションは優先条件に対応しない。
     */
    public enum NTPublicTransRouteSearchPriority {
    }
}

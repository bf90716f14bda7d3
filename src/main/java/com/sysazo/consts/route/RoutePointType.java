package com.sysazo.consts.route;

/**
 * ルートを構成するポイント種別
 */
public enum RoutePointType {
    /** 出発地 */
    START,
    /** 目的地 */
    GOAL,
    /** 途中地点 */
    VIA
}

package com.sysazo.components.routesearch.search;

/**
 * 経路探索のエラー種別
 */
public enum NTRouteSearchErrorType {
    /** オンライン探索のエラー */
    ONLINE_ERROR,
    /** オンライン探索のタイムアウト */
    ONLINE_TIMEOUT,
    /** オンライン探索で接続できない */
    ONLINE_CANNOTCONNECT,
    /** オンライン探索の中断 */
    ONLINE_ABORT,
    /** オンライン探索の終了 */
    ONLINE_TERMINATE,
    /** オフライン探索のエラー */
    OFFLINE_ERROR,
    /** オフライン探索の中断 */
    OFFLINE_ABORT,
    /** オフライン探索の終了 */
    OFFLINE_TERMINATE
}

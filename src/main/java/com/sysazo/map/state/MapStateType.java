package com.sysazo.map.state;

/**
 * 画面の状態を定義する
 */
public enum MapStateType {

    /**
     * 地図初期化状態
     */
    INIT_MAP,

    /**
     * 地図通常状態
     */
    TRAKING_MAP,

    /**
     * ナビゲーション状態
     */
    NAVIGATION,

    /**
     * ナビゲーション一時停止状態
     */
    PAUSE_NAVIGATION,

}

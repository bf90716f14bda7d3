package com.sysazo.components.map3.options.access.loader.online;

/**
 * 一度だけ行うリクエストの状態.
 */
public enum NTMapRequestStates {
    /** 未実行 */
    NONE,
    /** 実行中 */
    PROCESS,
    /** 完了 */
    COMPLET
}

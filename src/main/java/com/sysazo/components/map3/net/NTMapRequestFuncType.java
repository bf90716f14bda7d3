package com.sysazo.components.map3.net;

/**
 * リクエストキューの用途. MAIN は地図データ本体、SUB はそれ以外の付加情報.
 */
public enum NTMapRequestFuncType {
    MAIN,
    SUB
}

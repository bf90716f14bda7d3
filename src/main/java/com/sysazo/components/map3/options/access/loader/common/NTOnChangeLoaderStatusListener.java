package com.sysazo.components.map3.options.access.loader.common;

/**
 * ローダーの状態(取得データ)が変化したことを受け取るリスナ.
 */
public interface NTOnChangeLoaderStatusListener {

    /**
     * 状態が変化した.
     */
    void onChangeStatus();
}

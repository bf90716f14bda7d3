package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;

/**
 * 地図の状態変化をローダーへ伝えるイベント.
 */
public interface INTLoaderEvent {

    /**
     * 一時停止.
     */
    void onPause();

    /**
     * 更新の開始前.
     */
    void onPreUpdate();

    /**
     * 更新の通知.
     *
     * @param updateKeys 更新対象のキー一覧
     */
    void onPostUpdate(String[] updateKeys);

    /**
     * 破棄.
     */
    void onDestroy();

    /**
     * ローダーの状態変化リスナ設定.
     *
     * @param listener リスナ
     */
    void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener);
}

package com.sysazo.components.map3.render.manager.landmark;

/**
 * 建築物ヘルパーからマネージャーへの通知.
 */
public interface NTLandmarkManagerListener {

    /** 表示データが変わったので再描画する */
    void notifyStatusUpdate();

    /** メタデータが変わったので表示中のデータを捨てる */
    void notifyUpdateMetadata();

    /** メタデータの配置領域が変わった */
    void onMetaPlacememtsRectsUpdate();
}

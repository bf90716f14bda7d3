package com.sysazo.components.map3.render.manager.common.type.marker;

import androidx.annotation.NonNull;

/**
 * マーカー画像拡縮設定インターフェース.
 * <p>
 * マーカーの拡縮率を設定できます.
 */
public interface INTGroupingMarkerCountScaleSetting {

    /**
     * ピンのグルーピング数に応じたマーカー画像の拡縮設定.
     * <p>
     * 各グルーピング数での設定画像に対して拡縮率を設定できます.
     *
     * @param clusterSize ピンのグルーピング数.
     */
    @NonNull
    float getScale(int clusterSize);
}

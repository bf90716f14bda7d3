package com.sysazo.components.map3.render.manager.clustermarker.type;

/**
 * クラスタマーカーの画像設定. クラスタにまとめたマーカーの数に応じた画像を返す.
 */
public interface INTClusterMarkerImage {

    /**
     * @param clusterSize まとめたマーカーの数
     * @return 画像. 用意できない場合は null
     */
    NTClusterMarkerImageData getMarkerImageData(int clusterSize);
}

package com.sysazo.components.map3.render.manager.common.type.marker;

/**
 * グルーピングマーカーの画像設定. まとめた地点の数に応じた画像を返す.
 */
public interface INTGroupingMarkerImage {

    /**
     * @param clusterSize まとめた地点の数
     * @return 画像. 用意できない場合は null
     */
    NTGroupingMarkerImageData getMarkerImageData(int clusterSize);

    /**
     * @return 数に応じた拡大率の設定. 無い場合は null
     */
    INTGroupingMarkerCountScaleSetting getMarkerScaleSetting();
}

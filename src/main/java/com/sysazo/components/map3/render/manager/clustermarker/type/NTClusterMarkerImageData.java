package com.sysazo.components.map3.render.manager.clustermarker.type;

import android.graphics.Bitmap;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;

/**
 * クラスタマーカー 1 個分の画像と, 画像のどこを地点に合わせるか.
 */
public class NTClusterMarkerImageData {

    private final Bitmap mMarkerBitmap;
    private final NTGravity mGravity;

    /**
     * @param markerBitmap マーカー画像. 生成に失敗した場合は null
     * @param gravity      地点に合わせる画像の位置. null は中央
     */
    public NTClusterMarkerImageData(Bitmap markerBitmap, NTGravity gravity) {
        mMarkerBitmap = markerBitmap;
        mGravity = gravity != null ? gravity : NTGravity.CENTER;
    }
}

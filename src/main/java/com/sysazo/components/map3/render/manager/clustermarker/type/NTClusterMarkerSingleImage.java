/*
 * Supplies one fixed marker image for every cluster size. All constructors lead to the one taking
 * a Bitmap and a gravity; the others decode resource ids with BitmapFactory and default the
 * gravity to CENTER.
 */
package com.sysazo.components.map3.render.manager.clustermarker.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;

/**
 * 単一のマーカー画像設定クラス.
 * <p>
 * 画像は単一の画像ですべてのグルーピング数に対して表示します.
 * 各マーカーの画像は、常に同じ画像となり、個数による変更は行いません.
 */
public class NTClusterMarkerSingleImage implements INTClusterMarkerImage {

    private final Context mContext;
    private final NTClusterMarkerImageData mImageData;

    /**
     * Private constructor that gives the final fields null, so no instance exists without an
     * image.
     */
    private NTClusterMarkerSingleImage() {
        mContext = null;
        mImageData = null;
    }

    public NTClusterMarkerSingleImage(@NonNull Context context, int markerImageResId) {
        // A resource that cannot be decoded gives a null bitmap from decodeResource, which is
        // passed on unchanged.
        this(context, BitmapFactory.decodeResource(context.getResources(), markerImageResId));
    }


    public NTClusterMarkerSingleImage(@NonNull Context context, @NonNull Bitmap markerBitmap) {
        this(context, markerBitmap, NTGravity.CENTER);
    }

    public NTClusterMarkerSingleImage(@NonNull Context context, int markerImageResId, NTGravity gravity) {
        this(context, BitmapFactory.decodeResource(context.getResources(), markerImageResId), gravity);
    }

    public NTClusterMarkerSingleImage(@NonNull Context context, @NonNull Bitmap markerBitmap, NTGravity gravity) {
        mContext = context;
        mImageData = new NTClusterMarkerImageData(markerBitmap, gravity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NTClusterMarkerImageData getMarkerImageData(int clusterSize) {
        // clusterSize is ignored, and the same NTClusterMarkerImageData instance is returned on
        // every call.
        return mImageData;
    }

}

/*
 * Chooses a grouping marker image by threshold. Callers register images under minimum cluster
 * sizes, and a lookup returns the image of the largest registered size that is not above the
 * requested count. When every registered size is larger, or none is registered, the default image
 * is returned instead. Both resource-id entry points decode a bitmap with BitmapFactory and pass
 * it to the Bitmap overloads, which wrap it in NTGroupingMarkerImageData with a gravity that
 * defaults to CENTER. No scale setting is offered.
 */
package com.sysazo.components.map3.render.manager.common.type.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 複数指定でのマーカー画像設定クラス.
 * <p>
 * 複数の画像を設定可能でグルーピング件数に応じてマーカー画像を変更可能です.
 * グルーピング件数指定したうえで{@link NTGroupingMarkerImageData}の生成処理を行います.
 * 設定した件数未満の場合は、default画像で画像生成を行います.
 */
public class NTGroupingMarkerMultipleImage implements INTGroupingMarkerImage {

    private static final NTGravity DEFAULT_GRAVITY = NTGravity.CENTER;

    /**
     * Mapのキーとなる値の比較関数.
     * <p>
     * keyとなるピン数を数値の大きい順に並び変えるための比較関数.
     */
    private static final Comparator<Integer> COMPARATOR = new Comparator<Integer>() {
        @Override
        public int compare(Integer key1, Integer key2) {
            // Subtracting the first key from the second sorts largest first; for example {5, 200,
            // 20} sorts to 200, 20, 5.
            return key2 - key1;
        }
    };

    private final Context mContext;
    private final Map<Integer, NTGroupingMarkerImageData> mMarkerImageMap;
    private final NTGroupingMarkerImageData mDefaultImageData;

    /**
     * Private constructor that gives the final fields null, so no instance exists without a
     * default image.
     */
    private NTGroupingMarkerMultipleImage() {
        mContext = null;
        mMarkerImageMap = null;
        mDefaultImageData = null;
    }

    /**
     * {@link Bitmap}の画像を設定.
     *
     * @param clusterSize 指定したピン数の数.
     * @param image       追加するマーカー画像.
     */
    public void addImageBitmap(int clusterSize, @NonNull Bitmap image) {
        addImageBitmap(clusterSize, image, DEFAULT_GRAVITY);
    }

    /**
     * リソース画像の生成・設定.
     * <p>
     * 引数の指定を元にリソース画像を{@link Bitmap}に変換してマーカー画像に設定.
     *
     * @param clusterSize 指定したピン数の数.
     * @param resId       追加するマーカー画像のID.
     */
    public void addImageResId(int clusterSize, int resId) {
        addImageResId(clusterSize, resId, DEFAULT_GRAVITY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NTGroupingMarkerImageData getMarkerImageData(int clusterSize) {
        // The keys are copied and sorted again on every call, so an image added after an earlier
        // lookup counts at once.
        final List<Integer> keys = new ArrayList<>(mMarkerImageMap.keySet());
        // 降順にソート
        Collections.sort(keys, COMPARATOR);
        for (Integer key : keys) {
            // The test is inclusive. With keys 200, 20 and 5 and a clusterSize of 20, key 200 is
            // skipped and the image for 20 is returned. A clusterSize of 150 also gets the image
            // for 20, and a clusterSize of 3 falls through to the default.
            if (key <= clusterSize) {
                return mMarkerImageMap.get(key);
            }
        }
        // 設定したクラスタ数より小さい場合は、default画像を返す
        return mDefaultImageData;
    }

    @Override
    public INTGroupingMarkerCountScaleSetting getMarkerScaleSetting() {
        // Returns null, so no per-count scale is provided for these images.
        return null;
    }

    public void addImageBitmap(int clusterSize, @NonNull Bitmap image, NTGravity gravity) {
        // Registering the same clusterSize again replaces the earlier image.
        mMarkerImageMap.put(clusterSize, new NTGroupingMarkerImageData(image, gravity));
    }

    /**
     * リソース画像の生成・設定.
     * <p>
     * 引数の指定を元にリソース画像を{@link Bitmap}に変換してマーカー画像に設定.
     *
     * @param clusterSize 指定したピン数の数.
     * @param resId       追加するマーカー画像のID.
     * @param gravity     描画時の画像配置指定.
     */
    public void addImageResId(int clusterSize, int resId, NTGravity gravity) {
        final Resources resources = mContext.getResources();
        // decodeResource returns null when the resource cannot be decoded, and that null is passed
        // on unchanged.
        final Bitmap image = BitmapFactory.decodeResource(resources, resId);
        addImageBitmap(clusterSize, image, gravity);
    }

    public NTGroupingMarkerMultipleImage(@NonNull Context context, int defaultImageResId) {
        // The default resource is decoded once, here, and used with CENTER gravity.
        this(context, BitmapFactory.decodeResource(context.getResources(), defaultImageResId), DEFAULT_GRAVITY);
    }

    public NTGroupingMarkerMultipleImage(@NonNull Context context, int defaultImageResId, NTGravity gravity) {
        this(context, BitmapFactory.decodeResource(context.getResources(), defaultImageResId), gravity);
    }

    public NTGroupingMarkerMultipleImage(@NonNull Context context, @NonNull Bitmap defaultImageBitmap) {
        this(context, defaultImageBitmap, DEFAULT_GRAVITY);
    }

    public NTGroupingMarkerMultipleImage(@NonNull Context context, @NonNull Bitmap defaultImageBitmap, NTGravity gravity) {
        mContext = context;
        mMarkerImageMap = new HashMap<>();
        mDefaultImageData = new NTGroupingMarkerImageData(defaultImageBitmap, gravity);
    }

}

/*
 * Serves the domestic map from a data path in storage, overriding only the map, annotation and
 * palette factories and leaving every other loader null. The Builder collects a required context
 * and an optional data path, and build rejects a null context before constructing. When no path
 * was set, each of the three factories returns null. Otherwise every call returns a new
 * storage-backed loader built from the context and path. The default datum is always TOKYO.
 */
package com.sysazo.components.map3.options.access;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.offline.annotation.storage.NTOfflineStorageDomesticMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.offline.map.storage.NTOfflineStorageDomesticMapLoader;
import com.sysazo.components.map3.options.access.loader.offline.palette.storage.NTOfflineStorageDomesticPaletteLoader;

import java.util.Objects;

/**
 * オフライン用国内地図の取得情報を保持します。
 */
public class NTOfflineStorageDomesticMapAccess extends NTMapAccess {

    /**
     * Null unless mapDataPath was given a non-null value. A null path makes all three factories
     * return null.
     */
    private String mMapDataPath;

    /**
     * @param builder 設定済みBuilder
     */
    public NTOfflineStorageDomesticMapAccess(final Builder builder) {
        super(builder.mContext);
        // Copied at construction, so later calls on the same builder do not change this instance.
        mMapDataPath = builder.mMapDataPath;
    }

    @Override
    public INTMapAnnotationLoader createMapAnnotationLoader() {
        // This null check gates the loader; a non-null path is passed on as is, without validation
        // here.
        if (mMapDataPath == null) {
            return null;
        }
        // Each call constructs a new annotation loader from the same context and path rather than
        // reusing a previous one.
        return new NTOfflineStorageDomesticMapAnnotationLoader(mContext, mMapDataPath);
    }

    @Override
    public INTMapLoader createMapLoader() {
        if (mMapDataPath == null) {
            return null;
        }
        return new NTOfflineStorageDomesticMapLoader(mContext, mMapDataPath);
    }

    @Override
    public INTPaletteLoader createPaletteLoader() {
        if (mMapDataPath == null) {
            return null;
        }
        return new NTOfflineStorageDomesticPaletteLoader(mContext, mMapDataPath);
    }

    /**
     * Builderを生成します
     *
     * @param context アプリケーションコンテキスト
     * @return Builder
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * 内蔵ストレージ版オフライン地図生成のためのBuilder
     */
    public static final class Builder {
        // 必須
        private Context mContext;

        // 任意
        private String mMapDataPath;

        private Builder(Context context) {
            mContext = context;
        }

        /**
         * Repeated calls overwrite the earlier value, and passing null makes the built access
         * supply no loaders.
         */
        public Builder mapDataPath(String mapDataPath) {
            mMapDataPath = mapDataPath;
            return this;
        }

        /**
         * オブジェクトを生成します。
         *
         * @return NTOfflineStorageDomesticMapAccess
         */
        public NTOfflineStorageDomesticMapAccess build() {
            // Fails fast with NullPointerException when the builder was created with a null
            // context; the data path may still be null.
            Objects.requireNonNull(mContext);
            return new NTOfflineStorageDomesticMapAccess(this);
        }
    }

    @Override
    public @NonNull NTDatum getDefaultDatum() {
        // Fixed at TOKYO and independent of the configured data path.
        return NTDatum.TOKYO;
    }
}

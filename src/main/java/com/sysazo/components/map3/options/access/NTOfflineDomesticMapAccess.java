/*
 * Serves the domestic map from a single archive path, supplying only the map, annotation and
 * palette loaders; every other loader keeps the inherited null. Configuration goes through the
 * Builder: build requires a context, while the path is optional. When no path was set, all three
 * factories return null. Otherwise each call returns a new loader bound to the stored context and
 * path. The default datum is fixed at TOKYO.
 */
package com.sysazo.components.map3.options.access;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.offline.annotation.archive.NTOfflineArchiveDomesticMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.offline.map.archive.NTOfflineArchiveDomesticMapLoader;
import com.sysazo.components.map3.options.access.loader.offline.palette.archive.NTOfflineArchiveDomesticPaletteLoader;

import java.util.Objects;

/**
 * オフライン用国内地図の取得情報を保持します。
 */
public class NTOfflineDomesticMapAccess extends NTMapAccess {

    /**
     * Stays null when map() was never called, or was called with null, and that disables all three
     * loaders.
     */
    private String mMapArchivePath;

    /**
     * Copies the builder's fields once, so changing the builder after construction does not affect
     * this instance.
     */
    public NTOfflineDomesticMapAccess(final Builder builder) {
        super(builder.mContext);
        mMapArchivePath = builder.mMapArchivePath;
    }

    @Override
    public INTMapAnnotationLoader createMapAnnotationLoader() {
        // Only null is screened out; any other path value goes to the loader unchecked.
        if (mMapArchivePath == null) {
            return null;
        }
        // A fresh loader is created on every call. Nothing is cached, so two calls return two
        // distinct objects.
        return new NTOfflineArchiveDomesticMapAnnotationLoader(mContext, mMapArchivePath);
    }

    @Override
    public INTMapLoader createMapLoader() {
        if (mMapArchivePath == null) {
            return null;
        }
        return new NTOfflineArchiveDomesticMapLoader(mContext, mMapArchivePath);
    }

    @Override
    public INTPaletteLoader createPaletteLoader() {
        if (mMapArchivePath == null) {
            return null;
        }
        return new NTOfflineArchiveDomesticPaletteLoader(mContext, mMapArchivePath);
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
     * パッケージ版オフライン地図生成のためのBuilder
     */
    public static final class Builder {
        // 必須
        private Context mContext;

        // 任意
        private String mMapArchivePath;

        private Builder(Context context) {
            mContext = context;
        }

        /**
         * Can be called repeatedly and the last value wins; passing null clears the path again.
         */
        public Builder map(String mapArchivePath) {
            mMapArchivePath = mapArchivePath;
            return this;
        }

        /**
         * オブジェクトを生成します。
         *
         * @return NTOfflineDomesticMapAccess
         */
        public NTOfflineDomesticMapAccess build() {
            // The context is the only required field. A null context throws NullPointerException
            // here, before any instance is made.
            Objects.requireNonNull(mContext);
            return new NTOfflineDomesticMapAccess(this);
        }
    }

    @Override
    public @NonNull NTDatum getDefaultDatum() {
        // The datum is TOKYO regardless of which archive path is configured.
        return NTDatum.TOKYO;
    }
}

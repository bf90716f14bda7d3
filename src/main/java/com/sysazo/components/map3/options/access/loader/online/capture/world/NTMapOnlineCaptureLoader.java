/*
 * Bundles its own world map loader and palette loader for capture use, separate from any other
 * loader instances. Listener setters and the lifecycle calls pause, pre-update, post-update and
 * destroy are forwarded to both children, always map loader first, then palette loader. Unlike the
 * domestic variant, the palette loader here also takes a palette meta URL.
 */
package com.sysazo.components.map3.options.access.loader.online.capture.world;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTMapCaptureLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.NTOnMapRequestResultListener;
import com.sysazo.components.map3.options.access.loader.online.map.world.NTOnlineMapLoader;
import com.sysazo.components.map3.options.access.loader.online.palette.world.NTOnlinePaletteLoader;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 地図のキャプチャ(画面外での描画)用に世界地図(複数地域)とパレットを取得するローダー.
 * 表示中の地図とは別のローダーを持ち、同じ URL とキャッシュ設定を使う.
 */
public class NTMapOnlineCaptureLoader extends NTAbstractOnlineLoader implements INTMapCaptureLoader, INTLoaderEvent {

    /**
     * Created here with the given cache directory and size, so capture map data has its own loader
     * instance.
     */
    private final NTOnlineMapLoader mMapLoader;
    /**
     * Takes both a meta URL and a data URL for palettes.
     */
    private final NTOnlinePaletteLoader mPaletteLoader;

    public NTMapOnlineCaptureLoader(Context context, String mapMetaUrl, String mapUrl, String paletteMetaUrl, String paletteUrl,
                                            String cacheDirectory, int cacheSize, HeaderProvider headerProvider,
                                            QueryProvider queryProvider, RequestQueue requestQueue) {
        // The base class gets the same request queue, header provider and query provider that both
        // children receive.
        super(context, requestQueue, headerProvider, queryProvider);
        mMapLoader = new NTOnlineMapLoader(context, mapMetaUrl, mapUrl, cacheDirectory, cacheSize,
                requestQueue, headerProvider, queryProvider);
        mPaletteLoader = new NTOnlinePaletteLoader(context, paletteMetaUrl, paletteUrl, requestQueue, headerProvider, queryProvider);
    }

    @Override
    public void setOnMapRequestResultListener(NTOnMapRequestResultListener listener) {
        super.setOnMapRequestResultListener(listener);
        // Set on the base class and on both children, so all three report to the same listener.
        mMapLoader.setOnMapRequestResultListener(listener);
        mPaletteLoader.setOnMapRequestResultListener(listener);
    }

    @Override
    public void onPause() {
        // Pausing is only forwarded; the wrapper has no state of its own to pause.
        mMapLoader.onPause();
        mPaletteLoader.onPause();
    }

    @Override
    public void onPreUpdate() {
        mMapLoader.onPreUpdate();
        mPaletteLoader.onPreUpdate();
    }

    @Override
    public void onPostUpdate(String[] updateKeys) {
        // Both children receive the same update key array.
        mMapLoader.onPostUpdate(updateKeys);
        mPaletteLoader.onPostUpdate(updateKeys);
    }

    @Override
    public void onDestroy() {
        mMapLoader.onDestroy();
        mPaletteLoader.onDestroy();
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        // Forwarded only to the two children and not stored in the base class.
        mMapLoader.setOnChangeLoaderStatusListener(listener);
        mPaletteLoader.setOnChangeLoaderStatusListener(listener);
    }
}

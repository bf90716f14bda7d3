/*
 * Bundles its own domestic map loader and palette loader for capture use, separate from any other
 * loader instances. Listener setters and the lifecycle calls pause, pre-update, post-update and
 * destroy are forwarded to both children, always map loader first, then palette loader. The
 * wrapper itself only delegates and keeps the result listener in its base class as well.
 */
package com.sysazo.components.map3.options.access.loader.online.capture.domestic;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTMapCaptureLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.NTOnMapRequestResultListener;
import com.sysazo.components.map3.options.access.loader.online.map.domestic.NTOnlineDomesticMapLoader;
import com.sysazo.components.map3.options.access.loader.online.palette.domestic.NTOnlineDomesticPaletteLoader;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 地図のキャプチャ(画面外での描画)用に国内地図とパレットを取得するローダー.
 * 表示中の地図とは別のローダーを持ち、同じ URL とキャッシュ設定を使う.
 */
public class NTDomesticMapOnlineCaptureLoader extends NTAbstractOnlineLoader implements INTMapCaptureLoader, INTLoaderEvent {

    /**
     * Created here with the given cache directory and size, so capture map data has its own loader
     * instance.
     */
    private final NTOnlineDomesticMapLoader mMapLoader;
    /**
     * Unlike the map loader, this takes only a palette URL and no meta URL.
     */
    private final NTOnlineDomesticPaletteLoader mPaletteLoader;

    public NTDomesticMapOnlineCaptureLoader(Context context, String mapMetaUrl, String mapUrl, String paletteUrl,
                                            String cacheDirectory, int cacheSize, HeaderProvider headerProvider,
                                            QueryProvider queryProvider, RequestQueue requestQueue) {
        // The base class gets the same request queue, header provider and query provider that both
        // children receive.
        super(context, requestQueue, headerProvider, queryProvider);
        mMapLoader = new NTOnlineDomesticMapLoader(context, mapMetaUrl, mapUrl, cacheDirectory, cacheSize,
                requestQueue, headerProvider, queryProvider);
        mPaletteLoader = new NTOnlineDomesticPaletteLoader(context, paletteUrl, requestQueue, headerProvider, queryProvider);
    }

    @Override
    public void setOnMapRequestResultListener(NTOnMapRequestResultListener listener) {
        // Stored in the base class as well as in both children, so all three report to the same
        // listener.
        super.setOnMapRequestResultListener(listener);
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

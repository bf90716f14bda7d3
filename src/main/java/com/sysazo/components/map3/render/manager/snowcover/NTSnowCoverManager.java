/*
 * Keeps one snow cover data set on the snow cover layer by taking it from the loader's cache when
 * the camera moves. init must run first, because it fetches the layer from the renderer's data
 * source and the other paths use that layer. On each camera update, nothing happens if the layer
 * is disabled or already has data. A cache hit is combined with the renderer's datum, set on the
 * layer, reported to the callback with its observed time and followed by a redraw. A miss queues a
 * request, and a later camera update checks the cache again.
 */
package com.sysazo.components.map3.render.manager.snowcover;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.INTSnowCoverLoader;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.request.NTSnowCoverMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.request.NTSnowCoverMainRequestResult;
import com.sysazo.components.map3.render.layer.snowcover.NTSnowCoverData;
import com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.mapview.MapController;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 積雪描画マネージャー
 */
public class NTSnowCoverManager extends NTAbstractGLManager {

    /**
     * 積雪データ読み込みが完了した際に呼び出されるリスナー
     */
    private MapController.CompleteDataListener mCallback;

    /** 積雪表示レイヤー */
    private SnowCoverLayer mSnowCoverLayer;

    /** 積雪情報ローダー */
    private final INTSnowCoverLoader mSnowCoverLoader;

    public NTSnowCoverManager(MapManagerHost host, INTSnowCoverLoader loader) {
        super(host);
        mSnowCoverLoader = loader;
    }

    @Override
    public void init() {
        // The layer is taken here and not in the constructor, so updateCamera, onStop and refresh
        // depend on init having run first.
        mSnowCoverLayer = mMapGLContext.getMapRenderer().getDataSource().getSnowCoverLayer();
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public synchronized void onUnload() {
        super.onUnload();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Clearing the layer's data before stopping makes the next camera update fetch from the
        // loader again.
        clearCache();
        super.onStop();
    }

    /**
     * 表示状態をリセットします.
     */
    public synchronized void refresh() {
        clearCache();
    }

    /**
     * 積雪データロード完了コールバックを設定します.
     *
     * @param callback コールバック
     */
    public synchronized void setSnowCoverCallback(MapController.CompleteDataListener callback) {
        mCallback = callback;
    }

    /**
     * カメラが更新された際に積雪用のデータを更新します.
     *
     * @param gl      GLオブジェクト
     * @param context 描画コンテキスト
     */
    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        // The gl object and render context are not used, because whether to fetch depends only on
        // the layer's enabled and data state.
        updateSnowCover();
    }

    private void updateSnowCover() {
        // 表示設定が無効であれば処理しない.
        if (!mSnowCoverLayer.isEnabled()) {
            return;
        }
        // 自身が持つデータがあるかチェックする.
        if (mSnowCoverLayer.hasData()) {
            // Once data is set, camera moves make no more loader calls until clearCache replaces
            // the data with null.
            return;
        }
        fetchSnowCoverIfNeeded();
    }

    /**
     * 積雪メインデータを取得します.
     */
    private void fetchSnowCoverIfNeeded() {
        NTSnowCoverMainRequestParam requestParam = new NTSnowCoverMainRequestParam();
        // The parameter is created with no values set here, so every lookup and every queued
        // request uses the same default parameter.
        NTSnowCoverMainRequestResult requestResult = mSnowCoverLoader.getMainCacheData(requestParam);
        if (requestResult != null) {
            NTDatum datum = mMapGLContext.getMapRenderer().getDatum();
            // The datum is read at fetch time and combined with the parsed main data.
            NTSnowCoverData snowCoverData = new NTSnowCoverData(requestResult.getMainInfo().getParseData(), datum);
            // レイヤーにデータを設定する.
            mSnowCoverLayer.setCoverData(snowCoverData);
            if (mCallback != null) {
                // The callback is optional and is only told about a cache hit, with that data's
                // observed time.
                mCallback.onCompleteData(snowCoverData.getmObservedTime());
            }
            // 再描画命令を走らせる.
            invalidate();
        } else {
            // On a miss, the layer still has no data, so the next updateCamera tries the cache
            // again.
            mSnowCoverLoader.addMainRequestQueue(requestParam);
        }
    }

    private void clearCache() {
        // A null value is how this manager drops the layer's data, and the hasData check in
        // updateSnowCover decides whether to fetch again.
        mSnowCoverLayer.setCoverData(null);
    }

}

/*
 * On each camera update, while enabled, turns the render context's update keys into one ordered
 * set of administrative codes and passes it to the listener. Codes per key come from an LRU cache.
 * Missing keys are looked up in the loader's cache and queued with the loader on a miss. Meta info
 * is checked first, and a serial change empties the code cache. startAdministrativeCode and
 * stopAdministrativeCode switch retrieval on and off, clearing the cache and requesting a redraw.
 */
package com.sysazo.components.map3.render.manager.administrativecode;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.INTAdministrativeCodeLoader;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeKey;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.util.NTLruCache;

import app.mapview.MapController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 行政区域コードを取得し、リスナーに通知するクラス.<br>
 * 内部でカメラからキーを計算し、取得を行う.<br>
 */
public class NTAdministrativeCodeManager extends NTAbstractGLManager {

    /**
     * キャッシュのデフォルトサイズ.
     */
    private static final int DEFAULT_CACHE_SIZE = 1;

    /**
     * データの取得を行うローダ.
     */
    private INTAdministrativeCodeLoader mAdministrativeCodeLoader;
    /**
     * シリアル番号.
     */
    private int mSerial = Integer.MIN_VALUE;

    /**
     * データ取得のON/OFF.
     */
    private boolean mRequestEnable = false;

    /**
     * メタデータ.
     */
    private NTAdministrativeCodeMetaRequestResult mMetaResult;

    /**
     * Maps a mesh name to its codes in loader order. Capacity grows to the number of update keys.
     */
    private NTLruCache<String, LinkedHashSet<String>> mCodeCache;

    /**
     * Receives the merged code set on each update that has keys while retrieval is enabled; null
     * means no listener.
     */
    private MapController.StyleListListener mOnAdministrativeCodeListener;

    public NTAdministrativeCodeManager(MapManagerHost mapManagerHost, @NonNull INTAdministrativeCodeLoader loader) {
        super(mapManagerHost);
        mAdministrativeCodeLoader = loader;
        mCodeCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
    }

    @Override
    public void init() {
        // 何もしない.
    }

    /**
     * メインリクエストが必要か確認する.
     *
     * @param updateKeys 更新するキー
     */
    private void fetchMainRequestIfNeeded(List<String> updateKeys, float tileZoomLevel) {
        // Each key is requested with the camera's tile zoom level. A hit is stored under the mesh
        // name from the result's request param, and that is the name updateAdministrativeCode
        // later looks up.
        for (String key : updateKeys) {
            NTAdministrativeCodeMainRequestParam param = new NTAdministrativeCodeMainRequestParam(key, new NTAdministrativeCodeKey(tileZoomLevel));
            NTAdministrativeCodeMainRequestResult result = mAdministrativeCodeLoader.getMainCacheData(param);
            if (result != null) {
                LinkedHashSet<String> value = new LinkedHashSet<>(result.getMainInfo().getCodeList());
                mCodeCache.put(result.getRequestParam().getMeshName(), value);
            } else {
                mAdministrativeCodeLoader.addMainRequestQueue(param);
            }
        }
    }

    /**
     * メタリクエストが必要か確認する.
     */
    private void fetchMetaRequestIfNeeded() {
        if (mMetaResult != null && mAdministrativeCodeLoader.isLatestMeta(mMetaResult.getMetaInfo().getSerial())) {
            return;
        }

        NTAdministrativeCodeMetaRequestParam param;
        if (mMetaResult == null) {
            // An empty serial is used while no meta info is held yet.
            param = new NTAdministrativeCodeMetaRequestParam("");
        } else {
            param = new NTAdministrativeCodeMetaRequestParam(mMetaResult.getMetaInfo().getSerial());
        }

        NTAdministrativeCodeMetaRequestResult result = mAdministrativeCodeLoader.getMetaCacheData(param);
        if (result != null) {
            NTAdministrativeCodeMetaRequestResult oldMeta = mMetaResult;
            // Only a changed serial replaces the meta info and drops the cached codes.
            if (oldMeta == null || !oldMeta.getMetaInfo().getSerial().equals(result.getMetaInfo().getSerial())) {
                mMetaResult = result;
                clearCache();
                invalidate();
            }
        } else {
            mAdministrativeCodeLoader.addMetaRequestQueue(param);
        }
    }

    /**
     * 状態を更新する.
     */
    private synchronized void refreshCondition() {
        // Called from start and stop. It empties the codes and requests a redraw, so the next
        // camera update fetches them again.
        clearCache();
        invalidate();
    }

    private void updateAdministrativeCode(MapRenderContext context) {
        String[] updateKeys = context.getUpdateKeys();
        // With no keys nothing happens: the cache is kept and the listener is not called.
        if (updateKeys == null || updateKeys.length == 0) {
            return;
        }
        // While disabled, the cache is dropped on each update that has keys, and the listener is
        // not called.
        if (!mRequestEnable) {
            clearCache();
            return;
        }

        fetchMetaRequestIfNeeded();

        mCodeCache.jumpUpCapacity(updateKeys.length);
        List<String> requestList = new ArrayList<>();
        LinkedHashSet<String> codeSet = new LinkedHashSet<>();
        // Codes of cached keys are merged in key order, and LinkedHashSet drops repeats: A->{x,y}
        // and B->{y,z} give {x,y,z}. Codes found for uncached keys enter the cache but join the
        // set only on a later update.
        for (String updateKey : updateKeys) {
            if (mCodeCache.containsKey(updateKey)) {
                codeSet.addAll(mCodeCache.get(updateKey));
            } else {
                requestList.add(updateKey);
            }
        }
        fetchMainRequestIfNeeded(requestList, context.getGLCamera().getTileZoomLevel());
        // The set may be empty when no key was cached yet.
        if (mOnAdministrativeCodeListener != null) {
            mOnAdministrativeCodeListener.onChangeStyles(codeSet);
        }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stopping empties the codes and resets mSerial to its starting value.
        clearCache();
        mSerial = Integer.MIN_VALUE;
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 行政区域コードの取得処理を開始する.
     */
    public void startAdministrativeCode() {
        if (!mRequestEnable) {
            mRequestEnable = true;
            refreshCondition();
        }
    }

    /**
     * 行政区域コードの取得処理を停止する.
     */
    public void stopAdministrativeCode() {
        if (mRequestEnable) {
            mRequestEnable = false;
            refreshCondition();
        }
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        updateAdministrativeCode(context);
    }

    /**
     * キャッシュをクリアする.
     */
    private void clearCache() {
        mCodeCache.clear();
    }

    public void setAdministrativeCodeListener(MapController.StyleListListener listener) {
        mOnAdministrativeCodeListener = listener;
    }
}

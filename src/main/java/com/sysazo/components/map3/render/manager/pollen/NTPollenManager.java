package com.sysazo.components.map3.render.manager.pollen;

import com.sysazo.components.map3.options.access.loader.INTPollenLoader;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.NTPollenKey;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.request.NTPollenMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.request.NTPollenMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import app.render.PollenLayer;

/**
 * 花粉の飛散状況を表示する. 表示中のメッシュの花粉データを取得してメッシュローダーに積み,
 * 花粉レイヤーが描く. 既定では表示しない.
 */
public class NTPollenManager extends NTAbstractGLManager {

    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private final INTPollenLoader mLoader;
    private final NTNvHeapMeshLoader mMeshLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
    private final NTPollenKey mKey = new NTPollenKey();
    private PollenLayer mLayer;
    private boolean mIsVisible;

    public NTPollenManager(MapManagerHost mapManagerHost, INTPollenLoader loader) {
        super(mapManagerHost);
        mLoader = loader;
    }

    @Override
    public void init() {
        mLayer = getGLLayerHelper().getPollenLayer();
        mLayer.setMeshLoader(mMeshLoader);
    }

    public synchronized void setVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        if (!isVisible) {
            clearCache();
        }
        invalidate();
    }

    public synchronized boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        if (!mIsVisible || mLayer == null) {
            return;
        }
        final String[] meshes = context.getUpdateKeys();
        if (meshes == null || meshes.length == 0) {
            return;
        }
        if (mMeshLoader.getCapacity() < meshes.length) {
            mMeshLoader.jumpUpCapacity(meshes.length);
        }
        for (String mesh : meshes) {
            if (mMeshLoader.hasCache(mesh)) {
                continue;
            }
            final NTPollenMainRequestParam param = new NTPollenMainRequestParam(mesh, mKey);
            final NTPollenMainRequestResult result = mLoader.getMainCacheData(param);
            if (result == null) {
                mLoader.addMainRequestQueue(param);
            } else {
                mMeshLoader.push(mesh, result.getMainInfo().getPollenData());
            }
        }
    }

    private void clearCache() {
        mMeshLoader.clear();
        if (mLayer != null) {
            mLayer.clearCache();
        }
    }

    @Override
    public synchronized void onStop() {
        clearCache();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        clearCache();
        mMeshLoader.destroy();
        super.onDestroy();
    }
}

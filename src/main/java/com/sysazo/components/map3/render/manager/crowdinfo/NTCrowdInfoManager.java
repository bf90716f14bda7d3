package com.sysazo.components.map3.render.manager.crowdinfo;

import com.sysazo.components.map3.options.access.loader.INTCrowdInfoLoader;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.NTCrowdInfoKey;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.request.NTCrowdInfoMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.request.NTCrowdInfoMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.crowd.CrowdInfoLayer;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 混雑度(人の多さ)を表示する. 表示中のメッシュの混雑度データを取得してメッシュローダーに積み,
 * 混雑度レイヤーが描く. 応答はメッシュ名ごとのデータを持つ. 既定では表示しない.
 */
public class NTCrowdInfoManager extends NTAbstractGLManager {

    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private final INTCrowdInfoLoader mLoader;
    private final NTNvHeapMeshLoader mMeshLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
    private final NTCrowdInfoKey mKey = new NTCrowdInfoKey();
    /** データを積んだメッシュ */
    private final Set<String> mLoadedMeshes = new HashSet<>();
    private CrowdInfoLayer mLayer;
    private boolean mIsVisible;

    public NTCrowdInfoManager(MapManagerHost mapManagerHost, INTCrowdInfoLoader loader) {
        super(mapManagerHost);
        mLoader = loader;
    }

    @Override
    public void init() {
        mLayer = getGLLayerHelper().getDrawLayer();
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
            if (mLoadedMeshes.contains(mesh)) {
                continue;
            }
            final NTCrowdInfoMainRequestParam param = new NTCrowdInfoMainRequestParam(mesh, mKey);
            final NTCrowdInfoMainRequestResult result = mLoader.getMainCacheData(param);
            if (result == null) {
                mLoader.addMainRequestQueue(param);
                continue;
            }
            for (Map.Entry<String, byte[]> entry : result.getMainInfo().getCrowdInfoData().entrySet()) {
                mMeshLoader.push(entry.getKey(), entry.getValue());
            }
            mLoadedMeshes.add(mesh);
        }
    }

    private void clearCache() {
        mLoadedMeshes.clear();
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

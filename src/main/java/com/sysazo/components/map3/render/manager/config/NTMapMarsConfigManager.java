package com.sysazo.components.map3.render.manager.config;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.INTMapMarsConfigLoader;
import com.sysazo.components.map3.options.access.loader.common.value.config.NTMapMarsConfigMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.config.request.NTMapMarsConfigMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.config.request.NTMapMarsConfigMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 地図サーバー(Mars)の設定を取得して保持する. 取得できるまで描画のたびに要求し, 取得後は持ち続ける.
 */
public class NTMapMarsConfigManager extends NTAbstractGLManager {

    private final INTMapMarsConfigLoader mLoader;
    private final NTMapMarsConfigMainRequestParam mParam = new NTMapMarsConfigMainRequestParam();
    private NTMapMarsConfigMainInfo mConfig;

    public NTMapMarsConfigManager(MapManagerHost mapManagerHost, INTMapMarsConfigLoader loader) {
        super(mapManagerHost);
        mLoader = loader;
    }

    @Override
    public void init() {
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        if (mConfig != null) {
            return;
        }
        final NTMapMarsConfigMainRequestResult result = mLoader.getMainCacheData(mParam);
        if (result == null) {
            mLoader.addMainRequestQueue(mParam);
        } else {
            mConfig = result.getMainInfo();
        }
    }

    /**
     * 取得した設定. 未取得の場合は null.
     */
    @Nullable
    public synchronized NTMapMarsConfigMainInfo getConfig() {
        return mConfig;
    }
}

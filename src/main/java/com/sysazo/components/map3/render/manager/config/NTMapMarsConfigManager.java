package com.sysazo.components.map3.render.manager.config;

import com.sysazo.components.map3.options.access.loader.INTMapMarsConfigLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map2.MapManagerHost;

/**
 * 地図サーバー(Mars)の設定.
 * No file reads the server's settings, so this manager fetches nothing; the host only registers
 * it with the others and runs it through their lifecycle.
 */
public class NTMapMarsConfigManager extends NTAbstractGLManager {

    public NTMapMarsConfigManager(MapManagerHost mapManagerHost, INTMapMarsConfigLoader loader) {
        super(mapManagerHost);
    }

    @Override
    public void init() {
        // Nothing to prepare while no file reads the settings.
    }
}

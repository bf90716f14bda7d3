package com.sysazo.components.map3.render.manager.crowdinfo;

import com.sysazo.components.map3.options.access.loader.INTCrowdInfoLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map2.MapManagerHost;

/**
 * 混雑度(人の多さ)の表示.
 * No file hands this manager a display switch, so it has nothing to show; the host only
 * registers it with the others and runs it through their lifecycle.
 */
public class NTCrowdInfoManager extends NTAbstractGLManager {

    public NTCrowdInfoManager(MapManagerHost mapManagerHost, INTCrowdInfoLoader loader) {
        super(mapManagerHost);
    }

    @Override
    public void init() {
        // Nothing to prepare while no display switch can be set.
    }
}

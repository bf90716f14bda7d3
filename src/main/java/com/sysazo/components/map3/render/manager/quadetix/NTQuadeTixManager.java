package com.sysazo.components.map3.render.manager.quadetix;

import com.sysazo.components.map3.options.access.loader.INTQuadeTixLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map2.MapManagerHost;

/**
 * QuadeTix (独自の GeoJSON 線データ)の表示.
 * No file hands this manager a display condition, so it has nothing to show; the host only
 * registers it with the others and runs it through their lifecycle.
 */
public class NTQuadeTixManager extends NTAbstractGLManager {

    public NTQuadeTixManager(MapManagerHost mapManagerHost, INTQuadeTixLoader loader) {
        super(mapManagerHost);
    }

    @Override
    public void init() {
        // Nothing to prepare while no display condition can be set.
    }
}

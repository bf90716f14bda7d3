package com.sysazo.components.map3.render.manager.clustermarker;

import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map2.MapManagerHost;

/**
 * クラスタマーカー.
 * No file hands this manager a display condition, so it has nothing to show; the host only
 * registers it with the others and runs it through their lifecycle.
 */
public class NTClusterMarkerManager extends NTAbstractGLManager {

    public NTClusterMarkerManager(MapManagerHost mapManagerHost) {
        super(mapManagerHost);
    }

    @Override
    public void init() {
        // Nothing to prepare while no display condition can be set.
    }
}

package com.sysazo.components.map3.render.manager.roadregulation;

import com.sysazo.components.map3.options.access.loader.INTRoadRegulationLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map2.MapManagerHost;

/**
 * 道路規制(高さ・幅・重量などの車両制限)の表示.
 * No file hands this manager a display condition, so it has nothing to show; the host only
 * registers it with the others and runs it through their lifecycle.
 */
public class NTRoadRegulationManager extends NTAbstractGLManager {

    public NTRoadRegulationManager(MapManagerHost mapManagerHost, INTRoadRegulationLoader loader) {
        super(mapManagerHost);
    }

    @Override
    public void init() {
        // Nothing to prepare while no display condition can be set.
    }
}

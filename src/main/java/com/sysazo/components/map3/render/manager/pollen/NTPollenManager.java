package com.sysazo.components.map3.render.manager.pollen;

import com.sysazo.components.map3.options.access.loader.INTPollenLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map2.MapManagerHost;

/**
 * 花粉の飛散状況の表示.
 * No file hands this manager a display switch, so it has nothing to show; the host only
 * registers it with the others and runs it through their lifecycle.
 */
public class NTPollenManager extends NTAbstractGLManager {

    public NTPollenManager(MapManagerHost mapManagerHost, INTPollenLoader loader) {
        super(mapManagerHost);
    }

    @Override
    public void init() {
        // Nothing to prepare while no display switch can be set.
    }
}

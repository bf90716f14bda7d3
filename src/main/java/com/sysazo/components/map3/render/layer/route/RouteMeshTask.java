/*
 * Supplies mesh keys for route preloading by asking a native route tile scanner for the meshes
 * around a set tile. The level comes from the inherited start index, or from fixed values when
 * that index is -1.
 */
package com.sysazo.components.map3.render.layer.route;

import com.sysazo.components.map3.render.ndk.tile.NTNvRouteTileScanner;

import app.map2.MapGLCamera;
import app.mapcontrol.MapViewController;

public class RouteMeshTask extends RoutePreloadTask {

    private int tileX = 0;

    private int tileY = 0;

    private NTNvRouteTileScanner tileScanner;

    /**
     * The pointer goes straight to the scanner, which holds it until destroyScanner.
     */
    RouteMeshTask(long pointer) {
        tileScanner = new NTNvRouteTileScanner(pointer);
    }

    @Override
    String[] getPreloadKeys(MapGLCamera glCamera, MapViewController controller) {
        if (startIndex != -1) {
            int viewLevel = controller.zoomToLevel(startIndex);
            int mapScale = controller.getScaleForLevel(viewLevel);
            // The start index is turned into a view level and then a map scale, and at most
            // maxCount keys are requested.
            return tileScanner.getMeshList(glCamera, tileX, tileY, mapScale, viewLevel, maxCount);
        } else {
            // 開始位置の指定がない場合は 15,3 を指定
            return tileScanner.getMeshList(glCamera, tileX, tileY, 15, 3, maxCount);
        }
    }

    void destroyScanner() {
        tileScanner.destroy();
        tileScanner = null;
    }

    void setTile(int x, int y) {
        // Tile position used by later getPreloadKeys calls; both values start at 0.
        tileX = x;
        tileY = y;
    }

}

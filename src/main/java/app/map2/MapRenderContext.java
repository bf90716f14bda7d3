/*
 * Declares what the map renderer needs from its host: the datum, render requests and update keys
 * used by MapLoaderManager, the GL camera, the tile cache, layer and style data, and helpers for
 * performance and floor data. Every default method returns exactly what one abstract method
 * returns, so implementers supply only the abstract ones.
 */
package app.map2;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.map3.render.helper.NTMeasurePerformanceHelper;
import com.sysazo.components.map3.type.TileCoord;

import app.mapcontrol.LayerAccessor;
import app.mapcontrol.MapViewController;
import app.mapcontrol.JalraViaController;
import app.pool.RefCountCache;

import java.util.List;

public interface MapRenderContext {
    NTDatum getDatum();
    void requestRender();

    MapGLCamera getGLCamera();
    RefCountCache getTileCache();
    String[] getTileUrls();
    String[] getLayerIds();
    NTMeasurePerformanceHelper getPerformanceHelper();
    JalraViaController getOverlayLayer();
    NTFloorData getFloorData();
    MapViewController getLayerSet();
    String[] getStyleNames();
    String[] getUpdateKeys();
    List<TileCoord> getMapItems();
    LayerAccessor getDataSource();

    // The renderer's own names for what the calls above read; callers use both.
    JalraViaController getJalraViaController();
    String[] getMeshArray();
    List<TileCoord> getTileList();
    LayerAccessor getLayerAccessor();

    /**
     * Delegates to getLayerAccessor, not getDataSource; these are separate abstract methods and
     * need not return the same object.
     */
    default LayerAccessor getLayerManager() {
        return getLayerAccessor();
    }

    default MapViewController getMapViewController() {
        return getLayerSet();
    }

    default String[] getMeshNames() {
        return getMeshArray();
    }

    default MapGLCamera getCamera() {
        return getGLCamera();
    }

    /**
     * Returns the MapGLCamera from getGLCamera, the same object getCamera returns.
     */
    default MapGLCamera getMapRenderer() {
        return getGLCamera();
    }
}

package com.sysazo.components.map3.render.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.additiontile.NTAdditionTileManager;
import com.sysazo.components.map3.render.manager.annotation.NTMapAnnotationManager;
import com.sysazo.components.map3.render.manager.maptile.NTMapTileManager;
import com.sysazo.components.map3.type.TileCoord;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

public class NTCopyrightHandler extends GLHandler {

    public interface CopyrightListener {
        void onCopyrightChanged(Set<String> copyrights);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearLocations();
        }
    };

    private NTMapTileManager mapTileManager;
    private NTMapAnnotationManager annotationManager;
    private NTAdditionTileManager additionTileManager;
    private CopyrightListener listener;
    /**
     * Tiles from the last recomputation; emptying it makes the next frame with a non-empty tile
     * list recompute.
     */
    private List<TileCoord> locations = new ArrayList<>();
    /**
     * LinkedHashSet keeps insertion order: map tile entries first, then annotation, then addition
     * tile entries.
     */
    private Set<String> copyrights = new LinkedHashSet<>();

    public NTCopyrightHandler(MapManagerHost mapProvider) {
        super(mapProvider);
    }

    @Override
    public void initHandler() {
        mapTileManager = mapHost.getMapTileManager();
        annotationManager = mapHost.getMapAnnotationManager();
        additionTileManager = mapHost.getAdditionTileManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.sysazo.components.map3.render.handler.NTCopyrightHandler.ACTION_COPYRIGHT_REFRESH");
        mapHost.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onStop() {
        try {
            mapHost.unregisterReceiver(refreshReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        super.onStop();
    }

    @Override
    public void onFrame(GL11 gl, MapRenderContext context) {
        super.onFrame(gl, context);
        updateCopyrights(context.getGLCamera(), context.getMapItems());
    }

    private synchronized void updateCopyrights(MapGLCamera camera, List<TileCoord> mapItems) {
        // With no listener neither the tile list nor the cache changes, so getCopyrights keeps
        // returning the old set or collects afresh.
        if (listener == null) return;
        if (locations.equals(mapItems)) return;

        locations.clear();
        locations.addAll(mapItems);
        NTGeoLocation centerLocation = camera.getLocation();
        // The float zoom is truncated, so 14.7 becomes 14.
        Set<String> newCopyrights = collectCopyrights(((int) camera.getTileZoomLevel()), centerLocation);
        if (!copyrights.equals(newCopyrights)) {
            copyrights.clear();
            copyrights.addAll(newCopyrights);
            // The listener gets newCopyrights, a set apart from the cache, so later clears of the
            // cache leave it unchanged.
            listener.onCopyrightChanged(newCopyrights);
        }
    }

    private synchronized void clearLocations() {
        // If the next frame's tile list is also empty it still equals this one, and no
        // recomputation happens.
        locations.clear();
        requestRender();
    }

    /**
     * When a set is cached, a copy of that set is returned and the arguments are ignored. Later
     * frames may clear and refill the cache without affecting the copy. The arguments are used
     * only while the cache is empty.
     */
    public synchronized Set<String> getCopyrights(int zoomLevel, NTGeoLocation centerLocation) {
        if (!copyrights.isEmpty()) {
            return new LinkedHashSet<>(copyrights);
        }
        return collectCopyrights(zoomLevel, centerLocation);
    }

    public void setListener(CopyrightListener listener) {
        this.listener = listener;
    }

    private Set<String> collectCopyrights(int zoomLevel, NTGeoLocation centerLocation) {
        Set<String> newCopyrights = new LinkedHashSet<>();
        // Each manager is skipped while null, as all are before initHandler has run.
        if (mapTileManager != null) {
            newCopyrights.addAll(mapTileManager.getMapCopyright(
                    zoomLevel, centerLocation)
            );
        }
        if (annotationManager != null) {
            newCopyrights.addAll(annotationManager.getAnnotationCopyright(
                    zoomLevel)
            );
        }
        if (additionTileManager != null) {
            newCopyrights.addAll(additionTileManager.getMapCopyright(
                    zoomLevel)
            );
        }
        // Drops any empty-string entry a manager returned.
        newCopyrights.remove("");
        return newCopyrights;
    }

}

/*
 * Map layer that draws wind speed areas and wind direction arrows through two native renderers
 * sharing one perspective camera. Callers set a per-level icon resource id with setLevelValue from
 * any thread. The GL textures for these ids are created lazily inside drawLayer, and textures
 * being replaced are queued and released there, because GL objects have to be handled with the
 * render thread's GL context. The synchronized setters and drawLayer share levelValues,
 * levelTextures and pendingTextures under the instance lock.
 */
package app.wind;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.windblow.NTWindblowManager;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.windblow.NTNvWindArrowRenderer;
import com.sysazo.components.map3.render.ndk.gl.windblow.NTNvWindSpeedRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.GlDrawable;
import render.layer.BaseMapLayer;

public class WindOverlay extends BaseMapLayer {

    private final Context context;
    private final NTNvWindSpeedRenderer windSpeedRenderer;
    private final NTNvWindArrowRenderer windArrowRenderer;
    private final NTNvGLCamera camera;
    /**
     * Icon resource id per speed level; Integer.MIN_VALUE means no icon and makes drawLayer pass
     * texture id 0 to the arrow renderer.
     */
    private Map<NTMapDataType.NTWindSpeedLevel, Integer> levelValues;
    /**
     * GL texture per level; a missing or null entry makes the next drawLayer create the texture
     * again from levelValues.
     */
    private Map<NTMapDataType.NTWindSpeedLevel, GlDrawable> levelTextures;
    /**
     * Replaced textures waiting to be released with the GL context at the start of the next
     * drawLayer.
     */
    private List<GlDrawable> pendingTextures;

    public WindOverlay(android.content.Context context, MapRenderContext MapRenderContext) {
        super(MapRenderContext);
        levelValues = new HashMap<>();
        levelTextures = new HashMap<>();
        pendingTextures = new ArrayList<>();
        this.context = context;
        windSpeedRenderer = new NTNvWindSpeedRenderer();
        windSpeedRenderer.setDensity(context.getResources().getDisplayMetrics().density);

        windArrowRenderer = new NTNvWindArrowRenderer();
        windArrowRenderer.setDensity(context.getResources().getDisplayMetrics().density);
        // Every level starts with the no-icon value, so drawLayer visits all levels from the first
        // frame.
        for (NTMapDataType.NTWindSpeedLevel networklevel : NTMapDataType.NTWindSpeedLevel.values()) {
            levelValues.put(networklevel, Integer.MIN_VALUE);
        }
        camera = new MapGLCamera();
    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent NTTouchEvent) {
        return false;
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext MapRenderContext) {
        // Old textures are freed first, before new textures for the same levels are created below.
        for (GlDrawable pendingTexture : pendingTextures) {
            pendingTexture.release(gl);
        }
        pendingTextures.clear();
        for (Map.Entry<NTMapDataType.NTWindSpeedLevel, Integer> entry : levelValues.entrySet()) {
            NTMapDataType.NTWindSpeedLevel speedLevel = entry.getKey();
            Integer iconId = entry.getValue();
            GlDrawable windDrawable = levelTextures.get(speedLevel);
            // Only levels without a texture are handled, so an unchanged level costs nothing per
            // frame. Example: after setLevelValue(level, null) the entry is null and the id is
            // MIN_VALUE, so the renderer gets texture 0 and nothing is stored; this repeats on
            // each draw until an icon is set.
            if (windDrawable == null) {
                if (iconId == Integer.MIN_VALUE) {
                    windArrowRenderer.setTexture(speedLevel.getLevel(), 0);
                } else {
                    // The new drawable is stored so later frames reuse it, and its texture id goes
                    // to the arrow renderer for this level.
                    windDrawable = new GlDrawable(context, gl, iconId, MapRenderContext.getTileCache(), GL11.GL_NEAREST, GL11.GL_NEAREST);
                    levelTextures.put(speedLevel, windDrawable);
                    windArrowRenderer.setTexture(speedLevel.getLevel(), windDrawable.getTextureId());
                }
            }
        }
        // The projection is reset to perspective on each frame before either renderer draws.
        camera.setProjectionPerspective();
        boolean speedDrawn = windSpeedRenderer.draw(gl, camera);
        boolean arrowDrawn = windArrowRenderer.draw(gl, camera);
        // When either renderer's draw returns true, another frame is requested, so drawing
        // continues until both return false.
        if (speedDrawn || arrowDrawn) {
            requestRedraw();
        }
    }

    @Override
    public void onDestroy() {
        windSpeedRenderer.destroy();
        windArrowRenderer.destroy();
    }

    @Override
    public void onUnload() {
        windArrowRenderer.onUnload();
        // Clearing the map forces drawLayer to recreate the textures for every level that has an
        // icon on the next frame.
        levelTextures.clear();
    }

    public synchronized void setSpeedColor(int level, int colorLevel1, int colorLevel2, int colorLevel3, int colorLevel4) {
        windSpeedRenderer.setColor(level, colorLevel1, colorLevel2, colorLevel3, colorLevel4);
    }

    public synchronized void setSpeedMeshLoader(NTNvHeapMeshLoader meshloader) {
        windSpeedRenderer.setMeshLoader(meshloader);
    }

    public synchronized void setArrowMeshLoader(NTNvHeapMeshLoader meshloader) {
        windArrowRenderer.setMeshLoader(meshloader);
    }

    /**
     * Example: setting a level that already has a texture queues that texture for release and
     * stores null, so the next drawLayer builds a texture from the new id; a null id stores
     * MIN_VALUE, which leaves the level without a texture.
     */
    public synchronized void setLevelValue(NTMapDataType.NTWindSpeedLevel level, Integer iconId) {
        if (iconId == null) {
            levelValues.put(level, Integer.MIN_VALUE);
        } else {
            levelValues.put(level, iconId);
        }
        GlDrawable windDrawable = levelTextures.get(level);
        if (windDrawable != null) {
            pendingTextures.add(windDrawable);
        }
        levelTextures.put(level, null);
    }

    public NTNvGLCamera getCamera() {
        return camera;
    }

    public void setCullStrength(float strength) {
        windArrowRenderer.setTextureCullStrength(strength);
    }

    public void setArrowSize(float width, float height) {
        windArrowRenderer.setTextureDrawSize(width, height);
    }

    public synchronized void clearArrowCache() {
        windArrowRenderer.clearDataCache();
    }

    public synchronized void clearAllCaches() {
        clearSpeedCache();
        clearArrowCache();
    }

    public synchronized void clearSpeedCache() {
        windSpeedRenderer.clearDataCache();
    }

    public int getGridValue(NTGeoLocation loc, int zoomLevel, NTWindblowManager.NTWindblowDataType mode) {
        // DIRECTION reads the arrow renderer's grid direction; every other mode, including null,
        // reads the speed renderer's level.
        if (mode == NTWindblowManager.NTWindblowDataType.DIRECTION) {
            return windArrowRenderer.getGridDirectionNumber(loc, zoomLevel);
        }
        return windSpeedRenderer.getGridSpeedLevel(loc, zoomLevel);
    }
}

/*
 * Wraps a native indoor renderer handle; the constructor attaches a loader only when one is given.
 * A floor is selected by its area, building and floor IDs, read back as an NTFloorData that native
 * code builds, and dropped by clearFloor. Drawing is split between drawShape, which takes the
 * camera, and drawParts, which also takes a canvas. pickFloorArray returns the floors found at a
 * location and zoom. Every method except getFloor is synchronized on the renderer, so floor
 * changes, drawing and picking do not interleave across threads.
 */
package com.sysazo.components.map3.render.ndk.gl.indoor;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import javax.microedition.khronos.opengles.GL11;

public class NTNvIndoorRenderer {

    private long mInstance;

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public NTNvIndoorRenderer(INTNvMeshLoader loader) {
        mInstance = ndkCreate();
        if (loader == null) {
            // With a null loader the renderer is created but no loader is attached, and no other
            // method here attaches one.
            return;
        }
        ndkSetLoader(mInstance, loader.getNative());
    }

    public synchronized void clearFloor() {
        ndkClearFloor(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public NTFloorData getFloor() {
        // The cast works when native code returns an NTFloorData or null, and throws
        // ClassCastException for any other type.
        return (NTFloorData) ndkGetFloor(mInstance);
    }

    public synchronized void drawParts(GL11 gl, NTNvCamera camera, NTNvCanvas canvas) {
        // The camera handle fills the native canvas parameter and the canvas handle fills
        // spotCanvas.
        ndkRenderParts(mInstance, camera.getNative(), canvas.getNative());
    }

    public synchronized void drawShape(GL11 gl, NTNvCamera camera) {
        ndkRenderShape(mInstance, camera.getNative());
    }

    public synchronized void setFloor(NTFloorData floorData) {
        // A null floor is ignored, and the current floor stays; clearFloor is the way to remove
        // it.
        if (floorData == null) {
            return;
        }
        ndkSetFloor(mInstance, floorData.getAreaID(), floorData.getBuildingID(),
                floorData.getFloorID());
    }

    public synchronized void setPalette(INTNvPalette palette) {
        if (palette == null) {
            return;
        }
        ndkSetPalette(mInstance, palette.getNative());
    }

    public synchronized NTFloorData[] pickFloorArray(NTGeoLocation location, int zoom) {
        // location.x goes to mss_lon and location.y to mss_lat; the array cast succeeds only if
        // native code creates the array with NTFloorData as its element type.
        return (NTFloorData[]) ndkPickFloorArray(mInstance, location.x, location.y, zoom);
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetLoader(long instance, long loader);

    private native boolean ndkClearFloor(long instance);

    private native boolean ndkSetFloor(long instance, int areaID, int buildingID, int floorID);

    private native Object ndkGetFloor(long instance);

    private native boolean ndkRenderShape(long instance, long camera);

    private native boolean ndkRenderParts(long instance, long canvas, long spotCanvas);

    private native boolean ndkSetPalette(long instance, long palette);

    private native Object[] ndkPickFloorArray(long instance, int mss_lon, int mss_lat, int zoom);

}

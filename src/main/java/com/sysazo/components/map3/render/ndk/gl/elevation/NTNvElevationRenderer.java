/*
 * Wraps a native elevation renderer handle created in the constructor. The loader, datum and
 * density go straight to native code, and draw always calls the native render with no Java-side
 * check. switch3D reads the current mode from native code and only when it differs clears the
 * native state before switching. destroy zeroes the handle, so later calls pass zero.
 */
package com.sysazo.components.map3.render.ndk.gl.elevation;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;

import javax.microedition.khronos.opengles.GL11;

public class NTNvElevationRenderer {

    private long mInstance;

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public NTNvElevationRenderer() {
        mInstance = ndkCreate();
    }

    public void clear() {
        ndkClear(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public boolean draw(GL11 gl, NTNvCamera camera) {
        return ndkRender(mInstance, camera.getNative());
    }

    public boolean is3D() {
        // The mode is read from native code on each call; no Java copy is kept.
        return ndkIs3D(mInstance);
    }

    public void setBaseDatum(NTDatum datum) {
        ndkSetBaseDatum(mInstance, NTNvDatumUtil.getNvDatumType(datum));
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    public void setMeshLoader(INTNvMeshLoader loader) {
        // A null loader is ignored, and the previous loader stays attached.
        if (loader == null) {
            return;
        }
        ndkSetLoader(mInstance, loader.getNative());
    }

    public void switch3D(boolean is3D) {
        // If native code reports 3D and false is passed, clear runs and then the mode switches;
        // passing the current mode does nothing.
        if (is3D != is3D()) {
            clear();
            ndkSwitch3D(mInstance, is3D);
        }
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long canvas);

    private native boolean ndkIs3D(long instance);

    private native boolean ndkSwitch3D(long instance, boolean is3D);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetDensity(long instance, float density);

    private native boolean ndkSetLoader(long instance, long loader);

    private native boolean ndkSetBaseDatum(long instance, int datumType);

}

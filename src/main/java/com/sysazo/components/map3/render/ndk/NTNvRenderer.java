/*
 * Owns a native renderer together with its camera and a Java-side root group layer. A mesh loader,
 * palette or palette callback is connected by handing its native handle to the renderer, and null
 * arguments are ignored. draw first asks the native side to update. When the update succeeds, the
 * root layer draws onto the given canvas using this renderer.
 */
package com.sysazo.components.map3.render.ndk;

import com.sysazo.components.map3.render.ndk.layer.NTNvGroupLayer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

public class NTNvRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;

    /**
     * The layer tree lives on the Java side and is reached only through getRootLayer and draw.
     */
    private NTNvGroupLayer mRootLayer = new NTNvGroupLayer();

    private NTNvCamera mCamera = null;

    private INTNvMeshLoader mMeshLoader = null;

    public NTNvRenderer() {
        mInstance = ndkCreate();
        // The camera wraps a handle obtained from the native renderer, so it must be created after
        // ndkCreate.
        mCamera = new NTNvCamera(ndkGetCamera(mInstance));
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public boolean clearCache() {
        return ndkClearCache(mInstance);
    }

    public NTNvCamera getCamera() {
        return mCamera;
    }

    public long getNative() {
        return mInstance;
    }

    public NTNvGroupLayer getRootLayer() {
        return mRootLayer;
    }

    public boolean isMeshExist() {
        return ndkIsExistMesh(mInstance);
    }

    public boolean preLoad() {
        return ndkPreLoad(mInstance);
    }

    /**
     * A null loader is ignored and any earlier loader remains in place.
     */
    public void setLoader(INTNvMeshLoader loader) {
        if (null == loader) {
            return;
        }
        mMeshLoader = loader;
        ndkSetLoader(mInstance, loader.getNative());
    }

    /**
     * A null palette is ignored, so the renderer keeps its previous palette.
     */
    public synchronized void setPalette(INTNvPalette palette) {
        if (null == palette) {
            return;
        }
        ndkSetPalette(mInstance, palette.getNative());
    }

    public synchronized void setPaletteCallback(NTNvPaletteCallback callback) {
        if (null == callback) {
            return;
        }
        ndkSetPaletteCallback(mInstance, callback.getNative());
    }

    /**
     * When the native update returns false, nothing is drawn and false is returned. Otherwise the
     * root layer's result is returned.
     */
    public synchronized boolean draw(NTNvCanvas canvas) {
        if (!ndkUpdate(mInstance)) {
            return false;
        }
        return mRootLayer.draw(canvas, this);
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkClearCache(long instance);

    private native long ndkGetCamera(long instance);

    private native boolean ndkIsExistMesh(long instance);

    private native boolean ndkPreLoad(long instance);

    private native boolean ndkUpdate(long instance);

    private native boolean ndkSetLoader(long instance, long loader);

    private native boolean ndkSetPalette(long instance, long palette);

    private native boolean ndkSetPaletteCallback(long instance, long callback);

}

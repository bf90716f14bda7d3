package com.sysazo.components.map3.render.ndk.gl.traffic;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import javax.microedition.khronos.opengles.GL11;

/**
 * Wraps a native traffic (congestion line) renderer that draws the traffic meshes of one loader
 * with the strokes of a palette; destroy() frees the handle.
 */
public class NTNvTrafficRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    /**
     * The renderer reads its traffic meshes from this loader for its whole life.
     */
    public NTNvTrafficRenderer(INTNvMeshLoader loader) {
        mInstance = ndkCreate();
        if (loader != null) {
            ndkSetLoader(mInstance, loader.getNative());
        }
    }

    /**
     * 描画する. パレットの無い場合は描かずに false.
     */
    public synchronized boolean draw(GL11 gl, NTNvCamera camera, INTNvPalette palette) {
        if (camera == null || palette == null) {
            return false;
        }
        return ndkRender(mInstance, camera.getNative(), palette.getNative());
    }

    /**
     * 描画中の渋滞情報を消す. 以後も描画できる.
     */
    public synchronized void clear() {
        ndkClear(mInstance);
    }

    /**
     * 線のペインター(GL の資源)だけを放す. 次の描画で作り直す.
     */
    public synchronized void clearStrokePainter() {
        ndkClearStrokePainter(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    private native long ndkCreate();

    private native boolean ndkSetLoader(long instance, long nativeMeshLoader);

    private native boolean ndkRender(long instance, long camera, long palette);

    private native boolean ndkClear(long instance);

    private native boolean ndkClearStrokePainter(long instance);

    private native boolean ndkDestroy(long instance);
}

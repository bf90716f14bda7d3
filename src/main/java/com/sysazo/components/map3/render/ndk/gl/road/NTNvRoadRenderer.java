/*
 * Wraps a native road renderer that is bound to one mesh loader at construction. Each draw sets
 * the given palette on the native renderer and then renders with the camera. clear and
 * clearPainter call separate native clears. ndkCallbackCreateRoadStorokePainter builds a solid or
 * dashed stroke painter and returns only its native handle.
 */
package com.sysazo.components.map3.render.ndk.gl.road;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeDashPainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import javax.microedition.khronos.opengles.GL11;

public class NTNvRoadRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    /**
     * The loader must be non-null, since its native handle is read at once.
     */
    public NTNvRoadRenderer(INTNvMeshLoader loader) {
        mInstance = ndkCreate();
        ndkSetLoader(mInstance, loader.getNative());
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public void draw(GL11 gl, NTNvGLCamera camera, INTNvPalette palette) {
        // The palette is set again on every draw, so a different palette takes effect on the next
        // frame; both native results are ignored.
        ndkSetPalette(mInstance, palette.getNative());
        ndkRender(mInstance, camera.getNative());
    }

    public void clear() {
        ndkClear(mInstance);
    }

    public void clearPainter() {
        ndkClearPainter(mInstance);
    }

    // style 0 is a solid stroke, anything else is dashed
    public long ndkCallbackCreateRoadStorokePainter(int color, int width, int style) {
        // The Java painter object is not kept here; only its native handle is returned.
        if (style == 0) {
            return new NTNvGLStrokeSolidPainter(color, width, false).getNative();
        } else {
            // For width 4 the dash painter gets 4, 12 and 4: the width, three times the width, and
            // the width again.
            return new NTNvGLStrokeDashPainter(color, width, width * 3, width, false).getNative();
        }
    }


    /* Native */
    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long camera);

    private native boolean ndkClear(long instance);

    private native boolean ndkClearPainter(long instance);

    private native boolean ndkSetPalette(long instance, long palette);

    private native boolean ndkSetLoader(long instance, long loader);

}

/*
 * Creates a native object that asks Java for a palette and returns the palette's native handle.
 * The request is a region code plus the base and term scales, which are passed to the provider set
 * by setCallback. The returned 0 stands for "no palette": the result is 0 when no provider is set
 * or the provider returns null.
 */
package com.sysazo.components.map3.render.ndk;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

public class NTNvPaletteCallback {

    private long mInstance = 0;

    private NTNvPaletteProviderCallback mCallback;

    public NTNvPaletteCallback() {
        mInstance = ndkCreate();
    }

    /**
     * Synchronized on this object; afterwards getNative returns 0.
     */
    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public long getNative() {
        return mInstance;
    }

    public void setCallback(NTNvPaletteProviderCallback callback) {
        mCallback = callback;
    }

    public interface NTNvPaletteProviderCallback {
        INTNvPalette getPalette(NTMapRegion region, int baseScale, float termScale);
    }

    /**
     * The region code is wrapped in a new NTMapRegion for each request.
     */
    public long ndkCallbackGetPalette(String regionCode, int baseScale, float termScale) {
        if (null == mCallback) {
            return 0;
        }
        INTNvPalette palette = mCallback.getPalette(new NTMapRegion(regionCode), baseScale, termScale);
        if (null == palette) {
            return 0;
        }
        return palette.getNative();
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);
}

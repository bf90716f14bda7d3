/*
 * Java handle for a native water-shape layer. It has the same shape-layer controls: a float
 * reduction value and hidden attributes that accumulate until cleared, all stored only natively.
 * onDraw draws it with the native canvas and renderer handles, and destroy frees it.
 */
package com.sysazo.components.map3.render.ndk.layer;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;

import java.util.List;

public class NTNvWaterShapeLayer extends NTNvLayer {

    private long mInstance = 0;

    public NTNvWaterShapeLayer() {
        mInstance = ndkCreate();
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public float getManhattanReduction() {
        // Read from the native object each time.
        return ndkGetManhattanReduction(mInstance);
    }

    public void setManhattanReduction(float value) {
        ndkSetManhattanReduction(mInstance, value);
    }

    public void addHideAtt(List<Integer> add_atts) {
        // Sent one at a time in list order; a null list or null element throws
        // NullPointerException, and entries before it have already been sent.
        for (Integer i : add_atts) {
            ndkAddHideAtt(mInstance, i.intValue());
        }
    }

    public void clearHideAtt() {
        // Removes every attribute added through addHideAtt.
        ndkClearHideAtt(mInstance);
    }

    @Override
    protected boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        // Returns the native draw result to the caller.
        return ndkDraw(mInstance, canvas.getNative(), renderer.getNative());
    }

    private native long ndkCreate();

    private native int ndkDestroy(long self);

    private native boolean ndkDraw(long self, long canvas, long renderer);

    private native float ndkGetManhattanReduction(long self);

    private native boolean ndkSetManhattanReduction(long self, float value);

    private native void ndkAddHideAtt(long self, int att);

    private native void ndkClearHideAtt(long self);

}

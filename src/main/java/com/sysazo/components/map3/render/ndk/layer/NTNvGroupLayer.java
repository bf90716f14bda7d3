/*
 * Composite layer that holds child layers in insertion order and draws them one after another.
 * Drawing stops at the first child whose draw returns false, and the group then returns false, so
 * later children are skipped for that frame. An empty group draws nothing and returns true.
 */
package com.sysazo.components.map3.render.ndk.layer;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;

import java.util.ArrayList;
import java.util.List;

public class NTNvGroupLayer extends NTNvLayer {
    
    /**
     * Backed by an ArrayList, so the same layer can be added more than once and is then drawn once
     * per entry.
     */
    private List<NTNvLayer> mLayers;
    
    public NTNvGroupLayer() {
        mLayers = new ArrayList<>();
    }

    @Override
    public boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        for (NTNvLayer layer : mLayers) {
            if (!layer.draw(canvas, renderer)) {
                return false;
            }
        }
        return true;
    }

    public boolean add(NTNvLayer layer) {
        return mLayers.add(layer);
    }

    public void clear() {
        mLayers.clear();
    }
    
    public NTNvLayer get(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0 to size minus 1.
        return mLayers.get(index);
    }
    
    public boolean remove(NTNvLayer layer) {
        // Removes only the first entry equal to the given layer.
        return mLayers.remove(layer);
    }

}

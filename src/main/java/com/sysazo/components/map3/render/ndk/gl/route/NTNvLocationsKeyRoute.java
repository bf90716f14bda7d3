/*
 * Route whose points each carry an integer key, drawn once for every StrokePainterCache in the
 * current selector list. During each pass mCurrentSelector names the selector, and
 * ndkCallbackChangeKey maps a key to that selector's painter handle. A new selector list is only
 * stored by setRoutePaintSelectorList; render, which has the GL object, disposes the old list's
 * painters and adopts the new one. onUnLoad unloads painters without GL.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.StrokePainterCache;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/* 単一Locationを持つキー変化折れ線描画クラス */
public class NTNvLocationsKeyRoute extends NTNvRoute {
    
    //描画データ
    private List<StrokePainterCache> mSelectorList;
    /**
     * Pending list, adopted by the next render.
     */
    private List<StrokePainterCache> mNextSelectorList;
    /**
     * Set only while render loops over the selectors, null otherwise.
     */
    private StrokePainterCache mCurrentSelector;
    
    public NTNvLocationsKeyRoute(List<StrokePainterCache> selectorList) {
        super(ndkCreate());
        ndkSetCallbackMethod(getNative());
        mNextSelectorList = selectorList;
    }

    @Override
    public synchronized void destroy() {
        if (mNextSelectorList != null) {
            mNextSelectorList = null;
        }
    }
    
    public synchronized void dispose(GL11 gl) {
        // Needs the GL object to free painters; with no current list it does nothing.
        if (mSelectorList == null) {
            return;
        }
        for (StrokePainterCache painterCache : mSelectorList) {
            painterCache.destroyPainters(gl);
        }
        mSelectorList = null;
    }
    
    public void addLocation(NTGeoLocation location, int key) {
        if (location == null) {
            return;
        }
        ndkAddLocation(getNative(),
                location.getLongitudeMillSec(),
                location.getLatitudeMillSec(), key);
    }

    public void clearLocation() {
        ndkClearLocation(getNative());
    }

    public void onUnLoad() {
        // The field is read once into a local, so the loop works on one list even if render
        // replaces the field.
        List<StrokePainterCache> selectorList = mSelectorList;
        if (selectorList == null) {
            return;
        }
        for (StrokePainterCache painterCache : selectorList) {
            painterCache.unloadPainters();
        }
    }

    public synchronized void render(GL11 gl, NTNvCamera camera) {
        // Compared by reference: passing the same list again changes nothing, while passing null
        // disposes the current painters and stops drawing.
        if (mSelectorList != mNextSelectorList) {
            dispose(gl);
            mSelectorList = mNextSelectorList;
        }
        if (mSelectorList == null) {
            return;
        }
        for (StrokePainterCache painterCache : mSelectorList) {
            // With two selectors the route is rendered twice, and in each pass key lookups use
            // that selector's painters.
            mCurrentSelector = painterCache;
            render(camera);
        }
        mCurrentSelector = null;
    }

    public synchronized void setRoutePaintSelectorList(List<StrokePainterCache> selectorList) {
        mNextSelectorList = selectorList;
    }

    public long ndkCallbackChangeKey(int key) {
        StrokePainterCache currentSelector = mCurrentSelector;
        // Returns 0 outside a render pass or when the selector has no painter for the key.
        if (currentSelector == null) {
            return 0;
        }
        INTNvGLStrokePainter painter = currentSelector.getPainter(key);
        if (painter == null) {
            return 0;
        }
        return painter.getNative();
    }
    
    /* Native */
    private static native long     ndkCreate();
    private native boolean         ndkSetCallbackMethod(long instance);
    private native boolean         ndkClearLocation(long instance);
    private native boolean         ndkAddLocation(long instance, int longitude, int latitude, int key);
}

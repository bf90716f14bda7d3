/*
 * Wraps a native object that tests screen rectangles through a single native call, ndkCatchRect.
 * Every isSpace overload forwards to it and fills omitted world width and margins with 0. clear
 * resets the native state and destroy releases it. All three are synchronized on this object, so
 * calls through them never overlap.
 */
package com.sysazo.components.map3.render.ndk;

import android.graphics.RectF;

public class NTNvPolygonReductor {

    private long mInstance = 0;

    public NTNvPolygonReductor() {
        mInstance = ndkCreate();
    }

    public synchronized void clear() {
        ndkClear(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * The world width and left and right margins go through unchanged, alongside the rectangle
     * edges.
     */
    public synchronized boolean isSpace(float left, float top, float right, float bottom, float worldWidth, float marginLeft, float marginRight) {
        return ndkCatchRect(mInstance, left, top, right, bottom, worldWidth, marginLeft, marginRight);
    }

    /**
     * Same as the full form with world width and both margins set to 0, for example (10,20,30,40)
     * becomes (10,20,30,40,0,0,0).
     */
    public synchronized boolean isSpace(float left, float top, float right, float bottom) {
        return ndkCatchRect(mInstance, left, top, right, bottom, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Reads the four edges from the RectF; a null rect throws NullPointerException before the
     * native call.
     */
    public synchronized boolean isSpace(RectF rect, float worldWidth, float marginLeft, float marginRight) {
        return ndkCatchRect(mInstance, rect.left, rect.top, rect.right, rect.bottom, worldWidth, marginLeft, marginRight);
    }

    public synchronized boolean isSpace(RectF rect) {
        return ndkCatchRect(mInstance, rect.left, rect.top, rect.right, rect.bottom, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Only the right margin is given: (rect, 5) forwards world width 0, left margin 0 and right
     * margin 5.
     */
    public synchronized boolean isSpace(RectF rect, float marginRight) {
        return ndkCatchRect(mInstance, rect.left, rect.top, rect.right, rect.bottom, 0.0f, 0.0f, marginRight);
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkClear(long instance);

    private native boolean ndkCatchRect(long instance, float left, float top, float right, float bottom, float worldWidth, float marginLeft, float marginRight);

}

/*
 * Declares what a map rendering view provides: it reports GL surface, per-frame and touch events
 * to a Listener, and exposes frame-rate, pause/resume, listener detach, overlay and visibility
 * controls.
 */
package com.sysazo.components.map3.view;

import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL11;

public interface MapRenderView {

    interface Listener {
        void onSurfaceCreated(GL11 gl, EGLConfig config);
        void onSurfaceChanged(GL11 gl, int width, int height);
        /**
         * Given the current time in milliseconds; returning false skips that frame.
         */
        boolean shouldDrawFrame(long time);
        void onDrawFrame(GL11 gl);
        boolean onTouchEvent(MotionEvent e);
    }

    void setFrameRate(int frame);

    void detachListener();

    GL11 getGL();

    void onPause();

    void onResume();

    void setZOrderMediaOverlay(boolean isMediaOverlay);

    void setVisibility(int visibility);
}

/*
 * Hosts map rendering on a GL texture view and forwards surface, draw and touch callbacks to a
 * Listener. A Timer fires every frameInterval milliseconds, asks the listener through
 * shouldDrawFrame whether to draw, and if so requests a render. The timer thread and the render
 * thread share frameReady, which allows at most one render request at a time until onDrawFrame
 * finishes. onResume starts the timer and onPause stops it; after detachListener the callbacks
 * skip the listener.
 */
package com.sysazo.components.map3.view;

import android.content.Context;
import android.view.MotionEvent;

import com.sysazo.components.map3.view.interfanl.NTGLTextureView;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class NTTextureMapView extends NTGLTextureView implements MapRenderView {

    private Listener listener;

    /**
     * Set in onSurfaceCreated and reused by later callbacks and getGL; null until the surface
     * exists.
     */
    private GL11 gl;

    // Set once a frame has been drawn; the timer only requests a new frame while this is true
    private volatile boolean frameReady;
    private long frameInterval = 17; // about 60 fps
    private Timer renderTimer;

    public NTTextureMapView(Context context, Listener listener) {
        super(context);

        this.listener = listener;
        frameReady = false;

        super.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        super.setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                gl = (GL11) gl10;
                if (NTTextureMapView.this.listener != null) {
                    NTTextureMapView.this.listener.onSurfaceCreated(gl, eglConfig);
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int width, int height) {
                if (NTTextureMapView.this.listener != null) {
                    // Passes the stored gl field, so it relies on onSurfaceCreated having run
                    // first.
                    NTTextureMapView.this.listener.onSurfaceChanged(gl, width, height);
                }
            }

            @Override
            public void onDrawFrame(GL10 gl10) {
                // Cleared before drawing; with no listener it stays false, so the timer requests
                // no frames until onResume sets it again.
                frameReady = false;
                if (NTTextureMapView.this.listener == null) {
                    return;
                }

                NTTextureMapView.this.listener.onDrawFrame(gl);
                frameReady = true;
            }
        });
        setRenderMode(0);
    }

    private void startFrameTimer() {
        stopFrameTimer();
        renderTimer = new Timer();
        renderTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!frameReady) {
                    return;
                }
                // Cleared before asking, so a requested frame blocks further requests until
                // onDrawFrame sets it back; when no frame is needed the flag is restored so the
                // next tick asks again.
                frameReady = false;
                if (listener != null ? listener.shouldDrawFrame(System.currentTimeMillis()) : false) {
                    requestRender();
                } else {
                    frameReady = true;
                }
            }
        }, 0, frameInterval);
    }

    private void stopFrameTimer() {
        Timer renderTimer = this.renderTimer;
        if (renderTimer != null) {
            renderTimer.cancel();
            this.renderTimer = null;
        }
    }

    @Override
    public void onPause() {
        // The timer is stopped before the superclass pause so no render requests follow it.
        stopFrameTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        frameReady = true;
        startFrameTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Listener listener = this.listener;
        if (listener == null) {
            return false;
        }

        return listener.onTouchEvent(event);
    }

    @Override
    public void setFrameRate(int frameRate) {
        // Integer milliseconds, so 30 fps gives 33 ms; a rate of zero throws ArithmeticException.
        frameInterval = 1000 / frameRate;
        startFrameTimer();
    }

    @Override
    public void detachListener() {
        listener = null;
    }

    @Override
    public GL11 getGL() {
        return gl;
    }
}

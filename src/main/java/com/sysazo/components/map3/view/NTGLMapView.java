/*
 * Wraps a GLSurfaceView so that a timer, not the GL thread, decides when to draw. The view renders
 * only when asked, and a fixed-rate Timer paced by the frame rate asks the listener's
 * shouldDrawFrame whether a frame is needed. The volatile frameReady flag is shared between the
 * timer thread and the GL thread's onDrawFrame so that at most one render request is pending. All
 * GL callbacks, touches and draw decisions go to the Listener until detachListener clears it.
 */
package com.sysazo.components.map3.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * GLSurfaceView class.
 */
public class NTGLMapView extends GLSurfaceView implements MapRenderView {
    /**
     * Set on the GL thread in onSurfaceCreated, so getGL returns null until the surface exists.
     */
    private GL11 gl;
    private MapRenderView.Listener renderListener;
    /**
     * Timer period. The default of 17 ms is close to 60 frames per second; setFrameRate replaces
     * it.
     */
    private long frameIntervalMs = 17L;
    private volatile boolean frameReady;
    private Timer timer;

    public NTGLMapView(Context context, MapRenderView.Listener listener) {
        super(context);
        renderListener = listener;
        frameReady = false;
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        super.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        super.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onDrawFrame(GL10 gl) {
                // Cleared before drawing and set after, so timer ticks that arrive during a draw
                // request nothing.
                frameReady = false;
                if (renderListener != null) {
                    // The listener gets the cached GL11 from onSurfaceCreated, not the GL10 handed
                    // to this callback.
                    renderListener.onDrawFrame(NTGLMapView.this.gl);
                }
                frameReady = true;
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                if (renderListener != null) {
                    renderListener.onSurfaceChanged(NTGLMapView.this.gl, width, height);
                }
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                NTGLMapView.this.gl = (GL11) gl;
                if (renderListener != null) {
                    renderListener.onSurfaceCreated(NTGLMapView.this.gl, config);
                }
            }
        });
        // In this mode frames are drawn only on requestRender or surface events, which leaves the
        // timer in control of pacing.
        super.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    private void startRendering() {
        // Cancels any running timer first, so a new interval never runs alongside an old one.
        stopRendering();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // At most one render request is outstanding. If shouldDrawFrame reports nothing to draw,
                // the flag is restored so the next tick asks again.
                if (frameReady) {
                    frameReady = false;
                    if (renderListener != null ? renderListener.shouldDrawFrame(System.currentTimeMillis()) : false) {
                        requestRender();
                    } else {
                        frameReady = true;
                    }
                }
            }

        }, 0, frameIntervalMs);
    }

    private void stopRendering() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        stopRendering();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Armed before the timer starts, so the first tick can request a frame.
        frameReady = true;
        startRendering();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderListener == null) {
            return false;
        }
        return renderListener.onTouchEvent(event);
    }

    @Override
    public void setFrameRate(int rate) {
        // Integer division: 60 gives 16 ms and 30 gives 33 ms. The timer restarts so the new
        // period applies at once.
        frameIntervalMs = 1000 / rate; // interval in milliseconds for {@code rate} frames per second
        startRendering();
    }

    @Override
    public void detachListener() {
        // After this, callbacks still in flight find a null listener and do nothing, and touches
        // return false.
        renderListener = null;
    }

    @Override
    public GL11 getGL() {
        return gl;
    }

}

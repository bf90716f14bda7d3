/*
 * Hosts an OpenGL ES 1.x render loop inside a TextureView. The view gets SurfaceTexture callbacks
 * on the UI thread and forwards them to a GLThread, along with render mode, pause and render
 * requests; the two share state only through synchronized fields and notifyAll. The thread waits
 * until it has a surface, is not paused and has something to draw. It builds the EGL display,
 * context and window surface on demand and calls onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame in that order. setRenderer starts everything, and a detached view builds a new
 * thread when it is attached again.
 */
package com.sysazo.components.map3.view.interfanl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.x で描く {@link TextureView}. GLSurfaceView と同じく描画専用のスレッドを持ち,
 * 面ができると描画を始め, 描画要求(または連続描画)ごとに Renderer を呼ぶ.
 * TextureView なので他の View と重ねて表示できる.
 */
public class NTGLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /** 要求された時だけ描く */
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    /** 続けて描く */
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /** GLSurfaceView.Renderer と同じ呼び出しを受ける */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    /**
     * EGL_RENDERABLE_TYPE bit for OpenGL ES 1.x, which EGL10 has no constant for.
     */
    private static final int EGL_OPENGL_ES_BIT = 1;

    /**
     * Defaults to 8 bits per color channel and alpha, 16 depth bits and no stencil. The array is
     * handed to each GLThread when that thread is created, so later changes reach only threads
     * created afterwards.
     */
    private int[] mConfigSpec = createConfigSpec(8, 8, 8, 8, 16, 0);
    private GLThread mThread;
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;

    public NTGLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * 描画面の色・深度・ステンシルのビット数. setRenderer の前に呼ぶ.
     */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        mConfigSpec = createConfigSpec(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }

    private static int[] createConfigSpec(int r, int g, int b, int a, int depth, int stencil) {
        return new int[]{
                EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
                EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES_BIT, EGL10.EGL_NONE};
    }

    /**
     * 描画する Renderer を設定し, 描画スレッドを始める. 1 度だけ呼ぶ.
     */
    public void setRenderer(Renderer renderer) {
        if (mThread != null) {
            throw new IllegalStateException("setRenderer has already been called");
        }
        mThread = new GLThread(renderer, mConfigSpec);
        mThread.setRenderMode(mRenderMode);
        mThread.start();
        // If the SurfaceTexture already exists, its onSurfaceTextureAvailable callback came while
        // mThread was null and was dropped. The surface is handed over here instead; without this
        // step the thread would wait for a surface that is never announced.
        if (isAvailable()) {
            mThread.onSurfaceAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        if (mThread != null) {
            mThread.setRenderMode(renderMode);
        }
    }

    /** 1 回描画する */
    public void requestRender() {
        if (mThread != null) {
            mThread.requestRender();
        }
    }

    /** 描画を止め, GL の資源を放す */
    public void onPause() {
        if (mThread != null) {
            // The thread sees the flag in its wait loop and releases EGL there. setPaused also
            // raises a render request, so resuming draws a frame even in RENDERMODE_WHEN_DIRTY.
            mThread.setPaused(true);
        }
    }

    /** 描画を再開する. 資源は作り直す */
    public void onResume() {
        if (mThread != null) {
            mThread.setPaused(false);
        }
    }

    /**
     * TextureView は View の並び順で重なるので, 他の面の上に出すための指定は要らない.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mThread != null) {
            // The thread leaves its loop at the next check, and run's finally block releases EGL
            // on that thread.
            mThread.requestExit();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 外された時に終えた描画スレッドを, 同じ Renderer と止めた状態のまま作り直す
        if (mThread != null && mThread.mExit) {
            final GLThread exited = mThread;
            // The new thread starts with no surface and waits until onSurfaceTextureAvailable
            // hands one over. It takes the current config array, so setEGLConfigChooser calls made
            // since setRenderer take effect here.
            mThread = new GLThread(exited.mRenderer, mConfigSpec);
            mThread.setRenderMode(mRenderMode);
            mThread.setPaused(exited.mPaused);
            mThread.start();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mThread != null) {
            // While mThread is null the surface is dropped here; setRenderer picks it up later
            // through isAvailable.
            mThread.onSurfaceAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mThread != null) {
            mThread.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mThread != null) {
            // Blocks the UI thread until the GL thread has let go of its EGL window surface.
            mThread.onSurfaceDestroyed();
        }
        // True tells TextureView to release the SurfaceTexture itself once this returns, which
        // happens only after the EGL surface on it is gone.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * EGL の面と文脈を持ち, 描画要求を待って Renderer を呼ぶスレッド.
     */
    private static class GLThread extends Thread {
        private final Renderer mRenderer;
        private final int[] mConfigSpec;

        /**
         * Set and cleared by the UI thread under this thread's lock; null makes the loop release
         * EGL and wait.
         */
        private SurfaceTexture mSurface;
        private int mWidth;
        private int mHeight;
        private boolean mSizeChanged;
        private boolean mRequestRender = true;
        private int mRenderMode = RENDERMODE_CONTINUOUSLY;
        private boolean mPaused;
        /**
         * Never reset: once it is set the loop returns, and a finished Java thread cannot be
         * started again, which is why the view builds a new one on reattach.
         */
        private boolean mExit;
        /** 面が無くなったのを見て EGL の面を放し, 次の面を待っている */
        private boolean mWaitingForSurface;

        private EGL10 mEgl;
        private EGLDisplay mDisplay;
        private EGLConfig mConfig;
        private EGLContext mContext;
        private EGLSurface mEglSurface;

        GLThread(Renderer renderer, int[] configSpec) {
            super("NTGLTextureView");
            mRenderer = renderer;
            mConfigSpec = configSpec;
        }

        synchronized void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {
            mSurface = surface;
            mWaitingForSurface = false;
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            notifyAll();
        }

        synchronized void onSurfaceSizeChanged(int width, int height) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            notifyAll();
        }

        /**
         * Wakes the loop so it sees the null surface, then waits for mWaitingForSurface. isAlive
         * ends the wait when the thread is not running or has finished, and an interrupt restores
         * the flag and returns early.
         */
        void onSurfaceDestroyed() {
            synchronized (this) {
                mSurface = null;
                notifyAll();
                // 描画スレッドが EGL の面を放すまで待つ. 先に返ると描画中の面が解放される
                while (!mWaitingForSurface && isAlive()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        synchronized void setRenderMode(int renderMode) {
            mRenderMode = renderMode;
            notifyAll();
        }

        synchronized void requestRender() {
            mRequestRender = true;
            notifyAll();
        }

        synchronized void setPaused(boolean paused) {
            mPaused = paused;
            mRequestRender = true;
            notifyAll();
        }

        synchronized void requestExit() {
            mExit = true;
            notifyAll();
        }

        @Override
        public void run() {
            try {
                // The finally block releases EGL on this thread whether loop returns on exit or
                // stops on an interrupt.
                loop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                releaseEgl();
            }
        }

        private void loop() throws InterruptedException {
            while (true) {
                final boolean sizeChanged;
                final int width;
                final int height;
                final SurfaceTexture surface;
                synchronized (this) {
                    // Waits while paused, while there is no surface, or in RENDERMODE_WHEN_DIRTY
                    // while no request is pending. In RENDERMODE_CONTINUOUSLY with a surface it
                    // never waits, and mExit ends any wait.
                    while (!mExit && (mPaused || mSurface == null
                            || (!mRequestRender && mRenderMode == RENDERMODE_WHEN_DIRTY))) {
                        // EGL is given up only for a pause or a lost surface; waiting for a render
                        // request keeps the context and its GL resources.
                        if ((mPaused || mSurface == null) && mEglSurface != null) {
                            releaseEgl();
                        }
                        if (mSurface == null) {
                            mWaitingForSurface = true;
                            notifyAll();
                        }
                        wait();
                    }
                    if (mExit) {
                        return;
                    }
                    // Copies shared state under the lock and draws outside it, so requestRender
                    // and the other setters never wait for a frame to finish.
                    sizeChanged = mSizeChanged;
                    mSizeChanged = false;
                    mRequestRender = false;
                    width = mWidth;
                    height = mHeight;
                    surface = mSurface;
                }
                // True on the first frame and after a pause, a lost surface or a failed swap,
                // because each of these leaves mEglSurface null.
                final boolean created = mEglSurface == null;
                if (created && !initEgl(surface)) {
                    synchronized (this) {
                        // the surface cannot be drawn on: wait until it changes
                        mSurface = null;
                    }
                    // With the surface dropped, the next pass waits and sets mWaitingForSurface
                    // until onSurfaceAvailable supplies a surface, rather than calling initEgl
                    // again on every pass.
                    continue;
                }
                final GL10 gl = (GL10) mContext.getGL();
                if (created) {
                    // Runs again whenever EGL was rebuilt, because GL objects made in the old
                    // context went away with it.
                    mRenderer.onSurfaceCreated(gl, mConfig);
                }
                if (created || sizeChanged) {
                    mRenderer.onSurfaceChanged(gl, width, height);
                }
                mRenderer.onDrawFrame(gl);
                if (!mEgl.eglSwapBuffers(mDisplay, mEglSurface)) {
                    releaseEgl();
                }
            }
        }

        private boolean initEgl(SurfaceTexture surface) {
            // Steps run in order: display, initialize, config, context, window surface, make
            // current. A failure returns false; if the window surface step fails, releaseEgl
            // destroys the context made before it.
            mEgl = (EGL10) EGLContext.getEGL();
            mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (mDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mDisplay, new int[2])) {
                return false;
            }
            final EGLConfig[] configs = new EGLConfig[1];
            final int[] count = new int[1];
            if (!mEgl.eglChooseConfig(mDisplay, mConfigSpec, configs, 1, count) || count[0] == 0) {
                return false;
            }
            mConfig = configs[0];
            // A null attribute list gives a context of EGL's default client version 1, which
            // matches the ES 1.x config.
            mContext = mEgl.eglCreateContext(mDisplay, mConfig, EGL10.EGL_NO_CONTEXT, null);
            if (mContext == null || mContext == EGL10.EGL_NO_CONTEXT) {
                mContext = null;
                return false;
            }
            mEglSurface = mEgl.eglCreateWindowSurface(mDisplay, mConfig, surface, null);
            if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE
                    || !mEgl.eglMakeCurrent(mDisplay, mEglSurface, mEglSurface, mContext)) {
                releaseEgl();
                return false;
            }
            return true;
        }

        private void releaseEgl() {
            if (mEgl == null || mDisplay == null) {
                return;
            }
            mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
                mEgl.eglDestroySurface(mDisplay, mEglSurface);
            }
            if (mContext != null) {
                mEgl.eglDestroyContext(mDisplay, mContext);
            }
            // Nulling the surface makes the loop treat the next frame as created, and it is the
            // field the idle check in the wait loop tests.
            mEglSurface = null;
            mContext = null;
        }
    }
}

package shadows;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the GL surface behind {@link GLSurfaceView} (EGL, the surface and the device's GL thread), which
 * can't be had here. As a device does while the view is shown and resumed, a GL thread of the view calls the
 * renderer: onSurfaceCreated once the surface exists (again after a pause), onSurfaceChanged with the view's size
 * when it changes, and onDrawFrame for each requested frame (or frame after frame in continuous mode). The GL it
 * hands over draws nothing: each GL call answers 0. An error on the GL thread ends the thread and is thrown on
 * the main thread, as it would end the app on a device.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowSurfaceHolder {

    private static final List<GlThread> THREADS = new CopyOnWriteArrayList<>();
    /** A device's display refreshes about every 16 ms; a continuous renderer draws at that pace. */
    private static final long FRAME_MILLIS = 16;

    @RealObject
    private GLSurfaceView view;
    private GlThread thread;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    @Resetter
    public static void reset() {
        for (GlThread thread : THREADS) {
            thread.exit();
        }
        THREADS.clear();
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        if (thread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        thread = new GlThread(view, renderer);
        thread.setRenderMode(renderMode);
        THREADS.add(thread);
        thread.start();
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (thread != null) {
            thread.setRenderMode(renderMode);
        }
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        if (thread != null) {
            thread.requestRender();
        }
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        if (thread != null) {
            thread.queue(event);
        }
    }

    @Implementation
    protected void onPause() {
        if (thread != null) {
            thread.setResumed(false);
        }
    }

    @Implementation
    protected void onResume() {
        if (thread != null) {
            thread.setResumed(true);
        }
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        // The GL thread takes the surface from the view's state (shown, laid out).
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        requestRender();
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** The GL thread of one view. */
    private static final class GlThread extends Thread {
        private final GLSurfaceView view;
        private final GLSurfaceView.Renderer renderer;
        private final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
                (proxy, method, args) -> answer(method.getReturnType()));
        private final List<Runnable> events = new ArrayList<>();
        private boolean resumed;
        private boolean requested = true;
        private boolean continuous;
        private boolean exited;
        private boolean created;
        private int width;
        private int height;

        GlThread(GLSurfaceView view, GLSurfaceView.Renderer renderer) {
            super("GLThread (stand-in)");
            setDaemon(true);
            this.view = view;
            this.renderer = renderer;
        }

        synchronized void setRenderMode(int mode) {
            continuous = mode == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
            notifyAll();
        }

        synchronized void setResumed(boolean resumed) {
            this.resumed = resumed;
            if (!resumed) {
                // A device releases the EGL context when paused: the next resume creates the surface again.
                created = false;
            }
            requested = true;
            notifyAll();
        }

        synchronized void requestRender() {
            requested = true;
            notifyAll();
        }

        synchronized void queue(Runnable event) {
            events.add(event);
            notifyAll();
        }

        void exit() {
            synchronized (this) {
                exited = true;
                notifyAll();
            }
            if (Thread.currentThread() != this) {
                try {
                    join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    int w;
                    int h;
                    boolean create;
                    boolean resize;
                    List<Runnable> queued;
                    synchronized (this) {
                        while (!exited && events.isEmpty() && !(resumed && (requested || continuous) && hasSurface())) {
                            wait(continuous ? FRAME_MILLIS : 100);
                        }
                        if (exited) {
                            return;
                        }
                        queued = new ArrayList<>(events);
                        events.clear();
                    }
                    for (Runnable event : queued) {
                        event.run();
                    }
                    synchronized (this) {
                        if (!(resumed && (requested || continuous) && hasSurface())) {
                            continue;
                        }
                        requested = false;
                        w = view.getWidth();
                        h = view.getHeight();
                        create = !created;
                        resize = create || w != width || h != height;
                        created = true;
                        width = w;
                        height = h;
                    }
                    if (create) {
                        renderer.onSurfaceCreated(gl, null);
                    }
                    if (resize) {
                        renderer.onSurfaceChanged(gl, w, h);
                    }
                    renderer.onDrawFrame(gl);
                    if (continuous) {
                        Thread.sleep(FRAME_MILLIS);
                    }
                }
            } catch (InterruptedException e) {
                // ends the thread
            } catch (Throwable e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    throw new IllegalStateException("the map's GL thread failed", e);
                });
            }
        }

        /** A device has the surface while the view is shown in a window and laid out. */
        private boolean hasSurface() {
            return view.isAttachedToWindow() && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
        }

        private static Object answer(Class<?> type) {
            if (type == boolean.class) {
                return false;
            } else if (type == int.class) {
                return 0;
            } else if (type == float.class) {
                return 0f;
            } else if (type == long.class) {
                return 0L;
            } else if (type == double.class) {
                return 0d;
            }
            return null;
        }
    }
}

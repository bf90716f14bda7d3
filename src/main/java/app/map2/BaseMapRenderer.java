/*
 * Adapts the GLSurfaceView.Renderer callbacks to three abstract scene hooks, casting each GL10 to
 * GL11 first. Surface creation calls initScene, a size change sets a viewport over the whole
 * surface and then calls resizeScene, and each frame calls drawScene. Before drawing, a frame
 * waits up to 300 ms for the shared renderLock.
 */
package app.map2;

import android.opengl.GLSurfaceView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import app.mapview.MapController;

public abstract class BaseMapRenderer implements GLSurfaceView.Renderer {

    /**
     * Public and static, so it is one lock for the whole process; while any code holds it, each
     * frame waits up to 300 ms before drawing.
     */
    public static ReentrantLock renderLock = new ReentrantLock();

    private MapController.CompletionListener listener;

    protected abstract void drawScene(GL11 gl);
    protected abstract void resizeScene(GL11 gl, int width, int height);
    protected abstract void initScene(GL11 gl);

    @Override
    public void onDrawFrame(GL10 gl) {
        GL11 gl11 = (GL11) gl;
        try {
            if (renderLock.tryLock(300, TimeUnit.MILLISECONDS)) {
                drawScene(gl11);
                renderLock.unlock();
            } else {
                // the lock could not be taken in time: draw without it
                drawScene(gl11);
            }
            // Runs after the frame is drawn, whether or not the lock was taken, but not when the
            // wait was interrupted.
            if (null != listener) {
                listener.onComplete();
            }
        } catch (InterruptedException e) {
            // interrupted while waiting for the lock: skip this frame
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GL11 gl11 = (GL11) gl;
        gl11.glViewport(0,0,width, height);
        resizeScene(gl11, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initScene((GL11) gl);
    }
}

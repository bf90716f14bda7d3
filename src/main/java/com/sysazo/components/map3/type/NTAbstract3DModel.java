/*
 * Draws a 3D marker model that is built lazily on a background thread. The first draw call finds
 * the state INIT and starts creation. Until the model exists, each frame draws a spinning ring
 * placeholder at the marker position taken from the MarkerState passed to setParams. Once creation
 * completes, the model is rendered with that state's values instead. The destroy method frees the
 * model and textures and resets the state, so the next draw starts creation again.
 */
package com.sysazo.components.map3.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import bitmap.RingBitmapFactory;
import geometry.MarkerBounds;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLFog;
import com.sysazo.components.map3.render.ndk.gl.objes.NTNvFbxes;
import map.MarkerState;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.GlTexture;

import javax.microedition.khronos.opengles.GL11;

public abstract class NTAbstract3DModel {

    /**
     * Counts consecutive placeholder frames to drive the spinner angle; a frame that draws the
     * model resets it to zero.
     */
    private int frameCount = 0;

    protected Context context;
    /**
     * Volatile because the creation thread writes it while the GL thread reads it in draw,
     * getBounds and resetTextures.
     */
    private volatile NTNvFbxes model;
    private volatile CreateState createState;
    private NTGLView glView;
    private float unitSize;
    protected String name;
    protected ModelListener listener;
    private MarkerState params;

    /**
     * INIT moves to PRE_CREATE in startAsyncCreate, then to CREATING and to COMPLETE or FAILED in
     * createOnce. Only destroy returns the state to INIT. A FAILED model is never retried until
     * then, and it keeps showing the placeholder.
     */
    private enum CreateState {
        INIT,
        PRE_CREATE,
        CREATING,
        COMPLETE,
        FAILED,
    }

    public interface ModelListener {
        void onPropertyChanged(String name, String value);
    }

    protected NTAbstract3DModel(Context context, String name) {
        this.context = context;
        this.name = name;
        glView = new NTGLView(0, 0);
        createState = CreateState.INIT;
        // Converts the density into a per-unit model scale, for example density 2.0 gives 20,
        // which drawModel multiplies by the marker's scaleX.
        unitSize = context.getResources().getDisplayMetrics().density * 10f;
    }

    /**
     * Runs on the background thread; returning null marks creation FAILED.
     */
    protected abstract NTNvFbxes createModel();

    /**
     * Synchronized with destroy, and the PRE_CREATE check lets only a pending request build. If
     * destroy resets the state to INIT before this thread runs, the thread returns without
     * creating anything.
     */
    private synchronized void createOnce() {
        if (createState != CreateState.PRE_CREATE) {
            return;
        }

        createState = CreateState.CREATING;
        model = createModel();
        if (model != null) {
            createState = CreateState.COMPLETE;
        } else {
            createState = CreateState.FAILED;
        }
    }

    private GlTexture createPlaceholderTexture(GL11 gl) {
        Bitmap bitmap = RingBitmapFactory.createRing(context.getResources().getDisplayMetrics().density);
        GlTexture texture = new GlTexture(gl, bitmap);
        // The bitmap is recycled as soon as the GlTexture has been built from it.
        bitmap.recycle();
        return texture;
    }

    private void drawPlaceholder(GL11 gl, MapRenderContext renderContext, boolean aligned) {
        MapGLCamera camera = renderContext.getGLCamera();
        // The ring texture is created on the first placeholder frame and reused on later frames
        // until textures are released or cleared.
        if (glView.getTexture(NTGLView.NTGLTextureType.NORMAL) == null) {
            glView.setTexture(createPlaceholderTexture(gl), NTGLView.NTGLTextureType.NORMAL);
        }
        // Turns the ring 6 degrees per frame, one full turn every 60 placeholder frames.
        glView.setRotation(frameCount * 6f);

        PointF screenPoint;
        // In aligned mode the position is projected to the ground under a perspective projection;
        // otherwise plain client coordinates are used. Either way the projection ends as ortho 2D.
        if (aligned) {
            screenPoint = camera.worldToGround(params.getLocation());
            camera.setProjectionPerspective();
        } else {
            screenPoint = camera.worldToClient(params.getLocation());
        }
        NTVector2 anchor = new NTVector2(params.getAnchor().x, params.getAnchor().y);
        // The anchor offset turns by the marker rotation relative to the camera, for example
        // rotation 90 with camera direction 30 turns it by 60 degrees.
        anchor.rotate(params.getRotation() - camera.getDirection());
        glView.setPosition(screenPoint.x + anchor.x, screenPoint.y + anchor.y);
        glView.draw(gl);
        camera.setProjectionOrtho2D();
    }

    private void drawModel(GL11 gl, MapRenderContext renderContext) {
        // A null model or an invisible marker draws nothing, and the projection is left untouched.
        if (model == null) {
            return;
        }
        if (!params.isVisible()) {
            return;
        }

        NTNvGLCamera camera = renderContext.getGLCamera();
        model.setLocation(params.getLocation());
        model.setOffset(params.getAnchor());
        model.setAngle(params.getRotation());
        model.setTilt(params.getTilt());
        model.setWorldScale(params.getZoom());
        model.setScale(params.getScaleX() * unitSize);
        // These setters reuse MarkerState fields: scaleY becomes the alpha and accuracyAlpha the
        // ambient level; a null title or subtitle keeps the model's previous motion or theme
        // color.
        model.setAlpha(params.getScaleY());
        model.setAmbient(params.getAccuracyAlpha());
        if (params.getTitle() != null) {
            model.setMotion(params.getTitle());
        }
        if (params.getSubtitle() != null) {
            model.setThemeColor(params.getSubtitle());
        }

        // Clears the depth buffer so the model is not hidden by depth left from earlier map
        // drawing, and renders it with fog off, switching fog back on for the camera afterwards.
        gl.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        NTNvGLFog.Disable();
        model.render(camera);
        NTNvGLFog.Enable(camera);

        // Restores the ortho 2D projection that later drawing runs under, as drawPlaceholder also
        // does.
        camera.setProjectionOrtho2D();
    }

    private void startAsyncCreate() {
        // The state changes before the thread starts, so a draw in the next frame sees PRE_CREATE
        // and does not start a second thread.
        createState = CreateState.PRE_CREATE;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                createOnce();
            }
        });
        thread.start();
    }

    /**
     * Returns false in every state except COMPLETE, and only INIT triggers creation.
     */
    protected boolean isReady() {
        if (createState == CreateState.COMPLETE) {
            return true;
        } else {
            if (createState == CreateState.INIT) {
                startAsyncCreate();
            }
            return false;
        }
    }

    @NonNull
    public MarkerBounds getBounds() {
        // With no model the bounds are all zero, including during creation and after destroy.
        if (model != null) {
            RectF rect = model.getDisplayRect();
            return new MarkerBounds(rect.left, rect.top, rect.width(), rect.height());
        } else {
            return new MarkerBounds(0f, 0f, 0f, 0f);
        }
    }

    /**
     * Waits for any running createModel call to finish, because both methods lock the same
     * instance, and then frees the model. Resetting to INIT makes the next draw rebuild it.
     */
    public synchronized void destroy(GL11 gl) {
        if (model != null) {
            model.destroy();
            model = null;
        }
        glView.releaseTextures(gl);
        createState = CreateState.INIT;
    }

    /**
     * setParams must have been called first, because both drawing paths read params.
     */
    public void draw(GL11 gl, MapRenderContext renderContext, boolean aligned) {
        if (isReady()) {
            drawModel(gl, renderContext);
            frameCount = 0;
        } else {
            drawPlaceholder(gl, renderContext, aligned);
            frameCount++;
        }
    }

    public void resetTextures() {
        if (model != null) {
            model.resetTexture();
        }
        glView.clearTextures();
    }

    public final void setParams(MarkerState state) {
        this.params = state;
    }

    public boolean isAnimating() {
        // True while the placeholder spins, that is in every state but COMPLETE; after that it
        // depends on the model's own animation.
        return createState != CreateState.COMPLETE || model.hasAnimation();
    }

}

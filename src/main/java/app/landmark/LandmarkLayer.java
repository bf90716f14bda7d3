/*
 * Keeps a list of 3D landmark placements and draws those whose appear zoom the camera's tile zoom
 * has reached. Landmarks still within their emphasize zoom are drawn tilted, and only if their
 * screen rect fits the frame's non-overlap pool. The others are drawn plainly. Each added
 * placement is given the layer's alpha and ambient light. dispatchRects forwards rect arrays to
 * the listener.
 */
package app.landmark;

import android.content.Context;
import android.graphics.Rect;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

import render.layer.BaseMapLayer;

public class LandmarkLayer extends BaseMapLayer {

    private final List<LandmarkPlacement> landmarks;
    private final List<LandmarkPlacement> visibleLandmarks;

    private final com.sysazo.components.map3.util.RectList pool;

    private Context context;
    private float alpha;
    private float ambient;

    private final RectListener listener;

    public LandmarkLayer(final Context context, final RectListener listener, final MapRenderContext renderContext) {
        super(renderContext);
        landmarks = new LinkedList<LandmarkPlacement>();
        visibleLandmarks = new LinkedList<LandmarkPlacement>();
        pool = new com.sysazo.components.map3.util.RectList(256);
        this.context = context;
        this.alpha = 0.86f;
        this.ambient = 0.4f;
        this.listener = listener;
    }

    @Override
    protected synchronized void drawLayer(final GL11 gl11, final MapRenderContext renderContext) {
        if (landmarks.isEmpty())
            return;

        final MapGLCamera camera = renderContext.getGLCamera();
        // Landmark models are drawn under a perspective projection, set before any model renders.
        camera.setProjectionPerspective();

        final float zoomLevel = camera.getTileZoomLevel();

        synchronized (landmarks) {
            // Each frame the pass walks visibleLandmarks, refilled here from landmarks.
            visibleLandmarks.clear();
            visibleLandmarks.addAll(landmarks);

            // Emptying the pool every frame means overlap is judged only among this frame's
            // emphasized landmarks, in list order. The one added earlier wins a contested area.
            pool.clear();

            for (final LandmarkPlacement landmark : visibleLandmarks) {

                // Skipped until the tile zoom reaches appearZoom.
                if (!landmark.isAppearedAt(zoomLevel))
                    continue;

                // isEmphasizedAt is true while zoom is at or below emphasizeZoom. With
                // emphasizeZoom 15, zoom 14 takes the tilted branch and zoom 16 the plain one.
                if (!landmark.isEmphasizedAt(zoomLevel)) {
                    // The push/pop pair restores the current matrix after each model, so one
                    // landmark's transforms do not carry over to the next.
                    gl11.glPushMatrix();
                    landmark.render(renderContext.getGLCamera());
                    gl11.glPopMatrix();
                } else {
                    // emphasized landmarks are drawn only when the pool accepts their screen rect
                    if (!pool.addNonOverlappingRect(landmark.computeScreenRect(camera))) {
                        continue;
                    }
                    // computeScreenRect, called just above, stores the tile zoom that renderTilted
                    // scales by, so the two calls must stay in this order.
                    gl11.glPushMatrix();
                    landmark.renderTilted(camera);
                    gl11.glPopMatrix();
                }
            }
        }
    }

    /**
     * Null or empty arrays are dropped, so the listener only receives at least one rect.
     */
    public void dispatchRects(final Rect[] rects) {
        if (rects == null || rects.length == 0)
            return;
        listener.onRectsChanged(rects);
    }

    /**
     * Applies alpha 0.86 and ambient 0.4 to the placement's model before adding it to the list.
     */
    public synchronized void addLandmark(final LandmarkPlacement placement) {
        placement.setAlpha(alpha);
        placement.setAmbientLight(ambient);
        landmarks.add(placement);
    }

    public synchronized void removeLandmark(final LandmarkPlacement placement) {
        landmarks.remove(placement);
    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent e) {
        return false;
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void draw(GL11 gl11) {
    }

    public interface RectListener {
        void onRectsChanged(final Rect[] mRects);
    }

}

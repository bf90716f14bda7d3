/*
 * Keeps a list of map figures and draws them during the layer's render pass. drawLayer first
 * disposes figures removed since the last frame, then filters the rest by camera bounds and zoom,
 * hands figures still in REQUEST state to a four-thread pool for creation, sorts the remainder by
 * priority and renders the READY ones. addFigure and removeFigure may run on other threads, so
 * figures and removedFigures are guarded by the figures monitor and runningRequests by the layer's
 * own monitor. Each figure change reaches the layer through onChangeStatus, which requests a
 * redraw.
 */
package com.sysazo.components.map3.render.layer.figure;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

/**
 * 図形を描画するレイヤーです.
 */
public class AnnotationItem extends BaseMapLayer implements NTAbstractFigure.OnStatusChangeListener {

    /**
     * Master list of attached figures; iteration is always wrapped in synchronized (figures), as a
     * synchronized list requires for traversal.
     */
    private final List<NTAbstractFigure> figures;
    /**
     * Figures taken off the layer whose GL resources are still held; filled under the figures lock
     * by removeFigure and drained at the start of the next drawLayer.
     */
    private final List<NTAbstractFigure> removedFigures;
    /**
     * Rebuilt on every frame and touched only from the draw path, so it is not synchronized.
     */
    private List<NTAbstractFigure> visibleFigures;
    /**
     * Creation tasks queued or running; capped at 4 in requestCreate, matching the pool size.
     */
    private int runningRequests;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private Context context;
    /**
     * Ascending priority: figures with priorities 3, 1, 2 are ordered 1, 2, 3, so the highest
     * priority is rendered last in drawFigures.
     */
    private Comparator<NTAbstractFigure> comparator = new Comparator<NTAbstractFigure>() {
        @Override
        public int compare(NTAbstractFigure lhs, NTAbstractFigure rhs) {
            if (lhs.getPriority() > rhs.getPriority()) {
                return 1;
            } else if (lhs.getPriority() < rhs.getPriority()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * コンストラクタ.
     * @param context Context
     * @param mapRenderContext {@link MapRenderContext}
     */
    public AnnotationItem(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);

        this.context = context;

        figures = Collections.synchronizedList(new LinkedList<NTAbstractFigure>());
        removedFigures = Collections.synchronizedList(new LinkedList<NTAbstractFigure>());
        visibleFigures = new LinkedList<>();
        runningRequests = 0;
    }

    @Override
    public void draw(GL11 gl) {
        // ここでは何もしない.
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent touchEvent) {
        return false;
    }

    @Override
    protected void drawLayer(GL11 gl, MapRenderContext mapRenderContext) {
        // Disposal waits until here because dispose needs the GL11 of a render pass; the lock
        // matches the one removeFigure holds while adding.
        synchronized (figures) {
            for (NTAbstractFigure figure : removedFigures) {
                figure.dispose(gl);
            }
            removedFigures.clear();
        }

        // Clearing visibleFigures drops last frame's references; the projection reset below is
        // also skipped in this case.
        if (figures.isEmpty()) {
            visibleFigures.clear();
            return;
        }

        drawFigures(gl, mapRenderContext);
        mapRenderContext.getGLCamera().setProjectionPerspective();
    }

    private void drawFigures(GL11 gl, MapRenderContext context) {
        NTNvCamera camera = context.getGLCamera();
        float zoomLevel = camera.getTileZoomLevel();

        // Indoors nothing is drawn and visibleFigures keeps its previous contents, because the
        // clear below is not reached.
        if (context.getFloorData().isIndoor()) {
            return;
        }

        NTGeoRect boundingRect = camera.getBoundingRect();
        visibleFigures.clear();
        synchronized (figures) {
            for (NTAbstractFigure figure : figures) {
                if (!figure.isInGeoRect(boundingRect)) {
                    continue;
                }
                if (!figure.isValidZoom(zoomLevel)) {
                    continue;
                }
                // A REQUEST figure is not drawn this frame; it is retried on later frames until
                // its creation task changes its state.
                if (figure.getFigureDrawState() == NTAbstractFigure.NTFigureDrawState.REQUEST) {
                    requestCreate(figure);
                    continue;
                }
                visibleFigures.add(figure);
            }
        }

        if (visibleFigures.isEmpty()) {
            return;
        }

        try {
            // Collections.sort is stable, so figures with equal priority keep their order in the
            // figures list.
            Collections.sort(visibleFigures, comparator);
        } catch (IllegalArgumentException e) {
        }

        for (NTAbstractFigure figure : visibleFigures) {
            // Only READY figures reach render, which in turn skips invisible ones.
            if (figure.getFigureDrawState() == NTAbstractFigure.NTFigureDrawState.READY) {
                figure.render(gl, context);
            }
        }
    }

    /**
     * 図形を非同期で生成します.
     * @param figure 描画対象図形
     */
    private void requestCreate(final NTAbstractFigure figure) {
        synchronized (this) {
            // Check and increment share one lock so overlapping calls cannot exceed 4; a dropped
            // request is retried on a later frame since the figure stays in REQUEST.
            if (runningRequests >= 4 || executor.isShutdown()) {
                return;
            }
            runningRequests++;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                figure.onCreatRequest();
                // The counter is released before the redraw request, so the next frame can submit
                // further requests.
                synchronized (AnnotationItem.this) {
                    runningRequests--;
                }
                requestRedraw();
            }
        });
    }

    /**
     * 図形を新たに追加します.
     *
     * @param annotationFigure 追加する図
     */
    public void addFigure(NTAbstractFigure annotationFigure) {
        if (annotationFigure == null) {
            return;
        }

        // The listener is attached first, so changes made inside onAddedLayer already trigger
        // redraws.
        annotationFigure.setOnFigureStatusListener(this);
        synchronized (figures) {
            figures.add(annotationFigure);
        }
        annotationFigure.onAddedLayer();

        requestRedraw();
    }

    /**
     * 指定した図を削除します.
     *
     * @param figure 削除する図
     */
    public void removeFigure(NTAbstractFigure figure) {
        synchronized (figures) {
            // A figure not in the list returns early without hooks; if the same figure was added
            // twice, one entry remains.
            if (!figures.remove(figure)) {
                return;
            }
            // With no listener, setters on the detached figure no longer request redraws.
            figure.setOnFigureStatusListener(null);
            removedFigures.add(figure);
        }

        figure.onRemovedLayer();

        requestRedraw();
    }

    @Override
    public void onDestroy() {
        // Figures still awaiting disposal are destroyed too; shutdown lets already submitted tasks
        // run, while requestCreate stops submitting.
        synchronized (figures) {
            for (NTAbstractFigure figure : figures) {
                figure.destroy();
            }
            for (NTAbstractFigure figure : removedFigures) {
                figure.destroy();
            }
        }
        executor.shutdown();
    }

    @Override
    public void onUnload() {
        synchronized (figures) {
            for (NTAbstractFigure figure : figures) {
                figure.onUnload();
            }
            for (NTAbstractFigure figure : removedFigures) {
                figure.onUnload();
            }
        }
    }

    @Override
    public void onChangeStatus() {
        requestRedraw();
    }

}

/*
 * Base class for the map's per-feature managers. It keeps the host given at construction and
 * reaches the map context through it, both for three helper accessors and for render requests.
 * Only init is abstract; every lifecycle, handler-event and camera hook is an empty default, so a
 * subclass overrides just the ones it needs.
 */
package com.sysazo.components.map3.render.manager;

import android.content.Intent;

import com.sysazo.components.map3.render.handler.NTGLHandlerType;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

import app.mapcontrol.LayerAccessor;
import app.mapcontrol.JalraViaController;
import app.mapcontrol.MapViewController;

/**
 * 機能ごとに内部で管理するマネージャークラスの基底クラス.
 */
public abstract class NTAbstractGLManager {

    /**
     * Shared with subclasses; each accessor and invalidate calls getMapContext() anew each time
     * rather than caching its result.
     */
    protected final MapManagerHost mMapGLContext;

    public NTAbstractGLManager(final MapManagerHost context) {
        mMapGLContext = context;
    }

    /**
     * データ系のHelperを取得する.
     *
     * @return データ系のHelper
     */
    public LayerAccessor getGLLayerHelper() {
        return mMapGLContext.getMapContext().getDataSource();
    }

    /**
     * 描画系のHelperを取得する.
     *
     * @return 描画系のHelper
     */
    public JalraViaController getMapGLRendererHelper() {
        return mMapGLContext.getMapContext().getOverlayLayer();
    }

    /**
     * マップの状態系のHelperを取得する.
     *
     * @return マップの状態系のHelper
     */
    public MapViewController getMapStatusHelper() {
        return mMapGLContext.getMapContext().getLayerSet();
    }

    public abstract void init();

    /**
     * 描画更新をリクエストする.
     */
    public void invalidate() {
        mMapGLContext.getMapContext().requestRender();
    }

    public void notifyHandlerEvent(final NTGLHandlerType handlerType, final Intent eventIntent) {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onUnload() {
    }

    /**
     * Per-frame hook that takes the GL handle and the render context; subclasses that override it
     * can still call this empty body.
     */
    public void updateCamera(final GL11 gl, final MapRenderContext currentParam) {
    }
}

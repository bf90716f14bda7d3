/*
 * Base type for figures held by the annotation layer: it stores visibility, priority, zoom range,
 * draw state and a status listener. Public setters call update(), which notifies the listener the
 * layer installs, so every change requests a redraw; a figure without a listener changes silently.
 * The layer drives the package-private hooks: onAddedLayer and onRemovedLayer on the caller's
 * thread, onCreatRequest on a worker thread while the state is REQUEST, render on the GL thread,
 * dispose after removal and destroy at layer teardown. New figures start visible, READY, at
 * priority 0, with no zoom range.
 */
package com.sysazo.components.map3.render.layer.figure;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.type.NTZoomRange;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;

public abstract class NTAbstractFigure {

    private int mPriority = 0;

    private boolean mIsVisible;
    private boolean mIsMapNoteOverlay;

    private OnStatusChangeListener mOnFigureStatusListener;

    protected Context mContext;
    protected NTFigureDrawState mFigureState;
    private NTZoomRange mZoomRange;


    public NTAbstractFigure(Context context, boolean isMapNoteOverlay) {
        mContext = context;
        mIsVisible = true;
        mIsMapNoteOverlay = isMapNoteOverlay;
        mFigureState = NTFigureDrawState.READY;
    }

    final boolean isValidZoom(float zoom) {
        // No range means every zoom level is accepted.
        if (mZoomRange == null) {
            return true;
        }

        if (mZoomRange.contains(zoom)) {
            return true;
        }
        return false;
    }

    abstract boolean isInGeoRect(NTGeoRect geoRect);

    abstract void dispose(GL11 gl);

    final void render(GL11 gl, MapRenderContext mapRenderContext) {
        // Invisible figures still pass the layer's filters; they are dropped only here.
        if (!mIsVisible) {
            return;
        }

        onRender(gl, mapRenderContext);
    }

    abstract void onRender(GL11 gl, MapRenderContext mapRenderContext);

    /**
     * このクラスが破棄される時に呼ばれます.
     * 各継承クラスの破棄処理はこのメソッドの中に記述してください.
     */
    abstract void destroy();

    public abstract void onUnload();

    public final synchronized boolean isMapNoteOverlay() {
        return mIsMapNoteOverlay;
    }

    public final boolean isVisible() {
        return mIsVisible;
    }

    public final void setVisible(boolean visible) {
        // update runs while this figure's monitor is held, so the listener is called under that
        // lock.
        synchronized (this) {
            mIsVisible = visible;
            update();
        }
    }

    /**
     * 図形の表示優先度を設定します.
     *
     * @param priority 優先度
     */
    public final void setPriority(int priority) {
        // Read by the layer's comparator, which renders higher values later.
        mPriority = priority;
        update();
    }

    /**
     * 図形の表示優先度を取得します.
     *
     * @return 優先度
     */
    public final int getPriority() {
        return mPriority;
    }

    /**
     * 図形の表示ズーム範囲を取得します.
     *
     * @return 表示ズーム範囲
     */
    public final NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    /**
     * 図形の表示ズーム範囲を設定します.
     *
     * @param zoomRange ズーム範囲
     */
    public final void setZoomRange(NTZoomRange zoomRange) {
        mZoomRange = zoomRange;
        update();
    }

    /**
     * 図形がレイヤーに追加された際に呼ばれる.
     * 呼び出し元のスレッドで実行されるため、
     * 重たい処理、ブロックしそうな処理を行う場合は別スレッドで処理をすること.
     */
    void onAddedLayer() {
    }

    /**
     * 図形がレイヤーから削除された際に呼ばれる.
     * 呼び出し元のスレッドで実行されるため、
     * 重たい処理、ブロックしそうな処理を行う場合は別スレッドで処理をすること.
     */
    void onRemovedLayer() {
    }

    /**
     * 描画状態がREQUESTの図形に対して別スレッドで呼ばれる.
     * 図形の生成処理を行う.
     */
    void onCreatRequest() {
    }

    final void update() {
        // A detached figure (before addFigure or after removeFigure) has no listener, so this
        // returns silently.
        if (mOnFigureStatusListener == null) {
            return;
        }
        mOnFigureStatusListener.onChangeStatus();
    }

    final void setOnFigureStatusListener(OnStatusChangeListener listener) {
        mOnFigureStatusListener = listener;
    }

    /**
     * 図形の状態を取得します.
     *
     * @return 図形の状態
     */
    NTFigureDrawState getFigureDrawState() {
        return mFigureState;
    }

    interface OnStatusChangeListener {
        void onChangeStatus();
    }

    /**
     * REQUEST makes the layer call onCreatRequest instead of drawing; READY lets it render.
     * Subclasses switch the state through the protected field.
     */
    enum NTFigureDrawState {
        REQUEST,
        READY
    }

}

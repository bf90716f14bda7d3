/*
 * Base for handlers bound to a map host. Subclasses must implement initHandler. The lifecycle and
 * per-frame hooks do nothing by default, so a subclass overrides only those it needs.
 */
package com.sysazo.components.map3.render.handler;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 地図全体の状態を扱うハンドラーの基底クラス. ライフサイクルの各フックは既定では何もしない.
 */
public abstract class GLHandler {

    /** ハンドラーを持つホスト */
    protected final MapManagerHost mapHost;

    public GLHandler(MapManagerHost mapHost) {
        this.mapHost = mapHost;
    }

    /**
     * 全ハンドラーの生成後、マネージャーの初期化前に呼ばれる.
     */
    public abstract void initHandler();

    /**
     * 描画更新をリクエストする.
     */
    protected void requestRender() {
        // This goes through the host's map context, so the host must return a non-null context by
        // the time a render is requested.
        mapHost.getMapContext().requestRender();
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
     * フレームごとの処理. GL スレッドで呼ばれる.
     */
    public void onFrame(GL11 gl, MapRenderContext context) {
    }
}

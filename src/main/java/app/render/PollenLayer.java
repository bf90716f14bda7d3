/*
 * Map layer that hands pollen drawing to a native pollen renderer. The map calls drawLayer with
 * the GL camera, and the layer requests another frame whenever the renderer's draw returns true.
 * Loader changes, 3D switching, cache clearing, destruction and drawing are synchronized on the
 * layer, so none of them runs during a draw.
 */
package app.render;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.pollen.NTNvPollenRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

import render.layer.BaseMapLayer;
import app.map2.MapRenderContext;

/**
 * 花粉情報用の描画レイヤ.
 */
public class PollenLayer extends BaseMapLayer {

    // 花粉描画クラス（本体処理用）.
    private final NTNvPollenRenderer renderer = new NTNvPollenRenderer();

    /**
     * コンストラクタ.
     *
     * @param context     Context
     * @param mapRenderer MapRenderContext
     */
    public PollenLayer(Context context, MapRenderContext mapRenderer) {

        super(mapRenderer);
        // Passes the screen density from the display metrics to the renderer.
        renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext mapRenderer) {

        // A true result from draw means another frame is needed, so a redraw is requested.
        if (renderer.draw(gl, mapRenderer.getGLCamera())) {
            requestRedraw();
        }
    }

    /**
     * キャッシュクリア処理.
     */
    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    /**
     * 花粉メッシュの読み込みに使用するデータローダを設定.
     *
     * @param loader 設定するデータローダ.
     */
    public synchronized void setMeshLoader(NTNvHeapMeshLoader loader) {
        renderer.setMeshLoader(loader);
    }

    /**
     * 花粉レイヤーの3D・2D切り替え.
     *
     * @param enable true:3D, false:2D.
     */
    public synchronized void set3D(boolean enable) {
        renderer.switch3D(enable);
    }

    /**
     * リソースの開放
     */
    @Override
    public synchronized void onDestroy() {
        renderer.destroy();
    }

    /**
     * Drawing goes through drawLayer, so this override does nothing.
     */
    @Override
    public void draw(GL11 gl) {

        // do nothing.
    }

    @Override
    public void onUnload() {

        // do nothing.
    }

    /**
     * Returning false leaves touches unhandled by this layer.
     */
    @Override
    protected boolean handleLayerTouch(NTTouchEvent touchEvent) {

        return false;
    }

    public void setDatum(NTDatum datum) {

        renderer.setBaseDatum(datum);
    }
}

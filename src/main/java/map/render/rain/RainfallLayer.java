/*
 * Wraps a native rainfall renderer as a map layer. The constructor creates the renderer with the
 * display density, the setters pass colour, detail, mesh loader, snow edge, 3D and datum settings
 * through to it, and drawLayer draws it with the GL camera. drawLayer, clearDataCache and every
 * setter except setBaseDatum are synchronized on the layer, so these calls never run during a
 * draw.
 */
package map.render.rain;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.rainfall.NTNvRainfallRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class RainfallLayer extends BaseMapLayer {

    // NDK上の雨雲レイヤー
    private NTNvRainfallRenderer rainfallRenderer;

    /**
     * コンストラクタ<br>
     * NDK上の雨雲レイヤーを保持し、更新をかける
     *
     * @param context       Context
     * @param renderContext マップレンダリング用コンテキスト
     */
    public RainfallLayer(final Context context, final MapRenderContext renderContext) {
        super(renderContext);

        rainfallRenderer = new NTNvRainfallRenderer();
        // The density comes from the context's display metrics and is set once, when the layer is
        // built.
        rainfallRenderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(final GL11 gl) {

    }

    @Override
    protected synchronized void drawLayer(final GL11 gl, final MapRenderContext renderContext) {
        // A true result requests another redraw, so frames keep coming for as long as the renderer
        // keeps returning true.
        if (rainfallRenderer.draw(gl, renderContext.getGLCamera())) {
            requestRedraw();
        }
    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent event) {
        return false;
    }

    /**
     * 雨雲データのキャッシュを解放する
     */
    public synchronized void clearDataCache() {
        // Takes the same lock as drawLayer, so the cache is never cleared partway through a frame.
        rainfallRenderer.clearDataCache();
    }

    /**
     * 雨雲画像の色を設定
     */
    public synchronized void setColor(final int color0, final int color1, final int color2, final int color3, final int color4) {
        rainfallRenderer.setColor(color0, color1, color2, color3, color4);
    }

    /**
     * 雨雲画像の詳細度を変更
     *
     * @param detail TRUEなら高詳細
     */
    public synchronized void setDetail(final boolean detail) {
        rainfallRenderer.setDetail(detail);
    }

    /**
     * 雨雲レイヤーのデータ受け取り先を設定
     *
     * @param loader ヒープメッシュローダ
     */
    public synchronized void setMeshLoader(final NTNvHeapMeshLoader loader) {
        rainfallRenderer.setMeshLoader(loader);
    }

    /**
     * 雨雲レイヤーの雪判定スイッチを設定
     *
     * @param on 雪判定の有無
     */
    public synchronized void setSnowEdge(final boolean on) {
        rainfallRenderer.setSnowEdge(on);
    }

    /**
     * 雨雲の立体視スイッチを設定
     *
     * @param on 立体視の有無
     */
    public synchronized void setSwitch3D(final boolean on) {
        rainfallRenderer.switch3D(on);
    }

    /**
     * 雨雲レイヤーの座標変換基準座標を設定します。
     *
     * @param datum 座標変換の基準座標
     */
    public void setBaseDatum(final NTDatum datum) {
        rainfallRenderer.setBaseDatum(datum);
    }

    @Override
    public void onUnload() {

    }

    @Override
    public void onDestroy() {
        // Native resources are released only here; onUnload does nothing, so the renderer stays
        // alive after an unload.
        rainfallRenderer.destroy();
    }
}

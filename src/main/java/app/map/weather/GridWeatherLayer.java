/*
 * A map layer that draws grid weather through a native renderer, sized by the screen density given
 * at construction. Each drawLayer call draws with the map's GL camera. Cache clearing, status
 * colors and the mesh loader are forwarded to the same renderer. These methods and drawLayer are
 * synchronized on the layer, so a change never runs in the middle of a frame. Touches are not
 * handled, and the plain draw(GL11) override does nothing.
 */
package app.map.weather;

import android.content.Context;
import android.graphics.Color;

import app.map2.MapRenderContext;
import com.sysazo.components.map3.config.NTMapDataType.NTGridWeatherStatus;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.gridweather.NTNvGridWeatherRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.util.Map;
import java.util.Map.Entry;

import javax.microedition.khronos.opengles.GL11;

import render.layer.BaseMapLayer;

/**
 * グリッド天気を表示するためのレイヤー.
 */
public class GridWeatherLayer extends BaseMapLayer {

    /** グリッド天気を描画する NDK 側のレンダラー. */
    private NTNvGridWeatherRenderer weatherRenderer = new NTNvGridWeatherRenderer();

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param mapRenderContext マップレンダーコンテキスト
     */
    public GridWeatherLayer(final Context context, final MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        weatherRenderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDestroy() {
        weatherRenderer.destroy();
    }

    @Override
    public void onUnload() {
    }

    @Override
    protected synchronized void drawLayer(final GL11 gl, final MapRenderContext mapRenderContext) {
        // Whenever the renderer's draw returns true, another frame is requested, so drawing
        // repeats until it returns false.
        if (weatherRenderer.draw(gl, mapRenderContext.getGLCamera())) {
            requestRedraw();
        }
    }

    @Override
    public void draw(final GL11 gl) {
    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent touchEvent) {
        // Returns false for every touch, so this layer never reports a touch as handled.
        return false;
    }

    /**
     * キャッシュをクリアする.
     */
    public synchronized void clearCache() {
        weatherRenderer.clearDataCache();
    }

    /**
     * ステータスによる色変化の設定を行う.
     *
     * @param weatherStatusColor ステータスに応じた色
     */
    public synchronized void setStatusColors(final Map<NTGridWeatherStatus, Integer> weatherStatusColor) {
        for (Entry<NTGridWeatherStatus, Integer> entry : weatherStatusColor.entrySet()) {
            // Unboxing here throws NullPointerException if a map value is null.
            final int color = entry.getValue();
            // The packed ARGB int is split into channels; for example, 0x80FF0000 becomes alpha
            // 128, red 255, green 0, blue 0.
            weatherRenderer.setColor(
                    entry.getKey().getStatus(),
                    Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    /**
     * メッシュ情報を取得するローダを設定する.
     *
     * @param meshLoader メッシュローダ
     */
    public synchronized void setMeshLoader(final NTNvHeapMeshLoader meshLoader) {
        weatherRenderer.setMeshLoader(meshLoader);
    }
}

/*
 * Draws traffic congestion for one traffic type through a native renderer built on the icon
 * manager's mesh loader for that type. A frame draws only after setPalette has supplied a palette
 * and while the manager reports the type drawable for the current context. Touches are never
 * consumed, and clearing, unloading and destruction are passed on to the renderer.
 */
package app.jalravia;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.mapIcon.TrafficIconManager;
import com.sysazo.components.map3.render.ndk.gl.traffic.NTNvTrafficRenderer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import javax.microedition.khronos.opengles.GL11;

/**
 * 渋滞情報を表示するレイヤー
 */
public class JalraVia extends BaseMapLayer {

    private final NTMapDataType.NTTrafficType trafficType;
    private final TrafficIconManager trafficIconManager;

    private final NTNvTrafficRenderer renderer;
    /**
     * Null until setPalette is called; while null, drawLayer draws nothing.
     */
    private INTNvPalette palette;

    public JalraVia(final NTMapDataType.NTTrafficType trafficType,
                        final TrafficIconManager trafficIconManager,
                        final MapRenderContext context) {
        super(context);
        this.trafficType = trafficType;
        this.trafficIconManager = trafficIconManager;
        // The renderer is bound to this traffic type's mesh loader for the layer's whole life.
        this.renderer = new NTNvTrafficRenderer(trafficIconManager.getMeshLoader(trafficType));
    }

    @Override
    protected void drawLayer(GL11 gl, MapRenderContext context) {
        if (null == palette) {
            return;
        }

        // Checked every frame, so drawing stops and resumes with the manager's answer for the
        // current context.
        if (!trafficIconManager.canDraw(trafficType, context)) {
            return;
        }

        renderer.draw(gl, context.getGLCamera(), palette);
    }

    @Override
    public void draw(final GL11 gl) {

    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent event) {
        // Always false, so touches pass through to other layers.
        return false;
    }

    /**
     * 渋滞情報をクリアする
     */
    public void clearTraffic() {
        renderer.clear();
    }

    /**
     * パレットを設定する
     * 渋滞情報を表示する前に必ず呼び出すこと。
     *
     * @param palette パレット
     */
    public void setPalette(final INTNvPalette palette) {
        this.palette = palette;
    }

    @Override
    public void onDestroy() {
        renderer.destroy();
    }

    @Override
    public void onUnload() {
        // Only the renderer's stroke painters are cleared here, whereas onDestroy destroys the
        // whole renderer.
        renderer.clearStrokePainter();
    }
}

/*
 * Map layer that hands snow-depth drawing and settings to one native renderer. Each drawLayer pass
 * draws with the current GL camera and requests another frame whenever the renderer reports a
 * change, so frames keep coming while it changes. The setters and drawLayer are synchronized on
 * the layer, so a setting never changes partway through a draw. Touches are never consumed.
 */
package snowdepth;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.snowdepth.NTNvSnowDepthRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class SnowDepthOverlay extends BaseMapLayer {

    private NTNvSnowDepthRenderer renderer;

    public SnowDepthOverlay(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        
        this.renderer = new NTNvSnowDepthRenderer();
        this.renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext mapRenderContext) {
        // 変化があれば再描画リクエスト
        if (renderer.draw(gl, mapRenderContext.getGLCamera())) {
            requestRedraw();
        }
    }

    /**
     * Empty: drawing happens in drawLayer.
     */
    @Override
    public void draw(GL11 gl) {
    }

    @Override
    public void onDestroy() {
        // 3Dの積雪データを削除
        renderer.destroy();
    }

    /**
     * Drops cached data but keeps the renderer usable, unlike onDestroy, which destroys it.
     */
    public synchronized void clearDataCache() {
        // 3Dの積雪データを削除
        renderer.clearDataCache();
    }

    public synchronized void setColor(int redColor, int greenColor, int blueColor, int blendingColor, int segments) {
        renderer.setColor(redColor, greenColor, blueColor, blendingColor, segments);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader loader) {
        renderer.setMeshLoader(loader);
    }

    @Override
    public void onUnload() {
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        // タッチを排他しない
        return false;
    }

    /**
     * 積雪で3D雪が表示されているかの設定。
     * @param threeD
     */
    public synchronized void setThreeD(boolean threeD) {
        renderer.switch3D(threeD);
    }

}

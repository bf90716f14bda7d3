/*
 * Map layer that owns at most one DistanceButton at a time and drives it each frame. setMarker
 * swaps in a new button, detaches the old one and keeps it in previous until the next drawLayer,
 * where a GL context is at hand to release its textures. drawLayer places the button at the screen
 * center, copies the shared target into it and draws it, and touches go to the same button.
 */
package app.distance;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import app.map.overlay.MapOverlay;

import javax.microedition.khronos.opengles.GL11;

import app.map2.FrameTickListener;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class DistanceLayer extends BaseMapLayer {

    /**
     * current is the button drawn and touched; previous only waits for drawLayer to release its
     * textures through gl.
     */
    private DistanceButton current;
    private DistanceButton previous;

    private Context context;
    private FrameTickListener camera;

    /**
     * Starts equal to MapOverlay.INVALID_LOCATION, which DistanceButton treats as having no target.
     */
    private NTGeoLocation target = new NTGeoLocation(MapOverlay.INVALID_LOCATION);

    public DistanceLayer(Context context, FrameTickListener camera, MapRenderContext renderContext) {
        super(renderContext);
        this.context = context;
        this.camera = camera;
    }

    @Override
    public void draw(GL11 gl) {
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext targetView) {
        /*
         * ユニットマーカ処理
         */
        if (previous != null) {
            previous.releaseGl(gl);
            previous = null;
        }
        if (current == null) {
            return;
        }

        MapGLCamera mapRenderer = targetView.getMapRenderer();

        // Perspective is set first so the button's direction bar lies on the ground.
        mapRenderer.setProjectionPerspective();
        //位置設定
        float px = mapRenderer.getCenterPixelX();
        float py = mapRenderer.getCenterPixelY();
        current.setPosition(px, py);
        // Copied every frame, so a setTarget call takes effect on the next draw.
        current.setTarget(target);
        // ユニットマーカの描画
        current.draw(gl, targetView);
        // The button leaves ortho 2D set for its label, so perspective is restored for the layers
        // drawn after it.
        mapRenderer.setProjectionPerspective();
    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent pEvent) {
        /*
         * タッチ処理(Touchが存在しない場合無視)
         */
        if (current == null) {
            return false;
        }
        boolean result = current.onTouchEvent(pEvent);
        if (result) {
            return true;
        }
        return false;
    }

    @Override
    public synchronized void onUnload() {
        // Resets both buttons without a GL context; their textures are only dropped, not released.
        if (current != null) {
            current.reset();
        }
        if (previous != null) {
            previous.reset();
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Copies into the held location, so the object passed in is not kept.
     */
    public synchronized void setTarget(NTGeoLocation target) {
        this.target.set(target);
    }

    /**
     * マーカー設定.
     *
     * <br>
     * ・マーカーは差し替えられ、以前のマーカーはリソースが解放されます。<br>
     * ・ハンドラにマーカー更新時に描画更新するコールバック処理を登録します。<br>
     */
    public synchronized void setMarker(DistanceButton marker) {

        if (marker == null) {
            return;
        }

        // すでにマーカーが設置されている場合、以前のをdetach
        previous = current;
        if (previous != null) {
            previous.setListener(null);
        }

        // マーカーセット
        current = marker;
        // 表示更新処理
        marker.setListener(new DistanceButton.StatusListener() {
            @Override
            public void onChangeStatus() {
                requestRedraw();
            }
        });

        // 再描画
        requestRedraw();
    }

}

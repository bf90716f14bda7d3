/*
 * Shows one road regulation entry on the map as a marker overlay. The constructor places it at the
 * regulation's location and hides it from floor display. createBitmap supplies a marker image
 * sized by screen density, and onClicked passes taps to the one listener set, if any. Drawing,
 * reset and resource release all go straight through to MapOverlay.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import app.map2.MapRenderContext;
import bitmap.BitmapEffects;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationData;

import javax.microedition.khronos.opengles.GL11;

/**
 * 知りたい交通情報のマーカー
 */
public class RoadRegulationLabel extends MapOverlay {
    /** 知りたい交通情報 */
    private final NTRoadRegulationData regulation;
    /** 知りたい交通情報キー */
    private final String key;
    /** イベントリスナ */
    private RoadRegulationListener listener6;

    public RoadRegulationLabel(Context context, String key, NTRoadRegulationData regulation) {
        super(context);
        this.key = key;
        this.regulation = regulation;
        // regulation must be non-null, because its location is read here to position the overlay.
        setLocation(regulation.getLocation());
        setFloorDisplayType(NTMapDataType.NTFloorDisplayType.INVISIBLE);
    }

    /**
     * このオブジェクトに紐づくGLシーンリソースをすべて解放する。
     */
    @Override
    synchronized void releaseResources(GL11 gl) {
        super.releaseResources(gl);
    }

    @Override
    void onClicked() {
        // When no listener has been set, a click does nothing.
        if (listener6 != null) {
            listener6.onRoadRegulationLabelClick(this);
        }
    }

    public NTRoadRegulationData getRegulation() {
        return regulation;
    }

    /**
     * Only one listener is kept, so each call replaces the previous one; passing null stops click
     * forwarding.
     */
    public void setListener(RoadRegulationListener listener) {
        this.listener6 = listener;
    }

    @Override
    void reset() {
        super.reset();
    }

    @Override
    boolean draw(GL11 gl, MapRenderContext context) {
        // Returns the same result as the base draw; no extra drawing is added.
        if (!super.draw(gl, context)) {
            return false;
        }
        return true;
    }

    @Override
    Bitmap createBitmap() {
        // The marker image is built for the device's display density, so it keeps a similar
        // on-screen size across screens.
        return BitmapEffects.createMarker(context.getResources().getDisplayMetrics().density);
    }


    //*****************************
    //クリック時のイベントリスナ
    //*****************************
    public interface RoadRegulationListener {
        void onRoadRegulationLabelClick(RoadRegulationLabel label);
    }
}

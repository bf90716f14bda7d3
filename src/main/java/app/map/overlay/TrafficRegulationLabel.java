/*
 * Shows one traffic regulation record on the map as a marker overlay. It is placed at the record's
 * location and hidden from floor display. It draws with a marker bitmap built for the display
 * density and reports clicks to one optional listener. Apart from the click callback and bitmap
 * creation, its lifecycle methods pass straight through to MapOverlay.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import app.map2.MapRenderContext;
import bitmap.BitmapEffects;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData;

import javax.microedition.khronos.opengles.GL11;

/**
 * 交通情報のマーカー
 */
public class TrafficRegulationLabel extends MapOverlay {
    /** 交通情報 */
    private final NTTrafficRegulationData regulation;
    /** 交通情報キー */
    private final String key;
    /** イベントリスナ */
    private TrafficRegulationListener listener7;

    public TrafficRegulationLabel(Context context, String key, NTTrafficRegulationData regulation) {
        super(context);
        this.key = key;
        this.regulation = regulation;
        // regulation must be non-null, because its location is read at construction.
        setLocation(regulation.getLocation());
        setFloorDisplayType(NTMapDataType.NTFloorDisplayType.INVISIBLE);
    }

    public NTGeoLocation getLabelLocation() {
        // Returns the location given by the regulation at construction; nothing else in this class
        // changes it.
        return getLocation();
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
        // A click with no listener set is ignored.
        if (listener7 != null) {
            listener7.onClickRegulationLabel(this);
        }
    }

    public NTTrafficRegulationData getRegulation() {
        return regulation;
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setListener(TrafficRegulationListener listener) {
        this.listener7 = listener;
    }

    @Override
    void reset() {
        super.reset();
    }

    @Override
    boolean draw(GL11 gl, MapRenderContext context) {
        return super.draw(gl, context);
    }

    @Override
    Bitmap createBitmap() {
        // The marker image follows the display density.
        return BitmapEffects.createMarker(context.getResources().getDisplayMetrics().density);
    }


    //**********************************
    //クリック時のイベントリスナ
    //**********************************
    public interface TrafficRegulationListener {
        void onClickRegulationLabel(TrafficRegulationLabel label);
    }
}

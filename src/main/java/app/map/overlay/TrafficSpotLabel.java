/*
 * Shows a traffic spot on the map as a marker overlay whose spot may be absent. When a spot with a
 * zoom range is given, the constructor takes its visible zoom range from the spot; otherwise the
 * MapOverlay default range applies. It draws a marker built for the display density through
 * MapOverlay and forwards clicks to one optional listener.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import app.map2.MapRenderContext;
import bitmap.BitmapEffects;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.mapIcon.NTTrafficSpot;

import javax.microedition.khronos.opengles.GL11;

/**
 * 交通情報スポットのオーバーレイ
 */
public class TrafficSpotLabel extends MapOverlay {

    /** 交通情報 */
    private NTTrafficSpot spot;
    /** 交通情報キー */
    private final String key;
    /** イベントリスナ */
    private TrafficSpotListener listener8;

    /**
     * spot may be null. The location is not set here; setLabelLocation supplies it.
     */
    public TrafficSpotLabel(Context context, String key, NTTrafficSpot spot) {
        super(context);
        this.key = key;
        this.spot = spot;

        // Both checks are needed: with a null spot, or a spot without a zoom range, the base class
        // keeps its default zoom range.
        if(spot!=null && spot.getZoomRange()!=null){
            setZoomRange(spot.getZoomRange());
        }
        setFloorDisplayType(NTMapDataType.NTFloorDisplayType.INVISIBLE);
    }

    /**
     * Takes this object's lock, so the location change does not interleave with the other
     * synchronized methods such as releaseResources.
     */
    public final synchronized void setLabelLocation(NTGeoLocation location) {
        super.setLocation(location);
    }

    @Override
    synchronized void releaseResources(GL11 gl) {
        super.releaseResources(gl);
    }

    @Override
    void onClicked() {
        // A click with no listener set is ignored.
        if (listener8 != null) {
            listener8.onTrafficSpotLabelClick(this);
        }
    }

    public String getKey() {
        return key;
    }

    public NTTrafficSpot getSpot() {
        return spot;
    }

    public void setListener(TrafficSpotListener listener) {
        // Only one listener is kept; a new call replaces the previous one.
        this.listener8 = listener;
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


    //***************************
    //クリック時のイベントリスナ
    //***************************
    public interface TrafficSpotListener {
        void onTrafficSpotLabelClick(TrafficSpotLabel label);
    }
}

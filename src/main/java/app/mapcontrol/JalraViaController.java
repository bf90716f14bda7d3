package app.mapcontrol;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.f_2;
import com.sysazo.components.map3.render.layer.marker.h_2;
import com.sysazo.components.map3.render.layer.marker.i_2;
import com.sysazo.components.map3.render.layer.route.d_2;
import com.sysazo.components.map3.type.a_2;

import java.util.LinkedHashSet;
import java.util.List;

import app.map2.MapRenderer;

/**
 * Reads traffic state through the host's marker layer manager, and hands every setter to the
 * TrafficSettings listener instead of changing layers itself.
 */
public class JalraViaController {
    public interface TrafficSettings {
        void applyTrafficInfoLayerType(NTMapDataType.NTTrafficInfoLayerType type);
        void applyPalette(NTMapDataType.NTPaletteType type, NTMapDataType.NTDayNightMode mode);
        void applyLayerFilter(LinkedHashSet<String> layerFilter);
    }

    private MapRenderer mapHost;
    private TrafficSettings listener;

    public JalraViaController(MapRenderer mapHost, TrafficSettings listener) {
        this.mapHost = mapHost;
        this.listener = listener;
    }

    /**
     * Returns null when the manager's r() is null. The manager itself is assumed non-null here and
     * in the two methods below.
     */
    public a_2 getTrafficInfo() {
        h_2 lm = mapHost.getMarkerLayerManager();
        if (lm.r() == null) {
            return null;
        }
        return lm.r().b();
    }

    public List<f_2> getTrafficMarkers() {
        h_2 lm = mapHost.getMarkerLayerManager();
        if (lm.r() == null) {
            return null;
        }
        return lm.r().c();
    }

    public boolean isTrafficVisible() {
        i_2 locationMarker = mapHost.getMarkerLayerManager().r();
        if (locationMarker == null) {
            return false;
        }
        // Traffic counts as visible only when r() exists, is visible, and its d() also returns
        // true.
        return locationMarker.isVisible() && locationMarker.d();
    }

    public void setRouteLayerVisible(boolean visible) {
        d_2 routeLayer = mapHost.getRouteMapLayer();
        if (routeLayer != null) {
            // Does nothing when the host has no route map layer yet.
            routeLayer.p(visible);
        }
    }

    /**
     * The listener is stored unchecked, so all three setters require a non-null listener.
     */
    public void setTrafficInfoLayerType(NTMapDataType.NTTrafficInfoLayerType type) {
        listener.applyTrafficInfoLayerType(type);
    }

    public void setPalette(NTMapDataType.NTPaletteType type, NTMapDataType.NTDayNightMode mode) {
        listener.applyPalette(type, mode);
    }

    public void setLayerFilter(LinkedHashSet<String> layerFilter) {
        listener.applyLayerFilter(layerFilter);
    }
}

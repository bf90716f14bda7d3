/*
 * Exposes traffic state read from the host's marker layer and forwards traffic display settings to
 * a TrafficSettings callback. Reads call MapRenderer.getMapMarkerLayer on every call and nothing
 * is cached. Setters only call the listener given at construction. Route layer visibility goes to
 * the host's route render layer when there is one.
 */
package app.mapcontrol;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.LocationMarker3;
import com.sysazo.components.map3.render.layer.marker.LocationMarkerChild;
import com.sysazo.components.map3.render.layer.marker.MarkerLayer;
import com.sysazo.components.map3.render.layer.route.RouteLayer;
import com.sysazo.components.map3.type.OverlayColors;

import java.util.LinkedHashSet;
import java.util.List;

import app.map2.MapRenderer;

public class JalraViaController {
    /**
     * Receives every traffic setting this controller forwards. The controller keeps no copy of the
     * values it passes on.
     */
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
     * Returns null when the layer has no location marker. The manager itself is assumed non-null here and
     * in the two methods below.
     */
    public OverlayColors getTrafficInfo() {
        MarkerLayer lm = mapHost.getMapMarkerLayer();
        if (lm.getLocationMarker() == null) {
            return null;
        }
        return lm.getLocationMarker().getColors();
    }

    /**
     * As with getTrafficInfo, null means the marker layer has no location marker, not that the
     * child list is empty.
     */
    public List<LocationMarkerChild> getTrafficMarkers() {
        MarkerLayer lm = mapHost.getMapMarkerLayer();
        if (lm.getLocationMarker() == null) {
            return null;
        }
        return lm.getLocationMarker().getChildren();
    }

    public boolean isTrafficVisible() {
        LocationMarker3 locationMarker = mapHost.getMapMarkerLayer().getLocationMarker();
        if (locationMarker == null) {
            return false;
        }
        // Traffic counts as visible only when the location marker exists, is visible, and is
        // highlighted.
        return locationMarker.isVisible() && locationMarker.isHighlighted();
    }

    public void setRouteLayerVisible(boolean visible) {
        RouteLayer routeLayer = mapHost.getRouteRenderLayer();
        // When the host has no route render layer, this call does nothing.
        if (routeLayer != null) {
            routeLayer.setVisible(visible);
        }
    }

    public void setTrafficInfoLayerType(NTMapDataType.NTTrafficInfoLayerType type) {
        listener.applyTrafficInfoLayerType(type);
    }

    public void setLayerType(NTMapDataType.NTTrafficInfoLayerType type) {
        // Alias: both names end in the same applyTrafficInfoLayerType call.
        setTrafficInfoLayerType(type);
    }

    public void setPalette(NTMapDataType.NTPaletteType type, NTMapDataType.NTDayNightMode mode) {
        listener.applyPalette(type, mode);
    }

    public void setLayerFilter(LinkedHashSet<String> layerFilter) {
        // The set goes to the listener as given, so its filters keep the order in which the caller
        // added them.
        listener.applyLayerFilter(layerFilter);
    }
}

package app.mapcontrol;

import com.sysazo.components.map3.render.layer.route.d_2;

import app.boundary.BoundaryLayer;
import app.bubble.BubbleLayer;
import app.render.building.BuildingLayer;
import app.caption.CaptionLayer;
import app.congestion.CongestionLayer;
import app.contour.ContourLayer;
import app.coverage.CoverageLayer;
import app.draw.DrawLayer;
import app.figure.FigureLayer;
import app.gesture.GestureLayer;
import app.grid.GridLayer;
import app.heatmap.HeatmapLayer;
import app.icon.IconLayer;
import app.label.LabelLayer;
import app.legacy.LegacyLayer;
import app.line.LineLayer;
import app.location.LocationLayer;
import app.map2.MapRenderer;
import app.quadetix.QuadeTixLayer;
import app.note.NoteLayer;
import app.map.overlay.OverlayLayer;
import app.point.PointLayer;
import app.polygon.PolygonLayer;
import app.raster.RasterLayer;
import app.map.road.RoadLayer;
import app.spot.SpotLayer;
import app.symbol.SymbolLayer;
import app.terrain.TerrainLayer;
import app.text.TextLayer;
import map.tile.TileLayer;
import app.tileoverlay.TileOverlayLayer;
import app.traffic.JalraVia;
import app.trail.TrailLayer;
import app.weather.WeatherLayer;
import app.wind.WindOverlay;
import app.windlayer.WindLayerManager;

/**
 * Forwards every call to the one MapRenderer given at construction. Nothing is cached, so each
 * call returns whatever the host holds at that moment, and nothing here checks for null.
 */
public class LayerAccessor {
    private MapRenderer layerHost;

    /**
     * The host is stored without a null check, so a null host fails only at the first getter call.
     */
    public LayerAccessor(MapRenderer mapRenderer) {
        layerHost = mapRenderer;
    }

    /**
     * The two deprecated accessors both return LegacyLayer but read different host getters. This
     * one reads the deprecated congestion layer and the other reads the deprecated traffic layer.
     */
    @Deprecated
    public LegacyLayer getLegacyDisplayLayer() {
        return layerHost.getDeprecatedCongestionLayer();
    }

    /**
     * Accessor names often differ from the host getter they forward to. The returned object is
     * whatever that host getter returns, so check the host side before relying on a name.
     */
    public SymbolLayer getSymbolLayer() {
        return layerHost.getCongestionLayer();
    }

    public TextLayer getTextLayer() {
        return layerHost.getLayerMeshLayer();
    }

    public IconLayer getIconLayer() {
        return layerHost.getSpotLayer();
    }

    /**
     * This is the same host route map layer whose visibility
     * JalraViaController.setRouteLayerVisible toggles.
     */
    public d_2 getRouteLayer() {
        return layerHost.getRouteMapLayer();
    }

    public com.sysazo.components.map3.render.layer.snowcover.a_2 getSnowCoverLayer() {
        return layerHost.getSnowCoverLayer();
    }

    public JalraVia getJalraVia() {
        return layerHost.getJalraVia();
    }

    public CongestionLayer getCongestionLayer() {
        return layerHost.getAnnotationLayer();
    }

    public BuildingLayer getBuildingLayer() {
        return layerHost.getCalloutLayer();
    }

    public TerrainLayer getTerrainLayer() {
        return layerHost.getProbeLayer();
    }

    public WeatherLayer getWeatherLayer() {
        return layerHost.getVicsLayer();
    }

    public LabelLayer getLabelLayer() {
        return layerHost.getLiveLayer();
    }

    public BoundaryLayer getBoundaryLayer() {
        return layerHost.getRouteGuideLayer();
    }

    public OverlayLayer getOverlayLayer() {
        return layerHost.getNavigatorLayer();
    }

    public CoverageLayer getCoverageLayer() {
        return layerHost.getMarkerLayer();
    }

    @Deprecated
    public LegacyLayer getLegacyOverlayLayer() {
        return layerHost.getDeprecatedJalraVia();
    }

    public SpotLayer getSpotLayer() {
        return layerHost.getRouteSearchLayer();
    }

    public WindOverlay getWindOverlay() {
        return layerHost.getLandmarkLayer();
    }

    public TileLayer getTileLayer() {
        return layerHost.getRouteLayer();
    }

    public WindLayerManager getWindLayerManager() {
        return layerHost.getAnnotationManager();
    }

    public GridLayer getGridLayer() {
        return layerHost.getGridLayer();
    }

    public RoadLayer getRoadLayer() {
        return layerHost.getRoadLayer();
    }

    public DrawLayer getDrawLayer() {
        return layerHost.getFeatureLayer();
    }

    public RasterLayer getRasterLayer() {
        return layerHost.getLabelLayer();
    }

    public HeatmapLayer getHeatmapLayer() {
        return layerHost.getMeasureLayer();
    }

    public ContourLayer getContourLayer() {
        return layerHost.getRouteEditLayer();
    }

    public com.sysazo.components.map3.render.layer.figure.b_2 getAnimationLayer() {
        return layerHost.getFigureOverlay();
    }

    /**
     * Two accessors return FigureLayer from different host getters. This one reads the traffic
     * overlay and getRouteOverlayLayer reads the route overlay layer.
     */
    public FigureLayer getFigureLayer() {
        return layerHost.getTrafficOverlay();
    }

    public PointLayer getPointLayer() {
        return layerHost.getPaletteLayer();
    }

    public LineLayer getLineLayer() {
        return layerHost.getMarkerHelper();
    }

    public PolygonLayer getPolygonLayer() {
        return layerHost.getIndoorPolygonLayer();
    }

    /**
     * The balloon, callout and polygon accessors all return PolygonLayer, each from its own indoor
     * getter on the host.
     */
    public PolygonLayer getBalloonLayer() {
        return layerHost.getIndoorBalloonLayer();
    }

    public PolygonLayer getCalloutLayer() {
        return layerHost.getIndoorCalloutLayer();
    }

    public BubbleLayer getBubbleLayer() {
        return layerHost.getPreloadLayer();
    }

    public TileOverlayLayer getTileOverlayLayer() {
        return layerHost.getMeasureManager();
    }

    public LocationLayer getLocationLayer() {
        return layerHost.getTileLayer();
    }

    public GestureLayer getGestureLayer() {
        return layerHost.getInfoLayer();
    }

    /**
     * This returns the same marker layer manager that JalraViaController reads traffic state
     * from.
     */
    public com.sysazo.components.map3.render.layer.marker.h_2 getBorderLayer() {
        return layerHost.getMarkerLayerManager();
    }

    public QuadeTixLayer getQuadeTixLayer() {
        return layerHost.getQuadeTixLayer();
    }

    public com.sysazo.components.map3.render.layer.annotation.note.d_2 getSurfaceLayer() {
        return layerHost.getNoteLayer();
    }

    public NoteLayer getNoteLayer() {
        return layerHost.getBalloonLayer();
    }

    public CaptionLayer getCaptionLayer() {
        return layerHost.getAnimLayer();
    }

    public FigureLayer getRouteOverlayLayer() {
        return layerHost.getRouteOverlayLayer();
    }

    public TrailLayer getTrailLayer() {
        return layerHost.getNavigatorOverlay();
    }
}

/*
 * Hands out the map's render layers, fetching each from the MapRenderer given at construction on
 * every call, with no caching, creation or null check here. The accessors above the comment about
 * engine names read the host directly. Most of those below delegate to one above, so several names
 * reach the same host getter. Some upper pairs already share a getter, such as getSymbolLayer and
 * getTerrainLayer, which both read getProbeLayer. Return types follow the host getter and not the
 * accessor name, so check the return type rather than the name.
 */
package app.mapcontrol;

import com.sysazo.components.map3.render.layer.annotation.note.NoteAnnotationLayer;
import com.sysazo.components.map3.render.layer.figure.AnnotationItem;
import com.sysazo.components.map3.render.layer.route.RouteLayer;
import com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer;

import app.crowd.CrowdInfoLayer;
import app.dalvizo.DalviZoLayer;
import app.geojsonlayer.GeoJsonFigureLayer;
import app.jalravia.JalraVia;
import app.landmark.LandmarkLayer;
import app.map.animation.AnimationLayer;
import app.map.label.PolygonRenderer;
import app.map.marker.MarkerLayer;
import app.map.sprite.SpriteLayer;
import app.map.traffic.TrafficRoadRenderer;
import app.map.weather.GridWeatherLayer;
import app.map2.MapRenderer;
import app.quadetix.QuadeTixLayer;
import app.map.overlay.OverlayLayer;
import app.map.road.RoadLayer;
import app.render.building.BuildingLayer;
import app.traffic.TrafficCongestionLayer;
import app.trail.TrailLayer;
import app.trainroute.TrainRouteLayer;
import app.weather.WeatherOverlayLayer;
import app.wind.WindOverlay;
import map.elevation.ElevationLayer;
import map.indoor.IndoorCanvas;
import map.render.layer.LayerGroup;
import map.spot.label.SpotLetteringLayer;
import map.thunder.ThunderLayer;
import map.tile.TileLayer;
import render.openedroad.OpenedRoadLayer;
import route.RouteOverlay;
import snowdepth.SnowDepthOverlay;
import temperature.TemperatureOverlay;

public class LayerAccessor {
    private MapRenderer layerHost;

    public LayerAccessor(MapRenderer mapRenderer) {
        layerHost = mapRenderer;
    }

    /**
     * The two deprecated accessors both return JalraVia but read different host getters. This
     * one reads the deprecated congestion layer and the other reads the deprecated traffic layer.
     */
    @Deprecated
    public JalraVia getLegacyDisplayLayer() {
        return layerHost.getDeprecatedProbeJalraVia();
    }

    /**
     * Uses the same host getter as getTerrainLayer, so both return one object, which
     * getTrafficCongestionLayer also reaches.
     */
    public TrafficCongestionLayer getSymbolLayer() {
        return layerHost.getProbeLayer();
    }

    /**
     * getRoadLayer reads getRoadMeshLayer too. The host's own getRoadLayer is used instead by
     * getBusRouteLayer.
     */
    public RoadLayer getTextLayer() {
        return layerHost.getRoadMeshLayer();
    }

    /**
     * getOneWayAnnotationLayer delegates here.
     */
    public SpriteLayer getIconLayer() {
        return layerHost.getSpriteLayer();
    }

    /**
     * This is the same host route map layer whose visibility
     * JalraViaController.setRouteLayerVisible toggles.
     */
    public RouteLayer getRouteLayer() {
        return layerHost.getRouteRenderLayer();
    }

    public SnowCoverLayer getSnowCoverLayer() {
        return layerHost.getSnowCoverLayer();
    }

    /**
     * Returns a SnowDepthOverlay from the host's getJalraVia, and getSnowDepthLayer delegates
     * here.
     */
    public SnowDepthOverlay getJalraVia() {
        return layerHost.getJalraVia();
    }

    /**
     * Returns a TemperatureOverlay from the host's getAnnotationLayer, and getTemperatureLayer
     * delegates here.
     */
    public TemperatureOverlay getCongestionLayer() {
        return layerHost.getAnnotationLayer();
    }

    public BuildingLayer getBuildingLayer() {
        return layerHost.getBuildingLayer();
    }

    public TrafficCongestionLayer getTerrainLayer() {
        return layerHost.getProbeLayer();
    }

    /**
     * This JalraVia is app.traffic2.JalraVia, a different type from the app.jalravia.JalraVia
     * returned by the deprecated accessors. getTrafficFineLayer delegates here.
     */
    public app.traffic2.JalraVia getWeatherLayer() {
        return layerHost.getVicsLayer();
    }

    /**
     * getTrafficRegulationLayer delegates here.
     */
    public TrafficRoadRenderer getLabelLayer() {
        return layerHost.getLiveLayer();
    }

    /**
     * getTrainRouteLayer delegates here.
     */
    public TrainRouteLayer getBoundaryLayer() {
        return layerHost.getRouteGuideLayer();
    }

    /**
     * Shares getMarkerHelper with getLineLayer, and getImageLabelLayer goes through getLineLayer.
     */
    public OverlayLayer getOverlayLayer() {
        return layerHost.getMarkerHelper();
    }

    /**
     * Returns a DalviZoLayer from the host's getMarkerLayer, and getDalviZoLayer delegates here.
     */
    public DalviZoLayer getCoverageLayer() {
        return layerHost.getMarkerLayer();
    }

    @Deprecated
    public JalraVia getLegacyOverlayLayer() {
        // getVicsJalraVia delegates here but carries no Deprecated mark, so callers of that name
        // reach the same host getter without a deprecation warning.
        return layerHost.getDeprecatedJalraVia();
    }

    public RouteOverlay getSpotLayer() {
        // getRasterLayer reads the same host getLabelLayer, so both return one RouteOverlay.
        return layerHost.getLabelLayer();
    }

    public WindOverlay getWindOverlay() {
        // Returns a WindOverlay from the host's getLandmarkLayer, and getWindblowLayer delegates
        // here. This class's getLandmarkLayer goes to getPreloadLayer instead.
        return layerHost.getLandmarkLayer();
    }

    public LayerGroup getTileLayer() {
        // Reads the host's getRouteLayer, which returns a LayerGroup, not getRouteRenderLayer,
        // which backs this class's getRouteLayer.
        return layerHost.getRouteLayer();
    }

    public MarkerLayer getWindLayerManager() {
        // This MarkerLayer is app.map.marker.MarkerLayer, not the engine MarkerLayer that
        // getBorderLayer returns. getMarkAnnotationLayer delegates here.
        return layerHost.getAppMarkerLayer();
    }

    public GridWeatherLayer getGridLayer() {
        // Shares getPaletteLayer with getPointLayer, and getGridWeatherLayer reaches it through
        // getPointLayer.
        return layerHost.getPaletteLayer();
    }

    public RoadLayer getRoadLayer() {
        return layerHost.getRoadMeshLayer();
    }

    public CrowdInfoLayer getDrawLayer() {
        return layerHost.getFeatureLayer();
    }

    public RouteOverlay getRasterLayer() {
        return layerHost.getLabelLayer();
    }

    public AnimationLayer getHeatmapLayer() {
        return layerHost.getMeasureLayer();
    }

    public ElevationLayer getContourLayer() {
        // Returns an ElevationLayer from the host's getRouteEditLayer, and getElevationLayer
        // delegates here.
        return layerHost.getRouteEditLayer();
    }

    public AnnotationItem getAnimationLayer() {
        // getLayerManager delegates here.
        return layerHost.getFigureOverlay();
    }

    /**
     * Two accessors return GeoJsonFigureLayer from different host getters. This one reads the traffic
     * overlay and getRouteOverlayLayer reads the route overlay layer.
     */
    public GeoJsonFigureLayer getFigureLayer() {
        return layerHost.getTrafficOverlay();
    }

    public GridWeatherLayer getPointLayer() {
        return layerHost.getPaletteLayer();
    }

    public OverlayLayer getLineLayer() {
        return layerHost.getMarkerHelper();
    }

    public IndoorCanvas getPolygonLayer() {
        // getIndoorAreaLayer delegates here.
        return layerHost.getIndoorLayerA();
    }

    /**
     * The balloon, callout and polygon accessors all return IndoorCanvas, each from its own indoor
     * getter on the host.
     */
    public IndoorCanvas getBalloonLayer() {
        // getIndoorPartsLayer delegates here, while getIndoorShapeLayer reaches getIndoorLayerB
        // through getCalloutLayer.
        return layerHost.getIndoorLayerC();
    }

    public IndoorCanvas getCalloutLayer() {
        return layerHost.getIndoorLayerB();
    }

    public LandmarkLayer getBubbleLayer() {
        // Returns a LandmarkLayer from the host's getPreloadLayer, and getLandmarkLayer delegates
        // here.
        return layerHost.getPreloadLayer();
    }

    public SpotLetteringLayer getTileOverlayLayer() {
        // getMapSpotLetteringLayer delegates here.
        return layerHost.getMeasureManager();
    }

    public TileLayer getLocationLayer() {
        // getMapTileLayer delegates here.
        return layerHost.getTileLayer();
    }

    public WeatherOverlayLayer getGestureLayer() {
        // Reads the host's getFigureLayer, not getTrafficOverlay, which this class's
        // getFigureLayer uses. getWeatherInfoLayer delegates here.
        return layerHost.getFigureLayer();
    }

    /**
     * This returns the same marker layer manager that JalraViaController reads traffic state
     * from.
     */
    public com.sysazo.components.map3.render.layer.marker.MarkerLayer getBorderLayer() {
        return layerHost.getMapMarkerLayer();
    }

    public QuadeTixLayer getQuadeTixLayer() {
        return layerHost.getQuadeTixLayer();
    }

    public NoteAnnotationLayer getSurfaceLayer() {
        // Uses the same host getter as getNoteLayer, so both return one NoteAnnotationLayer.
        // getNoteAnnotationLayer goes through this one.
        return layerHost.getNoteLayer();
    }

    public NoteAnnotationLayer getNoteLayer() {
        return layerHost.getNoteLayer();
    }

    public PolygonRenderer getCaptionLayer() {
        // getAnnotationAlongLineLayer and getPolygonRenderer both delegate here, so all three
        // return one PolygonRenderer.
        return layerHost.getPolygonRenderer();
    }

    public GeoJsonFigureLayer getRouteOverlayLayer() {
        return layerHost.getGeoJsonFigureLayerB();
    }

    public TrailLayer getTrailLayer() {
        return layerHost.getTrailLayer();
    }

    // The names the engine's managers and handlers read the layers by.

    public NoteAnnotationLayer getNoteAnnotationLayer() {
        return getSurfaceLayer();
    }

    public SpriteLayer getOneWayAnnotationLayer() {
        return getIconLayer();
    }

    public MarkerLayer getMarkAnnotationLayer() {
        return getWindLayerManager();
    }

    public com.sysazo.components.map3.render.layer.marker.MarkerLayer getMarkerLayer() {
        return getBorderLayer();
    }

    public OverlayLayer getImageLabelLayer() {
        return getLineLayer();
    }

    public PolygonRenderer getAnnotationAlongLineLayer() {
        return getCaptionLayer();
    }

    public PolygonRenderer getPolygonRenderer() {
        return getCaptionLayer();
    }

    public OpenedRoadLayer getOpenedRoadLayer() {
        return layerHost.getOpenedRoadLayer();
    }

    /** Indoor area canvas: drawn low, between the sky and the sky mask. */
    public IndoorCanvas getIndoorAreaLayer() {
        return getPolygonLayer();
    }

    /** Indoor shape canvas: drawn above the annotations; it also gives the floor data. */
    public IndoorCanvas getIndoorShapeLayer() {
        return getCalloutLayer();
    }

    /** Indoor parts canvas: the one with parts enabled. */
    public IndoorCanvas getIndoorPartsLayer() {
        return getBalloonLayer();
    }

    public JalraVia getVicsJalraVia() {
        return getLegacyOverlayLayer();
    }

    public JalraVia getProbeJalraVia() {
        // Reaches getDeprecatedProbeJalraVia through getLegacyDisplayLayer.
        return getLegacyDisplayLayer();
    }

    public TileLayer getMapTileLayer() {
        return getLocationLayer();
    }

    public SpotLetteringLayer getMapSpotLetteringLayer() {
        return getTileOverlayLayer();
    }

    public TrainRouteLayer getTrainRouteLayer() {
        return getBoundaryLayer();
    }

    public app.busroute.BusRouteOverlay getBusRouteLayer() {
        // Reads the host's getRoadLayer, not the getRoadMeshLayer that this class's getRoadLayer
        // uses.
        return layerHost.getRoadLayer();
    }

    public TrafficCongestionLayer getTrafficCongestionLayer() {
        return getTerrainLayer();
    }

    public app.traffic2.JalraVia getTrafficFineLayer() {
        return getWeatherLayer();
    }

    public TrafficRoadRenderer getTrafficRegulationLayer() {
        return getLabelLayer();
    }

    public LandmarkLayer getLandmarkLayer() {
        return getBubbleLayer();
    }

    public ElevationLayer getElevationLayer() {
        return getContourLayer();
    }

    public map.render.rain.RainfallLayer getRainfallLayer() {
        return layerHost.getRainfallLayer();
    }

    public app.render.PollenLayer getPollenLayer() {
        return layerHost.getPollenLayer();
    }

    public ThunderLayer getThunderLayer() {
        // Reads the host's getCalloutLayer, while this class's getCalloutLayer reads
        // getIndoorLayerB.
        return layerHost.getCalloutLayer();
    }

    public SnowDepthOverlay getSnowDepthLayer() {
        return getJalraVia();
    }

    public TemperatureOverlay getTemperatureLayer() {
        return getCongestionLayer();
    }

    public WindOverlay getWindblowLayer() {
        return getWindOverlay();
    }

    public DalviZoLayer getDalviZoLayer() {
        return getCoverageLayer();
    }

    public GridWeatherLayer getGridWeatherLayer() {
        return getPointLayer();
    }

    public WeatherOverlayLayer getWeatherInfoLayer() {
        return getGestureLayer();
    }

    public GeoJsonFigureLayer getGeoJsonFigureLayer() {
        return getFigureLayer();
    }

    public GeoJsonFigureLayer getOverlayGeoJsonFigureLayer() {
        return getRouteOverlayLayer();
    }

    public layer.DefinedRegulationLayer getDefinedRegulationLayer() {
        // Returns a DefinedRegulationLayer from the host's getStrokeLayer.
        return layerHost.getStrokeLayer();
    }

    /** The figure layer drawn under the annotations, where area figures go. */
    public AnnotationItem getLayerManager() {
        return getAnimationLayer();
    }
}

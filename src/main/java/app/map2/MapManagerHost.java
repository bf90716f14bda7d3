/*
 * Builds and owns the rendering handlers and data managers for one map, then passes each lifecycle
 * and frame call to them in a fixed order. The constructor first has MapLoaderManager load its
 * loaders. It then registers handlers, and creates each manager only when the loaders that manager
 * needs came back non-null, so which managers exist depends on what loadAll produced. Handlers and
 * managers live in insertion-ordered maps keyed by class simple name. Every lifecycle method walks
 * handlers before managers, and the typed getters read the same maps by key. initAll is not part
 * of construction and must be called separately, and destroy runs its teardown at most once.
 */
package app.map2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.INTAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.INTAdministrativeCodeLoader;
import com.sysazo.components.map3.options.access.loader.INTAdministrativePolygonLoader;
import com.sysazo.components.map3.options.access.loader.INTAnnotationAlongLineLoader;
import com.sysazo.components.map3.options.access.loader.INTBusRouteLoader;
import com.sysazo.components.map3.options.access.loader.INTCrowdInfoLoader;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteInfoLoader;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteShapeLoader;
import com.sysazo.components.map3.options.access.loader.INTDefinedRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTElevationLoader;
import com.sysazo.components.map3.options.access.loader.INTGridWeatherLoader;
import com.sysazo.components.map3.options.access.loader.INTHolidayLoader;
import com.sysazo.components.map3.options.access.loader.INTLandmarkLoader;
import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.INTMapMarsConfigLoader;
import com.sysazo.components.map3.options.access.loader.INTMapSatelliteLoader;
import com.sysazo.components.map3.options.access.loader.INTMapSpotLoader;
import com.sysazo.components.map3.options.access.loader.INTQuadeTixLoader;
import com.sysazo.components.map3.options.access.loader.INTOpenedRoadLoader;
import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.INTPollenLoader;
import com.sysazo.components.map3.options.access.loader.INTRainfallLoader;
import com.sysazo.components.map3.options.access.loader.INTRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTSnowCoverLoader;
import com.sysazo.components.map3.options.access.loader.INTSnowDepthLoader;
import com.sysazo.components.map3.options.access.loader.INTTemperatureLoader;
import com.sysazo.components.map3.options.access.loader.INTThunderLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficCongestionLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficFineLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTTrainRouteLoader;
import com.sysazo.components.map3.options.access.loader.INTTurnRestrictionLoader;
import com.sysazo.components.map3.options.access.loader.INTTyphoonLoader;
import com.sysazo.components.map3.options.access.loader.INTDalviZoLoader;
import com.sysazo.components.map3.options.access.loader.INTWindblowLoader;
import com.sysazo.components.map3.render.handler.GLHandler;
import com.sysazo.components.map3.render.handler.NTCopyrightHandler;
import com.sysazo.components.map3.render.handler.NTGLHandlerType;
import com.sysazo.components.map3.render.handler.NTPaletteHandler;
import com.sysazo.components.map3.render.handler.NTPreloadMapHandler;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.additiontile.NTAdditionTileManager;
import com.sysazo.components.map3.render.manager.administrativecode.NTAdministrativeCodeManager;
import com.sysazo.components.map3.render.manager.administrativepolygon.NTAdministrativePolygonManager;
import com.sysazo.components.map3.render.manager.annotation.NTMapAnnotationManager;
import com.sysazo.components.map3.render.manager.annotationalongline.NTAnnotationAlongLineManager;
import com.sysazo.components.map3.render.manager.busroute.NTBusRouteManager;
import com.sysazo.components.map3.render.manager.calender.NTCalenderManager;
import com.sysazo.components.map3.render.manager.clustermarker.NTClusterMarkerManager;
import com.sysazo.components.map3.render.manager.config.NTMapMarsConfigManager;
import com.sysazo.components.map3.render.manager.crowdinfo.NTCrowdInfoManager;
import com.sysazo.components.map3.render.manager.customizedroute.NTCustomizedRouteManager;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationManager;
import com.sysazo.components.map3.render.manager.elevation.NTElevationManager;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureManager;
import com.sysazo.components.map3.render.manager.gridweather.NTGridWeatherManager;
import com.sysazo.components.map3.render.manager.landmark.NTLandmarkManager;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringManager;
import com.sysazo.components.map3.render.manager.maptile.NTMapTileManager;
import com.sysazo.components.map3.render.manager.quadetix.NTQuadeTixManager;
import com.sysazo.components.map3.render.manager.openedroad.NTOpenedRoadManager;
import com.sysazo.components.map3.render.manager.palette.NTPaletteManager;
import com.sysazo.components.map3.render.manager.pollen.NTPollenManager;
import com.sysazo.components.map3.render.manager.preloadmap.NTPreloadMapManager;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallManager;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationManager;
import com.sysazo.components.map3.render.manager.snowcover.NTSnowCoverManager;
import com.sysazo.components.map3.render.manager.snowdepth.NTSnowDepthManager;
import com.sysazo.components.map3.render.manager.temperature.NTTemperatureManager;
import com.sysazo.components.map3.render.manager.thunder.NTThunderManager;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoManager;
import com.sysazo.components.map3.render.manager.trainroute.NTTrainRouteManager;
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionManager;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonManager;
import com.sysazo.components.map3.render.manager.dalvizo.NTDalviZoManager;
import com.sysazo.components.map3.render.manager.weather.NTWeatherInfoManager;
import com.sysazo.components.map3.render.manager.windblow.NTWindblowManager;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

/**
 * Every handler and manager is constructed with this host as its context argument. The host is a
 * ContextWrapper around the caller's context, so the object they receive both resolves as that
 * context and is the host that holds them.
 */
public class MapManagerHost extends ContextWrapper {

    /*handlers*/
    private static final String paletteHandlerKey = NTPaletteHandler.class.getSimpleName();
    /**
     * Each registry key is its class's simple name, computed once when this class loads. The same
     * constant is used for the put and for the matching getter, so the two cannot drift apart. If
     * two registered classes ever shared a simple name, they would share one key and the later put
     * would replace the earlier entry.
     */
    private static final String preloadMapHandlerKey = NTPreloadMapHandler.class.getSimpleName();
    private static final String copyrightHandlerKey = NTCopyrightHandler.class.getSimpleName();
    /**
     * RouteHandler and HolidayHandler are written with their full package names instead of
     * imports, but their keys are still the bare simple names "RouteHandler" and "HolidayHandler".
     */
    private static final String routeHandlerKey = com.sysazo.components.map3.render.handler.RouteHandler.class.getSimpleName();
    private static final String holidayHandlerKey = com.sysazo.components.map3.render.handler.HolidayHandler.class.getSimpleName();

    /*managers*/
    private static final String marsConfigManagerKey = NTMapMarsConfigManager.class.getSimpleName();
    /**
     * Manager keys follow the same rule. A key whose manager was never created has no entry, so
     * its getter returns null: Map.get returns null, and casting null succeeds.
     */
    private static final String calenderManagerKey = NTCalenderManager.class.getSimpleName();
    private static final String mapTileManagerKey = NTMapTileManager.class.getSimpleName();
    private static final String mapAnnotationManagerKey = NTMapAnnotationManager.class.getSimpleName();
    private static final String additionTileManagerKey = NTAdditionTileManager.class.getSimpleName();
    private static final String paletteManagerKey = NTPaletteManager.class.getSimpleName();
    private static final String preloadMapManagerKey = NTPreloadMapManager.class.getSimpleName();
    private static final String trafficInfoManagerKey = NTTrafficInfoManager.class.getSimpleName();
    private static final String definedRegulationManagerKey = NTDefinedRegulationManager.class.getSimpleName();
    private static final String roadRegulationManagerKey = NTRoadRegulationManager.class.getSimpleName();
    private static final String administrativeCodeManagerKey = NTAdministrativeCodeManager.class.getSimpleName();
    private static final String administrativePolygonManagerKey = NTAdministrativePolygonManager.class.getSimpleName();
    private static final String elevationManagerKey = NTElevationManager.class.getSimpleName();
    private static final String dalviZoManagerKey = NTDalviZoManager.class.getSimpleName();
    private static final String rainfallManagerKey = NTRainfallManager.class.getSimpleName();
    private static final String gridWeatherManagerKey = NTGridWeatherManager.class.getSimpleName();
    private static final String pollenManagerKey = NTPollenManager.class.getSimpleName();
    private static final String temperatureManagerKey = NTTemperatureManager.class.getSimpleName();
    private static final String typhoonManagerKey = NTTyphoonManager.class.getSimpleName();
    private static final String snowCoverManagerKey = NTSnowCoverManager.class.getSimpleName();
    private static final String snowDepthManagerKey = NTSnowDepthManager.class.getSimpleName();
    private static final String windblowManagerKey = NTWindblowManager.class.getSimpleName();
    private static final String weatherInfoManagerKey = NTWeatherInfoManager.class.getSimpleName();
    private static final String geoJsonFigureManagerKey = NTGeoJsonFigureManager.class.getSimpleName();
    private static final String quadeTixManagerKey = NTQuadeTixManager.class.getSimpleName();
    private static final String busRouteManagerKey = NTBusRouteManager.class.getSimpleName();
    private static final String trainRouteManagerKey = NTTrainRouteManager.class.getSimpleName();
    private static final String crowdInfoManagerKey = NTCrowdInfoManager.class.getSimpleName();
    private static final String openedRoadManagerKey = NTOpenedRoadManager.class.getSimpleName();
    private static final String annotationAlongLineManagerKey = NTAnnotationAlongLineManager.class.getSimpleName();
    private static final String customizedRouteManagerKey = NTCustomizedRouteManager.class.getSimpleName();
    private static final String mapSpotLetteringManagerKey = NTMapSpotLetteringManager.class.getSimpleName();
    private static final String clusterMarkerManagerKey = NTClusterMarkerManager.class.getSimpleName();
    private static final String thunderManagerKey = NTThunderManager.class.getSimpleName();
    private static final String landmarkManagerKey = NTLandmarkManager.class.getSimpleName();
    private static final String turnRestrictionManagerKey = NTTurnRestrictionManager.class.getSimpleName();

    private Map<String, GLHandler> handlers = new LinkedHashMap<>();
    /**
     * Holds only the managers whose create method returned non-null, in registerManagers order.
     * The weather info, GeoJSON figure and cluster marker managers are built without any loader
     * check, so this map has at least those three entries after construction.
     */
    private Map<String, NTAbstractGLManager> managers = new LinkedHashMap<>();

    /**
     * Read only by getMapContext and its aliases. updateCamera takes its own parameter with the
     * same name, which shadows this field, and uses that parameter instead.
     */
    private MapRenderContext mapContext;
    /**
     * Built from the same render context passed to the constructor, and loaded before any manager
     * is created. Every loader-based create method reads one of its getters. It also receives the
     * pauseAll, destroyAll, updateAll and preUpdateAll calls that the host forwards.
     */
    private MapLoaderManager loaders;
    /**
     * Only destroy reads or writes this flag. pause, resume, start, stop, unload, updateCamera and
     * dispatchHandlerEvent keep iterating over the same handlers and managers after teardown.
     */
    private boolean destroyed = false;

    /**
     * mapAccess and secure are used only for the loadAll call below; the host keeps neither.
     */
    public MapManagerHost(Context context, MapRenderContext mapContext, NTMapAccess mapAccess, boolean secure) {
        super(context);
        this.mapContext = mapContext;
        // registerManagers depends on the loaders being loaded first. Each create method decides
        // from a loader getter whether to build its manager, so this call must stay ahead of
        // registerManagers.
        loaders = new MapLoaderManager(mapContext);
        loaders.loadAll(mapAccess, secure);
        // Handlers are created unconditionally and before any manager, with no loader involved. As
        // a result, they are present even when a matching manager, such as the calender manager,
        // is skipped.
        registerHandlers();
        registerManagers();
    }

    /**
     * Same shape as most creators here: a null loader means no manager, and registerManagers then
     * skips the put. For example, if getRoadRegulationLoader returns null, no road regulation
     * entry is stored and nothing of that kind is initialized, paused or destroyed.
     */
    private NTRoadRegulationManager createRoadRegulationManager() {
        INTRoadRegulationLoader roadRegulationLoader = loaders.getRoadRegulationLoader();
        if (roadRegulationLoader != null) return new NTRoadRegulationManager(this, roadRegulationLoader);
        return null;
    }

    private NTSnowCoverManager createSnowCoverManager() {
        INTSnowCoverLoader snowCoverLoader = loaders.getSnowCoverLoader();
        if (snowCoverLoader != null) return new NTSnowCoverManager(this, snowCoverLoader);
        return null;
    }

    private NTSnowDepthManager createSnowDepthManager() {
        INTSnowDepthLoader snowDepthLoader = loaders.getSnowDepthLoader();
        if (snowDepthLoader != null) return new NTSnowDepthManager(this, snowDepthLoader);
        return null;
    }

    private NTTemperatureManager createTemperatureManager() {
        INTTemperatureLoader temperatureLoader = loaders.getTemperatureLoader();
        if (temperatureLoader != null) return new NTTemperatureManager(this, temperatureLoader);
        return null;
    }

    private NTThunderManager createThunderManager() {
        INTThunderLoader thunderLoader = loaders.getThunderLoader();
        if (thunderLoader != null) return new NTThunderManager(this, thunderLoader);
        return null;
    }

    /**
     * Needs both the congestion and the regulation loader. The fine loader is passed along even
     * when it is null. For example, with a congestion loader present and a null regulation loader,
     * this returns null, so getTrafficInfoManager later returns null as well.
     */
    private NTTrafficInfoManager createTrafficInfoManager() {
        INTTrafficCongestionLoader congestionLoader = loaders.getTrafficCongestionLoader();
        INTTrafficRegulationLoader regulationLoader = loaders.getTrafficRegulationLoader();
        INTTrafficFineLoader fineLoader = loaders.getTrafficFineLoader();
        if (congestionLoader != null && regulationLoader != null) {
            return new NTTrafficInfoManager(this, congestionLoader, regulationLoader, fineLoader);
        }
        return null;
    }

    private NTTrainRouteManager createTrainRouteManager() {
        INTTrainRouteLoader trainRouteLoader = loaders.getTrainRouteLoader();
        if (trainRouteLoader != null) return new NTTrainRouteManager(this, trainRouteLoader);
        return null;
    }

    private NTTurnRestrictionManager createTurnRestrictionManager() {
        INTTurnRestrictionLoader turnRestrictionLoader = loaders.getTurnRestrictionLoader();
        if (turnRestrictionLoader != null) return new NTTurnRestrictionManager(this, turnRestrictionLoader);
        return null;
    }

    private NTTyphoonManager createTyphoonManager() {
        INTTyphoonLoader typhoonLoader = loaders.getTyphoonLoader();
        if (typhoonLoader != null) return new NTTyphoonManager(this, typhoonLoader);
        return null;
    }

    private NTDalviZoManager createDalviZoManager() {
        INTDalviZoLoader dalviZoLoader = loaders.getDalviZoLoader();
        if (dalviZoLoader != null) return new NTDalviZoManager(this, dalviZoLoader);
        return null;
    }

    private NTWindblowManager createWindblowManager() {
        INTWindblowLoader windblowLoader = loaders.getWindblowLoader();
        if (windblowLoader != null) return new NTWindblowManager(this, windblowLoader);
        return null;
    }

    /**
     * The loader map must be non-null and non-empty. An empty map is treated the same as a missing
     * one, so getAdditionTileManager and getLayerKeyConfig return null in both cases. The map
     * itself, keyed by string, is handed to the manager as a whole.
     */
    private NTAdditionTileManager createAdditionTileManager() {
        Map<String, INTAdditionTileLoader> additionTileLoaders = loaders.getAdditionTileLoaders();
        if (additionTileLoaders != null && !additionTileLoaders.isEmpty()) {
            return new NTAdditionTileManager(this, additionTileLoaders);
        }
        return null;
    }

    private NTAdministrativeCodeManager createAdministrativeCodeManager() {
        INTAdministrativeCodeLoader administrativeCodeLoader = loaders.getAdministrativeCodeLoader();
        if (administrativeCodeLoader != null) return new NTAdministrativeCodeManager(this, administrativeCodeLoader);
        return null;
    }

    private NTAdministrativePolygonManager createAdministrativePolygonManager() {
        INTAdministrativePolygonLoader administrativePolygonLoader = loaders.getAdministrativePolygonLoader();
        if (administrativePolygonLoader != null) return new NTAdministrativePolygonManager(this, administrativePolygonLoader);
        return null;
    }

    private NTAnnotationAlongLineManager createAnnotationAlongLineManager() {
        INTAnnotationAlongLineLoader annotationAlongLineLoader = loaders.getAnnotationAlongLineLoader();
        if (annotationAlongLineLoader != null) return new NTAnnotationAlongLineManager(this, annotationAlongLineLoader);
        return null;
    }

    private NTMapAnnotationManager createMapAnnotationManager() {
        INTMapAnnotationLoader annotationLoader = loaders.getMapAnnotationLoader();
        if (annotationLoader != null) return new NTMapAnnotationManager(this, annotationLoader);
        return null;
    }

    private NTBusRouteManager createBusRouteManager() {
        INTBusRouteLoader busRouteLoader = loaders.getBusRouteLoader();
        if (busRouteLoader != null) return new NTBusRouteManager(this, busRouteLoader);
        return null;
    }

    /**
     * The calender manager is built from the holiday loader. Without that loader there is no
     * calender entry, although HolidayHandler is still registered by registerHandlers.
     */
    private NTCalenderManager createCalenderManager() {
        INTHolidayLoader holidayLoader = loaders.getHolidayLoader();
        if (holidayLoader != null) return new NTCalenderManager(this, holidayLoader);
        return null;
    }

    private NTCrowdInfoManager createCrowdInfoManager() {
        INTCrowdInfoLoader crowdInfoLoader = loaders.getCrowdInfoLoader();
        if (crowdInfoLoader != null) return new NTCrowdInfoManager(this, crowdInfoLoader);
        return null;
    }

    /**
     * Both the info loader and the shape loader are required. If either one is null, no customized
     * route manager is created, even when the other loader exists.
     */
    private NTCustomizedRouteManager createCustomizedRouteManager() {
        INTCustomizedRouteInfoLoader customizedRouteInfoLoader = loaders.getCustomizedRouteInfoLoader();
        INTCustomizedRouteShapeLoader customizedRouteShapeLoader = loaders.getCustomizedRouteShapeLoader();
        if (customizedRouteInfoLoader != null && customizedRouteShapeLoader != null) {
            return new NTCustomizedRouteManager(this, customizedRouteInfoLoader, customizedRouteShapeLoader);
        }
        return null;
    }

    private NTDefinedRegulationManager createDefinedRegulationManager() {
        INTDefinedRegulationLoader definedRegulationLoader = loaders.getDefinedRegulationLoader();
        if (definedRegulationLoader != null) return new NTDefinedRegulationManager(this, definedRegulationLoader);
        return null;
    }

    private NTElevationManager createElevationManager() {
        INTElevationLoader elevationLoader = loaders.getElevationLoader();
        if (elevationLoader != null) return new NTElevationManager(this, elevationLoader);
        return null;
    }

    private NTGridWeatherManager createGridWeatherManager() {
        INTGridWeatherLoader gridWeatherLoader = loaders.getGridWeatherLoader();
        if (gridWeatherLoader != null) return new NTGridWeatherManager(this, gridWeatherLoader);
        return null;
    }

    /**
     * The order of these puts fixes the order of handlers in every later loop. Each put uses a
     * distinct key, so none replaces another and all five handlers are always present.
     */
    private void registerHandlers() {
        handlers.put(paletteHandlerKey, new NTPaletteHandler(this));
        handlers.put(preloadMapHandlerKey, new NTPreloadMapHandler(this));
        handlers.put(copyrightHandlerKey, new NTCopyrightHandler(this));
        handlers.put(routeHandlerKey, new com.sysazo.components.map3.render.handler.RouteHandler(this));
        handlers.put(holidayHandlerKey, new com.sysazo.components.map3.render.handler.HolidayHandler(this));
    }

    private NTLandmarkManager createLandmarkManager() {
        INTLandmarkLoader landmarkLoader = loaders.getLandmarkLoader();
        if (landmarkLoader != null) return new NTLandmarkManager(this, landmarkLoader);
        return null;
    }

    /**
     * The order of these blocks is the order managers are stored in, and therefore the order in
     * which they are initialized, notified, paused, resumed, started, stopped, unloaded, updated
     * and destroyed. The mars config manager comes first, followed by calender, palette and map
     * tile, and turn restriction comes last. Moving a block changes that manager's position in
     * every one of those passes.
     */
    private void registerManagers() {
        NTMapMarsConfigManager mapMarsConfigManager = createMapMarsConfigManager();
        if (mapMarsConfigManager != null) managers.put(marsConfigManagerKey, mapMarsConfigManager);
        NTCalenderManager calenderManager = createCalenderManager();
        if (calenderManager != null) managers.put(calenderManagerKey, calenderManager);
        NTPaletteManager paletteManager = createPaletteManager();
        if (paletteManager != null) managers.put(paletteManagerKey, paletteManager);
        NTMapTileManager mapTileManager = createMapTileManager();
        if (mapTileManager != null) managers.put(mapTileManagerKey, mapTileManager);

        NTMapAnnotationManager mapAnnotationManager = createMapAnnotationManager();
        if (mapAnnotationManager != null) managers.put(mapAnnotationManagerKey, mapAnnotationManager);
        NTAdditionTileManager additionTileManager = createAdditionTileManager();
        if (additionTileManager != null) managers.put(additionTileManagerKey, additionTileManager);
        NTPreloadMapManager preloadMapManager = createPreloadMapManager();
        if (preloadMapManager != null) managers.put(preloadMapManagerKey, preloadMapManager);
        // The traffic info manager is added only when both of its required loaders exist (see
        // createTrafficInfoManager). Otherwise the key stays absent.
        NTTrafficInfoManager trafficInfoManager = createTrafficInfoManager();
        if (trafficInfoManager != null) managers.put(trafficInfoManagerKey, trafficInfoManager);
        NTDefinedRegulationManager definedRegulationManager = createDefinedRegulationManager();
        if (definedRegulationManager != null) managers.put(definedRegulationManagerKey, definedRegulationManager);
        NTRoadRegulationManager roadRegulationManager = createRoadRegulationManager();
        if (roadRegulationManager != null) managers.put(roadRegulationManagerKey, roadRegulationManager);
        NTAdministrativeCodeManager administrativeCodeManager = createAdministrativeCodeManager();
        if (administrativeCodeManager != null) managers.put(administrativeCodeManagerKey, administrativeCodeManager);
        NTAdministrativePolygonManager administrativePolygonManager = createAdministrativePolygonManager();
        if (administrativePolygonManager != null) managers.put(administrativePolygonManagerKey, administrativePolygonManager);
        NTElevationManager elevationManager = createElevationManager();
        if (elevationManager != null) managers.put(elevationManagerKey, elevationManager);
        NTCrowdInfoManager crowdInfoManager = createCrowdInfoManager();
        if (crowdInfoManager != null) managers.put(crowdInfoManagerKey, crowdInfoManager);
        NTDalviZoManager dalviZoManager = createDalviZoManager();
        if (dalviZoManager != null) managers.put(dalviZoManagerKey, dalviZoManager);
        NTRainfallManager rainfallManager = createRainfallManager();
        if (rainfallManager != null) managers.put(rainfallManagerKey, rainfallManager);
        NTGridWeatherManager gridWeatherManager = createGridWeatherManager();
        if (gridWeatherManager != null) managers.put(gridWeatherManagerKey, gridWeatherManager);
        NTPollenManager pollenManager = createPollenManager();
        if (pollenManager != null) managers.put(pollenManagerKey, pollenManager);
        NTTemperatureManager temperatureManager = createTemperatureManager();
        if (temperatureManager != null) managers.put(temperatureManagerKey, temperatureManager);
        NTTyphoonManager typhoonManager = createTyphoonManager();
        if (typhoonManager != null) managers.put(typhoonManagerKey, typhoonManager);
        NTSnowCoverManager snowCoverManager = createSnowCoverManager();
        if (snowCoverManager != null) managers.put(snowCoverManagerKey, snowCoverManager);
        NTSnowDepthManager snowDepthManager = createSnowDepthManager();
        if (snowDepthManager != null) managers.put(snowDepthManagerKey, snowDepthManager);
        NTThunderManager thunderManager = createThunderManager();
        if (thunderManager != null) managers.put(thunderManagerKey, thunderManager);
        NTWindblowManager windblowManager = createWindblowManager();
        if (windblowManager != null) managers.put(windblowManagerKey, windblowManager);
        NTLandmarkManager landmarkManager = createLandmarkManager();
        if (landmarkManager != null) managers.put(landmarkManagerKey, landmarkManager);
        // createWeatherInfoManager, createGeoJsonFigureManager and createClusterMarkerManager
        // never return null. Their null checks therefore always pass, and these managers are
        // always registered.
        NTWeatherInfoManager weatherInfoManager = createWeatherInfoManager();
        if (weatherInfoManager != null) managers.put(weatherInfoManagerKey, weatherInfoManager);
        NTGeoJsonFigureManager geoJsonFigureManager = createGeoJsonFigureManager();
        if (geoJsonFigureManager != null) managers.put(geoJsonFigureManagerKey, geoJsonFigureManager);
        NTQuadeTixManager quadeTixManager = createQuadeTixManager();
        if (quadeTixManager != null) managers.put(quadeTixManagerKey, quadeTixManager);
        NTBusRouteManager busRouteManager = createBusRouteManager();
        if (busRouteManager != null) managers.put(busRouteManagerKey, busRouteManager);
        NTTrainRouteManager trainRouteManager = createTrainRouteManager();
        if (trainRouteManager != null) managers.put(trainRouteManagerKey, trainRouteManager);
        NTOpenedRoadManager openedRoadManager = createOpenedRoadManager();
        if (openedRoadManager != null) managers.put(openedRoadManagerKey, openedRoadManager);
        NTAnnotationAlongLineManager annotationAlongLineManager = createAnnotationAlongLineManager();
        if (annotationAlongLineManager != null) managers.put(annotationAlongLineManagerKey, annotationAlongLineManager);
        NTCustomizedRouteManager customizedRouteManager = createCustomizedRouteManager();
        if (customizedRouteManager != null) managers.put(customizedRouteManagerKey, customizedRouteManager);
        NTMapSpotLetteringManager mapSpotLetteringManager = createMapSpotLetteringManager();
        if (mapSpotLetteringManager != null) managers.put(mapSpotLetteringManagerKey, mapSpotLetteringManager);
        NTClusterMarkerManager clusterMarkerManager = createClusterMarkerManager();
        if (clusterMarkerManager != null) managers.put(clusterMarkerManagerKey, clusterMarkerManager);
        NTTurnRestrictionManager turnRestrictionManager = createTurnRestrictionManager();
        if (turnRestrictionManager != null) managers.put(turnRestrictionManagerKey, turnRestrictionManager);
    }

    /**
     * The constructor does not call this, so the owner must call it once the host is built. Every
     * handler's initHandler finishes before the first manager's init starts, and managers are
     * initialized in registerManagers order.
     */
    public void initAll() {
        for (GLHandler handler : handlers.values()) {
            handler.initHandler();
        }
        for (NTAbstractGLManager manager : managers.values()) {
            manager.init();
        }
    }

    /**
     * Only managers receive the event; handlers are never notified through this path. A manager
     * that was not created receives nothing, and the same type and intent objects go to every
     * manager in order.
     */
    public void dispatchHandlerEvent(NTGLHandlerType type, Intent intent) {
        for (NTAbstractGLManager manager : managers.values()) {
            manager.notifyHandlerEvent(type, intent);
        }
    }

    public void destroy() {
        // The flag is set before any teardown work. A second call therefore returns at once, and
        // if a teardown step throws, a later call also returns without finishing the remaining
        // steps.
        if (destroyed) return;
        else destroyed = true;
        for (GLHandler handler : handlers.values()) {
            handler.onDestroy();
        }
        // Loaders are destroyed after all handlers and before any manager, so each manager's
        // onDestroy runs after loaders.destroyAll has returned.
        loaders.destroyAll();
        for (NTAbstractGLManager manager : managers.values()) {
            manager.onDestroy();
        }
    }

    /**
     * Apart from destroy, pause is the only lifecycle method that also calls into the loaders, and
     * it does so between the handler and manager passes. resume, start, stop and unload make no
     * loader call.
     */
    public void pause() {
        for (GLHandler handler : handlers.values()) {
            handler.onPause();
        }
        loaders.pauseAll();
        for (NTAbstractGLManager manager : managers.values()) {
            manager.onPause();
        }
    }

    /**
     * Reverses pause for handlers and managers only. The loaders get no resume counterpart to
     * pauseAll here.
     */
    public void resume() {
        for (GLHandler handler : handlers.values()) {
            handler.onResume();
        }
        for (NTAbstractGLManager manager : managers.values()) {
            manager.onResume();
        }
    }

    /**
     * Handlers are started before managers, in registration order, with no loader involvement.
     */
    public void start() {
        for (GLHandler handler : handlers.values()) {
            handler.onStart();
        }
        for (NTAbstractGLManager manager : managers.values()) {
            manager.onStart();
        }
    }

    /**
     * Handlers are stopped before managers. The order is the same as start, not reversed.
     */
    public void stop() {
        for (GLHandler handler : handlers.values()) {
            handler.onStop();
        }
        for (NTAbstractGLManager manager : managers.values()) {
            manager.onStop();
        }
    }

    /**
     * Handlers are unloaded before managers. Loaders are not touched; releaseLoaders and
     * restoreLoaders are separate calls.
     */
    public void unload() {
        for (GLHandler handler : handlers.values()) {
            handler.onUnload();
        }
        for (NTAbstractGLManager manager : managers.values()) {
            manager.onUnload();
        }
    }

    /**
     * All handlers get onFrame before any manager gets updateCamera, each with the same gl and
     * render context passed in by the caller. That context is neither stored nor compared with the
     * field.
     */
    public void updateCamera(GL11 gl, MapRenderContext mapContext) {
        for (GLHandler handler : handlers.values()) {
            handler.onFrame(gl, mapContext);
        }
        for (NTAbstractGLManager manager : managers.values()) {
            manager.updateCamera(gl, mapContext);
        }
    }

    private NTRainfallManager createRainfallManager() {
        INTRainfallLoader rainfallLoader = loaders.getRainfallLoader();
        if (rainfallLoader != null) return new NTRainfallManager(this, rainfallLoader);
        return null;
    }

    private NTPollenManager createPollenManager() {
        INTPollenLoader pollenLoader = loaders.getPollenLoader();
        if (pollenLoader != null) return new NTPollenManager(this, pollenLoader);
        return null;
    }

    /**
     * Uses the same map loader as createMapTileManager, so the preload and map tile managers are
     * built around one shared loader object. Without a map loader, neither manager is created.
     */
    private NTPreloadMapManager createPreloadMapManager() {
        INTMapLoader mapLoader = loaders.getMapLoader();
        if (mapLoader != null) return new NTPreloadMapManager(this, mapLoader);
        return null;
    }

    private NTPaletteManager createPaletteManager() {
        INTPaletteLoader paletteLoader = loaders.getPaletteLoader();
        if (paletteLoader != null) return new NTPaletteManager(this, paletteLoader);
        return null;
    }

    private NTOpenedRoadManager createOpenedRoadManager() {
        INTOpenedRoadLoader openedRoadLoader = loaders.getOpenedRoadLoader();
        if (openedRoadLoader != null) return new NTOpenedRoadManager(this, openedRoadLoader);
        return null;
    }

    private NTQuadeTixManager createQuadeTixManager() {
        INTQuadeTixLoader quadeTixLoader = loaders.getQuadeTixLoader();
        if (quadeTixLoader != null) return new NTQuadeTixManager(this, quadeTixLoader);
        return null;
    }

    /**
     * Only the base map loader is required. The satellite loader is passed even when it is null,
     * so a map tile manager can exist without one.
     */
    private NTMapTileManager createMapTileManager() {
        INTMapLoader mapLoader = loaders.getMapLoader();
        INTMapSatelliteLoader mapSatelliteLoader = loaders.getSatelliteLoader();
        if (mapLoader != null) return new NTMapTileManager(this, mapLoader, mapSatelliteLoader);
        return null;
    }

    /**
     * The mars config manager comes first in registerManagers, so when it exists it is the first
     * manager initialized and destroyed.
     */
    private NTMapMarsConfigManager createMapMarsConfigManager() {
        INTMapMarsConfigLoader mapConfigLoader = loaders.getMapMarsConfigLoader();
        if (mapConfigLoader != null) return new NTMapMarsConfigManager(this, mapConfigLoader);
        return null;
    }

    private NTMapSpotLetteringManager createMapSpotLetteringManager() {
        INTMapSpotLoader mapSpotLoader = loaders.getMapSpotLoader();
        if (mapSpotLoader != null) return new NTMapSpotLetteringManager(this, mapSpotLoader);
        return null;
    }

    /**
     * Built with no loader and no condition, so getWeatherInfo-style access never depends on
     * loadAll. Note that no getter for this manager is defined here; it is reached only through
     * the lifecycle loops.
     */
    private NTWeatherInfoManager createWeatherInfoManager() {
        return new NTWeatherInfoManager(this);
    }

    private NTClusterMarkerManager createClusterMarkerManager() {
        return new NTClusterMarkerManager(this);
    }

    /**
     * Always created, so getGeoJsonFigureManager never returns null after construction.
     */
    private NTGeoJsonFigureManager createGeoJsonFigureManager() {
        return new NTGeoJsonFigureManager(this);
    }

    /*Get*/

    public com.sysazo.components.map3.render.handler.RouteHandler getRouteHandler() {
        // Each getter casts the value stored under its key. Handlers are always registered, so the
        // handler getters return non-null after construction.
        return (com.sysazo.components.map3.render.handler.RouteHandler) handlers.get(routeHandlerKey);
    }

    public com.sysazo.components.map3.render.handler.HolidayHandler getHolidayHandler() {
        return (com.sysazo.components.map3.render.handler.HolidayHandler) handlers.get(holidayHandlerKey);
    }

    public NTCopyrightHandler getCopyrightHandler() {
        return (NTCopyrightHandler) handlers.get(copyrightHandlerKey);
    }

    public NTPaletteHandler getPaletteHandler() {
        return (NTPaletteHandler) handlers.get(paletteHandlerKey);
    }

    /**
     * Returns null when the addition tile loader map was null or empty. For example, with an empty
     * map, createAdditionTileManager returns null, nothing is stored, and this get returns null.
     */
    public NTAdditionTileManager getAdditionTileManager() {
        return (NTAdditionTileManager) managers.get(additionTileManagerKey);
    }

    public NTAnnotationAlongLineManager getAnnotationAlongLineManager() {
        return (NTAnnotationAlongLineManager) managers.get(annotationAlongLineManagerKey);
    }

    public NTGeoJsonFigureManager getGeoJsonFigureManager() {
        return (NTGeoJsonFigureManager) managers.get(geoJsonFigureManagerKey);
    }

    public NTMapAnnotationManager getMapAnnotationManager() {
        return (NTMapAnnotationManager) managers.get(mapAnnotationManagerKey);
    }

    /**
     * Returns the context given to the constructor, which is the same one used to build the loader
     * manager.
     */
    public MapRenderContext getMapContext() {
        return mapContext;
    }

    public NTMapSpotLetteringManager getMapSpotLetteringManager() {
        return (NTMapSpotLetteringManager) managers.get(mapSpotLetteringManagerKey);
    }

    /**
     * Null when the loaders provided no map loader. The same condition also leaves
     * getPreloadMapManager null.
     */
    public NTMapTileManager getMapTileManager() {
        return (NTMapTileManager) managers.get(mapTileManagerKey);
    }

    public NTPaletteManager getPaletteManager() {
        return (NTPaletteManager) managers.get(paletteManagerKey);
    }

    public NTPreloadMapManager getPreloadMapManager() {
        return (NTPreloadMapManager) managers.get(preloadMapManagerKey);
    }

    /**
     * Managers such as snow depth, thunder or turn restriction have no getter here. Outside this
     * host, they are reached only through the loops in the lifecycle methods.
     */
    public NTRainfallManager getRainfallManager() {
        return (NTRainfallManager) managers.get(rainfallManagerKey);
    }

    public NTSnowCoverManager getSnowCoverManager() {
        return (NTSnowCoverManager) managers.get(snowCoverManagerKey);
    }

    /**
     * Null unless both the congestion and regulation loaders were present at construction.
     */
    public NTTrafficInfoManager getTrafficInfoManager() {
        return (NTTrafficInfoManager) managers.get(trafficInfoManagerKey);
    }

    public NTTyphoonManager getTyphoonManager() {
        return (NTTyphoonManager) managers.get(typhoonManagerKey);
    }

    /**
     * releaseLoaders passes straight to loaders.updateAll, and restoreLoaders passes to
     * loaders.preUpdateAll. Neither touches handlers or managers.
     */
    // Names the map controller and the managers use for the getters above.

    public NTMapTileManager getBaseMapManager() {
        // This group of alias methods returns exactly the same object as the getter each one
        // calls, including null when that entry is absent.
        return getMapTileManager();
    }

    public NTMapAnnotationManager getAnnotationManager() {
        return getMapAnnotationManager();
    }

    /** The preloaded map data follows the local mode of the base map. */
    public NTPreloadMapManager getLocalModeManager() {
        // Same object as getPreloadMapManager, so it is null when there is no map loader.
        return getPreloadMapManager();
    }

    /** The palette decides which regions outside Japan are drawn. */
    public NTPaletteManager getWorldwideManager() {
        // Same object as getPaletteManager, so it is null when there is no palette loader.
        return getPaletteManager();
    }

    public com.sysazo.components.map3.render.handler.RouteHandler getRouteManager() {
        // Returns a handler, not a manager. It is never null, because RouteHandler is always
        // registered.
        return getRouteHandler();
    }

    /** The addition tile manager knows the keys of the extra tile layers; null without any. */
    public NTAdditionTileManager getLayerKeyConfig() {
        return getAdditionTileManager();
    }

    /**
     * Both this and getRenderManager return the constructor's render context through
     * getMapContext.
     */
    public MapRenderContext getMapRenderer() {
        return getMapContext();
    }

    public MapRenderContext getRenderManager() {
        return getMapContext();
    }

    public void releaseLoaders() {
        loaders.updateAll();
    }

    public void restoreLoaders() {
        loaders.preUpdateAll();
    }


    /**
     * Passes straight through to the loader manager. No manager is built from the indoor loader in
     * this class, so this getter is the only way the host exposes it.
     */
    @Deprecated
    public INTMapIndoorLoader getIndoorLoader() {
        return loaders.getIndoorLoader();
    }

}

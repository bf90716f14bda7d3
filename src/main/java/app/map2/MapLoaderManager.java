/*
 * Creates the map data loaders from an NTMapAccess, keeps each one in its own field for the
 * getters, and records every created loader in one ordered list so lifecycle calls can be fanned
 * out to all of them. loadAll must run first: until then every field is null and the list is
 * empty, so pauseAll, preUpdateAll, updateAll and destroyAll do nothing. Each created loader gets
 * a status listener that asks the MapRenderContext for a redraw, and a few also receive the
 * context's datum. A loader that mapAccess does not create leaves its field null and is skipped by
 * the lifecycle calls.
 */
package app.map2;

import androidx.annotation.NonNull;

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
import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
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
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Nothing here synchronizes: the list and the fields are read and written without locks.
 */
public class MapLoaderManager {

    /**
     * Each loader field is null until its load method runs. It is also overwritten with null if a
     * later load gets no loader from mapAccess, so callers of the getters must handle null.
     */
    private INTSnowDepthLoader snowDepthLoader;
    private INTThunderLoader thunderLoader;
    private INTWindblowLoader windblowLoader;
    private INTLandmarkLoader landmarkLoader;
    private INTQuadeTixLoader quadeTixLoader;
    private INTMapSpotLoader mapSpotLoader;
    private INTBusRouteLoader busRouteLoader;
    private INTTrainRouteLoader trainRouteLoader;
    private INTOpenedRoadLoader openedRoadLoader;
    private INTAnnotationAlongLineLoader annotationAlongLineLoader;
    private INTCustomizedRouteInfoLoader customizedRouteInfoLoader;
    private INTCustomizedRouteShapeLoader customizedRouteShapeLoader;
    private INTTurnRestrictionLoader turnRestrictionLoader;
    private INTMapMarsConfigLoader mapMarsConfigLoader;
    private INTHolidayLoader holidayLoader;
    private INTPaletteLoader paletteLoader;
    private INTMapLoader mapLoader;
    private INTMapIndoorLoader indoorLoader;
    private INTMapAnnotationLoader mapAnnotationLoader;
    private INTMapSatelliteLoader satelliteLoader;

    /**
     * Holds whatever createAdditionTileLoaderMap returned, including null or an empty map; only
     * its values are registered, and its keys are not used here.
     */
    private Map<String, INTAdditionTileLoader> additionTileLoaders;
    private INTTrafficCongestionLoader trafficCongestionLoader;
    private INTTrafficRegulationLoader trafficRegulationLoader;
    private INTTrafficFineLoader trafficFineLoader;
    private INTDefinedRegulationLoader definedRegulationLoader;
    private INTRoadRegulationLoader roadRegulationLoader;
    private INTAdministrativeCodeLoader administrativeCodeLoader;

    private INTAdministrativePolygonLoader administrativePolygonLoader;
    private INTElevationLoader elevationLoader;
    private INTCrowdInfoLoader crowdInfoLoader;
    private INTDalviZoLoader dalviZoLoader;
    private INTRainfallLoader rainfallLoader;
    private INTGridWeatherLoader gridWeatherLoader;
    private INTPollenLoader pollenLoader;
    private INTTemperatureLoader temperatureLoader;

    private INTTyphoonLoader typhoonLoader;
    private INTSnowCoverLoader snowCoverLoader;

    /**
     * Registered loaders in creation order, which follows the calls in loadAll; every lifecycle
     * method walks it front to back. Entries are only ever added, never removed.
     */
    private List<INTLoaderEvent> loaderEvents = new LinkedList<>();
    /**
     * Supplies the redraw request, the datum and the update keys; the anonymous listeners made in
     * register also hold on to it.
     */
    private MapRenderContext context;

    /**
     * Only stores the context; no loader exists until loadAll is called.
     */
    public MapLoaderManager(MapRenderContext context) {
        this.context = context;
    }

    /**
     * The field is assigned before the null check, so a null result still replaces any loader kept
     * from an earlier loadAll. The cache is cleared before register, so the loader is not yet in
     * loaderEvents while clearing.
     */
    private void loadRoadRegulation(NTMapAccess mapAccess, boolean clearCache) {
        roadRegulationLoader = mapAccess.createRoadRegulationLoader();
        if (roadRegulationLoader == null) {
            return;
        }
        if (clearCache) {
            roadRegulationLoader.clearCache();
        }
        // The cast throws ClassCastException if the created loader does not implement
        // INTLoaderEvent, which register needs for the listener and the lifecycle calls.
        register((INTLoaderEvent) roadRegulationLoader);
    }

    /**
     * Follows the create, check, optional clear and register steps; when mapAccess returns null,
     * no satellite loader is registered and no render request can come from it.
     */
    private void loadSatellite(NTMapAccess mapAccess, boolean clearCache) {
        satelliteLoader = mapAccess.createSatelliteLoader();
        if (satelliteLoader == null) {
            return;
        }
        if (clearCache) {
            satelliteLoader.clearCache();
        }
        register((INTLoaderEvent) satelliteLoader);
    }

    /**
     * Takes no clearCache flag, so loadAll never clears this loader's cache; the same holds for
     * every loader loaded with mapAccess alone.
     */
    private void loadSnowCover(NTMapAccess mapAccess) {
        snowCoverLoader = mapAccess.createSnowCoverLoader();
        if (snowCoverLoader == null) {
            return;
        }
        register((INTLoaderEvent) snowCoverLoader);
    }

    /**
     * On a null loader it returns before register, so getSnowDepthLoader reports null and the
     * lifecycle passes have no snow depth entry.
     */
    private void loadSnowDepth(NTMapAccess mapAccess) {
        snowDepthLoader = mapAccess.createSnowDepthLoader();
        if (snowDepthLoader == null) {
            return;
        }
        register((INTLoaderEvent) snowDepthLoader);
    }

    /**
     * Registering attaches the redraw listener, so from then on each status change of the
     * temperature loader requests a frame through the context.
     */
    private void loadTemperature(NTMapAccess mapAccess) {
        temperatureLoader = mapAccess.createTemperatureLoader();
        if (temperatureLoader == null) {
            return;
        }
        register((INTLoaderEvent) temperatureLoader);
    }

    private void loadThunder(NTMapAccess mapAccess) {
        thunderLoader = mapAccess.createThunderLoader();
        if (thunderLoader == null) {
            return;
        }
        register((INTLoaderEvent) thunderLoader);
    }

    /**
     * No cache clear is offered here, even when loadAll is asked to clear caches.
     */
    private void loadTrafficCongestion(NTMapAccess mapAccess) {
        trafficCongestionLoader = mapAccess.createTrafficCongestionLoader();
        if (trafficCongestionLoader == null) {
            return;
        }
        register((INTLoaderEvent) trafficCongestionLoader);
    }

    /**
     * Unlike loadTrafficCongestion and loadTrafficRegulation, this one honours the clearCache
     * flag.
     */
    private void loadTrafficFine(NTMapAccess mapAccess, boolean clearCache) {
        trafficFineLoader = mapAccess.createTrafficFineLoader();
        if (trafficFineLoader == null) {
            return;
        }
        if (clearCache) {
            trafficFineLoader.clearCache();
        }
        register((INTLoaderEvent) trafficFineLoader);
    }

    private void loadTrafficRegulation(NTMapAccess mapAccess) {
        trafficRegulationLoader = mapAccess.createTrafficRegulationLoader();
        if (trafficRegulationLoader == null) {
            return;
        }
        register((INTLoaderEvent) trafficRegulationLoader);
    }

    /**
     * Besides the optional cache clear, this loader gets the context's datum before it is
     * registered. The datum is read once, at load time; nothing in this class passes it a newer
     * one later.
     */
    private void loadTrainRoute(NTMapAccess mapAccess, boolean clearCache) {
        trainRouteLoader = mapAccess.createTrainRouteLoader();
        if (trainRouteLoader == null) {
            return;
        }
        if (clearCache) {
            trainRouteLoader.clearCache();
        }
        trainRouteLoader.setDatum(context.getDatum());
        register((INTLoaderEvent) trainRouteLoader);
    }

    /**
     * Clears the turn restriction cache only when loadAll was called with clearCache true;
     * otherwise any cached data is kept.
     */
    private void loadTurnRestriction(NTMapAccess mapAccess, boolean clearCache) {
        turnRestrictionLoader = mapAccess.createTurnRestrictionLoader();
        if (turnRestrictionLoader == null) {
            return;
        }
        if (clearCache) {
            turnRestrictionLoader.clearCache();
        }
        register((INTLoaderEvent) turnRestrictionLoader);
    }

    private void loadTyphoon(NTMapAccess mapAccess) {
        typhoonLoader = mapAccess.createTyphoonLoader();
        if (typhoonLoader == null) {
            return;
        }
        register((INTLoaderEvent) typhoonLoader);
    }

    /**
     * Loaded with mapAccess alone, so it is never cache-cleared and gets no datum.
     */
    private void loadDalviZo(NTMapAccess mapAccess) {
        dalviZoLoader = mapAccess.createDalviZoLoader();
        if (dalviZoLoader == null) {
            return;
        }
        register((INTLoaderEvent) dalviZoLoader);
    }

    private void loadWindblow(NTMapAccess mapAccess) {
        windblowLoader = mapAccess.createWindblowLoader();
        if (windblowLoader == null) {
            return;
        }
        register((INTLoaderEvent) windblowLoader);
    }



    /**
     * Wires one loader into the manager: its status listener calls context.requestRender on every
     * status change, and the loader is appended to loaderEvents. Passing the same loader twice
     * adds a second entry, so each lifecycle call would reach it twice.
     */
    private void register(@NonNull INTLoaderEvent loader) {
        loader.setOnChangeLoaderStatusListener(new NTOnChangeLoaderStatusListener() {
            @Override
            public void onChangeStatus() {
                // The listener passes on no status details; it only asks the context for another
                // frame.
                context.requestRender();
            }
        });
        // Appended after the listener is set, so every loader in the list is already able to
        // request redraws.
        loaderEvents.add(loader);
    }

    /**
     * Handles a whole map of loaders at once. A null or empty map registers nothing but is still
     * stored, so getAdditionTileLoaders can return null or an empty map. Each value gets the same
     * optional clear and register steps as a single loader, in the map's iteration order; a null
     * value in the map would throw at clearCache or at register's listener call.
     */
    private void loadAdditionTiles(NTMapAccess mapAccess, boolean clearCache) {
        additionTileLoaders = mapAccess.createAdditionTileLoaderMap();
        if (additionTileLoaders == null || additionTileLoaders.isEmpty()) {
            return;
        }
        for (INTAdditionTileLoader loader : additionTileLoaders.values()) {
            if (clearCache) {
                loader.clearCache();
            }
            register((INTLoaderEvent) loader);
        }
    }

    private void loadAdministrativeCode(NTMapAccess mapAccess) {
        administrativeCodeLoader = mapAccess.createAdministrativeCodeLoader();
        if (administrativeCodeLoader == null) {
            return;
        }
        register((INTLoaderEvent) administrativeCodeLoader);
    }

    /**
     * The polygon loader clears its cache on request, while the code loader created just before it
     * in loadAll does not.
     */
    private void loadAdministrativePolygon(NTMapAccess mapAccess, boolean clearCache) {
        administrativePolygonLoader = mapAccess.createAdministrativePolygonLoader();
        if (administrativePolygonLoader == null) {
            return;
        }
        if (clearCache) {
            administrativePolygonLoader.clearCache();
        }
        register((INTLoaderEvent) administrativePolygonLoader);
    }

    /**
     * One of three loaders given the context's datum. The datum is set after any cache clear and
     * before register, so it is in place before the loader joins the list the lifecycle calls
     * walk.
     */
    private void loadAnnotationAlongLine(NTMapAccess mapAccess, boolean clearCache) {
        annotationAlongLineLoader = mapAccess.createAnnotationAlongLineLoader();
        if (annotationAlongLineLoader == null) {
            return;
        }
        if (clearCache) {
            annotationAlongLineLoader.clearCache();
        }
        annotationAlongLineLoader.setDatum(context.getDatum());
        register((INTLoaderEvent) annotationAlongLineLoader);
    }

    private void loadMapAnnotation(NTMapAccess mapAccess, boolean clearCache) {
        mapAnnotationLoader = mapAccess.createMapAnnotationLoader();
        if (mapAnnotationLoader == null) {
            return;
        }
        if (clearCache) {
            mapAnnotationLoader.clearCache();
        }
        register((INTLoaderEvent) mapAnnotationLoader);
    }

    /**
     * Unlike loadTrainRoute, no datum is set on the bus route loader.
     */
    private void loadBusRoute(NTMapAccess mapAccess, boolean clearCache) {
        busRouteLoader = mapAccess.createBusRouteLoader();
        if (busRouteLoader == null) {
            return;
        }
        if (clearCache) {
            busRouteLoader.clearCache();
        }
        register((INTLoaderEvent) busRouteLoader);
    }

    private void loadCrowdInfo(NTMapAccess mapAccess) {
        crowdInfoLoader = mapAccess.createCrowdInfoLoader();
        if (crowdInfoLoader == null) {
            return;
        }
        register((INTLoaderEvent) crowdInfoLoader);
    }

    /**
     * Takes no clearCache flag, while loadCustomizedRouteShape, called right after it in loadAll,
     * does.
     */
    private void loadCustomizedRouteInfo(NTMapAccess mapAccess) {
        customizedRouteInfoLoader = mapAccess.createCustomizedRouteInfoLoader();
        if (customizedRouteInfoLoader == null) {
            return;
        }
        register((INTLoaderEvent) customizedRouteInfoLoader);
    }

    private void loadCustomizedRouteShape(NTMapAccess mapAccess, boolean clearCache) {
        customizedRouteShapeLoader = mapAccess.createCustomizedRouteShapeLoader();
        if (customizedRouteShapeLoader == null) {
            return;
        }
        if (clearCache) {
            customizedRouteShapeLoader.clearCache();
        }
        register((INTLoaderEvent) customizedRouteShapeLoader);
    }

    private void loadDefinedRegulation(NTMapAccess mapAccess, boolean clearCache) {
        definedRegulationLoader = mapAccess.createDefinedRegulationLoader();
        if (definedRegulationLoader == null) {
            return;
        }
        if (clearCache) {
            definedRegulationLoader.clearCache();
        }
        register((INTLoaderEvent) definedRegulationLoader);
    }

    private void loadElevation(NTMapAccess mapAccess) {
        elevationLoader = mapAccess.createElevationLoader();
        if (elevationLoader == null) {
            return;
        }
        register((INTLoaderEvent) elevationLoader);
    }

    private void loadGridWeather(NTMapAccess mapAccess) {
        gridWeatherLoader = mapAccess.createGridWeatherLoader();
        if (gridWeatherLoader == null) {
            return;
        }
        register((INTLoaderEvent) gridWeatherLoader);
    }

    /**
     * Called second in loadAll: the holiday loader sits second in loaderEvents when a mars config
     * loader was created, and first when createMapMarsConfigLoader returned null.
     */
    private void loadHoliday(NTMapAccess mapAccess) {
        holidayLoader = mapAccess.createHolidayLoader();
        if (holidayLoader == null) {
            return;
        }
        register((INTLoaderEvent) holidayLoader);
    }

    private void loadIndoor(NTMapAccess mapAccess, boolean clearCache) {
        indoorLoader = mapAccess.createIndoorLoader();
        if (indoorLoader == null) {
            return;
        }
        if (clearCache) {
            indoorLoader.clearCache();
        }
        register((INTLoaderEvent) indoorLoader);
    }

    private void loadLandmark(NTMapAccess mapAccess) {
        landmarkLoader = mapAccess.createLandmarkLoader();
        if (landmarkLoader == null) {
            return;
        }
        register((INTLoaderEvent) landmarkLoader);
    }

    /**
     * Runs after loadPalette in loadAll, so the map loader follows the palette loader in every
     * lifecycle pass.
     */
    private void loadMap(NTMapAccess mapAccess, boolean clearCache) {
        mapLoader = mapAccess.createMapLoader();
        if (mapLoader == null) {
            return;
        }
        if (clearCache) {
            mapLoader.clearCache();
        }
        register((INTLoaderEvent) mapLoader);
    }

    private void loadMapSpot(NTMapAccess mapAccess) {
        mapSpotLoader = mapAccess.createMapSpotLoader();
        if (mapSpotLoader == null) {
            return;
        }
        register((INTLoaderEvent) mapSpotLoader);
    }

    /**
     * First load in loadAll, so when present this loader is first in loaderEvents and gets
     * onPause, onPreUpdate, onPostUpdate and onDestroy before any other.
     */
    private void loadMapMarsConfig(NTMapAccess mapAccess) {
        mapMarsConfigLoader = mapAccess.createMapMarsConfigLoader();
        if (mapMarsConfigLoader == null) {
            return;
        }
        register((INTLoaderEvent) mapMarsConfigLoader);
    }

    private void loadQuadeTix(NTMapAccess mapAccess, boolean clearCache) {
        quadeTixLoader = mapAccess.createQuadeTixLoader();
        if (quadeTixLoader == null) {
            return;
        }
        if (clearCache) {
            quadeTixLoader.clearCache();
        }
        register((INTLoaderEvent) quadeTixLoader);
    }

    /**
     * Like loadTrainRoute, sets the datum only after the optional clearCache and only on a
     * non-null loader.
     */
    private void loadOpenedRoad(NTMapAccess mapAccess, boolean clearCache) {
        openedRoadLoader = mapAccess.createOpenedRoadLoader();
        if (openedRoadLoader == null) {
            return;
        }
        if (clearCache) {
            openedRoadLoader.clearCache();
        }
        openedRoadLoader.setDatum(context.getDatum());
        register((INTLoaderEvent) openedRoadLoader);
    }

    private void loadPalette(NTMapAccess mapAccess, boolean clearCache) {
        paletteLoader = mapAccess.createPaletteLoader();
        if (paletteLoader == null) {
            return;
        }
        if (clearCache) {
            paletteLoader.clearCache();
        }
        register((INTLoaderEvent) paletteLoader);
    }

    private void loadPollen(NTMapAccess mapAccess) {
        pollenLoader = mapAccess.createPollenLoader();
        if (pollenLoader == null) {
            return;
        }
        register((INTLoaderEvent) pollenLoader);
    }

    private void loadRainfall(NTMapAccess mapAccess) {
        rainfallLoader = mapAccess.createRainfallLoader();
        if (rainfallLoader == null) {
            return;
        }
        register((INTLoaderEvent) rainfallLoader);
    }

    /**
     * Calls onPause on each registered loader in list order; with an empty list, as before loadAll
     * or when mapAccess created nothing, it does nothing.
     */
    public void pauseAll() {
        for (INTLoaderEvent loaderEvent : loaderEvents) {
            loaderEvent.onPause();
        }
    }

    /**
     * context.getUpdateKeys() is called once per loader inside the loop, so with three registered
     * loaders the context is asked three times, and a change to the keys mid-loop reaches only the
     * later loaders.
     */
    public void updateAll() {
        for (INTLoaderEvent loaderEvent : loaderEvents) {
            loaderEvent.onPostUpdate(context.getUpdateKeys());
        }
    }

    /**
     * Passes no keys; only updateAll hands the loaders the context's update keys.
     */
    public void preUpdateAll() {
        for (INTLoaderEvent loaderEvent : loaderEvents) {
             loaderEvent.onPreUpdate();
        }
    }

    /**
     * Runs the load methods in a fixed order that also becomes the order of loaderEvents. The
     * clearCache flag reaches only the methods that take it; loaders created from mapAccess alone
     * keep their caches. A null from any create call skips only that loader, but a null mapAccess
     * throws NullPointerException at the first call, before anything is registered. Calling
     * loadAll again appends the new loaders after those already listed.
     */
    public void loadAll(NTMapAccess mapAccess, boolean clearCache) {
        loadMapMarsConfig(mapAccess);
        loadHoliday(mapAccess);
        loadPalette(mapAccess, clearCache);
        loadMap(mapAccess, clearCache);
        loadIndoor(mapAccess, clearCache);
        loadMapAnnotation(mapAccess, clearCache);
        loadSatellite(mapAccess, clearCache);
        // Addition tile loaders land in the list right after the satellite loader and before the
        // traffic loaders.
        loadAdditionTiles(mapAccess, clearCache);
        loadTrafficCongestion(mapAccess);
        loadTrafficRegulation(mapAccess);
        loadTrafficFine(mapAccess, clearCache);
        loadDefinedRegulation(mapAccess, clearCache);
        loadRoadRegulation(mapAccess, clearCache);
        loadAdministrativeCode(mapAccess);
        loadAdministrativePolygon(mapAccess, clearCache);
        loadElevation(mapAccess);
        loadCrowdInfo(mapAccess);
        loadDalviZo(mapAccess);
        loadRainfall(mapAccess);
        loadGridWeather(mapAccess);
        loadPollen(mapAccess);
        loadTemperature(mapAccess);
        loadTyphoon(mapAccess);
        loadSnowCover(mapAccess);
        loadSnowDepth(mapAccess);
        loadThunder(mapAccess);
        loadWindblow(mapAccess);
        loadLandmark(mapAccess);
        loadQuadeTix(mapAccess, clearCache);
        loadMapSpot(mapAccess);
        loadBusRoute(mapAccess, clearCache);
        // The train route, opened road and annotation along line loaders read context.getDatum()
        // during these calls, so the context must be able to supply its datum while loadAll runs.
        loadTrainRoute(mapAccess, clearCache);
        loadOpenedRoad(mapAccess, clearCache);
        loadCustomizedRouteInfo(mapAccess);
        loadCustomizedRouteShape(mapAccess, clearCache);
        loadTurnRestriction(mapAccess, clearCache);
        loadAnnotationAlongLine(mapAccess, clearCache);
    }

    /**
     * Calls onDestroy on each registered loader but leaves the list and the fields as they are, so
     * the getters still return destroyed loaders and a later pauseAll or updateAll reaches them
     * again.
     */
    public void destroyAll() {
        for (INTLoaderEvent loaderEvent : loaderEvents) {
            loaderEvent.onDestroy();
        }
    }

    /**
     * Returns the stored map directly; it is null or empty when mapAccess supplied no addition
     * tiles.
     */
    public Map<String, INTAdditionTileLoader> getAdditionTileLoaders() {
        return additionTileLoaders;
    }

    public INTAdministrativeCodeLoader getAdministrativeCodeLoader() {
        return administrativeCodeLoader;
    }

    public INTAdministrativePolygonLoader getAdministrativePolygonLoader() {
        return administrativePolygonLoader;
    }

    public INTAnnotationAlongLineLoader getAnnotationAlongLineLoader() {
        return annotationAlongLineLoader;
    }

    public INTMapAnnotationLoader getMapAnnotationLoader() {
        return mapAnnotationLoader;
    }

    public INTBusRouteLoader getBusRouteLoader() {
        return busRouteLoader;
    }

    public INTCrowdInfoLoader getCrowdInfoLoader() {
        return crowdInfoLoader;
    }

    public INTCustomizedRouteInfoLoader getCustomizedRouteInfoLoader() {
        return customizedRouteInfoLoader;
    }

    public INTCustomizedRouteShapeLoader getCustomizedRouteShapeLoader() {
        return customizedRouteShapeLoader;
    }

    public INTDefinedRegulationLoader getDefinedRegulationLoader() {
        return definedRegulationLoader;
    }

    public INTElevationLoader getElevationLoader() {
        return elevationLoader;
    }

    public INTGridWeatherLoader getGridWeatherLoader() {
        return gridWeatherLoader;
    }

    public INTHolidayLoader getHolidayLoader() {
        return holidayLoader;
    }

    public INTMapIndoorLoader getIndoorLoader() {
        return indoorLoader;
    }

    public INTLandmarkLoader getLandmarkLoader() {
        return landmarkLoader;
    }

    /**
     * Null before loadAll and whenever createMapLoader returned null on the latest loadAll.
     */
    public INTMapLoader getMapLoader() {
        return mapLoader;
    }

    public INTMapSpotLoader getMapSpotLoader() {
        return mapSpotLoader;
    }

    public INTMapMarsConfigLoader getMapMarsConfigLoader() {
        return mapMarsConfigLoader;
    }

    public INTQuadeTixLoader getQuadeTixLoader() {
        return quadeTixLoader;
    }

    public INTOpenedRoadLoader getOpenedRoadLoader() {
        return openedRoadLoader;
    }

    public INTPaletteLoader getPaletteLoader() {
        return paletteLoader;
    }

    public INTPollenLoader getPollenLoader() {
        return pollenLoader;
    }

    public INTRainfallLoader getRainfallLoader() {
        return rainfallLoader;
    }

    public INTRoadRegulationLoader getRoadRegulationLoader() {
        return roadRegulationLoader;
    }

    public INTMapSatelliteLoader getSatelliteLoader() {
        return satelliteLoader;
    }

    public INTSnowCoverLoader getSnowCoverLoader() {
        return snowCoverLoader;
    }

    public INTSnowDepthLoader getSnowDepthLoader() {
        return snowDepthLoader;
    }

    public INTTemperatureLoader getTemperatureLoader() {
        return temperatureLoader;
    }

    public INTThunderLoader getThunderLoader() {
        return thunderLoader;
    }

    public INTTrafficCongestionLoader getTrafficCongestionLoader() {
        return trafficCongestionLoader;
    }

    public INTTrafficFineLoader getTrafficFineLoader() {
        return trafficFineLoader;
    }

    public INTTrafficRegulationLoader getTrafficRegulationLoader() {
        return trafficRegulationLoader;
    }

    /**
     * The returned loader carries the datum that was read from the context at load time.
     */
    public INTTrainRouteLoader getTrainRouteLoader() {
        return trainRouteLoader;
    }

    public INTTurnRestrictionLoader getTurnRestrictionLoader() {
        return turnRestrictionLoader;
    }

    public INTTyphoonLoader getTyphoonLoader() {
        return typhoonLoader;
    }

    public INTDalviZoLoader getDalviZoLoader() {
        return dalviZoLoader;
    }

    /**
     * Like every getter here, it only reads the field and never loads on demand.
     */
    public INTWindblowLoader getWindblowLoader() {
        return windblowLoader;
    }
}

/*
 * Builds every map layer and the map engine into one ordered layer tree, then draws that tree on
 * each GL frame. Callers supply a camera through setLocation and enable drawing with start, and
 * drawScene skips frames until both have happened. Each frame recomputes the visible tiles and
 * mesh arrays and clears the shared polygon reductor and region index. The engine, indoor and icon
 * loaders then refresh between restoreLoaders and releaseLoaders. Next it sets light, clear and
 * blend state and draws the tree, then reports floor changes and hands pending snapshots to the
 * main thread. Layers are given this object at construction and read shared state back through it,
 * and the lifecycle and frame methods synchronize on it, so layer-group moves and snapshot
 * requests never interleave with a frame.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import app.animation.Animation;
import app.busroute.BusRouteOverlay;
import app.crowd.CrowdInfoLayer;
import app.distance.DistanceLayer;
import app.geojsonlayer.GeoJsonFigureLayer;
import app.landmark.LandmarkLayer;
import app.landmark2.Landmark3DOverlay;
import app.map.label.PolygonRenderer;
import app.map.marker.MarkerLayer;
import app.map.overlay.OverlayLayer;
import app.map.road.RoadLayer;
import app.map.route.StrokeLayer;
import app.map.sprite.SpriteLayer;
import app.map.traffic.TrafficRoadRenderer;
import app.map.weather.GridWeatherLayer;
import app.mapcontrol.LayerAccessor;
import app.mapcontrol.MapViewController;
import app.mapcontrol.JalraViaController;
import app.quadetix.QuadeTixLayer;
import app.pool.RefCountCache;
import app.pool.TextBitmapFactory;
import app.render.PollenLayer;
import app.render.building.BuildingLayer;
import render.openedroad.OpenedRoadLayer;
import app.render.sky.SizeCache;
import app.render.sky.SkyLayer;
import app.routeguide.RouteArrowRenderer;
import app.sky.SkyMaskLayer;
import app.traffic.TrafficCongestionLayer;
import app.jalravia.JalraVia;
import app.trainroute.TrainRouteLayer;
import app.trail.TrailLayer;
import app.dalvizo.DalviZoLayer;
import app.weather.WeatherOverlayLayer;
import app.wind.WindOverlay;
import app.location.LocationLayer;
import app.map.animation.AnimationLayer;
import app.probe.TrafficProbeLayer;
import snowdepth.SnowDepthOverlay;
import map.TiltAwareTileScanner;
import map.elevation.ElevationLayer;
import map.indoor.IndoorCanvas;
import map.indoor.IndoorDataLoader;
import map.render.layer.LayerGroup;
import map.render.layer.TileOverlayLayer;
import map.render.rain.RainfallLayer;
import map.spot.label.SpotLetteringLayer;
import map.thunder.ThunderLayer;
import map.tile.TileBoundsOverlay;
import map.tile.TileLayer;
import render.layer.MapLayerGroup;
import route.RouteOverlay;
import scalebar.ScaleBarLayer;
import temperature.TemperatureOverlay;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode;
import com.sysazo.components.map3.config.NTMapDataType.NTPaletteType;
import com.sysazo.components.map3.config.NTMapDataType.NTSnowCoverLevel;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoLayerType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficType;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.INTLandmark3DLoader;
import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.render.helper.NTMeasurePerformanceHelper;
import com.sysazo.components.map3.render.internal.NTAssets3DModelHelper;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.preloadmap.NTPreloadMapManager;
import com.sysazo.components.map3.render.mapIcon.NTAbstractMapInformationManager;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.type.TileCoord;

import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * 地図のレンダラー.
 */
public class MapRenderer extends BaseMapRenderer implements MapRenderContext {

    /** 地図エンジン */
    private MapManagerHost mapEngine;

    /** 地図表示状態のデータ */
    private final MapGLCamera mapState;

    /** 測地系 */
    private final NTDatum datum;

    /** 測地系変換用の作業データ */
    private final MapGLCamera drawState;

    /** 地図範囲算出用ヘルパークラス */
    private final TiltAwareTileScanner tileHelper;

    /** 計測用ヘルパークラス */
    private final NTMeasurePerformanceHelper performanceHelper;

    /** 地図アクションコントローラ */
    private MapController mapController;

    /** 画面撮影処理が待機されているコールバック */
    private List<app.mapview.MapController.SnapshotListener> snapshotCallbacks;

    /** レイヤーへのアクセサ */
    private LayerAccessor layerAccessor;

    /** 地図の表示状態をレイヤーへ伝達するためのインターフェース */
    private MapViewController mapViewController;

    /** 交通情報レイヤーの設定を反映するコントローラ */
    private JalraViaController jalraViaController;

    /** フロア情報の通知先 */
    private app.mapview.MapController.FloorDataListener floorListener;

    /** 最後に通知したフロア情報 */
    private NTFloorData[] floorData;

    /** 現在描画対象としているレイヤーメッシュ番号 */
    private String[] meshArray;

    /** 現在カメラ範囲内に表示しているメッシュ番号 */
    private String[] drawRectMeshArray;

    /** カメラが設定済みかどうか */
    private boolean locationChanged = false;

    /** アクティブ状態かどうか */
    private boolean active = false;

    /** 屋内地図データのローダー */
    private final IndoorDataLoader indoorDataLoader;

    /** 地図アイコンの管理 */
    private final com.sysazo.components.map3.render.mapIcon.MapIconManager2 mapIconManager;

    /** 交通情報アイコンの管理 */
    private final com.sysazo.components.map3.render.mapIcon.TrafficIconManager trafficIconManager;

    /** ポリゴンの簡略化を行う計算クラス */
    private final NTNvPolygonReductor polygonReductor;

    /**
     * Spatial index shared by noteLayer, appMarkerLayer and every keyed TileOverlayLayer.
     * drawScene clears it once per frame before the layers draw, so its entries only ever describe
     * the frame in progress.
     */
    private final com.sysazo.components.map3.util.GeoRegionIndex geoRegionIndex;

    /** 昼夜モードの更新ヘルパー */
    private final DayNightBackground dayNightBackground;

    /** レイヤ別データ */
    private final TileLayer tileLayer;
    /**
     * Drawn just above openedRoadLayer and just below skyLayer in the root group.
     */
    private final SpriteLayer spriteLayer;
    private final com.sysazo.components.map3.render.layer.annotation.note.NoteAnnotationLayer noteLayer;
    private final MarkerLayer appMarkerLayer;
    private final SkyLayer skyLayer;
    /**
     * Reference-counted cache handed to layers through getTileCache. initScene resets it and
     * destroy clears it.
     */
    private final RefCountCache geometryHelper;
    /**
     * This and the other non-final layer fields below are assigned only in the constructor within
     * this class.
     */
    private com.sysazo.components.map3.render.layer.navigator.NavigatorLayer navigatorLayer;
    private LocationLayer routeLayer;
    private com.sysazo.components.map3.render.layer.route.RouteLayer routeRenderLayer;
    private RouteOverlay routeOverlay;
    private SkyMaskLayer skyMaskLayer;
    private com.sysazo.components.map3.render.layer.marker.MarkerLayer markerLayer;
    private TemperatureOverlay temperatureOverlay;
    private DistanceLayer distanceLayer;
    private BusRouteOverlay busRouteOverlay;
    private ScaleBarLayer scaleBarLayer;
    private RouteArrowRenderer routeArrowRenderer;
    private SpotLetteringLayer spotLetteringLayer;
    private TrainRouteLayer trainRouteLayer;
    private ThunderLayer thunderLayer;
    private com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer snowCoverLayer;
    private SnowDepthOverlay snowDepthOverlay;
    private CrowdInfoLayer crowdInfoLayer;
    private OverlayLayer overlayLayer;
    private LandmarkLayer landmarkLayer;
    private DalviZoLayer dalviZoLayer;
    private app.traffic2.JalraVia jalraVia2;
    /**
     * probeJalraVia and vicsJalraVia are built by createJalraVia for the PROBE and VICS traffic
     * types on the shared trafficIconManager. The info listener clears VICS traffic on start and
     * probe traffic on stop.
     */
    private JalraVia probeJalraVia;
    private JalraVia vicsJalraVia;
    private TrafficCongestionLayer trafficCongestionLayer;
    private TrafficRoadRenderer trafficRoadRenderer;
    private QuadeTixLayer quadeTixLayer;
    private AnimationLayer animationLayer;
    private StrokeLayer strokeLayer;
    private PolygonRenderer polygonRenderer;
    private TrailLayer trailLayer;
    /**
     * figureLayer is drawn above routeArrowRenderer near the top of the tree. figureLayerB is
     * drawn among the annotation layers and is the one returned by getFigureOverlay.
     */
    private com.sysazo.components.map3.render.layer.figure.AnnotationItem figureLayer;
    private com.sysazo.components.map3.render.layer.figure.AnnotationItem figureLayerB;
    private RoadLayer roadLayer;
    private TrafficProbeLayer probeLayer;
    private WeatherOverlayLayer weatherOverlayLayer;
    private BuildingLayer buildingLayer;
    private Landmark3DOverlay landmark3DOverlay;
    private TileBoundsOverlay tileBoundsOverlay;
    private GeoJsonFigureLayer geoJsonFigureLayer;
    private GeoJsonFigureLayer geoJsonFigureLayerB;
    private ElevationLayer elevationLayer;
    /**
     * All three canvases read from the same indoor mesh loader. A is drawn right after skyLayer, B
     * above the annotation layers, and C just after layerGroupB with parts enabled. B and C start
     * disabled.
     */
    private IndoorCanvas indoorLayerA;
    private IndoorCanvas indoorLayerB;
    private IndoorCanvas indoorLayerC;
    private OpenedRoadLayer openedRoadLayer;
    private WindOverlay windOverlay;
    private GridWeatherLayer gridWeatherLayer;
    /**
     * Holds one TileOverlayLayer per configured key name. It stays empty when the engine has no
     * layer key config.
     */
    private LayerGroup namedLayerGroup;
    private RainfallLayer rainfallLayer;
    private PollenLayer pollenLayer;
    /**
     * Root of the draw tree. drawFrame, touch handling, unload and destroy all go through it.
     */
    private final MapLayerGroup layerGroup;
    /**
     * A and B both hold the same routeRenderLayer, at two depths in the tree. B starts disabled.
     */
    private final MapLayerGroup layerGroupA = new MapLayerGroup();
    private final MapLayerGroup layerGroupB = new MapLayerGroup();
    /**
     * C and D are the two possible homes of the traffic congestion and traffic road layers.
     * applyTrafficInfoLayerType moves both layers between them.
     */
    private final MapLayerGroup layerGroupC = new MapLayerGroup();
    private final MapLayerGroup layerGroupD = new MapLayerGroup();

    // -- コンストラクタ ------------------------------------------------------

    public MapRenderer(final Context context, final FrameTickListener pinItem, final NTMapAccess access, final boolean hasCacheConfig, final NTDatum datum) {
        // Construction order matters here. mapEngine must exist before indoorDataLoader,
        // buildingLayer and roadLayer pull loaders from it. trafficIconManager must exist before
        // the two createJalraVia calls. noteLayer and appMarkerLayer must exist before
        // polygonRenderer takes their rect list and collision grid.
        this.datum = datum;
        // カメラ系のインスタンス化
        mapState = new MapGLCamera();
        drawState = new MapGLCamera();
        tileHelper = new TiltAwareTileScanner();
        // Placeholder controller, so that requestRender and the MapViewController callbacks reach
        // an object instead of null until setProjection supplies the real controller.
        mapController = new MapController.NullMapController();
        // A copy-on-write list lets dispatchSnapshots remove entries while iterating, because each
        // iterator walks a fixed copy of the backing array.
        snapshotCallbacks = new CopyOnWriteArrayList<>();
        layerAccessor = new LayerAccessor(this);
        // These controllers receive this before construction finishes. Their callbacks read fields
        // such as mapController, layerGroupC and dayNightBackground only when invoked.
        mapViewController = createMapViewController();
        jalraViaController = createJalraViaController();
        performanceHelper = new NTMeasurePerformanceHelper();
        // 地図描画エンジンのインスタンス化
        mapEngine = new MapManagerHost(context, this, access, hasCacheConfig);
        geometryHelper = new RefCountCache();
        dayNightBackground = createDayNightBackground();
        indoorDataLoader = createIndoorDataLoader(context, mapEngine.getIndoorLoader());

        // The provider and listener read mapState, overlayLayer, vicsJalraVia and probeJalraVia
        // only when called, which is why they can be created before those layers are assigned.
        NTAbstractMapInformationManager.MapStateProvider stateProvider = createMapStateProvider();
        NTAbstractMapInformationManager.MapInfoListener listener = createMapInfoListener();
        mapIconManager = new com.sysazo.components.map3.render.mapIcon.MapIconManager2(context, stateProvider, access.createMapIconLoader());
        trafficIconManager = new com.sysazo.components.map3.render.mapIcon.TrafficIconManager(context, stateProvider, listener, access.createTrafficLoader());
        polygonReductor = new NTNvPolygonReductor();
        geoRegionIndex = new com.sysazo.components.map3.util.GeoRegionIndex();
        // レイヤーのインスタンス化
        this.routeLayer = new LocationLayer(context, this, pinItem);
        this.routeRenderLayer = new com.sysazo.components.map3.render.layer.route.RouteLayer(context, this);
        this.routeArrowRenderer = new RouteArrowRenderer(pinItem, this);
        quadeTixLayer = new QuadeTixLayer(context, this);
        geoJsonFigureLayer = new GeoJsonFigureLayer(context, this);
        geoJsonFigureLayerB = new GeoJsonFigureLayer(context, this);
        // createJalraVia returns null only for a null manager. trafficIconManager was just
        // constructed, so both overlays are built here.
        probeJalraVia = createJalraVia(NTTrafficType.PROBE, trafficIconManager);
        vicsJalraVia = createJalraVia(NTTrafficType.VICS, trafficIconManager);
        trafficCongestionLayer = new TrafficCongestionLayer(context, this);
        trafficRoadRenderer = new TrafficRoadRenderer(context, this);
        animationLayer = new AnimationLayer(context, this);
        strokeLayer = new StrokeLayer(context, this);
        jalraVia2 = new app.traffic2.JalraVia(context, this);
        trailLayer = new TrailLayer(this, pinItem);
        probeLayer = new TrafficProbeLayer(context, this);
        snowCoverLayer = new com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer(context, this);
        snowDepthOverlay = new SnowDepthOverlay(context, this);
        thunderLayer = new ThunderLayer(context, this);
        // The listener reads buildingLayer each time it fires, so buildingLayer being assigned
        // further down only matters if a callback fires during construction.
        landmarkLayer = createLandmarkLayer(context);
        weatherOverlayLayer = new WeatherOverlayLayer(context, this);
        elevationLayer = new ElevationLayer(context, this);
        dalviZoLayer = new DalviZoLayer(context, this);
        rainfallLayer = new RainfallLayer(context, this);
        pollenLayer = new PollenLayer(context, this);
        navigatorLayer = new com.sysazo.components.map3.render.layer.navigator.NavigatorLayer(context, this, pinItem);
        markerLayer = new com.sysazo.components.map3.render.layer.marker.MarkerLayer(context, this);
        overlayLayer = new OverlayLayer(context, this, pinItem);
        figureLayer = new com.sysazo.components.map3.render.layer.figure.AnnotationItem(context, this);
        figureLayerB = new com.sysazo.components.map3.render.layer.figure.AnnotationItem(context, this);
        distanceLayer = new DistanceLayer(context, pinItem,this);
        scaleBarLayer = new ScaleBarLayer(context, this);
        // buildingLayer and roadLayer share the map tile manager's mesh loader.
        buildingLayer = new BuildingLayer(mapEngine.getMapTileManager().getMeshLoader(), this);
        // Null when the access object has no 3D landmark loader. pause checks for that case.
        landmark3DOverlay = createLandmark3DOverlay(context, access.createLandmark3DLoader());
        tileBoundsOverlay = new TileBoundsOverlay(this);
        roadLayer = new RoadLayer(pinItem, mapEngine.getMapTileManager().getMeshLoader(), this);
        trainRouteLayer = new TrainRouteLayer(context, this);
        busRouteOverlay = new BusRouteOverlay(context, this);
        routeOverlay = new RouteOverlay(context, this);
        crowdInfoLayer = new CrowdInfoLayer(context, this);
        openedRoadLayer = new OpenedRoadLayer(context, this);
        windOverlay = new WindOverlay(context, this);
        temperatureOverlay = new TemperatureOverlay(context, this);
        gridWeatherLayer = new GridWeatherLayer(context, this);
        indoorLayerA = new IndoorCanvas(indoorDataLoader.getMeshLoader(), this);
        indoorLayerB = new IndoorCanvas(indoorDataLoader.getMeshLoader(), this);
        indoorLayerC = new IndoorCanvas(indoorDataLoader.getMeshLoader(), this);
        // Only indoorLayerA of the three canvases, and layerGroupA rather than layerGroupB, are
        // enabled at start.
        indoorLayerC.setPartsEnabled(true);
        layerGroupB.setEnabled(false);
        indoorLayerB.setEnabled(false);
        indoorLayerC.setEnabled(false);
        tileLayer = new TileLayer(context, this);
        spriteLayer = new SpriteLayer(context, this);

        // noteLayer, spotLetteringLayer and polygonRenderer all use the one polygonReductor, which
        // drawScene clears every frame.
        this.noteLayer = new com.sysazo.components.map3.render.layer.annotation.note.NoteAnnotationLayer(context, this, polygonReductor, geoRegionIndex);
        this.appMarkerLayer = new MarkerLayer(context, this, geoRegionIndex);
        skyLayer = new SkyLayer(context, this);
        skyMaskLayer = new SkyMaskLayer(context, this);
        spotLetteringLayer = new SpotLetteringLayer(this, polygonReductor);
        this.polygonRenderer = new PolygonRenderer(context, this, polygonReductor, noteLayer.getRectList(), appMarkerLayer.getCollisionGrid());
        namedLayerGroup = new LayerGroup(this);
        // 設定されたキーごとにレイヤーを用意する
        if (mapEngine.getLayerKeyConfig() != null) {
            for (String key : mapEngine.getLayerKeyConfig().getKeyNameList()) {
                namedLayerGroup.addLayer(key, new TileOverlayLayer(this, geoRegionIndex));
            }
        }
        // The tile layer is added first as the backmost, so each later addition stacks over the
        // earlier ones. Moving a call changes what covers what.
        layerGroup = new MapLayerGroup();
        // タイル最背面
        layerGroup.addLayer(tileLayer);
        layerGroup.addLayer(namedLayerGroup);

        layerGroup.addLayer(openedRoadLayer);

        layerGroup.addLayer(spriteLayer);

        layerGroup.addLayer(skyLayer);

        layerGroup.addLayer(indoorLayerA);

        layerGroup.addLayer(skyMaskLayer);

        layerGroup.addLayer(routeLayer);

        layerGroup.addLayer(routeOverlay);

        layerGroup.addLayer(animationLayer);

        layerGroup.addLayer(trainRouteLayer);

        layerGroup.addLayer(busRouteOverlay);

        layerGroup.addLayer(strokeLayer);

        layerGroup.addLayer(jalraVia2);

        // layerGroupD starts empty and sits below the route render group in layerGroupA. Traffic
        // layers move here when they should not cover the route.
        layerGroup.addLayer(layerGroupD);

        layerGroup.addLayer(geoJsonFigureLayer);

        // routeRenderLayer joins layerGroupA here, and joins layerGroupB further up the stack.
        // Because layerGroupB starts disabled, the route first draws at this lower depth.
        layerGroup.addLayer(layerGroupA);
        layerGroupA.addLayer(this.routeRenderLayer);


        layerGroup.addLayer(quadeTixLayer);
        layerGroup.addLayer(probeJalraVia);
        layerGroup.addLayer(vicsJalraVia);

        // Traffic layers start in layerGroupC, above layerGroupA. This matches the
        // OVER_ROUTE_LAYER branch of applyTrafficInfoLayerType.
        layerGroup.addLayer(layerGroupC);
        layerGroupC.addLayer(trafficCongestionLayer);
        layerGroupC.addLayer(trafficRoadRenderer);

        // ランドマークレイヤー
        layerGroup.addLayer(landmark3DOverlay);
        layerGroup.addLayer(landmarkLayer);

        layerGroup.addLayer(buildingLayer);
        layerGroup.addLayer(elevationLayer);
        layerGroup.addLayer(rainfallLayer);
        layerGroup.addLayer(dalviZoLayer);

        layerGroup.addLayer(gridWeatherLayer);
        layerGroup.addLayer(snowDepthOverlay);
        layerGroup.addLayer(temperatureOverlay);

        layerGroup.addLayer(thunderLayer);
        layerGroup.addLayer(pollenLayer);
        layerGroup.addLayer(crowdInfoLayer);
        layerGroup.addLayer(windOverlay);
        layerGroup.addLayer(geoJsonFigureLayerB);
        layerGroup.addLayer(roadLayer);

        // アノテーション&マーカーレイヤー
        layerGroup.addLayer(figureLayerB);
        layerGroup.addLayer(noteLayer);
        layerGroup.addLayer(appMarkerLayer);
        layerGroup.addLayer(polygonRenderer);

        // キャンバスレイヤー
        layerGroup.addLayer(indoorLayerB);

        // The same routeRenderLayer instance again, this time above the annotation layers and
        // indoorLayerB. Enabling layerGroupB is what places the route at this depth.
        layerGroup.addLayer(layerGroupB);
        layerGroupB.addLayer(this.routeRenderLayer);
        layerGroup.addLayer(indoorLayerC);
        // 現在地の履歴
        layerGroup.addLayer(trailLayer);

        //ルートガイドアイコン
        layerGroup.addLayer(routeArrowRenderer);
        layerGroup.addLayer(figureLayer);
        layerGroup.addLayer(spotLetteringLayer);
        layerGroup.addLayer(overlayLayer);
        layerGroup.addLayer(snowCoverLayer);
        layerGroup.addLayer(probeLayer);
        layerGroup.addLayer(weatherOverlayLayer);
        // ナビ系
        layerGroup.addLayer(navigatorLayer);
        layerGroup.addLayer(markerLayer);
        layerGroup.addLayer(distanceLayer);

        // その他
        layerGroup.addLayer(scaleBarLayer);
        layerGroup.addLayer(tileBoundsOverlay);

        // Engine initialisation runs last, after every layer has been registered in the tree.
        mapEngine.initAll();
    }

    // -- public メソッド ------------------------------------------------------

    /**
     * リソースを破棄する.
     */
    public synchronized void destroy() {
        // Stops the engine first, then tears down layers, caches, the GL data of both cameras, and
        // the loaders. The 3D model helper is a process-wide singleton, so any other user of it is
        // also affected.
        mapEngine.destroy();
        layerGroup.onDestroy();
        geometryHelper.clear();
        mapState.releaseGL();
        drawState.releaseGL();
        indoorDataLoader.release();
        mapIconManager.destroyLoader();
        trafficIconManager.destroy();
        polygonReductor.destroy();
        NTAssets3DModelHelper.getInstance().release();
    }

    /**
     * 内部のリソースの解放し、一時停止した時の処理を行う.
     */
    public synchronized void pause() {
        // Pauses the engine and the icon loaders and flushes indoor data. landmark3DOverlay is
        // null-checked because it is absent without a 3D loader. routeOverlay is reinitialised on
        // every pause.
        mapEngine.pause();
        indoorDataLoader.flush();
        mapIconManager.pauseLoader();
        trafficIconManager.pause();
        if (landmark3DOverlay != null) {
            landmark3DOverlay.pauseLoader();
        }
        routeOverlay.onInitialize();
    }

    /**
     * 内部のリソースを初期化、再開する.
     */
    public synchronized void resume() {
        // Restarts the engine and the traffic icon manager, and refreshes the map icon manager.
        mapEngine.resume();
        mapIconManager.refresh();
        trafficIconManager.resume();
    }

    /**
     * アクティブ状態にする.
     */
    public synchronized void start() {
        // active gates drawScene, and it is set before the engine starts.
        active = true;
        mapEngine.start();
    }

    public synchronized void stop() {
        mapEngine.stop();
        // Releases the shared TextBitmapFactory instance. Clearing active makes drawScene skip
        // frames until start runs again.
        TextBitmapFactory.getInstance().release();
        active = false;
    }

    /***
     * 積雪レイヤーの設定を切り替える.
     * falseの場合は積雪データを解除する.
     *
     * @param indoorSnowCover indoor snow cover
     */
    public void setIndoorSnowCover(boolean indoorSnowCover) {
        // Disabling also drops the cover data, so re-enabling shows nothing until new data is set.
        snowCoverLayer.setEnabled(indoorSnowCover);
        if (!indoorSnowCover) {
            snowCoverLayer.setCoverData(null);
        }
    }

    /**
     * 画面撮影キャプチャ用のインターフェース.
     * @param complete 撮影した画像を返すコールバック
     */
    public synchronized void requestSnapshot(app.mapview.MapController.SnapshotListener complete) {
        // The listener waits in snapshotCallbacks until the next drawScene that passes its early
        // return, then receives a bitmap on the main thread. requestRender asks the controller for
        // that frame.
        snapshotCallbacks.add(complete);
        requestRender();
    }

    /**
     * マップの情報を設定するメソッド.
     *
     * @param location カメラオブジェクト
     */
    public void setLocation(MapCamera location) {
        // Stores the camera into mapState and sets locationChanged. drawScene draws nothing until
        // this has been called at least once.
        mapState.copyFrom(location);
        locationChanged = true;
    }

    @Override
    public String[] getLayerIds() {
        // When the renderer already works in WGS84, it returns the mesh array computed by the last
        // drawScene, which is null before the first frame. Any other datum is converted on demand.
        if (datum.equals(NTDatum.WGS84)) {
            return meshArray;
        }
        // drawState is a scratch camera, so the datum conversion never alters mapState. Each call
        // computes a fresh mesh array.
        drawState.set(mapState);
        NTGeoLocation location = NTNvDatumUtil.toWgs84(drawState.getLocation());
        drawState.setLocation(location);
        return drawState.calcMeshArray();
    }

    public void setCenter(NTGeoLocation center) {
        // Sends one centre point to the marker, distance and location layers.
        markerLayer.setUserLocation(center);
        distanceLayer.setTarget(center);
        routeLayer.setLocation(center);
    }

    @Override
    public String[] getStyleNames() {
        // Mirror of getLayerIds with TOKYO as the datum served directly. Other datums are
        // converted to TOKYO through drawState.
        if (datum.equals(NTDatum.TOKYO)) {
            return meshArray;
        }
        drawState.set(mapState);
        NTGeoLocation location = NTNvDatumUtil.toTokyo(drawState.getLocation());
        drawState.setLocation(location);
        return drawState.calcMeshArray();
    }

    // -- protected / private メソッド ------------------------------------------------------

    @Override
    protected synchronized void drawScene(GL11 gl) {
        // Both a camera (setLocation) and the active state (start) are required. Otherwise the
        // frame is left untouched, with no clear and no draw.
        if (!locationChanged || !active) {
            return;
        }

        // Measurement brackets the whole frame and ends after snapshots are dispatched.
        performanceHelper.beginMeasure(mapState);

        // 描画対象タイル・フットプリントの取得
        tileHelper.updateTiles(mapState, datum);
        // meshArray covers the tiles to draw and feeds the loaders below. drawRectMeshArray covers
        // only the camera rectangle and is what getTileUrls returns.
        meshArray = mapState.calcMeshArray();
        drawRectMeshArray = mapState.calcDrawRectMeshArray();

        // ポリゴン簡略化データを初期化
        polygonReductor.clear();

        // Both shared spatial helpers are emptied before anything fills them this frame, so layers
        // see only current-frame entries.
        geoRegionIndex.clear();

        // ローダーをリセット
        mapEngine.restoreLoaders();

        // 地図周期処理
        mapEngine.updateCamera(gl, this);

        // 指定範囲のキャンバスデータの更新
        indoorDataLoader.update(meshArray);
        // Map icons are refreshed every frame, for the same meshes handed to the indoor loader.
        mapIconManager.updateIcons(this, meshArray);
        // Traffic icons are refreshed only while at least one of the two traffic overlays is
        // visible.
        if (vicsJalraVia.isVisible() || probeJalraVia.isVisible()) {
            trafficIconManager.updateIcons(this, meshArray);
        }

        // ローダーをリリース
        mapEngine.releaseLoaders();

        // The projection is set after the camera update, so layers draw with this frame's
        // perspective.
        mapState.setProjectionPerspective();
        // LIGHT0 gets fixed colours and a position whose w is 0, which makes it a directional
        // light from the given vector in OpenGL.
        gl.glLightfv(GL11.GL_LIGHT0, GL11.GL_AMBIENT, new float[]{0.8f, 0.8f, 0.8f, 1.0f}, 0);
        gl.glLightfv(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, new float[]{1.0f, 1.0f, 1.0f, 1.0f}, 0);
        gl.glLightfv(GL11.GL_LIGHT0, GL11.GL_SPECULAR, new float[]{1.0f, 1.0f, 1.0f, 1.0f}, 0);
        gl.glLightfv(GL11.GL_LIGHT0, GL11.GL_POSITION, new float[]{0.5f, 0.5f, 1.0f, 0.0f}, 0);
        gl.glEnable(GL11.GL_LIGHT0);

        // Sky系の変更
        dayNightBackground.clearBackground(gl);

        // Fog follows the current camera and runs after clearBackground, before the buffers are
        // cleared.
        dayNightBackground.applyFog(mapState);

        // Colour, depth and stencil are all cleared every frame, so layers never see data left
        // from the previous frame.
        gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
        gl.glEnable(GL11.GL_TEXTURE_2D);
        gl.glEnable(GL11.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending. Textures drawn this
        // way need their colour already multiplied by alpha.
        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Draws the whole tree in the order built in the constructor.
        layerGroup.drawFrame(gl, this);

        // Floors are checked after drawing, so indoorLayerB has handled the current frame before
        // it is queried.
        updateFloorData();

        // スクリーンショット
        dispatchSnapshots(gl);
        // 計測データの経過時間を取得
        performanceHelper.endMeasure();
    }

    /**
     * Notifies floorListener only when the floors under the camera differ from the last ones sent.
     * Nothing happens without a listener.
     */
    private void updateFloorData() {
        if (floorListener == null) {
            return;
        }
        // Uses the camera centre and mesh scale. The floors come from indoorLayerB through
        // getFloorDataAt.
        NTFloorData[] floors = getFloorDataAt(mapState.getLocation(), mapState.getMeshScale());
        // Arrays.equals is true when both arrays are null. So while no floors are found, starting
        // from the initial null, the listener is not called.
        if (Arrays.equals(floors, floorData)) {
            return;
        }
        floorData = floors;
        final NTFloorData[] floors2 = floorData;
        // The listener runs on the main looper, after the frame. floors2 holds the array as of
        // this frame even if floorData is replaced before the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                floorListener.onFloorData(floors2);
            }
        });
    }

    @Override
    protected synchronized void resizeScene(GL11 gl, int width, int height) {
        // Only schedules a redraw. Screen size is read from mapState when needed, as
        // captureBitmap's caller does.
        requestRender();
    }

    @Override
    protected synchronized void initScene(GL11 gl) {
        // Drops engine data, resets the tile cache and unloads every layer, then runs draw on the
        // tree with the new GL object.
        mapEngine.unload();
        geometryHelper.reset();
        layerGroup.onUnload();
        layerGroup.draw(gl);
    }

    private Landmark3DOverlay createLandmark3DOverlay(Context context, INTLandmark3DLoader loader) {
        // Returns null when there is no loader. Its bounds listener forwards rects to
        // buildingLayer.setExcludes, just as the 2D landmark listener does.
        if (loader == null) {
            return null;
        }
        return new Landmark3DOverlay(context, loader, new Landmark3DOverlay.BoundsListener() {
            @Override
            public void onBoundsUpdated(Rect[] rects) {
                buildingLayer.setExcludes(rects);
            }
        }, this);
    }


    /**
     * Reads the framebuffer as RGBA bytes into an int buffer, then flips it vertically into a
     * Bitmap.
     */
    private Bitmap captureBitmap(GL11 gl, int width, int height) {
        int pixelCount = width * height;
        IntBuffer source = IntBuffer.allocate(pixelCount);
        IntBuffer flipped = IntBuffer.allocate(pixelCount);

        // Reads from the lower-left origin, so row 0 of source is the bottom row of the screen.
        gl.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, source);

        // Y軸を反転 (GL座標系は左下原点 → Android Bitmap は左上原点)
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source row y goes to row height-1-y. With width 3 and height 2, source pixels
                // 0..2 (bottom row) land at indices 3..5, and pixels 3..5 land at 0..2.
                flipped.put((height - y - 1) * width + x, source.get(y * width + x));
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, TextBitmapFactory.config);
        // The bitmap config must store four bytes per pixel for the RGBA ints to map one to one.
        result.copyPixelsFromBuffer(flipped);
        return result;
    }

    private LandmarkLayer createLandmarkLayer(Context context) {
        return new LandmarkLayer(context, new LandmarkLayer.RectListener() {
            @Override
            public void onRectsChanged(Rect[] rects) {
                buildingLayer.setExcludes(rects);
            }
        }, this);
    }

    private synchronized void dispatchSnapshots(GL11 gl) {
        // Returns at once when nothing is waiting, so frames without a snapshot request never read
        // pixels.
        if (snapshotCallbacks.size() <= 0) {
            return;
        }

        // Captures once at the camera's client size. Every waiting listener receives this same
        // frame.
        final Bitmap screenshot = captureBitmap(gl, (int) mapState.getClientWidth(), (int) mapState.getClientHeight());
        // With three listeners, lastIndex is 2. Listeners 0 and 1 get copies, and listener 2 gets
        // the original bitmap.
        final int lastIndex = snapshotCallbacks.size() - 1;

        int index = 0;
        for (final app.mapview.MapController.SnapshotListener callback : snapshotCallbacks) {
            // Each listener is removed as it is visited, so it is served exactly once. The
            // copy-on-write iterator is unaffected by the removal.
            snapshotCallbacks.remove(callback);
            // 最後のコールバックには元の画像を、それ以外にはコピーを渡す
            final boolean isLast = (index == lastIndex);
            // Delivery and copying both run on the main looper. The original therefore reaches
            // only one listener, and no listener can alter another's bitmap.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isLast) {
                        callback.onSnapshot(screenshot.copy(screenshot.getConfig(), true));
                    } else {
                        callback.onSnapshot(screenshot);
                    }
                }
            });
            index++;
        }
    }

    private JalraViaController createJalraViaController() {
        return new JalraViaController(this, new JalraViaController.TrafficSettings() {
            @Override
            public void applyLayerFilter(LinkedHashSet<String> displayLayerSet) {
                // The displayed-layer set goes to the preload manager, if the engine has one.
                // Otherwise the call is a no-op.
                NTPreloadMapManager manager = mapEngine.getPreloadMapManager();
                if (manager != null) {
                    manager.updatePreloadMap(displayLayerSet);
                }
            }

            @Override
            public void applyTrafficInfoLayerType(NTTrafficInfoLayerType trafficInfoLayerType) {
                // Locks the renderer so the groups are never changed while drawScene, which holds
                // the same lock, is drawing them.
                synchronized (MapRenderer.this) {
                    // OVER_ROUTE_LAYER puts both traffic layers in layerGroupC, above the route
                    // render group. Every other type puts them in layerGroupD, below it. Each
                    // layer is removed from the other group first.
                    if (trafficInfoLayerType == NTTrafficInfoLayerType.OVER_ROUTE_LAYER) {
                        layerGroupD.removeLayer(trafficCongestionLayer);
                        layerGroupD.removeLayer(trafficRoadRenderer);
                        // The contains checks keep a layer from being added twice when the same
                        // type is applied repeatedly.
                        if (!layerGroupC.containsLayer(trafficCongestionLayer)) {
                            layerGroupC.addLayer(trafficCongestionLayer);
                        }
                        if (!layerGroupC.containsLayer(trafficRoadRenderer)) {
                            layerGroupC.addLayer(trafficRoadRenderer);
                        }
                    } else {
                        layerGroupC.removeLayer(trafficCongestionLayer);
                        layerGroupC.removeLayer(trafficRoadRenderer);
                        if (!layerGroupD.containsLayer(trafficCongestionLayer)) {
                            layerGroupD.addLayer(trafficCongestionLayer);
                        }
                        if (!layerGroupD.containsLayer(trafficRoadRenderer)) {
                            layerGroupD.addLayer(trafficRoadRenderer);
                        }
                    }
                }
            }

            @Override
            public void applyPalette(NTPaletteType paletteType, NTDayNightMode dayNightMode) {
                // Forwards the day/night mode to dayNightBackground.
                dayNightBackground.setDayNightMode(dayNightMode);
            }
        });
    }

    private NTAbstractMapInformationManager.MapStateProvider createMapStateProvider() {
        return new NTAbstractMapInformationManager.MapStateProvider() {
            @Override
            public float getZoomLevel() {
                // Icon managers read the tile zoom level straight from the live camera.
                return mapState.getTileZoomLevel();
            }

            @Override
            public OverlayLayer getProjection() {
                // The projection object handed to the icon managers is overlayLayer, the same
                // layer getMarkerHelper returns.
                return getMarkerHelper();
            }
        };
    }

    private IndoorDataLoader createIndoorDataLoader(Context context, INTMapIndoorLoader loader) {
        return new IndoorDataLoader(context, loader, new IndoorDataLoader.UpdateListener() {
            @Override
            public void onUpdate() {
                // Each time indoor data finishes updating, a new frame is requested.
                requestRender();
            }
        });
    }

    private MapViewController createMapViewController() {
        return new MapViewController(this, new MapViewController.MapViewOps() {
            @Override
            public boolean isPointVisible(float x, float y) {
                // Every MapViewOps call delegates to whatever mapController is current when it
                // runs. Before setProjection, that is the placeholder controller.
                return mapController.containsPoint(x, y);
            }

            @Override
            public void setCameraListener(Animation animation) {
                mapController.setMapLayer(animation);
            }

            @Override
            public int zoomToLevel(float scalePower) {
                return mapController.getMaxLevelForScale(scalePower);
            }

            @Override
            public NTGeoLocation getCenterLocation() {
                return mapController.getCenter();
            }

            @Override
            public int getScaleForLevel(int index) {
                return mapController.getTileZoomIndex(index);
            }

            @Override
            public PointF geoToScreen(NTGeoLocation tmpGeoLocation) {
                return mapController.geoToScreen(tmpGeoLocation);
            }

            @Override
            public void setPalette(NTPaletteType paletteType, NTDayNightMode dayNightMode) {
                mapController.setDayNightPalette(dayNightMode, paletteType);
            }

            @Override
            public float getMaxZoomLevel() {
                return mapController.getMaxZoomLevel();
            }

            @Override
            public float getMinZoomLevel() {
                return mapController.getMinZoomLevel();
            }

            @Override
            public NTGeoLocation screenToGeo(PointF pointF) {
                return mapController.screenToGeo(pointF);
            }

            @Override
            public int zoomToIndex(float zoom) {
                return mapController.getMaxLevelForZoom(zoom);
            }

            @Override
            public PointF screenToMap(PointF pointF) {
                return mapController.screenToGround(pointF);
            }
        });
    }

    private DayNightBackground createDayNightBackground() {
        return new DayNightBackground(new DayNightBackground.PaletteListener() {
            @Override
            public void onPaletteChanged(SizeCache.Size2 size) {
                // Only the width of the new size is passed to skyLayer, followed by a redraw.
                skyLayer.setSkyResource(size.getWidth());
                requestRender();
            }
        });
    }

    private JalraVia createJalraVia(NTTrafficType type, com.sysazo.components.map3.render.mapIcon.TrafficIconManager manager) {
        // Returns null for a null manager, and a JalraVia of the given traffic type otherwise.
        if (manager == null) {
            return null;
        }
        return new JalraVia(type, manager, this);
    }

    private NTAbstractMapInformationManager.MapInfoListener createMapInfoListener() {
        return new NTAbstractMapInformationManager.MapInfoListener() {
            @Override
            public void onUpdate() {
                requestRender();
            }

            @Override
            public void start() {
                // start clears VICS traffic and stop clears probe traffic.
                vicsJalraVia.clearTraffic();
            }

            @Override
            public void stop() {
                probeJalraVia.clearTraffic();
            }
        };
    }

    /**
     * Returns distanceLayer.
     */
    public DistanceLayer getMapIconLayer() {
        return distanceLayer;
    }

    public com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer getSnowCoverLayer() {
        return snowCoverLayer;
    }

    /**
     * Returns snowDepthOverlay.
     */
    public SnowDepthOverlay getJalraVia() {
        return snowDepthOverlay;
    }

    public TrailLayer getTrailLayer() {
        return trailLayer;
    }

    /**
     * Returns temperatureOverlay.
     */
    public TemperatureOverlay getAnnotationLayer() {
        return temperatureOverlay;
    }

    /**
     * Returns thunderLayer.
     */
    public ThunderLayer getCalloutLayer() {
        return thunderLayer;
    }

    /**
     * Returns trafficCongestionLayer, whichever of layerGroupC or layerGroupD currently holds it.
     */
    public TrafficCongestionLayer getProbeLayer(){
        return trafficCongestionLayer;
    }

    /**
     * Returns jalraVia2, the app.traffic2 overlay, not the VICS JalraVia.
     */
    public app.traffic2.JalraVia getVicsLayer() {
        return jalraVia2;
    }

    public TrafficRoadRenderer getLiveLayer(){
        return trafficRoadRenderer;
    }

    public TrainRouteLayer getRouteGuideLayer() {
        return trainRouteLayer;
    }

    /**
     * Returns probeLayer.
     */
    public TrafficProbeLayer getNavigatorLayer() {
        return probeLayer;
    }

    /**
     * Returns dalviZoLayer.
     */
    public DalviZoLayer getMarkerLayer(){
        return dalviZoLayer;
    }

    @Deprecated
    public JalraVia getDeprecatedJalraVia() {
        return vicsJalraVia;
    }

    /**
     * Returns weatherOverlayLayer.
     */
    public WeatherOverlayLayer getFigureLayer() {
        return weatherOverlayLayer;
    }

    /**
     * Returns windOverlay.
     */
    public WindOverlay getLandmarkLayer() {
        return windOverlay;
    }

    /**
     * Returns namedLayerGroup, the keyed TileOverlayLayer group.
     */
    public LayerGroup getRouteLayer() {
        return namedLayerGroup;
    }

    public BuildingLayer getBuildingLayer() {
        return buildingLayer;
    }

    /**
     * Returns busRouteOverlay.
     */
    public BusRouteOverlay getRoadLayer() {
        return busRouteOverlay;
    }

    /**
     * Returns crowdInfoLayer.
     */
    public CrowdInfoLayer getFeatureLayer() {
        return crowdInfoLayer;
    }

    /**
     * Returns routeOverlay.
     */
    public RouteOverlay getLabelLayer() {
        return routeOverlay;
    }

    public boolean onTouchEvent(NTTouchEvent event) {
        // Touch handling is passed to the root group. The result is whatever the group reports.
        return layerGroup.handleTouch(event);
    }

    /**
     * Returns animationLayer.
     */
    public AnimationLayer getMeasureLayer() {
        return animationLayer;
    }

    public NTFloorData[] getFloorDataAt(NTGeoLocation location, int level) {
        // Floor lookup goes through indoorLayerB, the canvas above the annotation layers.
        return indoorLayerB.pickFloorArray(location, level);
    }

    /**
     * Returns elevationLayer.
     */
    public ElevationLayer getRouteEditLayer() {
        return elevationLayer;
    }

    public void setAnimationMode(int mode) {
        // The mode is passed to the tile layer as its tile type.
        tileLayer.setTileType(mode);
    }

    public com.sysazo.components.map3.render.layer.figure.AnnotationItem getFigureOverlay() {
        return figureLayerB;
    }

    public void setProjection(MapController mapController1) {
        // Replaces the placeholder controller. Later requestRender and MapViewOps calls go to this
        // controller.
        mapController = mapController1;
    }

    public GeoJsonFigureLayer getTrafficOverlay() {
        return geoJsonFigureLayer;
    }

    public void setRouteOverlay(SizeCache size) {
        // Hands the palette to dayNightBackground, whose listener updates skyLayer and requests a
        // redraw when it fires.
        dayNightBackground.setPalette(size);
    }

    public GridWeatherLayer getPaletteLayer() {
        return gridWeatherLayer;
    }

    public void setSnowCoverLevels(Map<NTSnowCoverLevel, Integer> snowCoverTextureMap) {
        // The texture map is stored on the snow cover layer as pending texture ids.
        snowCoverLayer.setPendingTextureIds(snowCoverTextureMap);
    }

    @Override
    public NTDatum getDatum() {
        return datum;
    }

    public RouteArrowRenderer getDrawHelper() {
        return routeArrowRenderer;
    }

    @Override
    public void requestRender() {
        // A redraw is requested through mapController, so it goes to the placeholder until
        // setProjection runs.
        mapController.invalidate();
    }

    public OverlayLayer getMarkerHelper() {
        return overlayLayer;
    }

    @Override
    public MapGLCamera getGLCamera() {
        // Returns the live camera that drawScene updates, not a copy.
        return mapState;
    }

    public IndoorCanvas getIndoorLayerA() {
        return indoorLayerA;
    }

    @Override
    public RefCountCache getTileCache() {
        return geometryHelper;
    }

    public IndoorCanvas getIndoorLayerB() {
        // Returns indoorLayerC, the canvas with parts enabled.
        return indoorLayerC;
    }

    /**
     * Tilt is forwarded only to routeLayer, which is a LocationLayer.
     */
    public void setTilt(float tilt) {
        this.routeLayer.setTilt(tilt);
    }

    @Override
    public String[] getTileUrls() {
        // Returns the camera-rectangle meshes from the last drawScene, which are null before the
        // first frame.
        return drawRectMeshArray;
    }

    public IndoorCanvas getIndoorLayerC() {
        // Returns indoorLayerB, the canvas that getFloorDataAt and getFloorData query.
        return indoorLayerB;
    }

    public void setZoom(float zoom) {
        // The value is passed to markerLayer.setLocationDirection.
        markerLayer.setLocationDirection(zoom);
    }

    public Landmark3DOverlay getLandmark3DLayer() {
        // Null when no 3D landmark loader was supplied.
        return landmark3DOverlay;
    }

    @Override
    public NTMeasurePerformanceHelper getPerformanceHelper() {
        return performanceHelper;
    }

    /**
     * Returns landmarkLayer.
     */
    public LandmarkLayer getPreloadLayer() {
        return landmarkLayer;
    }

    @Override
    public JalraViaController getJalraViaController() {
        return jalraViaController;
    }

    /**
     * Returns mapViewController.
     */
    @Override
    public MapViewController getLayerSet() {
        return mapViewController;
    }

    public MapManagerHost getMapEngine() {
        return mapEngine;
    }

    @Override
    public NTFloorData getFloorData() {
        // Current floor as held by indoorLayerB.
        return indoorLayerB.getFloor();
    }

    public SpotLetteringLayer getMeasureManager() {
        return spotLetteringLayer;
    }

    public com.sysazo.components.map3.render.mapIcon.MapIconManager2 getMapIconManager() {
        return mapIconManager;
    }

    public TileLayer getTileLayer() {
        return tileLayer;
    }

    @Override
    public String[] getMeshArray() {
        // getMeshArray, getUpdateKeys and the WGS84 or TOKYO path of the datum getters all return
        // this same array, set in drawScene.
        return meshArray;
    }

    public MarkerLayer getAppMarkerLayer() {
        return appMarkerLayer;
    }

    @Override
    public List<TileCoord> getTileList() {
        // getTileList and getMapItems both return the scanner's tile list from the last
        // updateTiles call.
        return tileHelper.getTileList();
    }

    public com.sysazo.components.map3.render.layer.marker.MarkerLayer getMapMarkerLayer() {
        return markerLayer;
    }

    @Override
    public LayerAccessor getLayerAccessor() {
        return layerAccessor;
    }

    @Override
    public LayerAccessor getDataSource() {
        // Returns the same layerAccessor as getLayerAccessor.
        return layerAccessor;
    }

    @Override
    public JalraViaController getOverlayLayer() {
        // Returns the same jalraViaController as getJalraViaController.
        return jalraViaController;
    }

    @Override
    public String[] getUpdateKeys() {
        return meshArray;
    }

    @Override
    public List<TileCoord> getMapItems() {
        // Same list as getTileList.
        return tileHelper.getTileList();
    }

    public QuadeTixLayer getQuadeTixLayer() {
        return quadeTixLayer;
    }

    public PolygonRenderer getPolygonRenderer() {
        return polygonRenderer;
    }

    public com.sysazo.components.map3.render.layer.annotation.note.NoteAnnotationLayer getNoteLayer() {
        return noteLayer;
    }

    public SpriteLayer getSpriteLayer() {
        return spriteLayer;
    }

    public OpenedRoadLayer getOpenedRoadLayer() {
        return openedRoadLayer;
    }

    public GeoJsonFigureLayer getGeoJsonFigureLayerB() {
        return geoJsonFigureLayerB;
    }

    public PollenLayer getPollenLayer() {
        return pollenLayer;
    }

    @Deprecated
    public JalraVia getDeprecatedProbeJalraVia() {
        // Returns probeJalraVia.
        return probeJalraVia;
    }

    public RainfallLayer getRainfallLayer() {
        return rainfallLayer;
    }

    public RoadLayer getRoadMeshLayer() {
        return roadLayer;
    }

    public StrokeLayer getStrokeLayer() {
        return strokeLayer;
    }

    public com.sysazo.components.map3.render.layer.route.RouteLayer getRouteRenderLayer() {
        // The one instance drawn through layerGroupA, or through layerGroupB when that group is
        // enabled.
        return routeRenderLayer;
    }

    public ScaleBarLayer getScaleBarLayer() {
        // Returns scaleBarLayer, the layer drawn just below tileBoundsOverlay at the top of the
        // tree.
        return scaleBarLayer;
    }
}

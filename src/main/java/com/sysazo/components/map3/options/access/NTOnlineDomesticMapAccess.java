/*
 * Builds a factory that hands out online loaders for base map tiles, palettes, annotations,
 * weather layers, traffic, regulations, routes and other map data, all configured by optional
 * endpoint URLs. A caller gets a Builder from builder(), sets the URL groups it needs plus
 * optional cache settings, an access listener and an addition-tile map, then calls build(), which
 * copies the builder's settings into final fields. Each create method builds a new loader on every
 * call and returns null when the URLs it requires were not set. Every loader shares the context
 * and the header provider, and most share the query provider. Only the map and palette loaders use
 * the main request queue; all others use the sub queue. Each loader is given a result listener
 * that forwards success or failure, tagged with a request type, to the optional access listener.
 */
package com.sysazo.components.map3.options.access;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.config.MapFileUtil;
import com.sysazo.components.map3.net.NTMapRequestFuncType;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener.NTMapRequestType;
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
import com.sysazo.components.map3.options.access.loader.INTLandmark3DLoader;
import com.sysazo.components.map3.options.access.loader.INTLandmarkLoader;
import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.INTMapCaptureLoader;
import com.sysazo.components.map3.options.access.loader.INTMapIconLoader;
import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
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
import com.sysazo.components.map3.options.access.loader.INTTrafficLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTTrainRouteLoader;
import com.sysazo.components.map3.options.access.loader.INTTurnRestrictionLoader;
import com.sysazo.components.map3.options.access.loader.INTTyphoonLoader;
import com.sysazo.components.map3.options.access.loader.INTDalviZoLoader;
import com.sysazo.components.map3.options.access.loader.INTWindblowLoader;
import com.sysazo.components.map3.options.access.loader.online.NTOnMapRequestResultListener;
import com.sysazo.components.map3.options.access.loader.online.additiontile.NTAdditionTileServerInfoListener;
import com.sysazo.components.map3.options.access.loader.online.additiontile.NTOnlineAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.online.administrativecode.NTOnlineAdministrativeCodeLoader;
import com.sysazo.components.map3.options.access.loader.online.administrativepolygon.NTOnlineAdministrativePolygonLoader;
import com.sysazo.components.map3.options.access.loader.online.annotation.domestic.NTOnlineDomesticMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.online.annotationalongline.NTOnlineAnnotationAlongLineLoader;
import com.sysazo.components.map3.options.access.loader.online.busroute.NTOnlineBusRouteLoader;
import com.sysazo.components.map3.options.access.loader.online.capture.domestic.NTDomesticMapOnlineCaptureLoader;
import com.sysazo.components.map3.options.access.loader.online.crowdinfo.NTOnlineCrowdInfoLoader;
import com.sysazo.components.map3.options.access.loader.online.customizedrouteinfo.NTOnlineCustomizedRouteInfoLoader;
import com.sysazo.components.map3.options.access.loader.online.customizedrouteshape.NTOnlineCustomizedRouteShapeLoader;
import com.sysazo.components.map3.options.access.loader.online.definedregulation.NTOnlineDefinedRegulationLoader;
import com.sysazo.components.map3.options.access.loader.online.elevation.NTOnlineElevationLoader;
import com.sysazo.components.map3.options.access.loader.online.gridweather.NTOnlineGridWeatherLoader;
import com.sysazo.components.map3.options.access.loader.online.holiday.NTOnlineHolidayLoader;
import com.sysazo.components.map3.options.access.loader.online.indoor.NTMapOnlineIndoorLoader;
import com.sysazo.components.map3.options.access.loader.online.landmark.NTOnlineLandmarkLoader;
import com.sysazo.components.map3.options.access.loader.online.landmark3d.NTOnlineLandmark3DLoader;
import com.sysazo.components.map3.options.access.loader.online.map.domestic.NTOnlineDomesticMapLoader;
import com.sysazo.components.map3.options.access.loader.online.mapicon.NTOnlineMapIconLoader;
import com.sysazo.components.map3.options.access.loader.online.mapspot.NTOnlineMapSpotLoader;
import com.sysazo.components.map3.options.access.loader.online.quadetix.NTOnlineQuadeTixLoader;
import com.sysazo.components.map3.options.access.loader.online.openedroad.NTOnlineOpenedRoadLoader;
import com.sysazo.components.map3.options.access.loader.online.palette.domestic.NTOnlineDomesticPaletteLoader;
import com.sysazo.components.map3.options.access.loader.online.pollen.NTOnlinePollenLoader;
import com.sysazo.components.map3.options.access.loader.online.rainfall.NTOnlineRainfallLoader;
import com.sysazo.components.map3.options.access.loader.online.roadregulation.NTOnlineRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.online.satellite.NTMapSatelliteLoader;
import com.sysazo.components.map3.options.access.loader.online.snowcover.NTOnlineSnowCoverLoader;
import com.sysazo.components.map3.options.access.loader.online.snowdepth.NTOnlineSnowDepthLoader;
import com.sysazo.components.map3.options.access.loader.online.temperature.NTOnlineTemperatureLoader;
import com.sysazo.components.map3.options.access.loader.online.thunder.NTOnlineThunderLoader;
import com.sysazo.components.map3.options.access.loader.online.traffic.NTOnlineTrafficLoader;
import com.sysazo.components.map3.options.access.loader.online.trafficcongestion.NTOnlineTrafficCongestionLoader;
import com.sysazo.components.map3.options.access.loader.online.trafficfine.NTOnlineTrafficFineLoader;
import com.sysazo.components.map3.options.access.loader.online.trafficregulation.NTOnlineTrafficRegulationLoader;
import com.sysazo.components.map3.options.access.loader.online.trainroute.NTOnlineTrainRouteLoader;
import com.sysazo.components.map3.options.access.loader.online.turnrestriction.NTOnlineTurnRestrictionLoader;
import com.sysazo.components.map3.options.access.loader.online.typhoon.NTOnlineTyphoonLoader;
import com.sysazo.components.map3.options.access.loader.online.dalvizo.NTOnlineDalviZoLoader;
import com.sysazo.components.map3.options.access.loader.online.windblow.NTOnlineWindblowLoader;

import app.http.HeaderProvider;
import app.http.QueryProvider;

import java.util.HashMap;
import java.util.Map;

import map.request.RequestQueue;

/**
 * オンライン用国内地図アクセス管理クラスです。<br>
 */
public class NTOnlineDomesticMapAccess extends NTMapAccess {

    // MapAccess情報
    public static final String DEFAULT_CACHE_DIRECTORY = "loader";
    /**
     * Default cache limit in bytes: 1024 * 1024 * 100 = 104,857,600, which is 100 MiB and well
     * inside int range. The Builder starts with this value and cacheSize() can replace it; only
     * the map and capture loaders receive it.
     */
    public static final int DEFAULT_CACHE_SIZE = 1024 * 1024 * 100;
    // 地図アイコン取得時のプロダクト指定クエリキー
    public static final String MAP_ICON_QUERY_KEY_PRODUCT = "product";

    // 地図取得用URL
    private final String mMapMetaUrl;
    /**
     * Meta and tile URL for the base map. createMapLoader needs both to be non-null, and
     * createMapCaptureLoader needs both plus mPaletteUrl.
     */
    private final String mMapMapUrl;
    // パレット取得用URL
    private final String mPaletteUrl;
    // 注記取得用URL
    private final String mAnnotationMetaUrl;
    /**
     * Annotation meta and data URLs; createMapAnnotationLoader returns null unless both are set.
     */
    private final String mAnnotationUrl;
    // インドア地図取得用URL
    private final String mIndoorMetaUrl;
    /**
     * Indoor map pair; both must be non-null, and the indoor loader also receives the cache
     * directory but not the cache size.
     */
    private final String mIndoorMapUrl;
    // 祝日取得用URL
    private final String mHolidayUrl;
    // 交通情報取得用URL
    @Deprecated
    private final String mTrafficUrl;
    // 渋滞情報取得用URL
    private final String mTrafficCongestionUrl;
    // 交通規制情報取得用URL
    private final String mTrafficRegulationUrl;
    // 都市交通情報取得用URL
    private final String mTrafficFineMetaUrl;
    /**
     * City traffic pair; createTrafficFineLoader returns null if either of the two is null.
     */
    private final String mTrafficFineMainUrl;
    // 規制情報取得用URL
    private final String mDefinedRegulationMetaUrl;
    /**
     * Defined regulation pair; both are required before the loader is built.
     */
    private final String mDefinedRegulationUrl;
    // ロード規制情報取得用URL
    private final String mRoadRegulationMetaUrl;
    /**
     * Road regulation pair; both are required, and both are passed together with the query
     * provider.
     */
    private final String mRoadRegulationUrl;
    // 行政コード取得用URL
    private final String mAdministrativeMetaUrl;
    /**
     * mAdministrativeMetaUrl is shared by the code loader and the polygon loader, each of which
     * also needs its own URL. Both builder setters write the shared meta URL, so whichever setter
     * runs last decides the meta URL that both loaders use.
     */
    private final String mAdministrativeCodeUrl;
    // 行政ポリゴン取得用URL
    private final String mAdministrativePolygonUrl;
    // 3Dランドマーク取得用URL
    private final String mLandmark3DUrl;
    // 衛星画像取得用URL
    private final String mSatelliteUrl;
    // 標高情報取得用URL
    private final String mElevationUrl;
    // 混雑情報取得用URL
    private final String mCrowdInfoUrl;
    // 雨雲情報取得用URL
    private final String mRainfallUrl;
    // 紫外線情報取得用URL
    private final String mDalviZoUrl;
    // 風速・風向情報取得用URL
    private final String mWindblowUrl;
    // メッシュ気象情報取得用URL
    private final String mGridWeatherUrl;
    // 花粉情報取得用URL
    private final String mPollenMetaUrl;
    /**
     * createPollenLoader checks only mPollenUrl; mPollenMetaUrl is handed to the loader exactly as
     * the builder left it, so it can be null there.
     */
    private final String mPollenUrl;
    // 台風情報取得用URL
    private final String mTyphoonUrl;
    // 気温情報取得用URL
    private final String mTemperatureUrl;
    // 積雪情報取得用URL
    private final String mSnowCoverUrl;
    // 積雪情報取得用URL(積雪深)
    private final String mSnowDepthMetaUrl;
    /**
     * Snow depth pair; both are required, and that loader gets headers but no query provider.
     */
    private final String mSnowDepthUrl;
    // 雷情報取得用URL
    private final String mThunderMetaUrl;
    /**
     * Thunder pair; both are required, headers only.
     */
    private final String mThunderUrl;
    // ランドマーク情報取得用URL
    private final String mLandmarkMetaUrl;
    /**
     * Landmark pair; both are required, and the loader receives both header and query providers.
     */
    private final String mLandmarkUrl;
    // バス路線情報取得用URL
    private final String mBusRouteMetaUrl;
    /**
     * Bus route pair; both are required, headers only.
     */
    private final String mBusRouteUrl;
    // 列車路線情報取得用URL
    private final String mTrainRouteMetaUrl;
    /**
     * Train route pair; both are required, headers only.
     */
    private final String mTrainRouteUrl;
    // 開通道路情報取得用URL
    private final String mOpenedRoadMetaUrl;
    /**
     * Opened road pair; both are required, headers only.
     */
    private final String mOpenedRoadUrl;
    // 通り名情報取得用URL
    private final String mAnnotationAlongLineMetaUrl;
    /**
     * Annotation-along-line pair; both are required, headers only.
     */
    private final String mAnnotationAlongLineUrl;
    // カスタマイズルート情報取得用URL
    private final String mTouringMetaUrl;
    /**
     * The list URL alone is enough for createCustomizedRouteInfoLoader, which needs neither the
     * meta nor the shape URL.
     */
    private final String mTouringListUrl;
    /**
     * createCustomizedRouteShapeLoader requires all three touring URLs to be non-null, even though
     * it passes only the meta and shape URLs to its loader.
     */
    private final String mTouringShapeUrl;
    // メッシュクラスター情報取得用URL
    private final String mQuadeTixMetaUrl;
    /**
     * Mesh cluster pair; both are required, and they are always set together with the mode flag by
     * one of the two builder setters.
     */
    private final String mQuadeTixUrl;
    /**
     * True only when the URLs came from quadeTixWithStandardLocalMesh. Passed unchanged to the
     * mesh cluster loader.
     */
    private final Boolean mIsQuadeTixStandardLocalMeshMode;
    // 地図アイコン情報取得用URL
    private final String mMapIconUrl;
    /**
     * Sent as the value of the product query key by the map icon loader. That loader is created
     * only when this and mMapIconUrl are both non-null.
     */
    private final String mMapIconProduct;
    // 地図スポット情報取得用URL
    private final String mMapSpotUrl;
    // 禁止交差点取得用URL
    private final String mTurnRestrictionMetaUrl;
    /**
     * Turn restriction pair; both are required, headers only.
     */
    private final String mTurnRestrictionUrl;
    // キャッシュ格納ディレクトリ
    private final String mCacheDirectory;
    // キャッシュサイズ
    private final int mCacheSize;
    // 地図データ取得の通信リクエスト制御インターフェース
    private final RequestQueue mMainRequestHandler;
    // 地図データ以外の通信リクエスト制御インターフェース
    private final RequestQueue mSubRequestHandler;
    // オンラインのGETクエリ取得インターフェース
    private final QueryProvider mWebQueryListener;
    // オンラインのGETヘッダー取得インターフェース
    private final HeaderProvider mWebHeaderListener;
    // アクセス結果リスナー
    private final NTOnAccessRequestListener mAccessResultListener;
    // 追加タイルのサーバー情報Map
    private final Map<String, NTAdditionTileServerInfoListener> mAdditionTileServerInfoMap;

    /**
     * アクセス情報構築時に使用するビルダークラスです。<br>
     */
    public static final class Builder {

        /**
         * Required. build() refuses to construct the access object if this context or either of
         * the two providers below is null.
         */
        private Context mContext;
        private QueryProvider mWebQueryListener;
        private HeaderProvider mWebHeaderListener;

        /**
         * Starts as the default subdirectory resolved in the constructor; cacheDirectory()
         * replaces it with any string, including null.
         */
        private String mCacheDirectory;
        /**
         * Starts at DEFAULT_CACHE_SIZE; cacheSize() replaces it without a range check.
         */
        private int mCacheSize;

        /**
         * Named mMetaUrl here but copied into mMapMetaUrl of the built object; map() sets it
         * together with mMapMapUrl.
         */
        private String mMetaUrl;
        private String mMapMapUrl;

        private String mPaletteUrl;

        private String mAnnotationMetaUrl;
        private String mAnnotationUrl;

        private String mIndoorMetaUrl;
        private String mIndoorMapUrl;

        private String mHolidayUrl;

        @Deprecated
        private String mTrafficUrl;
        private String mTrafficCongestionUrl;
        private String mTrafficRegulationUrl;

        private String mTrafficFineMetaUrl;
        private String mTrafficFineMainUrl;

        private String mDefinedRegulationMetaUrl;
        private String mDefinedRegulationUrl;

        private String mRoadRegulationMetaUrl;
        private String mRoadRegulationUrl;

        /**
         * Shared slot written by both administrativeCode() and administrativePolygon(); the later
         * call wins.
         */
        private String mAdministrativeMetaUrl;
        private String mAdministrativeCodeUrl;
        private String mAdministrativePolygonUrl;

        private String mLandmark3DUrl;

        private String mSatelliteUrl;

        private String mElevationUrl;

        private String mCrowdInfoUrl;

        private String mDalviZoUrl;
        private String mRainfallUrl;
        private String mGridWeatherUrl;
        private String mPollenMetaUrl;
        private String mPollenUrl;
        private String mTyphoonUrl;

        private String mTemperatureUrl;

        private String mSnowCoverUrl;
        private String mSnowDepthMetaUrl;
        private String mSnowDepthUrl;

        private String mThunderMetaUrl;
        private String mThunderUrl;

        private String mLandmarkMetaUrl;
        private String mLandmarkUrl;

        private String mBusRouteMetaUrl;
        private String mBusRouteUrl;

        private String mTrainRouteMetaUrl;
        private String mTrainRouteUrl;

        private String mOpenedRoadMetaUrl;
        private String mOpenedRoadUrl;

        private String mAnnotationAlongLineMetaUrl;
        private String mAnnotationAlongLineUrl;

        private String mTouringMetaUrl;
        private String mTouringListUrl;
        private String mTouringShapeUrl;

        private String mQuadeTixMetaUrl;
        private String mQuadeTixUrl;
        /**
         * Boxed Boolean that the constructor sets to false and only the two mesh cluster setters
         * change, so it is never null by the time build() runs.
         */
        private Boolean mIsQuadeTixStandardLocalMeshMode;

        private String mMapIconUrl;
        private String mMapIconProduct;

        private String mWindblowUrl;

        /**
         * Optional. When left null, loaders still get result listeners, but those listeners
         * forward nothing.
         */
        private NTOnAccessRequestListener mAccessRequestListener;

        /**
         * Optional. Null or an empty map makes createAdditionTileLoaderMap return null instead of
         * a map.
         */
        private Map<String, NTAdditionTileServerInfoListener> mAdditionTileServerInfoMap;

        private String mMapSpotUrl;

        private String mTurnRestrictionMetaUrl;
        private String mTurnRestrictionUrl;

        /**
         * Private, so instances come only from NTOnlineDomesticMapAccess.builder(). Stores the
         * three required collaborators, resolves the default cache directory, and puts every
         * endpoint into its disabled state, null, until the matching setter is called.
         */
        private Builder(Context context, QueryProvider query, HeaderProvider header) {
            mContext = context;
            mWebQueryListener = query;
            mWebHeaderListener = header;

            // The default directory is resolved from the context here, when the builder is
            // created, and kept as a string; it stays in use unless cacheDirectory() is called
            // later.
            mCacheDirectory = MapFileUtil.getMapFileDir(context, DEFAULT_CACHE_DIRECTORY).toString();
            mCacheSize = DEFAULT_CACHE_SIZE;

            // Explicit nulls match Java's field defaults. Every create method of the built object
            // reads null as meaning the data kind is not configured.
            mMetaUrl = null;
            mMapMapUrl = null;
            mPaletteUrl = null;
            mAnnotationMetaUrl = null;
            mAnnotationUrl = null;
            mIndoorMetaUrl = null;
            mIndoorMapUrl = null;
            mHolidayUrl = null;
            mTrafficUrl = null;
            mTrafficCongestionUrl = null;
            mTrafficRegulationUrl = null;
            mTrafficFineMetaUrl = null;
            mTrafficFineMainUrl = null;
            mDefinedRegulationMetaUrl = null;
            mDefinedRegulationUrl = null;
            mRoadRegulationMetaUrl = null;
            mRoadRegulationUrl = null;
            mAdministrativeMetaUrl = null;
            mAdministrativeCodeUrl = null;
            mAdministrativePolygonUrl = null;
            mLandmark3DUrl = null;
            mSatelliteUrl = null;
            mElevationUrl = null;
            mCrowdInfoUrl = null;

            mDalviZoUrl = null;
            mRainfallUrl = null;
            mGridWeatherUrl = null;
            mPollenMetaUrl = null;
            mPollenUrl = null;
            mTyphoonUrl = null;

            mTemperatureUrl = null;

            mSnowCoverUrl = null;

            mBusRouteMetaUrl = null;
            mBusRouteUrl = null;

            mTrainRouteMetaUrl = null;
            mTrainRouteUrl = null;

            mWindblowUrl = null;

            mOpenedRoadMetaUrl = null;
            mOpenedRoadUrl = null;

            mAnnotationAlongLineMetaUrl = null;
            mAnnotationAlongLineUrl = null;

            mTouringMetaUrl = null;
            mTouringListUrl = null;
            mTouringShapeUrl = null;

            mQuadeTixMetaUrl = null;
            mQuadeTixUrl = null;
            // false is auto-boxed into the Boolean field, so standard local mesh mode stays off
            // unless quadeTixWithStandardLocalMesh is called.
            mIsQuadeTixStandardLocalMeshMode = false;

            mMapIconUrl = null;
            mMapIconProduct = null;

            // Null here means result callbacks are dropped; see createMapRequestResultListener.
            mAccessRequestListener = null;

            mSnowDepthMetaUrl = null;
            mSnowDepthUrl = null;

            mThunderMetaUrl = null;
            mThunderUrl = null;

            mLandmarkMetaUrl = null;
            mLandmarkUrl = null;

            // Null keeps addition tiles disabled; createAdditionTileLoaderMap checks this first.
            mAdditionTileServerInfoMap = null;

            mTurnRestrictionMetaUrl = null;
            mTurnRestrictionUrl = null;

        }

        /**
         * 追加タイルURLのサーバー情報Mapを設定します。<br>
         *
         * @param serverInfoMap 追加タイルURLのサーバー情報Map
         * @return Builderオブジェクト
         */
        public Builder additionTile(Map<String, NTAdditionTileServerInfoListener> serverInfoMap) {
            // Stores the caller's map reference without copying it. The built object keeps the
            // same reference and iterates it only when createAdditionTileLoaderMap runs, so the
            // entries present at that moment decide which loaders are made.
            mAdditionTileServerInfoMap = serverInfoMap;
            return this;
        }

        /**
         * アクセス結果のリスナーを設定します。<br>
         *
         * @param accessRequestListener アクセス結果のリスナー
         * @return Builderオブジェクト
         */
        public Builder accessRequestListener(NTOnAccessRequestListener accessRequestListener) {
            // The listener is called from every loader's result callback, with the request type of
            // that loader.
            mAccessRequestListener = accessRequestListener;
            return this;
        }

        /**
         * キャッシュの格納先ディレクトリを設定します。<br>
         *
         * @param path キャッシュの格納先ディレクトリ(フルパス)
         * @return Builderオブジェクト
         */
        public Builder cacheDirectory(String path) {
            // No check is made; a null or invalid path replaces the default and reaches the map,
            // indoor, capture and 3D landmark loaders, which are the ones that take a cache
            // directory.
            mCacheDirectory = path;
            return this;
        }

        /**
         * キャッシュの最大容量を設定します。<br>
         *
         * @param size キャッシュの最大容量(byte)
         * @return Builderオブジェクト
         */
        public Builder cacheSize(int size) {
            // Passed unchanged to the map and capture loaders; zero or negative values are not
            // rejected here.
            mCacheSize = size;
            return this;
        }

        /**
         * 行政コード取得URLを設定します。<br>
         *
         * @param metaUrl 行政コード取得META情報URL
         * @param codeUrl 行政コード取得URL
         * @return Builderオブジェクト
         */
        public Builder administrativeCode(String metaUrl, String codeUrl) {
            // Writes the shared meta URL. Calling administrativePolygon afterwards with a
            // different meta URL changes the meta URL used by the code loader too.
            mAdministrativeMetaUrl = metaUrl;
            mAdministrativeCodeUrl = codeUrl;
            return this;
        }

        /**
         * 行政ポリゴン取得URLを設定します。<br>
         *
         * @param metaUrl 行政ポリゴン取得META情報URL
         * @param polygonUrl 行政ポリゴン取得URL
         * @return Builderオブジェクト
         */
        public Builder administrativePolygon(String metaUrl, String polygonUrl) {
            // Writes the shared meta URL as well, so the same last-call-wins rule holds in the
            // other direction.
            mAdministrativeMetaUrl = metaUrl;
            mAdministrativePolygonUrl = polygonUrl;
            return this;
        }

        /**
         * 注記取得URLを設定します。<br>
         *
         * @param metaUrl 注記取得META情報URL
         * @param annotationUrl 注記取得URL
         * @return Builderオブジェクト
         */
        public Builder annotation(String metaUrl, String annotationUrl) {
            // Both values are needed; leaving either null disables the annotation loader.
            mAnnotationMetaUrl = metaUrl;
            mAnnotationUrl = annotationUrl;
            return this;
        }

        /**
         * 通り名取得URLを設定します。<br>
         *
         * @param metaUrl 通り名取得META情報URL
         * @param lineUrl 通り名取得URL
         * @return Builderオブジェクト
         */
        public Builder annotationAlongLine(String metaUrl, String lineUrl) {
            // Both values are needed for the along-line annotation loader.
            mAnnotationAlongLineMetaUrl = metaUrl;
            mAnnotationAlongLineUrl = lineUrl;
            return this;
        }

        /**
         * 開通道路情報取得URLを設定します。<br>
         *
         * @param metaUrl 開通道路情報取得META情報URL
         * @param openedRoadUrl 開通道路情報取得URL
         * @return Builderオブジェクト
         */
        public Builder openedRoad(String metaUrl, String openedRoadUrl) {
            // Both values are needed for the opened road loader.
            mOpenedRoadMetaUrl = metaUrl;
            mOpenedRoadUrl = openedRoadUrl;
            return this;
        }

        /**
         * @return オンライン用国内地図アクセス管理クラスオブジェクト
         */
        public NTOnlineDomesticMapAccess build() {
            // Only the context and the two providers are checked. Any URL may still be null, which
            // just makes the matching create method return null later.
            if (mContext == null || mWebQueryListener == null || mWebHeaderListener == null) {
                // Throwing a null reference raises a NullPointerException in Java, so build()
                // fails with no message when one of the three collaborators is null.
                throw null;
            }
            // The builder itself is passed, and the private constructor reads its fields directly.
            return new NTOnlineDomesticMapAccess(this);
        }

        /**
         * バス路線情報取得URLを設定します。<br>
         *
         * @param metaUrl バス路線情報取得META情報URL
         * @param busRouteUrl バス路線情報取得URL
         * @return Builderオブジェクト
         */
        public Builder busRoute(String metaUrl, String busRouteUrl) {
            // Both values are needed for the bus route loader.
            mBusRouteMetaUrl = metaUrl;
            mBusRouteUrl = busRouteUrl;
            return this;
        }

        /**
         * カスタマイズルート情報取得URLを設定します。<br>
         *
         * @param touringMetaUrl カスタマイズルート情報取得META情報URL
         * @param touringListUrl カスタマイズルート一覧情報取得URL
         * @param touringShapeUrl カスタマイズルート形状情報取得URL
         * @return Builderオブジェクト
         */
        public Builder customizedRoute(String touringMetaUrl, String touringListUrl, String touringShapeUrl) {
            // All three are stored together. The shape loader needs all three to be non-null,
            // while the info loader needs only the list URL.
            mTouringMetaUrl = touringMetaUrl;
            mTouringListUrl = touringListUrl;
            mTouringShapeUrl = touringShapeUrl;
            return this;
        }

        /**
         * 定義済み規制情報取得URLを設定します。<br>
         *
         * @param metaUrl 定義済み規制情報取得META情報URL
         * @param definedRegulationUrl 定義済み規制情報取得URL
         * @return Builderオブジェクト
         */
        public Builder definedRegulation(String metaUrl, String definedRegulationUrl) {
            // Both values are needed for the defined regulation loader.
            mDefinedRegulationMetaUrl = metaUrl;
            mDefinedRegulationUrl = definedRegulationUrl;
            return this;
        }

        /**
         * インドア地図取得URLを設定します。<br>
         *
         * @param metaUrl インドア地図取得META情報URL
         * @param mapUrl インドア地図取得URL
         * @return Builderオブジェクト
         */
        public Builder indoor(String metaUrl, String mapUrl) {
            // Both values are needed for the indoor loader.
            mIndoorMetaUrl = metaUrl;
            mIndoorMapUrl = mapUrl;
            return this;
        }

        /**
         * ランドマーク情報取得URLを設定します。<br>
         *
         * @param metaUrl ランドマーク情報取得META情報URL
         * @param landMarkUrl ランドマーク情報取得URL
         * @return Builderオブジェクト
         */
        public Builder landmark(String metaUrl, String landMarkUrl) {
            // Both values are needed for the landmark loader.
            mLandmarkMetaUrl = metaUrl;
            mLandmarkUrl = landMarkUrl;
            return this;
        }

        /**
         * 地図取得URLを設定します。<br>
         *
         * @param metaUrl 地図取得META情報URL
         * @param mapUrl 地図取得URL
         * @return Builderオブジェクト
         */
        public Builder map(String metaUrl, String mapUrl) {
            // Both values feed the map loader and, together with the palette URL, the capture
            // loader.
            mMetaUrl = metaUrl;
            mMapMapUrl = mapUrl;
            return this;
        }

        /**
         * commonMapIcon取得Urlを設定します。<br>
         *
         * @param mapIconUrl commonMapIcon取得URL
         * @param product クエリに付与するプロダクト
         * @return Builderオブジェクト
         */
        @Deprecated
        public Builder mapIcon(String mapIconUrl, String product) {
            // Both must be non-null for createMapIconLoader. The product is not appended to the
            // URL here; it is sent later as a query value.
            mMapIconUrl = mapIconUrl;
            mMapIconProduct = product;
            return this;
        }

        /**
         * メッシュクラスター情報取得URLを設定します。<br>
         * 標準地域メッシュモードを無効にした、メッシュクラスター情報取得URLを設定します。
         *
         * @param metaUrl メッシュクラスター情報取得META情報URL
         * @param polygonUrl メッシュクラスター情報取得URL
         * @return Builderオブジェクト
         */
        public Builder quadeTix(String metaUrl, String polygonUrl) {
            // The flag is reset to false here, so calling this after
            // quadeTixWithStandardLocalMesh turns the standard local mesh mode off again. The
            // last of the two mesh cluster setters wins, URLs included.
            mQuadeTixMetaUrl = metaUrl;
            mQuadeTixUrl = polygonUrl;
            mIsQuadeTixStandardLocalMeshMode = false;
            return this;
        }

        /**
         * メッシュクラスター情報取得URLを設定します。<br>
         * 標準地域メッシュモードを有効にする、メッシュクラスター情報取得URLを設定します。
         *
         * @param metaUrl メッシュクラスター情報取得META情報URL
         * @param polygonUrl メッシュクラスター情報取得URL
         * @return Builderオブジェクト
         */
        public Builder quadeTixWithStandardLocalMesh(String metaUrl, String polygonUrl) {
            // Same URLs as quadeTix but with the flag set to true. Calling quadeTix
            // afterwards switches it back to false.
            mQuadeTixMetaUrl = metaUrl;
            mQuadeTixUrl = polygonUrl;
            mIsQuadeTixStandardLocalMeshMode = true;
            return this;
        }

        /**
         * 渋滞情報・交通規制情報取得URLを設定します。<br>
         *
         * @param trafficCongestionUrl 渋滞情報取得URL
         * @param trafficRegulationUrl 交通規制情報取得URL
         * @return Builderオブジェクト
         */
        public Builder trafficInfo(String trafficCongestionUrl, String trafficRegulationUrl) {
            // Each URL enables its own loader on its own, so passing null for one leaves only that
            // loader disabled.
            mTrafficCongestionUrl = trafficCongestionUrl;
            mTrafficRegulationUrl = trafficRegulationUrl;
            return this;
        }

        /**
         * 交通情報取得URLを設定します。<br>
         *
         * @param trafficUrl 交通情報取得URL
         * @return Builderオブジェクト
         */
        @Deprecated
        public Builder traffic(String trafficUrl) {
            // Feeds only createTrafficLoader and is independent of the two URLs set by
            // trafficInfo().
            mTrafficUrl = trafficUrl;
            return this;
        }

        /**
         * 都市交通情報取得URLを設定します。<br>
         *
         * @param metaUrl 都市交通情報取得META情報URL
         * @param trafficFineUrl 都市交通情報取得URL
         * @return Builderオブジェクト
         */
        public Builder trafficFine(String metaUrl, String trafficFineUrl) {
            // Both values are needed for the city traffic loader.
            mTrafficFineMetaUrl = metaUrl;
            mTrafficFineMainUrl = trafficFineUrl;
            return this;
        }

        /**
         * パレット取得URLを設定します。<br>
         *
         * @param paletteUrl パレット取得URL
         * @return Builderオブジェクト
         */
        public Builder palette(String paletteUrl) {
            // Used by the palette loader and also required by the capture loader.
            mPaletteUrl = paletteUrl;
            return this;
        }

        /**
         * 列車路線情報取得URLを設定します。<br>
         *
         * @param metaUrl 列車路線情報取得META情報URL
         * @param trainRouteUrl 列車路線情報取得URL
         * @return Builderオブジェクト
         */
        public Builder trainRoute(String metaUrl, String trainRouteUrl) {
            // Both values are needed for the train route loader.
            mTrainRouteMetaUrl = metaUrl;
            mTrainRouteUrl = trainRouteUrl;
            return this;
        }

        /**
         * ロード規制情報取得URLを設定します。<br>
         *
         * @param metaUrl ロード規制情報取得META情報URL
         * @param roadReguraionUrl ロード規制情報取得URL
         * @return Builderオブジェクト
         */
        public Builder roadRegulation(String metaUrl, String roadReguraionUrl) {
            // Both values are needed for the road regulation loader.
            mRoadRegulationMetaUrl = metaUrl;
            mRoadRegulationUrl = roadReguraionUrl;
            return this;
        }

        /**
         * 気象情報取得URLを設定します。<br>
         *
         * @param rainfallUrl 雨雲情報取得URL
         * @return Builderオブジェクト
         */
        public Builder rainfall(String rainfallUrl) {
            // A single URL; non-null is enough to enable the rainfall loader.
            mRainfallUrl = rainfallUrl;
            return this;
        }

        /**
         * 標高情報取得URLを設定します。<br>
         *
         * @param elevationUrl 標高情報取得URL
         * @return Builderオブジェクト
         */
        public Builder elevation(String elevationUrl) {
            // A single URL; non-null enables the elevation loader, which gets headers only.
            mElevationUrl = elevationUrl;
            return this;
        }

        /**
         * 混雑情報取得URLを設定します。<br>
         *
         * @param crowdInfoUrl 混雑情報取得URL
         * @return Builderオブジェクト
         */
        public Builder crowdInfo(String crowdInfoUrl) {
            // A single URL; non-null enables the crowd info loader.
            mCrowdInfoUrl = crowdInfoUrl;
            return this;
        }

        /**
         * 気象情報取得URLを設定します。<br>
         *
         * @param gridWeatherUrl メッシュ気象情報取得URL
         * @return Builderオブジェクト
         */
        public Builder gridWeather(String gridWeatherUrl) {
            // A single URL; non-null enables the grid weather loader.
            mGridWeatherUrl = gridWeatherUrl;
            return this;
        }

        /**
         * 紫外線情報取得URLを設定します。<br>
         *
         * @param dalviZoUrl 紫外線情報取得URL
         * @return Builderオブジェクト
         */
        public Builder dalviZo(String dalviZoUrl) {
            // A single URL; non-null enables its loader, which gets headers only.
            mDalviZoUrl = dalviZoUrl;
            return this;
        }

        /**
         * 気象情報取得URLを設定します。<br>
         *
         * @param typhoonUrl 台風情報取得URL
         * @return Builderオブジェクト
         */
        public Builder typhoon(String typhoonUrl) {
            // A single URL; non-null enables the typhoon loader, which also gets the query
            // provider.
            mTyphoonUrl = typhoonUrl;
            return this;
        }

        /**
         * 気象情報取得URLを設定します。<br>
         *
         * @param pollenMetaUrl 花粉情報取得META情報URL
         * @param pollenImageUrl 花粉情報取得URL
         * @return Builderオブジェクト
         */
        public Builder pollen(String pollenMetaUrl, String pollenImageUrl) {
            // Only the image URL decides whether the pollen loader is created; a null meta URL is
            // still passed through.
            mPollenMetaUrl = pollenMetaUrl;
            mPollenUrl = pollenImageUrl;
            return this;
        }

        /**
         * 祝日取得URLを設定します。<br>
         *
         * @param holidayUrl 祝日取得URL
         * @return Builderオブジェクト
         */
        public Builder holiday(String holidayUrl) {
            // A single URL; the holiday loader gets headers but no query provider.
            mHolidayUrl = holidayUrl;
            return this;
        }

        /**
         * 気象情報取得URLを設定します。<br>
         *
         * @param temperatureImageUrl 気温情報取得URL
         * @return Builderオブジェクト
         */
        public Builder temperature(String temperatureImageUrl) {
            // A single URL; non-null enables the temperature loader.
            mTemperatureUrl = temperatureImageUrl;
            return this;
        }

        /**
         * 気象情報取得URLを設定します。<br>
         *
         * @param snowcoverImageUrl 積雪情報取得URL
         * @return Builderオブジェクト
         */
        public Builder snowcover(String snowcoverImageUrl) {
            // A single URL; non-null enables the snow cover loader, which also gets the query
            // provider.
            mSnowCoverUrl = snowcoverImageUrl;
            return this;
        }

        /**
         * 積雪深情報取得URLを設定します。
         *
         * @param metaUrl 積雪深情報取得META情報URL
         * @param snowDepthUrl 積雪深情報取得URL
         * @return Builderオブジェクト
         */
        public Builder snowDepth(String metaUrl, String snowDepthUrl) {
            // Both values are needed for the snow depth loader.
            mSnowDepthMetaUrl = metaUrl;
            mSnowDepthUrl = snowDepthUrl;
            return this;
        }

        /**
         * 雷情報取得URLを設定します。<br>
         *
         * @param metaUrl 雷情報取得META情報URL
         * @param thunderImageUrl 雷情報取得URL
         * @return Builderオブジェクト
         */
        public Builder thunder(String metaUrl, String thunderImageUrl) {
            // Both values are needed for the thunder loader.
            mThunderMetaUrl = metaUrl;
            mThunderUrl = thunderImageUrl;
            return this;
        }

        /**
         * 3Dランドマーク取得URLを設定します。<br>
         *
         * @param landmark3DUrl 3Dランドマーク取得URL
         * @return Builderオブジェクト
         */
        public Builder landmark3D(String landmark3DUrl) {
            // A single URL; that loader also receives the cache directory.
            mLandmark3DUrl = landmark3DUrl;
            return this;
        }

        /**
         * 衛星画像取得URLを設定します。<br>
         *
         * @param satelliteUrl 衛星画像取得URL
         * @return Builderオブジェクト
         */
        public Builder satellite(String satelliteUrl) {
            // A single URL; non-null enables the satellite loader.
            mSatelliteUrl = satelliteUrl;
            return this;
        }

        /**
         * 風向・風速情報取得URLを設定します。<br>
         *
         * @param windblowUrl 風向・風速情報取得Url
         * @return Builderオブジェクト
         */
        public Builder windblow(String windblowUrl) {
            // A single URL; non-null enables the wind loader.
            mWindblowUrl = windblowUrl;
            return this;
        }

        /**
         * 地図スポット情報取得URLを設定します。<br>
         *
         * @param mapSpotUrl 地図スポット情報取得URL
         * @return Builderオブジェクト
         */
        public Builder mapSpot(String mapSpotUrl) {
            // A single URL; non-null enables the map spot loader.
            mMapSpotUrl = mapSpotUrl;
            return this;
        }

        /**
         * 禁止交差点情報取得URLを設定します。<br>
         *
         * @param metaUrl 禁止交差点情報取得META情報URL
         * @param turnRestrictionUrl 禁止交差点情報取得URL
         * @return Builderオブジェクト
         */
        public Builder turnRestriction(String metaUrl, String turnRestrictionUrl) {
            // Both values are needed for the turn restriction loader.
            mTurnRestrictionMetaUrl = metaUrl;
            mTurnRestrictionUrl = turnRestrictionUrl;
            return this;
        }

    }

    /**
     * {@link Builder} を取得し、アクセス管理クラスを構築します。<br>
     *
     * @param context コンテキスト
     * @param webQueryListener オンラインのGETクエリ取得インターフェース
     * @param webHeaderListener オンラインのGETヘッダー取得インターフェース
     * @return Builderオブジェクト
     */
    public static Builder builder(Context context, QueryProvider webQueryListener, HeaderProvider webHeaderListener) {
        // Each call returns a fresh Builder with defaults, so separate builders never share
        // settings.
        return new Builder(context, webQueryListener, webHeaderListener);
    }

    /**
     * Reached only through Builder.build(), after its null checks. Strings are copied by
     * reference, so later builder calls do not affect this instance. The addition-tile map is the
     * exception: the same map object is shared with whoever passed it in.
     */
    private NTOnlineDomesticMapAccess(Builder builder) {
        // The context goes to the superclass; the create methods below read it back as mContext,
        // and the request queues are built from it.
        super(builder.mContext);

        // オンライン時に付与するクエリ・ヘッダー情報の取得インターフェース.
        mWebQueryListener = builder.mWebQueryListener;
        mWebHeaderListener = builder.mWebHeaderListener;

        // The same directory string is shared by every loader that takes one.
        mCacheDirectory = builder.mCacheDirectory;
        mCacheSize = builder.mCacheSize;

        mMapMetaUrl = builder.mMetaUrl;
        mMapMapUrl = builder.mMapMapUrl;

        mPaletteUrl = builder.mPaletteUrl;

        mAnnotationMetaUrl = builder.mAnnotationMetaUrl;
        mAnnotationUrl = builder.mAnnotationUrl;

        mIndoorMetaUrl = builder.mIndoorMetaUrl;
        mIndoorMapUrl = builder.mIndoorMapUrl;

        mHolidayUrl = builder.mHolidayUrl;

        // Copied although deprecated, because createTrafficLoader still reads it.
        mTrafficUrl = builder.mTrafficUrl;
        mTrafficCongestionUrl = builder.mTrafficCongestionUrl;
        mTrafficRegulationUrl = builder.mTrafficRegulationUrl;
        mTrafficFineMetaUrl = builder.mTrafficFineMetaUrl;
        mTrafficFineMainUrl = builder.mTrafficFineMainUrl;
        mDefinedRegulationMetaUrl = builder.mDefinedRegulationMetaUrl;
        mDefinedRegulationUrl = builder.mDefinedRegulationUrl;
        mRoadRegulationMetaUrl = builder.mRoadRegulationMetaUrl;
        mRoadRegulationUrl = builder.mRoadRegulationUrl;
        mAdministrativeMetaUrl = builder.mAdministrativeMetaUrl;
        mAdministrativeCodeUrl = builder.mAdministrativeCodeUrl;
        mAdministrativePolygonUrl = builder.mAdministrativePolygonUrl;

        mLandmark3DUrl = builder.mLandmark3DUrl;

        mSatelliteUrl = builder.mSatelliteUrl;

        mElevationUrl = builder.mElevationUrl;

        mCrowdInfoUrl = builder.mCrowdInfoUrl;

        mRainfallUrl = builder.mRainfallUrl;
        mGridWeatherUrl = builder.mGridWeatherUrl;
        mPollenMetaUrl = builder.mPollenMetaUrl;
        mPollenUrl = builder.mPollenUrl;
        mTyphoonUrl = builder.mTyphoonUrl;

        mTemperatureUrl = builder.mTemperatureUrl;

        mSnowCoverUrl = builder.mSnowCoverUrl;

        mSnowDepthMetaUrl = builder.mSnowDepthMetaUrl;
        mSnowDepthUrl = builder.mSnowDepthUrl;

        mThunderMetaUrl = builder.mThunderMetaUrl;
        mThunderUrl = builder.mThunderUrl;

        mLandmarkMetaUrl = builder.mLandmarkMetaUrl;
        mLandmarkUrl = builder.mLandmarkUrl;

        mBusRouteMetaUrl = builder.mBusRouteMetaUrl;
        mBusRouteUrl = builder.mBusRouteUrl;

        mTrainRouteMetaUrl = builder.mTrainRouteMetaUrl;
        mTrainRouteUrl = builder.mTrainRouteUrl;

        mOpenedRoadMetaUrl = builder.mOpenedRoadMetaUrl;
        mOpenedRoadUrl = builder.mOpenedRoadUrl;

        mAnnotationAlongLineMetaUrl = builder.mAnnotationAlongLineMetaUrl;
        mAnnotationAlongLineUrl = builder.mAnnotationAlongLineUrl;

        mTouringMetaUrl = builder.mTouringMetaUrl;
        mTouringListUrl = builder.mTouringListUrl;
        mTouringShapeUrl = builder.mTouringShapeUrl;

        mQuadeTixMetaUrl = builder.mQuadeTixMetaUrl;
        mQuadeTixUrl = builder.mQuadeTixUrl;
        // The boxed value is copied as is; since the builder always holds true or false, nothing
        // here can be null.
        mIsQuadeTixStandardLocalMeshMode = builder.mIsQuadeTixStandardLocalMeshMode;

        mMapIconUrl = builder.mMapIconUrl;
        mMapIconProduct = builder.mMapIconProduct;

        mMapSpotUrl = builder.mMapSpotUrl;

        mDalviZoUrl = builder.mDalviZoUrl;

        mWindblowUrl = builder.mWindblowUrl;

        // Named mAccessRequestListener in the builder; it is stored as mAccessResultListener and
        // may be null.
        mAccessResultListener = builder.mAccessRequestListener;

        // The same map reference the caller passed to additionTile(), or null.
        mAdditionTileServerInfoMap = builder.mAdditionTileServerInfoMap;

        mTurnRestrictionMetaUrl = builder.mTurnRestrictionMetaUrl;
        mTurnRestrictionUrl = builder.mTurnRestrictionUrl;

        // 地図データ用・地図データ以外用のリクエスト制御を生成.
        mMainRequestHandler = new RequestQueue(mContext, NTMapRequestFuncType.MAIN);
        // Both queues belong to this instance and are shared by every loader it creates. Map and
        // palette loaders get the main queue and every other loader gets the sub queue, so
        // auxiliary layer requests wait apart from base map requests.
        mSubRequestHandler = new RequestQueue(mContext, NTMapRequestFuncType.SUB);
    }

    /**
     * Returns the fixed TOKYO datum whatever URLs were configured; nothing here depends on
     * instance state.
     */
    @NonNull
    @Override
    public NTDatum getDefaultDatum() {
        return NTDatum.TOKYO;
    }

    /**
     * Returns null unless both map URLs are set. Otherwise it builds a new loader on the main
     * queue with the cache directory and size, and tags its results MAP. Each call creates a
     * separate loader; this object keeps no reference to it.
     */
    @Override
    public INTMapLoader createMapLoader() {
        if (mMapMetaUrl == null || mMapMapUrl == null) {
            return null;
        }
        NTOnlineDomesticMapLoader loader = new NTOnlineDomesticMapLoader(
                mContext, mMapMetaUrl, mMapMapUrl, mCacheDirectory, mCacheSize, mMainRequestHandler, mWebHeaderListener, mWebQueryListener);
        // Wiring the listener here means callers receive a loader that already reports MAP results
        // to the access listener.
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MAP));
        return loader;
    }

    /**
     * Needs only the palette URL. The palette loader is the only loader besides the map loader
     * that runs on the main queue, and it gets no cache settings.
     */
    @Override
    public INTPaletteLoader createPaletteLoader() {
        if (mPaletteUrl == null) {
            return null;
        }
        NTOnlineDomesticPaletteLoader loader = new NTOnlineDomesticPaletteLoader(
                mContext, mPaletteUrl, mMainRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.PALETTE));
        return loader;
    }

    /**
     * Both annotation URLs are required; the loader runs on the sub queue with both providers.
     */
    @Override
    public INTMapAnnotationLoader createMapAnnotationLoader() {
        if (mAnnotationMetaUrl == null || mAnnotationUrl == null) {
            return null;
        }
        NTOnlineDomesticMapAnnotationLoader loader = new NTOnlineDomesticMapAnnotationLoader(
                mContext, mAnnotationMetaUrl, mAnnotationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ANNOTATION));
        return loader;
    }

    /**
     * Both indoor URLs are required. It is passed the cache directory but not the cache size.
     */
    @Override
    public INTMapIndoorLoader createIndoorLoader() {
        if (mIndoorMetaUrl == null || mIndoorMapUrl == null) {
            return null;
        }
        NTMapOnlineIndoorLoader loader = new NTMapOnlineIndoorLoader(
                mContext, mIndoorMetaUrl, mIndoorMapUrl, mCacheDirectory, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.INDOOR));
        return loader;
    }

    /**
     * The holiday loader receives headers but no query provider, so the web query listener never
     * reaches its requests.
     */
    @Override
    public INTHolidayLoader createHolidayLoader() {
        if (mHolidayUrl == null) {
            return null;
        }
        NTOnlineHolidayLoader loader = new NTOnlineHolidayLoader(mContext, mHolidayUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.HOLIDAY));
        return loader;
    }

    /**
     * Requires the map pair and the palette URL. The constructor takes the providers before the
     * queue, in an order unlike the other loaders, so arguments must be kept in this order when
     * editing. It uses the sub queue, not the main one.
     */
    @Override
    public INTMapCaptureLoader createMapCaptureLoader() {
        if (mMapMetaUrl == null || mMapMapUrl == null || mPaletteUrl == null) {
            return null;
        }
        NTDomesticMapOnlineCaptureLoader loader = new NTDomesticMapOnlineCaptureLoader(
                mContext, mMapMetaUrl, mMapMapUrl, mPaletteUrl, mCacheDirectory, mCacheSize, mWebHeaderListener, mWebQueryListener, mSubRequestHandler);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MAP_CAPTURE));
        return loader;
    }

    /**
     * Needs only the crowd info URL; both providers are passed.
     */
    @Override
    public INTCrowdInfoLoader createCrowdInfoLoader() {
        if (mCrowdInfoUrl == null) {
            return null;
        }
        NTOnlineCrowdInfoLoader loader = new NTOnlineCrowdInfoLoader(
                mContext, mCrowdInfoUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.CROWDINFO));
        return loader;
    }

    /**
     * Needs only the elevation URL; headers only, no query provider.
     */
    @Override
    public INTElevationLoader createElevationLoader() {
        if (mElevationUrl == null) {
            return null;
        }
        NTOnlineElevationLoader loader = new NTOnlineElevationLoader(
                mContext, mElevationUrl, mSubRequestHandler, mWebHeaderListener);

        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ELEVATION));
        return loader;
    }

    /**
     * Needs only the grid weather URL; headers only.
     */
    @Override
    public INTGridWeatherLoader createGridWeatherLoader() {
        if (mGridWeatherUrl == null) {
            return null;
        }
        NTOnlineGridWeatherLoader loader = new NTOnlineGridWeatherLoader(
                mContext, mGridWeatherUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.GRID_WEATHER));
        return loader;
    }

    /**
     * Needs only the congestion URL and is independent of the regulation URL set by the same
     * builder call.
     */
    @Override
    public INTTrafficCongestionLoader createTrafficCongestionLoader() {
        if (mTrafficCongestionUrl == null) {
            return null;
        }
        NTOnlineTrafficCongestionLoader loader = new NTOnlineTrafficCongestionLoader(
                mContext, mTrafficCongestionUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);

        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAFFIC_CONGESTION));
        return loader;
    }

    /**
     * Needs only the regulation URL; both providers are passed.
     */
    @Override
    public INTTrafficRegulationLoader createTrafficRegulationLoader() {
        if (mTrafficRegulationUrl == null) {
            return null;
        }
        NTOnlineTrafficRegulationLoader loader = new NTOnlineTrafficRegulationLoader(
                mContext, mTrafficRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAFFIC_REGULATION));
        return loader;
    }

    /**
     * Needs both city traffic URLs; both providers are passed.
     */
    @Override
    public INTTrafficFineLoader createTrafficFineLoader() {
        if (mTrafficFineMetaUrl == null || mTrafficFineMainUrl == null) {
            return null;
        }
        NTOnlineTrafficFineLoader loader = new NTOnlineTrafficFineLoader(
                mContext, mTrafficFineMetaUrl, mTrafficFineMainUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAFFIC_FINE));
        return loader;
    }

    /**
     * Uses the deprecated single traffic URL and reports results as TRAFFIC, separate from the
     * congestion and regulation types.
     */
    @Override
    public INTTrafficLoader createTrafficLoader() {
        if (mTrafficUrl == null) {
            return null;
        }
        NTOnlineTrafficLoader loader = new NTOnlineTrafficLoader(
                mContext, mTrafficUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAFFIC));
        return loader;
    }

    /**
     * Both defined regulation URLs are required.
     */
    @Override
    public INTDefinedRegulationLoader createDefinedRegulationLoader() {
        if (mDefinedRegulationMetaUrl == null || mDefinedRegulationUrl == null) {
            return null;
        }
        NTOnlineDefinedRegulationLoader loader = new NTOnlineDefinedRegulationLoader(
                mContext, mDefinedRegulationMetaUrl, mDefinedRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.DEFINED_REGULATION));
        return loader;
    }

    /**
     * Both road regulation URLs are required.
     */
    @Override
    public INTRoadRegulationLoader createRoadRegulationLoader() {
        if (mRoadRegulationMetaUrl == null || mRoadRegulationUrl == null) {
            return null;
        }
        NTOnlineRoadRegulationLoader loader = new NTOnlineRoadRegulationLoader(
                mContext, mRoadRegulationMetaUrl, mRoadRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ROAD_REGULATION));
        return loader;
    }

    /**
     * Needs the shared meta URL and the code URL, and reports as ADMINISTRATIVE_CODE.
     */
    @Override
    public INTAdministrativeCodeLoader createAdministrativeCodeLoader() {
        if (mAdministrativeMetaUrl == null || mAdministrativeCodeUrl == null) {
            return null;
        }
        NTOnlineAdministrativeCodeLoader loader = new NTOnlineAdministrativeCodeLoader(
                mContext, mAdministrativeMetaUrl, mAdministrativeCodeUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ADMINISTRATIVE_CODE));
        return loader;
    }

    /**
     * Needs the same shared meta URL and the polygon URL, and reports as ADMINISTRATIVE_POLYGON.
     */
    @Override
    public INTAdministrativePolygonLoader createAdministrativePolygonLoader() {
        if (mAdministrativeMetaUrl == null || mAdministrativePolygonUrl == null) {
            return null;
        }
        NTOnlineAdministrativePolygonLoader loader = new NTOnlineAdministrativePolygonLoader(
                mContext, mAdministrativeMetaUrl, mAdministrativePolygonUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ADMINISTRATIVE_POLYGON));
        return loader;
    }

    /**
     * Needs only the 3D landmark URL; it also gets the cache directory, headers only.
     */
    @Override
    public INTLandmark3DLoader createLandmark3DLoader() {
        if (mLandmark3DUrl == null) {
            return null;
        }
        NTOnlineLandmark3DLoader loader = new NTOnlineLandmark3DLoader(
                mContext, mLandmark3DUrl, mCacheDirectory, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.LANDMARK3D));
        return loader;
    }

    /**
     * Needs only the satellite URL; headers only.
     */
    @Override
    public INTMapSatelliteLoader createSatelliteLoader() {
        if (mSatelliteUrl == null) {
            return null;
        }
        NTMapSatelliteLoader loader = new NTMapSatelliteLoader(
                mContext, mSatelliteUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.SATELLITE));
        return loader;
    }

    /**
     * Needs only the rainfall URL; headers only.
     */
    @Override
    public INTRainfallLoader createRainfallLoader() {
        if (mRainfallUrl == null) {
            return null;
        }
        NTOnlineRainfallLoader loader = new NTOnlineRainfallLoader(
                mContext, mRainfallUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.RAINFALL));
        return loader;
    }

    /**
     * Needs only its single URL; headers only, reported as DALVIZO.
     */
    @Override
    public INTDalviZoLoader createDalviZoLoader() {
        if (mDalviZoUrl == null) {
            return null;
        }
        NTOnlineDalviZoLoader loader = new NTOnlineDalviZoLoader(
                mContext, mDalviZoUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.DALVIZO));
        return loader;
    }

    /**
     * Needs only the typhoon URL; unlike most weather loaders it also gets the query provider.
     */
    @Override
    public INTTyphoonLoader createTyphoonLoader() {
        if (mTyphoonUrl == null) {
            return null;
        }
        NTOnlineTyphoonLoader loader = new NTOnlineTyphoonLoader(
                mContext, mTyphoonUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TYPHOON));
        return loader;
    }

    @Override
    public INTPollenLoader createPollenLoader() {
        // Only the image URL is checked here; the meta URL may be null when it reaches the loader.
        if (mPollenUrl == null) {
            return null;
        }
        NTOnlinePollenLoader loader = new NTOnlinePollenLoader(
                mContext, mPollenMetaUrl, mPollenUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.POLLEN));
        return loader;
    }

    /**
     * Needs only the temperature URL; headers only.
     */
    @Override
    public INTTemperatureLoader createTemperatureLoader() {
        if (mTemperatureUrl == null) {
            return null;
        }
        NTOnlineTemperatureLoader loader = new NTOnlineTemperatureLoader(
                mContext, mTemperatureUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TEMPERATURE));
        return loader;
    }

    /**
     * Needs only the snow cover URL; both providers are passed.
     */
    @Override
    public INTSnowCoverLoader createSnowCoverLoader() {
        if (mSnowCoverUrl == null) {
            return null;
        }
        NTOnlineSnowCoverLoader loader = new NTOnlineSnowCoverLoader(
                mContext, mSnowCoverUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.SNOWCOVER));
        return loader;
    }

    /**
     * Both snow depth URLs are required; headers only.
     */
    @Override
    public INTSnowDepthLoader createSnowDepthLoader() {
        if (mSnowDepthMetaUrl == null || mSnowDepthUrl == null) {
            return null;
        }
        NTOnlineSnowDepthLoader loader = new NTOnlineSnowDepthLoader(
                mContext, mSnowDepthMetaUrl, mSnowDepthUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.SNOWDEPTH));
        return loader;
    }

    /**
     * Both thunder URLs are required; headers only.
     */
    @Override
    public INTThunderLoader createThunderLoader() {
        if (mThunderMetaUrl == null || mThunderUrl == null) {
            return null;
        }
        NTOnlineThunderLoader loader = new NTOnlineThunderLoader(
                mContext, mThunderMetaUrl, mThunderUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.THUNDER));
        return loader;
    }

    /**
     * Both landmark URLs are required; both providers are passed.
     */
    @Override
    public INTLandmarkLoader createLandmarkLoader() {
        if (mLandmarkMetaUrl == null || mLandmarkUrl == null) {
            return null;
        }
        NTOnlineLandmarkLoader loader = new NTOnlineLandmarkLoader(
                mContext, mLandmarkMetaUrl, mLandmarkUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.LANDMARK));
        return loader;
    }

    /**
     * Both bus route URLs are required; headers only.
     */
    @Override
    public INTBusRouteLoader createBusRouteLoader() {
        if (mBusRouteMetaUrl == null || mBusRouteUrl == null) {
            return null;
        }
        NTOnlineBusRouteLoader loader = new NTOnlineBusRouteLoader(
                mContext, mBusRouteMetaUrl, mBusRouteUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.BUS_ROUTE));
        return loader;
    }

    /**
     * Both train route URLs are required; headers only.
     */
    @Override
    public INTTrainRouteLoader createTrainRouteLoader() {
        if (mTrainRouteMetaUrl == null || mTrainRouteUrl == null) {
            return null;
        }
        NTOnlineTrainRouteLoader loader = new NTOnlineTrainRouteLoader(
                mContext, mTrainRouteMetaUrl, mTrainRouteUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAIN_ROUTE));
        return loader;
    }

    /**
     * Needs only the wind URL; headers only.
     */
    @Override
    public INTWindblowLoader createWindblowLoader() {
        if (mWindblowUrl == null) {
            return null;
        }
        NTOnlineWindblowLoader loader = new NTOnlineWindblowLoader(
                mContext, mWindblowUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.WINDBLOW));
        return loader;
    }

    /**
     * Both opened road URLs are required; headers only.
     */
    @Override
    public INTOpenedRoadLoader createOpenedRoadLoader() {
        if (mOpenedRoadMetaUrl == null || mOpenedRoadUrl == null) {
            return null;
        }
        NTOnlineOpenedRoadLoader loader = new NTOnlineOpenedRoadLoader(
                mContext, mOpenedRoadMetaUrl, mOpenedRoadUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.OPENED_ROAD));
        return loader;
    }

    /**
     * Both along-line URLs are required; headers only.
     */
    @Override
    public INTAnnotationAlongLineLoader createAnnotationAlongLineLoader() {
        if (mAnnotationAlongLineMetaUrl == null || mAnnotationAlongLineUrl == null) {
            return null;
        }
        NTOnlineAnnotationAlongLineLoader loader = new NTOnlineAnnotationAlongLineLoader(
                mContext, mAnnotationAlongLineMetaUrl, mAnnotationAlongLineUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ANNOTATION_ALONG_LINE));
        return loader;
    }

    @Override
    public INTCustomizedRouteShapeLoader createCustomizedRouteShapeLoader() {
        // All three touring URLs must be non-null, although the list URL is not passed to this
        // loader; a builder that sets only meta and shape gets null here.
        if (mTouringMetaUrl == null || mTouringListUrl == null || mTouringShapeUrl == null) {
            return null;
        }
        NTOnlineCustomizedRouteShapeLoader loader = new NTOnlineCustomizedRouteShapeLoader(
                mContext, mTouringMetaUrl, mTouringShapeUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.CUSTOMIZED_ROUTE_SHAPE));
        return loader;
    }

    @Override
    public INTCustomizedRouteInfoLoader createCustomizedRouteInfoLoader() {
        // The list URL alone is enough, so this loader can exist while the shape loader returns
        // null.
        if (mTouringListUrl == null) {
            return null;
        }
        NTOnlineCustomizedRouteInfoLoader loader = new NTOnlineCustomizedRouteInfoLoader(
                mContext, mTouringListUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.CUSTOMIZED_ROUTE_INFO));
        return loader;
    }

    @Override
    public INTQuadeTixLoader createQuadeTixLoader() {
        if (mQuadeTixMetaUrl == null || mQuadeTixUrl == null) {
            return null;
        }
        // The last argument is the mode flag rather than a query provider, so this loader receives
        // headers only.
        NTOnlineQuadeTixLoader loader = new NTOnlineQuadeTixLoader(
                mContext, mQuadeTixMetaUrl, mQuadeTixUrl, mSubRequestHandler, mWebHeaderListener, mIsQuadeTixStandardLocalMeshMode);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MESH_CLUSTER));
        return loader;
    }

    /**
     * Needs the icon URL and the product. Instead of the shared web query listener, the loader
     * gets its own query provider that supplies only the product.
     */
    @Override
    public INTMapIconLoader createMapIconLoader() {
        if (mMapIconUrl == null || mMapIconProduct == null) {
            return null;
        }
        NTOnlineMapIconLoader loader = new NTOnlineMapIconLoader(
                mContext, mMapIconUrl, mSubRequestHandler, mWebHeaderListener,
                new QueryProvider() {
                    @Override
                    public Map<String, String> getQueries() {
                        // A new map is built on every getQueries() call, so the loader can change
                        // it without touching later requests. For example, product p yields
                        // {product=p}.
                        Map<String, String> queries = new HashMap<>();
                        // Reads the field at call time; because it is final and checked non-null
                        // above, the value is always the one from the builder.
                        queries.put(MAP_ICON_QUERY_KEY_PRODUCT, mMapIconProduct);
                        return queries;
                    }
                });
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MAP_ICON));
        return loader;
    }

    /**
     * Returns null for a null or empty server info map. Otherwise it returns a new map with one
     * loader per entry under the same key, each on the sub queue.
     */
    @Override
    public Map<String, INTAdditionTileLoader> createAdditionTileLoaderMap() {
        if (mAdditionTileServerInfoMap == null || mAdditionTileServerInfoMap.isEmpty()) {
            return null;
        }
        final Map<String, INTAdditionTileLoader> loaderMap = new HashMap<>();
        // Iterates the shared map at call time, so entries added to it after build() are included
        // on later calls.
        for (Map.Entry<String, NTAdditionTileServerInfoListener> entry : mAdditionTileServerInfoMap.entrySet()) {
            NTOnlineAdditionTileLoader loader = new NTOnlineAdditionTileLoader(
                    mContext,
                    entry.getValue(),
                    mSubRequestHandler
            );
            // Every addition tile loader reports as ADDITION_TILE, so the access listener receives
            // no key and cannot tell which entry a result came from.
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ADDITION_TILE));
            // HashMap keys are unique, so each source key maps to exactly one loader; the order of
            // the result is not defined.
            loaderMap.put(entry.getKey(), loader);
        }
        return loaderMap;
    }

    /**
     * Needs only the map spot URL; headers only.
     */
    @Override
    public INTMapSpotLoader createMapSpotLoader() {
        if (mMapSpotUrl == null) {
            return null;
        }
        NTOnlineMapSpotLoader loader = new NTOnlineMapSpotLoader(
                mContext, mMapSpotUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MAP_SPOT));
        return loader;
    }

    /**
     * Both turn restriction URLs are required; headers only.
     */
    @Override
    public INTTurnRestrictionLoader createTurnRestrictionLoader() {
        if (mTurnRestrictionMetaUrl == null || mTurnRestrictionUrl == null) {
            return null;
        }
        NTOnlineTurnRestrictionLoader loader = new NTOnlineTurnRestrictionLoader(
                mContext, mTurnRestrictionMetaUrl, mTurnRestrictionUrl, mSubRequestHandler, mWebHeaderListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TURN_RESTRICTION));
        return loader;
    }

    /**
     * マップリクエスト結果のリスナーを生成します。<br>
     *
     * @param requestType リクエスト種類
     * @return マップリクエスト結果のリスナー
     */
    private NTOnMapRequestResultListener createMapRequestResultListener(final NTMapRequestType requestType) {
        // A new listener is made per loader, and it captures only the request type. The access
        // listener field is read when each callback fires, not when the listener is created.
        return new NTOnMapRequestResultListener() {
            @Override
            public void onRequestSuccess() {
                // Without an access listener, success callbacks are dropped silently and nothing
                // is thrown.
                if (mAccessResultListener != null) {
                    mAccessResultListener.onAccessSuccess(requestType);
                }
            }

            @Override
            public void onRequestFailure() {
                // Failures are dropped the same way when no access listener was configured;
                // otherwise the same request type passed at creation is reported.
                if (mAccessResultListener != null) {
                    mAccessResultListener.onAccessFailure(requestType);
                }
            }
        };
    }

}

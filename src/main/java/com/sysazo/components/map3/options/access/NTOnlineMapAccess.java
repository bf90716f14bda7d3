/*
 * Holds every endpoint and option collected by the nested Builder, and on demand turns them into
 * online loader objects for map tiles, palettes, annotations, weather layers, traffic data and
 * other sources. A caller gets a Builder from builder() with a context, a query provider and a
 * header provider. The caller chains setter calls that each store one or more URLs, then calls
 * build(), which copies the builder fields into this object and creates two request queues. Each
 * create method returns null when the URLs it needs were never set; otherwise it builds a new
 * loader that shares one of the two queues. Every loader gets a result listener that forwards
 * success or failure, tagged with a request type, to the optional access listener.
 */
package com.sysazo.components.map3.options.access;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.config.MapFileUtil;
import com.sysazo.components.map3.net.NTMapRequestFuncType;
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
import com.sysazo.components.map3.options.access.loader.online.annotation.world.NTOnlineMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.online.annotationalongline.NTOnlineAnnotationAlongLineLoader;
import com.sysazo.components.map3.options.access.loader.online.busroute.NTOnlineBusRouteLoader;
import com.sysazo.components.map3.options.access.loader.online.capture.world.NTMapOnlineCaptureLoader;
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
import com.sysazo.components.map3.options.access.loader.online.map.world.NTOnlineMapLoader;
import com.sysazo.components.map3.options.access.loader.online.mapicon.NTOnlineMapIconLoader;
import com.sysazo.components.map3.options.access.loader.online.mapspot.NTOnlineMapSpotLoader;
import com.sysazo.components.map3.options.access.loader.online.quadetix.NTOnlineQuadeTixLoader;
import com.sysazo.components.map3.options.access.loader.online.openedroad.NTOnlineOpenedRoadLoader;
import com.sysazo.components.map3.options.access.loader.online.palette.world.NTOnlinePaletteLoader;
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
 * Instances come only from Builder.build(), because the constructor is private. No method here
 * writes a field after the constructor, so the configuration is fixed once construction ends.
 */
public class NTOnlineMapAccess extends NTMapAccess {

    /**
     * Default cache limit in bytes, used when cacheSize() is not called: 100 * 1024 * 1024 =
     * 104,857,600, well inside the int range. It reaches the map loader and the capture loader,
     * the two loaders that take a cache size.
     */
    public static final int DEFAULT_CACHE_SIZE = 100 * 1024 * 1024; // 100[MB]

    /**
     * Subdirectory name that the Builder constructor hands to MapFileUtil.getMapFileDir to form
     * the default cache path. Loaders receive that path string unless cacheDirectory() replaces
     * it.
     */
    public static final String DEFAULT_CACHE_DIRECTORY = "loader";

    // Param key of MapIcon request.
    public static final String MAP_ICON_QUERY_KEY_PRODUCT = "product";

    // QueryParams Provider.
    private final QueryProvider mWebQueryListener;

    /**
     * Header provider passed to every loader built here except the addition-tile loaders. build()
     * throws if it is null, so those loaders always receive a non-null provider.
     */
    private final HeaderProvider mWebHeaderListener;

    // Cache directory.
    private final String mCacheDirectory;

    // Cache size[byte]
    private final int mCacheSize;

    /*******************************/
    // MapMeta URL
    /*******************************/
    private final String mMapMetaUrl;
    /**
     * Tile URL paired with mMapMetaUrl. Both must be non-null for createMapLoader, and, together
     * with the palette pair, for createMapCaptureLoader.
     */
    private final String mMapMapUrl;
    /**
     * The palette meta and palette URLs feed both the palette loader and the capture loader, so
     * calling palette() is also a precondition for map capture.
     */
    private final String mPaletteMetaUrl;
    private final String mPaletteUrl;
    private final String mAnnotationMetaUrl;
    private final String mAnnotationUrl;
    private final String mIndoorMetaUrl;
    private final String mIndoorMapUrl;
    /**
     * Not final, yet assigned only in the constructor, like the other non-final URL fields in this
     * class, so it behaves as a constant after build().
     */
    private String mHolidayUrl;
    /**
     * Set through the deprecated traffic() builder method. createTrafficLoader still builds a
     * loader whenever this value is non-null.
     */
    @Deprecated
    private final String mTrafficUrl;
    private final String mTrafficCongestionUrl;
    /**
     * Set together with mTrafficCongestionUrl by trafficInfo(), so one builder call enables both
     * the congestion loader and the regulation loader. Each of those loaders checks only its own
     * URL.
     */
    private final String mTrafficRegulationUrl;
    private final String mTrafficFineMetaUrl;
    private final String mTrafficFineMainUrl;
    private String mDefinedRegulationMetaUrl;
    private String mDefinedRegulationUrl;
    private String mRoadRegulationMetaUrl;
    private String mRoadRegulationUrl;
    /**
     * Meta URL shared by the administrative code loader and the administrative polygon loader.
     * administrativeCode() and administrativePolygon() both write it, so when they are given
     * different meta URLs, the later call wins for both loaders.
     */
    private String mAdministrativeMetaUrl;
    private String mAdministrativeCodeUrl;
    private String mAdministrativePolygonUrl;
    private final String mLandmark3DUrl;
    private final String mSatelliteUrl;
    private final String mElevationUrl;
    private final String mCrowdInfoUrl;
    private final String mDalviZoUrl;
    private final String mRainfallUrl;
    private final String mGridWeatherUrl;
    /**
     * createPollenLoader checks only mPollenUrl before building, so this value is forwarded to the
     * pollen loader as stored.
     */
    private final String mPollenMetaUrl;
    private final String mPollenUrl;
    private final String mTyphoonUrl;
    private final String mTemperatureUrl;
    private final String mSnowCoverUrl;
    private final String mSnowDepthMetaUrl;
    private final String mSnowDepthUrl;
    private final String mThunderMetaUrl;
    private final String mThunderUrl;
    private final String mWindblowUrl;
    private final String mLandmarkMetaUrl;
    private final String mLandmarkUrl;
    private String mBusRouteMetaUrl;
    private String mBusRouteUrl;
    private String mTrainRouteMetaUrl;
    private String mTrainRouteUrl;
    private String mOpenedRoadMetaUrl;
    private String mOpenedRoadUrl;
    private String mAnnotationAlongLineMetaUrl;
    private String mAnnotationAlongLineUrl;
    /**
     * The three touring URLs come from customizedRoute(). The shape loader requires all three to
     * be set, while the info loader needs only mTouringListUrl.
     */
    private final String mTouringMetaUrl;
    private final String mTouringListUrl;
    private final String mTouringShapeUrl;
    private final String mQuadeTixMetaUrl;
    private final String mQuadeTixUrl;
    /**
     * Boxed flag. The builder starts it at false and both QuadeTix setters assign it, so it is
     * never null after build(). It is passed to the QuadeTix loader as its last constructor
     * argument.
     */
    private final Boolean mIsQuadeTixStandardLocalMeshMode;
    /**
     * Deprecated icon endpoint. The icon loader is created only when both this field and
     * mMapIconProduct are non-null.
     */
    private final String mMapIconUrl;
    /**
     * Value that the icon loader sends under the MAP_ICON_QUERY_KEY_PRODUCT key, through its own
     * inline query provider instead of the shared mWebQueryListener.
     */
    private final String mMapIconProduct;
    private final String mMapSpotUrl;
    private final String mTurnRestrictionMetaUrl;
    private final String mTurnRestrictionUrl;
    /**
     * The caller's map from additionTile(), held by reference and not copied. Entries the caller
     * adds or removes before createAdditionTileLoaderMap runs change which loaders that method
     * creates.
     */
    private final Map<String, NTAdditionTileServerInfoListener> mAdditionTileServerInfoMap;

    /**
     * Optional receiver of per-request-type success and failure. It is null when
     * accessRequestListener() was never called, and in that case every result is dropped.
     */
    private final NTOnAccessRequestListener mAccessResultListener;
    /**
     * Queue given to the map tile loader and the palette loader. Every other loader, including the
     * capture loader, uses mSubRequestHandler.
     */
    private RequestQueue mMainRequestHandler;
    /**
     * Queue shared by all remaining loaders. The capture loader also uses this one, even though it
     * takes the same map and palette URLs as the two main-queue loaders.
     */
    private RequestQueue mSubRequestHandler;

    /**
     * Entry point for configuration. The three arguments are the only values build() insists on;
     * every data source stays disabled until its setter is called.
     */
    public static Builder builder(@NonNull Context context, @NonNull QueryProvider queryProvider, @NonNull HeaderProvider headerProvider) {
        return new Builder(context, queryProvider, headerProvider);
    }

    /**
     * Builder for {@link NTOnlineMapAccess}.
     */
    public static final class Builder {
        /**
         * Passed to the superclass constructor through build(). The Builder constructor also uses
         * it to resolve the default cache directory.
         */
        private Context mContext;
        private QueryProvider mWebQueryListener;
        private HeaderProvider mWebHeaderListener;
        private String mCacheDirectory;
        private int mCacheSize;
        /**
         * Map meta URL. The outer constructor copies it into mMapMetaUrl, the name that the create
         * methods check.
         */
        private String mMetaUrl;
        private String mMapMapUrl;
        private String mPaletteMetaUrl;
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
        private String mWindblowUrl;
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
         * Boxed to match the outer Boolean field it is copied into. It starts at false, so the
         * copy is never null.
         */
        private Boolean mIsQuadeTixStandardLocalMeshMode;
        private String mMapIconUrl;
        private String mMapIconProduct;
        private String mMapSpotUrl;
        private String mTurnRestrictionMetaUrl;
        private String mTurnRestrictionUrl;
        private NTOnAccessRequestListener mAccessRequestListener;
        /**
         * Stored by reference from additionTile(). Null here means no addition-tile loaders are
         * created.
         */
        private Map<String, NTAdditionTileServerInfoListener> mAdditionTileServerInfoMap;

        /**
         * Puts every option in its disabled or default state: URL fields to null, the QuadeTix
         * mode to false, the cache size to DEFAULT_CACHE_SIZE, and the cache directory to a path
         * that MapFileUtil derives from the context. Fields it does not assign, such as
         * mTemperatureUrl and mMapSpotUrl, still start as null by Java's default for object
         * fields.
         */
        private Builder(@NonNull Context context, @NonNull QueryProvider queryProvider, @NonNull HeaderProvider headerListener) {
            mContext = context;
            mWebQueryListener = queryProvider;
            mWebHeaderListener = headerListener;
            // Computed when the builder is created, not in build(), so the context must already be
            // usable at this point. cacheDirectory() can replace the resulting string later.
            mCacheDirectory = MapFileUtil.getMapFileDir(context, DEFAULT_CACHE_DIRECTORY).toString();
            mCacheSize = DEFAULT_CACHE_SIZE;
            mMetaUrl = null;
            mMapMapUrl = null;
            mPaletteMetaUrl = null;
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
            mSnowCoverUrl = null;
            mWindblowUrl = null;
            mBusRouteMetaUrl = null;
            mBusRouteUrl = null;
            mTrainRouteMetaUrl = null;
            mTrainRouteUrl = null;
            mOpenedRoadMetaUrl = null;
            mOpenedRoadUrl = null;
            mAnnotationAlongLineMetaUrl = null;
            mAnnotationAlongLineUrl = null;
            mTouringMetaUrl = null;
            mTouringListUrl = null;
            mTouringShapeUrl = null;
            mQuadeTixMetaUrl = null;
            mQuadeTixUrl = null;
            // Mode used when quadeTix() is the last QuadeTix setter called, or when neither
            // QuadeTix setter is called.
            mIsQuadeTixStandardLocalMeshMode = false;
            mMapIconUrl = null;
            mMapIconProduct = null;
            mAccessRequestListener = null;
            mSnowDepthMetaUrl = null;
            mSnowDepthUrl = null;
            mThunderMetaUrl = null;
            mThunderUrl = null;
            mLandmarkMetaUrl = null;
            mLandmarkUrl = null;
            mAdditionTileServerInfoMap = null;
            mTurnRestrictionMetaUrl = null;
            mTurnRestrictionUrl = null;
        }

        /**
         * Replaces the default path. The string goes unchanged to the map, indoor, 3D landmark and
         * capture loaders, the loaders that take a cache directory.
         */
        public Builder cacheDirectory(@NonNull String directory) {
            mCacheDirectory = directory;
            return this;
        }

        /**
         * No range check is made. Any value, including zero or a negative number, is passed
         * unchanged to the map loader and the capture loader.
         */
        public Builder cacheSize(int size) {
            mCacheSize = size;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTMapLoader}.
         */
        public Builder map(@NonNull String metaUrl,@NonNull String mapUrl) {
            // Both URLs are needed by createMapLoader, and, together with the two palette URLs, by
            // createMapCaptureLoader.
            mMetaUrl = metaUrl;
            mMapMapUrl = mapUrl;
            return this;
        }

        @Deprecated
        public Builder mapIcon(@NonNull String url,@NonNull String product) {
            // The product string is not added to the shared query provider. createMapIconLoader
            // wraps it in a one-entry query map used only by the icon loader.
            mMapIconUrl = url;
            mMapIconProduct = product;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTPaletteLoader}.
         */
        public Builder palette(@NonNull String metaUrl,@NonNull String paletteUrl) {
            // Enables the palette loader, and, when map() is also called, the capture loader.
            mPaletteMetaUrl = metaUrl;
            mPaletteUrl = paletteUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTMapAnnotationLoader}.
         */
        public Builder annotation(@NonNull String metaUrl,@NonNull String annoUrl) {
            // Both URLs must be non-null for createMapAnnotationLoader to return a loader instead
            // of null.
            mAnnotationMetaUrl = metaUrl;
            mAnnotationUrl = annoUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTMapIndoorLoader}.
         */
        public Builder indoor(@NonNull String metaUrl,@NonNull String viaUrl) {
            // The second argument is stored as the indoor map URL. The indoor loader also receives
            // the cache directory.
            mIndoorMetaUrl = metaUrl;
            mIndoorMapUrl = viaUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTHolidayLoader}.
         */
        public Builder holiday(@NonNull String holidayUrl) {
            // Single URL. The holiday loader is built with headers but no query provider.
            mHolidayUrl = holidayUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTTrafficLoader}.
         */
        @Deprecated
        public Builder traffic(@NonNull String trafficUrl) {
            // Feeds only the deprecated traffic loader. The congestion and regulation loaders read
            // the URLs stored by trafficInfo().
            mTrafficUrl = trafficUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTTrafficCongestionLoader}.
         */
        public Builder trafficInfo(@NonNull String trafficCongesionUrl,@NonNull String trafficRegulationUrl) {
            // One call enables two loaders: the congestion loader from the first URL and the
            // regulation loader from the second.
            mTrafficCongestionUrl = trafficCongesionUrl;
            mTrafficRegulationUrl = trafficRegulationUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTTrafficFineLoader}.
         */
        public Builder trafficFine(@NonNull String trafficFineMetaUrl,@NonNull String trafficFineMainUrl) {
            // createTrafficFineLoader requires both the meta URL and the main URL set here.
            mTrafficFineMetaUrl = trafficFineMetaUrl;
            mTrafficFineMainUrl = trafficFineMainUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTDefinedRegulationLoader}.
         */
        public Builder definedRegulation(@NonNull String metaUrl,@NonNull String definedRegulationUrl) {
            // createDefinedRegulationLoader needs both URLs; with either one null it returns null.
            mDefinedRegulationMetaUrl = metaUrl;
            mDefinedRegulationUrl = definedRegulationUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTRoadRegulationLoader}.
         */
        public Builder roadRegulation(String metaUrl,String roadRegulationUrl) {
            // Unlike most setters, these parameters carry no @NonNull. createRoadRegulationLoader
            // returns null if either URL was passed as null.
            mRoadRegulationMetaUrl = metaUrl;
            mRoadRegulationUrl = roadRegulationUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTAdministrativeCodeLoader}.
         */
        public Builder administrativeCode(@NonNull String metaUrl,@NonNull String administrativeUrl) {
            // Writes the shared administrative meta URL. A later administrativePolygon() call with
            // a different meta URL also changes the meta URL this loader uses.
            mAdministrativeMetaUrl = metaUrl;
            mAdministrativeCodeUrl = administrativeUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTAdministrativePolygonLoader}.
         */
        public Builder administrativePolygon(@NonNull String metaUrl,@NonNull String polygonUrl) {
            // Writes the same shared meta field as administrativeCode(). For example, calling
            // administrativeCode(A, code) and then administrativePolygon(B, poly) leaves both
            // loaders using meta URL B.
            mAdministrativeMetaUrl = metaUrl;
            mAdministrativePolygonUrl = polygonUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTLandmark3DLoader}.
         */
        public Builder landmark3D(@NonNull String ganmark3DUrl){
            // Single URL. The 3D landmark loader also receives the cache directory but no query
            // provider.
            mLandmark3DUrl = ganmark3DUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTLandmarkLoader}.
         */
        public Builder landmark(@NonNull String landmarkMetaUrl,@NonNull String landmarkUrl){
            // The landmark loader needs both URLs and also receives the shared query provider.
            mLandmarkMetaUrl = landmarkMetaUrl;
            mLandmarkUrl = landmarkUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTSnowDepthLoader}.
         */
        public Builder snowDepth(@NonNull String snowDepthMetaUrl,@NonNull String snowDepthUrl) {
            // Both snow depth URLs must be non-null. The loader gets headers but no query
            // provider.
            mSnowDepthMetaUrl = snowDepthMetaUrl;
            mSnowDepthUrl = snowDepthUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTMapSatelliteLoader}.
         */
        public Builder satellite(String url){
            // The argument has no @NonNull; passing null leaves the satellite loader disabled.
            mSatelliteUrl = url;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTElevationLoader}.
         */
        public Builder elevation(String url){
            // The argument has no @NonNull; passing null leaves the elevation loader disabled.
            mElevationUrl = url;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTCrowdInfoLoader}.
         */
        public Builder crowdInfo(@NonNull String crowdInfoUrl){
            // The crowd info loader is one of the loaders that also receive the shared query
            // provider.
            mCrowdInfoUrl = crowdInfoUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTDalviZoLoader}.
         */
        public Builder dalviZo(@NonNull String dalviZoUrl){
            // Single URL. The loader it enables reports under the DALVIZO request type.
            mDalviZoUrl = dalviZoUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTRainfallLoader}.
         */
        public Builder rainfall(@NonNull String rainfallUrl){
            mRainfallUrl = rainfallUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTGridWeatherLoader}.
         */
        public Builder gridWeather(@NonNull String gridWeatherUrl){
            mGridWeatherUrl = gridWeatherUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTTyphoonLoader}.
         */
        public Builder typhoon(@NonNull String typhonUrl){
            // The typhoon loader also receives the shared query provider.
            mTyphoonUrl = typhonUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTThunderLoader}.
         */
        public Builder thunder(@NonNull String thunderMetaUrl,@NonNull String thunderUrl) {
            // createThunderLoader requires both the thunder meta URL and the thunder URL.
            mThunderMetaUrl = thunderMetaUrl;
            mThunderUrl = thunderUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTWindblowLoader}.
         */
        public Builder windblow(@NonNull String windblowUrl){
            // Single URL. The windblow loader gets headers but no query provider.
            mWindblowUrl = windblowUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTSnowCoverLoader}.
         */
        public Builder snowcover(@NonNull String snowCoverUrl){
            // The snow cover loader also receives the shared query provider.
            mSnowCoverUrl = snowCoverUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTTemperatureLoader}.
         */
        public Builder temperature(@NonNull String nTemperatureUrl){
            mTemperatureUrl = nTemperatureUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTPollenLoader}.
         */
        public Builder pollen(@NonNull String metaUrl,@NonNull String pollenUrl) {
            // createPollenLoader gates only on the pollen URL, so the meta URL stored here is
            // simply forwarded.
            mPollenMetaUrl = metaUrl;
            mPollenUrl = pollenUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTBusRouteLoader}.
         */
        public Builder busRoute(@NonNull String metaUrl,@NonNull String url){
            // Both bus route URLs are required. The loader gets headers but no query provider.
            mBusRouteMetaUrl = metaUrl;
            mBusRouteUrl = url;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTTrainRouteLoader}.
         */
        public Builder trainRoute(@NonNull String metaUrl,@NonNull String url){
            // Both train route URLs are required. The loader gets headers but no query provider.
            mTrainRouteMetaUrl = metaUrl;
            mTrainRouteUrl = url;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTOpenedRoadLoader}.
         */
        public Builder openedRoad(@NonNull String openedRoadMetaUrl,@NonNull String openedRoadUrl) {
            // Both opened road URLs are required before createOpenedRoadLoader returns a loader.
            mOpenedRoadMetaUrl = openedRoadMetaUrl;
            mOpenedRoadUrl = openedRoadUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTAnnotationAlongLineLoader}.
         */
        public Builder annotationAlongLine(@NonNull String annotationAlongLineMetaUrl,@NonNull String annotationAlongLineUrl){
            // Both URLs are required by createAnnotationAlongLineLoader.
            mAnnotationAlongLineMetaUrl = annotationAlongLineMetaUrl;
            mAnnotationAlongLineUrl = annotationAlongLineUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTCustomizedRouteShapeLoader}
         * and {@link INTCustomizedRouteInfoLoader}.
         */
        public Builder customizedRoute(@NonNull String metaUrl,@NonNull String listUrl,@NonNull String shapeUrl) {
            // Stores three URLs at once. The meta and shape URLs feed the shape loader and the
            // list URL feeds the info loader, but the shape loader also refuses to build unless
            // the list URL is set.
            mTouringMetaUrl = metaUrl;
            mTouringListUrl = listUrl;
            mTouringShapeUrl = shapeUrl;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTQuadeTixLoader}.
         */
        public Builder quadeTix(@NonNull String quadeTixMetaUrl,@NonNull String quadeTixUrl) {
            // This clears standard local mesh mode. Whichever of quadeTix() or
            // quadeTixWithStandardLocalMesh() is called last decides the mode.
            mQuadeTixMetaUrl = quadeTixMetaUrl;
            mQuadeTixUrl = quadeTixUrl;
            mIsQuadeTixStandardLocalMeshMode = false;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTQuadeTixLoader}.
         */
        public Builder quadeTixWithStandardLocalMesh(@NonNull String quadeTixMetaUrl,@NonNull String quadeTixUrl) {
            // Same URLs as quadeTix(), but with standard local mesh mode on. A later call to
            // quadeTix() turns the mode back off.
            mQuadeTixMetaUrl = quadeTixMetaUrl;
            mQuadeTixUrl = quadeTixUrl;
            mIsQuadeTixStandardLocalMeshMode = true;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTMapSpotLoader}.
         */
        public Builder mapSpot(@NonNull String url) {
            // The map spot loader needs only this URL. The field starts as null because the
            // Builder constructor leaves it unassigned.
            mMapSpotUrl = url;
            return this;
        }

        /**
         * Following are method for creation of {@link INTAdditionTileLoader}.
         */
        public Builder additionTile(@NonNull Map<String, NTAdditionTileServerInfoListener> infoMap){
            // The map is kept by reference and not inspected here. createAdditionTileLoaderMap
            // treats an empty map the same as never calling this method.
            mAdditionTileServerInfoMap = infoMap;
            return this;
        }

        /**
         * Following are methods for creation of {@link INTTurnRestrictionLoader}
         */
        public Builder turnRestriction(@NonNull String metaUrl,@NonNull String turnRestrictionUrl) {
            // Both URLs must be set for createTurnRestrictionLoader to return a loader.
            mTurnRestrictionMetaUrl = metaUrl;
            mTurnRestrictionUrl = turnRestrictionUrl;
            return this;
        }

        /**
         * Set {@link NTOnAccessRequestListener} to be informed of client's request process result.
         */
        public Builder accessRequestListener(@NonNull NTOnAccessRequestListener listener) {
            // Without this call, each loader's forwarding listener still exists but forwards
            // nothing.
            mAccessRequestListener = listener;
            return this;
        }

        /**
         * Validates only the three constructor arguments. Missing data-source URLs are not errors;
         * they make the matching create methods return null.
         */
        public NTOnlineMapAccess build() {
            // These three values come from the Builder constructor and are never reassigned, so
            // this check fails only when null was passed to builder() despite the @NonNull
            // annotations.
            if (mContext == null || mWebQueryListener == null || mWebHeaderListener == null) {
                throw new NullPointerException();
            }
            // The private constructor copies every option, so setter calls made on this builder
            // afterwards do not change the built instance. The exception is the addition-tile map,
            // which both objects share by reference.
            return new NTOnlineMapAccess(this);
        }

    }

    /**
     * Create Map Loader.
     */
    @Override
    public INTMapLoader createMapLoader() {
        // Both map URLs are required; null tells the caller that the map layer was not configured.
        if (mMapMetaUrl == null || mMapMapUrl == null) {
            return null;
        }
        // Uses the main queue, the cache directory and size, and both the header and query
        // providers. Each call builds a new loader instance that shares the same queue.
        NTOnlineMapLoader mapLoader = new NTOnlineMapLoader(mContext, mMapMetaUrl, mMapMapUrl, mCacheDirectory, mCacheSize, mMainRequestHandler, mWebHeaderListener, mWebQueryListener);
        // Each loader gets its own forwarding listener, tagged here with MAP so the access
        // listener can tell map results apart from other layers.
        mapLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MAP));
        return mapLoader;
    }

    /**
     * Create Satellite Map Loader.
     */
    @Override
    public INTMapSatelliteLoader createSatelliteLoader() {
        if (mSatelliteUrl == null) {
            return null;
        }
        // The satellite loader gets the sub queue and the header provider but no query provider.
        NTMapSatelliteLoader satelliteMapLoader = new NTMapSatelliteLoader(mContext, mSatelliteUrl, mSubRequestHandler, mWebHeaderListener);
        satelliteMapLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.SATELLITE));
        return satelliteMapLoader;
    }

    /**
     * Create Map Annotation Loader.
     */
    @Override
    public INTMapAnnotationLoader createMapAnnotationLoader() {
        if (mAnnotationMetaUrl == null || mAnnotationUrl == null) {
            return null;
        }
        // The annotation loader runs on the sub queue, not the main queue used by map tiles, and
        // receives both providers.
        NTOnlineMapAnnotationLoader annotationLoader = new NTOnlineMapAnnotationLoader(mContext, mAnnotationMetaUrl, mAnnotationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        annotationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ANNOTATION));
        return annotationLoader;
    }

    /**
     * Create Map Indoor Map Loader.
     */
    @Override
    public INTMapIndoorLoader createIndoorLoader() {
        if (mIndoorMetaUrl == null || mIndoorMapUrl == null) {
            return null;
        }
        // The indoor loader takes the shared cache directory but no cache size.
        NTMapOnlineIndoorLoader indoorLoader = new NTMapOnlineIndoorLoader(mContext, mIndoorMetaUrl, mIndoorMapUrl, mCacheDirectory, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        indoorLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.INDOOR));
        return indoorLoader;
    }

    /**
     * Create Holiday Loader.
     */
    @Override
    public INTHolidayLoader createHolidayLoader() {
        if (mHolidayUrl == null) {
            return null;
        }
        // The holiday loader receives headers only, with no query provider.
        NTOnlineHolidayLoader holidayLoader = new NTOnlineHolidayLoader(mContext, mHolidayUrl, mSubRequestHandler, mWebHeaderListener);
        holidayLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.HOLIDAY));
        return holidayLoader;
    }

    /**
     * Create Traffic Loader.
     */
    @Override
    public INTTrafficLoader createTrafficLoader() {
        if (mTrafficUrl == null) {
            return null;
        }
        // The deprecated traffic loader is still built with the sub queue and both providers.
        NTOnlineTrafficLoader trafficLoader = new NTOnlineTrafficLoader(mContext, mTrafficUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        trafficLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAFFIC));
        return trafficLoader;
    }

    /**
     * Create Traffic CongestionLoader.
     */
    @Override
    public INTTrafficCongestionLoader createTrafficCongestionLoader() {
        if (mTrafficCongestionUrl == null) {
            return null;
        }
        // The congestion loader reads only the first URL stored by trafficInfo().
        NTOnlineTrafficCongestionLoader trafficCongestionLoader = new NTOnlineTrafficCongestionLoader(mContext, mTrafficCongestionUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        trafficCongestionLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAFFIC_CONGESTION));
        return trafficCongestionLoader;
    }

    /**
     * Create TrafficFineLoader.
     */
    @Override
    public INTTrafficFineLoader createTrafficFineLoader() {
        if (mTrafficFineMetaUrl == null || mTrafficFineMainUrl == null) {
            return null;
        }
        // The fine loader takes both of its URLs plus both providers.
        NTOnlineTrafficFineLoader trafficFineLoader = new NTOnlineTrafficFineLoader(mContext, mTrafficFineMetaUrl, mTrafficFineMainUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        trafficFineLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAFFIC_FINE));
        return trafficFineLoader;
    }

    /**
     * Create Traffic RegulationLoader.
     */
    @Override
    public INTTrafficRegulationLoader createTrafficRegulationLoader() {
        if (mTrafficRegulationUrl == null) {
            return null;
        }
        // The regulation loader reads only the second URL stored by trafficInfo().
        NTOnlineTrafficRegulationLoader trafficRegulationLoader = new NTOnlineTrafficRegulationLoader(mContext, mTrafficRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        trafficRegulationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAFFIC_REGULATION));
        return trafficRegulationLoader;
    }

    /**
     * Create Palette Loader.
     */
    @Override
    public INTPaletteLoader createPaletteLoader() {
        if (mPaletteMetaUrl == null || mPaletteUrl == null) {
            return null;
        }
        // The palette loader shares the main queue with the map loader.
        NTOnlinePaletteLoader paletteLoader = new NTOnlinePaletteLoader(mContext, mPaletteMetaUrl, mPaletteUrl, mMainRequestHandler, mWebHeaderListener, mWebQueryListener);
        paletteLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.PALETTE));
        return paletteLoader;
    }

    /**
     * Create DefinedRegulationLoader.
     */
    @Override
    public INTDefinedRegulationLoader createDefinedRegulationLoader() {
        if (mDefinedRegulationMetaUrl == null || mDefinedRegulationUrl == null) {
            return null;
        }
        // The defined regulation loader receives both of its URLs and both providers.
        NTOnlineDefinedRegulationLoader definedRegulationLoader = new NTOnlineDefinedRegulationLoader(mContext, mDefinedRegulationMetaUrl, mDefinedRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        definedRegulationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.DEFINED_REGULATION));
        return definedRegulationLoader;
    }

    /**
     * Create RoadRegulationLoader.
     */
    @Override
    public INTRoadRegulationLoader createRoadRegulationLoader() {
        // The URLs are checked in a different order from the other pairs, but the rule is the
        // same: both must be non-null.
        if (mRoadRegulationUrl == null || mRoadRegulationMetaUrl == null) {
            return null;
        }
        NTOnlineRoadRegulationLoader roadRegulationLoader = new NTOnlineRoadRegulationLoader(mContext, mRoadRegulationMetaUrl, mRoadRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        roadRegulationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ROAD_REGULATION));
        return roadRegulationLoader;
    }

    /**
     * Create AdministrativeCodeLoader.
     */
    @Override
    public INTAdministrativeCodeLoader createAdministrativeCodeLoader() {
        // Needs the shared administrative meta URL plus the code URL.
        if (mAdministrativeMetaUrl == null || mAdministrativeCodeUrl == null) {
            return null;
        }
        NTOnlineAdministrativeCodeLoader administrativeCodeLoader = new NTOnlineAdministrativeCodeLoader(mContext, mAdministrativeMetaUrl, mAdministrativeCodeUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        administrativeCodeLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ADMINISTRATIVE_CODE));
        return administrativeCodeLoader;
    }

    /**
     * Create AdministrativePolygonLoader.
     */
    @Override
    public INTAdministrativePolygonLoader createAdministrativePolygonLoader() {
        // Uses the same meta URL as the code loader, paired with the polygon URL.
        if (mAdministrativeMetaUrl == null || mAdministrativePolygonUrl == null) {
            return null;
        }
        NTOnlineAdministrativePolygonLoader administrativePolygonLoader = new NTOnlineAdministrativePolygonLoader(mContext, mAdministrativeMetaUrl, mAdministrativePolygonUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        administrativePolygonLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ADMINISTRATIVE_POLYGON));
        return administrativePolygonLoader;
    }

    /**
     * Create Landmark 3DLoader.
     */
    @Override
    public INTLandmark3DLoader createLandmark3DLoader() {
        if(mLandmark3DUrl == null) {
            return null;
        }
        // The 3D landmark loader receives the cache directory, unlike the plain landmark loader.
        NTOnlineLandmark3DLoader landmark3DLoader = new NTOnlineLandmark3DLoader(mContext, mLandmark3DUrl, mCacheDirectory, mSubRequestHandler, mWebHeaderListener);
        landmark3DLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.LANDMARK3D));
        return landmark3DLoader;
    }

    /**
     * Create Landmark Loader.
     */
    @Override
    public INTLandmarkLoader createLandmarkLoader() {
        if(mLandmarkMetaUrl == null || mLandmarkUrl == null) {
            return null;
        }
        // The landmark loader receives both URLs and both providers.
        NTOnlineLandmarkLoader landmark = new NTOnlineLandmarkLoader(mContext, mLandmarkMetaUrl, mLandmarkUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        landmark.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.LANDMARK));
        return landmark;
    }

    /**
     * Create Snowdepth
     */
    @Override
    public INTSnowDepthLoader createSnowDepthLoader() {
        if(mSnowDepthMetaUrl == null || mSnowDepthUrl == null) {
            return null;
        }
        // The snow depth loader gets its meta and main URLs with headers only.
        NTOnlineSnowDepthLoader snowDepthLoader = new NTOnlineSnowDepthLoader(mContext, mSnowDepthMetaUrl, mSnowDepthUrl, mSubRequestHandler, mWebHeaderListener);
        snowDepthLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.SNOWDEPTH));
        return snowDepthLoader;
    }

    /**
     * Create BusRoute Loader.
     */
    @Override
    public INTBusRouteLoader createBusRouteLoader() {
        if (mBusRouteMetaUrl == null || mBusRouteUrl == null) {
            return null;
        }
        // The bus route loader receives headers only.
        NTOnlineBusRouteLoader busRouteLoader = new NTOnlineBusRouteLoader(mContext, mBusRouteMetaUrl, mBusRouteUrl, mSubRequestHandler, mWebHeaderListener);
        busRouteLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.BUS_ROUTE));
        return busRouteLoader;
    }

    /**
     * Create TrainRoute Loader.
     */
    @Override
    public INTTrainRouteLoader createTrainRouteLoader() {
        if (mTrainRouteMetaUrl == null || mTrainRouteUrl == null) {
            return null;
        }
        // The train route loader receives headers only.
        NTOnlineTrainRouteLoader trainRouteLoader = new NTOnlineTrainRouteLoader(mContext, mTrainRouteMetaUrl, mTrainRouteUrl, mSubRequestHandler, mWebHeaderListener);
        trainRouteLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAIN_ROUTE));
        return trainRouteLoader;
    }

    /**
     * Create OpenedRoad Loader.
     */
    @Override
    public INTOpenedRoadLoader createOpenedRoadLoader() {
        if (mOpenedRoadMetaUrl == null || mOpenedRoadUrl == null) {
            return null;
        }
        // The opened road loader receives headers only.
        NTOnlineOpenedRoadLoader openedRoadLoader = new NTOnlineOpenedRoadLoader(mContext, mOpenedRoadMetaUrl, mOpenedRoadUrl, mSubRequestHandler, mWebHeaderListener);
        openedRoadLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.OPENED_ROAD));
        return openedRoadLoader;
    }

    /**
     * Create AnnotationAlongLine Loader.
     */
    @Override
    public INTAnnotationAlongLineLoader createAnnotationAlongLineLoader() {
        if (mAnnotationAlongLineMetaUrl == null || mAnnotationAlongLineUrl == null) {
            return null;
        }
        // The annotation-along-line loader receives headers only.
        NTOnlineAnnotationAlongLineLoader annotationAlongLineLoader = new NTOnlineAnnotationAlongLineLoader(mContext, mAnnotationAlongLineMetaUrl, mAnnotationAlongLineUrl, mSubRequestHandler, mWebHeaderListener);
        annotationAlongLineLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ANNOTATION_ALONG_LINE));
        return annotationAlongLineLoader;
    }

    /**
     * Create CustomizedRouteShape Loader.
     */
    @Override
    public INTCustomizedRouteShapeLoader createCustomizedRouteShapeLoader() {
        // All three touring URLs must be set, even though the list URL is not passed to this
        // loader. customizedRoute() always sets the three together.
        if (mTouringMetaUrl == null || mTouringListUrl == null || mTouringShapeUrl == null) {
            return null;
        }
        // Only the meta URL and the shape URL are handed to the shape loader.
        NTOnlineCustomizedRouteShapeLoader customizedRouteShapeLoader = new NTOnlineCustomizedRouteShapeLoader(mContext, mTouringMetaUrl, mTouringShapeUrl, mSubRequestHandler, mWebHeaderListener);
        customizedRouteShapeLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.CUSTOMIZED_ROUTE_SHAPE));
        return customizedRouteShapeLoader;
    }

    /**
     * Create CustomizedRouteInfo Loader.
     */
    @Override
    public INTCustomizedRouteInfoLoader createCustomizedRouteInfoLoader() {
        // Only the list URL is checked. It is set by customizedRoute() along with the meta and
        // shape URLs.
        if (mTouringListUrl == null) {
            return null;
        }
        NTOnlineCustomizedRouteInfoLoader customizedRouteInfoLoader = new NTOnlineCustomizedRouteInfoLoader(mContext, mTouringListUrl, mSubRequestHandler, mWebHeaderListener);
        customizedRouteInfoLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.CUSTOMIZED_ROUTE_INFO));
        return customizedRouteInfoLoader;
    }

    /**
     * Create Crowd Info Loader.
     */
    @Override
    public INTCrowdInfoLoader createCrowdInfoLoader() {
        if (mCrowdInfoUrl == null) {
            return null;
        }
        // The crowd info loader receives both providers.
        NTOnlineCrowdInfoLoader crowdInfoLoader = new NTOnlineCrowdInfoLoader(mContext, mCrowdInfoUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        crowdInfoLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.CROWDINFO));
        return crowdInfoLoader;
    }

    /**
     * Create MapIcon Loader.
     */
    @Override
    public INTMapIconLoader createMapIconLoader() {
        // Both the URL and the product are needed; they are set together by the deprecated
        // mapIcon() setter.
        if (mMapIconUrl == null || mMapIconProduct == null) {
            return null;
        }
        // An inline provider replaces mWebQueryListener and builds a new one-entry map on each
        // getQueries() call. For example, with the product "abc" it returns {product=abc}.
        NTOnlineMapIconLoader mapIconLoader = new NTOnlineMapIconLoader(mContext, mMapIconUrl, mSubRequestHandler, mWebHeaderListener, new QueryProvider() {
            @Override
            public Map<String, String> getQueries() {
                // A new map is built on every call, so changes a loader makes to the returned map
                // do not carry over to the next request.
                Map<String, String> queries = new HashMap<>();
                queries.put(MAP_ICON_QUERY_KEY_PRODUCT, mMapIconProduct);
                return queries;
            }
        });
        mapIconLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MAP_ICON));
        return mapIconLoader;
    }

    /**
     * Create MapCapture Loader
     */
    @Override
    public INTMapCaptureLoader createMapCaptureLoader() {
        // Capture needs both the map pair and the palette pair. A builder that calls map() without
        // palette() gets null here, even though createMapLoader succeeds.
        if (mMapMetaUrl == null || mMapMapUrl == null || mPaletteMetaUrl == null || mPaletteUrl == null) {
            return null;
        }
        // Unlike the map loader, capture runs on the sub queue, while still receiving the cache
        // directory and cache size.
        NTMapOnlineCaptureLoader captureLoader = new NTMapOnlineCaptureLoader(mContext, mMapMetaUrl, mMapMapUrl, mPaletteMetaUrl, mPaletteUrl, mCacheDirectory, mCacheSize, mWebHeaderListener, mWebQueryListener, mSubRequestHandler);
        captureLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MAP_CAPTURE));
        return captureLoader;
    }

    /**
     * Create QuadeTix Loader
     */
    @Override
    public INTQuadeTixLoader createQuadeTixLoader() {
        // Both QuadeTix URLs are required, whichever of the two QuadeTix setters supplied them.
        if (mQuadeTixMetaUrl == null || mQuadeTixUrl == null) {
            return null;
        }
        // The mode flag passed last comes from whichever of quadeTix() or
        // quadeTixWithStandardLocalMesh() was called last.
        NTOnlineQuadeTixLoader quadeTixLoader = new NTOnlineQuadeTixLoader(mContext, mQuadeTixMetaUrl, mQuadeTixUrl, mSubRequestHandler, mWebHeaderListener, mIsQuadeTixStandardLocalMeshMode);
        // Results are reported under MESH_CLUSTER, so an access listener has to match on that
        // value to see results from this loader.
        quadeTixLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MESH_CLUSTER));
        return quadeTixLoader;
    }

    /**
     * Create Elevation Loader.
     */
    @Override
    public INTElevationLoader createElevationLoader() {
        if (mElevationUrl == null) {
            return null;
        }
        // The elevation loader receives headers only.
        NTOnlineElevationLoader elevationLoader = new NTOnlineElevationLoader(mContext, mElevationUrl, mSubRequestHandler, mWebHeaderListener);
        elevationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ELEVATION));
        return elevationLoader;
    }

    /**
     * Create MapSpot Loader.
     */
    @Override
    public INTMapSpotLoader createMapSpotLoader() {
        if (mMapSpotUrl == null) {
            return null;
        }
        // The map spot loader receives headers only.
        NTOnlineMapSpotLoader mapSpotLoader = new NTOnlineMapSpotLoader(mContext, mMapSpotUrl, mSubRequestHandler, mWebHeaderListener);
        mapSpotLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MAP_SPOT));
        return mapSpotLoader;
    }

    /**
     * Create Uvray Loader.
     */
    @Override
    public INTDalviZoLoader createDalviZoLoader() {
        if (mDalviZoUrl == null) {
            return null;
        }
        // The loader is built with the sub queue and headers, but no query provider.
        NTOnlineDalviZoLoader dalviZoLoader = new NTOnlineDalviZoLoader(mContext, mDalviZoUrl, mSubRequestHandler, mWebHeaderListener);
        // Results from this loader are reported under the DALVIZO request type.
        dalviZoLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.DALVIZO));
        return dalviZoLoader;
    }

    /**
     * Create Rainfall Loader.
     */
    @Override
    public INTRainfallLoader createRainfallLoader() {
        if (mRainfallUrl == null) {
            return null;
        }
        // The rainfall loader receives headers only.
        NTOnlineRainfallLoader rainfallLoader = new NTOnlineRainfallLoader(mContext, mRainfallUrl, mSubRequestHandler, mWebHeaderListener);
        rainfallLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.RAINFALL));
        return rainfallLoader;
    }

    /**
     * Create GridWeather Loader.
     */
    @Override
    public INTGridWeatherLoader createGridWeatherLoader() {
        if (mGridWeatherUrl == null) {
            return null;
        }
        // The grid weather loader receives headers only.
        NTOnlineGridWeatherLoader gridWeatherLoader = new NTOnlineGridWeatherLoader(mContext, mGridWeatherUrl, mSubRequestHandler, mWebHeaderListener);
        gridWeatherLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.GRID_WEATHER));
        return gridWeatherLoader;
    }

    /**
     * Create Typhoon Loader.
     */
    @Override
    public INTTyphoonLoader createTyphoonLoader() {
        if (mTyphoonUrl == null) {
            return null;
        }
        // The typhoon loader receives both providers.
        NTOnlineTyphoonLoader typhoonLoader = new NTOnlineTyphoonLoader(mContext, mTyphoonUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        typhoonLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TYPHOON));
        return typhoonLoader;
    }

    /**
     * Create Thunder Loader.
     */
    @Override
    public INTThunderLoader createThunderLoader() {
        if (mThunderMetaUrl == null || mThunderUrl == null) {
            return null;
        }
        // The thunder loader takes both of its URLs, with headers only.
        NTOnlineThunderLoader thunderLoader = new NTOnlineThunderLoader(mContext, mThunderMetaUrl, mThunderUrl, mSubRequestHandler, mWebHeaderListener);
        thunderLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.THUNDER));
        return thunderLoader;
    }

    /**
     * Create Windblow Loader.
     */
    @Override
    public INTWindblowLoader createWindblowLoader() {
        if (mWindblowUrl == null) {
            return null;
        }
        // The windblow loader receives headers only.
        NTOnlineWindblowLoader windblowLoader = new NTOnlineWindblowLoader(mContext, mWindblowUrl, mSubRequestHandler, mWebHeaderListener);
        windblowLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.WINDBLOW));
        return windblowLoader;
    }

    /**
     * Create SnowCover Loader.
     */
    @Override
    public INTSnowCoverLoader createSnowCoverLoader() {
        if (mSnowCoverUrl == null) {
            return null;
        }
        // The snow cover loader receives both providers.
        NTOnlineSnowCoverLoader snowCoverLoader = new NTOnlineSnowCoverLoader(mContext, mSnowCoverUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        snowCoverLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.SNOWCOVER));
        return snowCoverLoader;
    }

    /**
     * Create Temperature Loader.
     */
    @Override
    public INTTemperatureLoader createTemperatureLoader() {
        if (mTemperatureUrl == null) {
            return null;
        }
        // The temperature loader receives headers only.
        NTOnlineTemperatureLoader temperatureLoader = new NTOnlineTemperatureLoader(mContext, mTemperatureUrl, mSubRequestHandler, mWebHeaderListener);
        temperatureLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TEMPERATURE));
        return temperatureLoader;
    }

    /**
     * Create Pollen Loader.
     */
    @Override
    public INTPollenLoader createPollenLoader() {
        // Gated on mPollenUrl alone; the meta URL is forwarded as stored.
        if (mPollenUrl == null) {
            return null;
        }
        // The pollen loader receives both URLs and both providers.
        NTOnlinePollenLoader pollenLoader = new NTOnlinePollenLoader(mContext, mPollenMetaUrl, mPollenUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        pollenLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.POLLEN));
        return pollenLoader;
    }

    /**
     * Create TurnRestriction Loader.
     */
    @Override
    public INTTurnRestrictionLoader createTurnRestrictionLoader() {
        if (mTurnRestrictionMetaUrl == null || mTurnRestrictionUrl == null) {
            return null;
        }
        // The turn restriction loader takes both URLs, with headers only.
        NTOnlineTurnRestrictionLoader turnRestrictionLoader = new NTOnlineTurnRestrictionLoader(mContext, mTurnRestrictionMetaUrl, mTurnRestrictionUrl, mSubRequestHandler, mWebHeaderListener);
        turnRestrictionLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TURN_RESTRICTION));
        return turnRestrictionLoader;
    }

    /**
     * Create Addition tile loader.
     */
    @Override
    public Map<String, INTAdditionTileLoader> createAdditionTileLoaderMap() {
        // A null map and an empty map both yield null rather than an empty result, so callers must
        // handle null.
        if (mAdditionTileServerInfoMap == null || mAdditionTileServerInfoMap.isEmpty()) {
            return null;
        }
        // A new map is built on every call, keyed by the same strings as the configured map. Its
        // own iteration order is that of a HashMap.
        Map<String, INTAdditionTileLoader> additionTileLoaderMap = new HashMap<>();
        for (Map.Entry<String, NTAdditionTileServerInfoListener> mapEntry : mAdditionTileServerInfoMap.entrySet()) {
            final NTAdditionTileServerInfoListener listener = mapEntry.getValue();
            // Addition-tile loaders receive only the context, the per-entry server info listener
            // and the sub queue, with neither the header provider nor the query provider.
            NTOnlineAdditionTileLoader loader = new NTOnlineAdditionTileLoader(mContext, listener, mSubRequestHandler);
            // Every entry reports under the single ADDITION_TILE type, so the access listener is
            // not told which key a result came from.
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ADDITION_TILE));
            // Keys come from a Map and are therefore unique, so each configured entry yields one
            // loader. For example, two entries produce two loaders under the same two keys.
            additionTileLoaderMap.put(mapEntry.getKey(), loader);
        }
        return additionTileLoaderMap;
    }

    /**
     * Builds the adapter between a loader's callbacks and the access listener. The request type is
     * captured when the adapter is created, and mAccessResultListener is read on each callback,
     * although it never changes after construction.
     */
    private NTOnMapRequestResultListener createMapRequestResultListener(final NTOnAccessRequestListener.NTMapRequestType type) {
        return new NTOnMapRequestResultListener() {
            @Override
            public void onRequestFailure() {
                // The null check runs on every callback, so when no access listener was set,
                // failures are discarded.
                if (mAccessResultListener != null) {
                    mAccessResultListener.onAccessFailure(type);
                }
            }

            @Override
            public void onRequestSuccess() {
                // Successes follow the same rule: they are forwarded with the captured type only
                // when an access listener exists.
                if (mAccessResultListener != null) {
                    mAccessResultListener.onAccessSuccess(type);
                }
            }
        };
    }

    /**
     * NT online use WGS84
     */
    @Override
    @NonNull
    public NTDatum getDefaultDatum() {
        // A fixed datum; no builder option changes it.
        return NTDatum.WGS84;
    }

    /**
     * Constructor.
     *
     * @param builder Builder class for this constructor.
     */
    private NTOnlineMapAccess(Builder builder) {
        // mContext, used below and by every create method, is inherited from NTMapAccess.
        super(builder.mContext);
        mWebQueryListener = builder.mWebQueryListener;
        mWebHeaderListener = builder.mWebHeaderListener;
        mCacheDirectory = builder.mCacheDirectory;
        mCacheSize = builder.mCacheSize;
        // The builder's mMetaUrl is stored here under the name mMapMetaUrl.
        mMapMetaUrl = builder.mMetaUrl;
        mMapMapUrl = builder.mMapMapUrl;
        mPaletteMetaUrl = builder.mPaletteMetaUrl;
        mPaletteUrl = builder.mPaletteUrl;
        mAnnotationMetaUrl = builder.mAnnotationMetaUrl;
        mAnnotationUrl = builder.mAnnotationUrl;
        mIndoorMetaUrl = builder.mIndoorMetaUrl;
        mIndoorMapUrl = builder.mIndoorMapUrl;
        mHolidayUrl = builder.mHolidayUrl;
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
        mDalviZoUrl = builder.mDalviZoUrl;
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
        mWindblowUrl = builder.mWindblowUrl;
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
        // Copied from a builder field that starts at false and is only assigned true or false, so
        // this field is never null.
        mIsQuadeTixStandardLocalMeshMode = builder.mIsQuadeTixStandardLocalMeshMode;
        mMapIconUrl = builder.mMapIconUrl;
        mMapIconProduct = builder.mMapIconProduct;
        mMapSpotUrl = builder.mMapSpotUrl;
        mTurnRestrictionMetaUrl = builder.mTurnRestrictionMetaUrl;
        mTurnRestrictionUrl = builder.mTurnRestrictionUrl;
        // Shares the builder's map reference instead of copying it.
        mAdditionTileServerInfoMap = builder.mAdditionTileServerInfoMap;
        // May be null; createMapRequestResultListener checks for that on every callback.
        mAccessResultListener = builder.mAccessRequestListener;

        // 1機能単位でRequestQueueを作成
        mMainRequestHandler = new RequestQueue(mContext, NTMapRequestFuncType.MAIN);
        // This sub queue serves every loader except the map and palette loaders, which use the
        // main queue created just above. Both queues take mContext, which the superclass
        // constructor has already handled.
        mSubRequestHandler = new RequestQueue(mContext, NTMapRequestFuncType.SUB);
    }

}

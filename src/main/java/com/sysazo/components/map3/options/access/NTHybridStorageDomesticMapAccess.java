/*
 * Builds map data loaders for a domestic map setup from URLs, paths and providers gathered by the
 * nested Builder. build() requires a context, a query provider and a header provider. The private
 * constructor then copies every builder setting and creates two request queues, one tagged MAIN
 * and one tagged SUB. Each create method returns null unless the settings it needs are present;
 * otherwise it makes a new loader, gives it a queue and the providers, and attaches a listener
 * that reports success or failure to the optional access listener under a request-type tag. The
 * map, annotation and palette loaders, and road regulation when an offline database path is set,
 * wrap an offline storage loader inside a hybrid loader.
 */
package com.sysazo.components.map3.options.access;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.config.MapFileUtil;
import com.sysazo.components.map3.net.NTMapRequestFuncType;
import com.sysazo.components.map3.options.access.loader.INTAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.INTAdministrativeCodeLoader;
import com.sysazo.components.map3.options.access.loader.INTAdministrativePolygonLoader;
import com.sysazo.components.map3.options.access.loader.INTAnnotationAlongLineLoader;
import com.sysazo.components.map3.options.access.loader.INTBusRouteLoader;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteInfoLoader;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteShapeLoader;
import com.sysazo.components.map3.options.access.loader.INTDefinedRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTElevationLoader;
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
import com.sysazo.components.map3.options.access.loader.INTTemperatureLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficCongestionLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficFineLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTTurnRestrictionLoader;
import com.sysazo.components.map3.options.access.loader.INTTyphoonLoader;
import com.sysazo.components.map3.options.access.loader.INTDalviZoLoader;
import com.sysazo.components.map3.options.access.loader.INTWindblowLoader;
import com.sysazo.components.map3.options.access.loader.hybrid.annotation.NTHybridDomesticMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.hybrid.map.NTHybridDomesticMapLoader;
import com.sysazo.components.map3.options.access.loader.hybrid.palette.NTHybridDomesticPaletteLoader;
import com.sysazo.components.map3.options.access.loader.hybrid.roadregulation.NTHybridRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.offline.annotation.storage.NTOfflineStorageDomesticMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.offline.map.storage.NTOfflineStorageDomesticMapLoader;
import com.sysazo.components.map3.options.access.loader.offline.palette.storage.NTOfflineStorageDomesticPaletteLoader;
import com.sysazo.components.map3.options.access.loader.offline.roadregulation.storage.NTOfflineStorageRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.online.NTOnMapRequestResultListener;
import com.sysazo.components.map3.options.access.loader.online.additiontile.NTAdditionTileServerInfoListener;
import com.sysazo.components.map3.options.access.loader.online.additiontile.NTOnlineAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.online.administrativecode.NTOnlineAdministrativeCodeLoader;
import com.sysazo.components.map3.options.access.loader.online.administrativepolygon.NTOnlineAdministrativePolygonLoader;
import com.sysazo.components.map3.options.access.loader.online.annotationalongline.NTOnlineAnnotationAlongLineLoader;
import com.sysazo.components.map3.options.access.loader.online.busroute.NTOnlineBusRouteLoader;
import com.sysazo.components.map3.options.access.loader.online.capture.domestic.NTDomesticMapOnlineCaptureLoader;
import com.sysazo.components.map3.options.access.loader.online.customizedrouteinfo.NTOnlineCustomizedRouteInfoLoader;
import com.sysazo.components.map3.options.access.loader.online.customizedrouteshape.NTOnlineCustomizedRouteShapeLoader;
import com.sysazo.components.map3.options.access.loader.online.definedregulation.NTOnlineDefinedRegulationLoader;
import com.sysazo.components.map3.options.access.loader.online.elevation.NTOnlineElevationLoader;
import com.sysazo.components.map3.options.access.loader.online.holiday.NTOnlineHolidayLoader;
import com.sysazo.components.map3.options.access.loader.online.indoor.NTMapOnlineIndoorLoader;
import com.sysazo.components.map3.options.access.loader.online.landmark.NTOnlineLandmarkLoader;
import com.sysazo.components.map3.options.access.loader.online.landmark3d.NTOnlineLandmark3DLoader;
import com.sysazo.components.map3.options.access.loader.online.mapicon.NTOnlineMapIconLoader;
import com.sysazo.components.map3.options.access.loader.online.mapspot.NTOnlineMapSpotLoader;
import com.sysazo.components.map3.options.access.loader.online.quadetix.NTOnlineQuadeTixLoader;
import com.sysazo.components.map3.options.access.loader.online.openedroad.NTOnlineOpenedRoadLoader;
import com.sysazo.components.map3.options.access.loader.online.pollen.NTOnlinePollenLoader;
import com.sysazo.components.map3.options.access.loader.online.rainfall.NTOnlineRainfallLoader;
import com.sysazo.components.map3.options.access.loader.online.roadregulation.NTOnlineRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.online.satellite.NTMapSatelliteLoader;
import com.sysazo.components.map3.options.access.loader.online.snowcover.NTOnlineSnowCoverLoader;
import com.sysazo.components.map3.options.access.loader.online.temperature.NTOnlineTemperatureLoader;
import com.sysazo.components.map3.options.access.loader.online.traffic.NTOnlineTrafficLoader;
import com.sysazo.components.map3.options.access.loader.online.trafficcongestion.NTOnlineTrafficCongestionLoader;
import com.sysazo.components.map3.options.access.loader.online.trafficfine.NTOnlineTrafficFineLoader;
import com.sysazo.components.map3.options.access.loader.online.trafficregulation.NTOnlineTrafficRegulationLoader;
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
 * 日本の地図オフラインデータ利用クラス
 */
public class NTHybridStorageDomesticMapAccess extends NTMapAccess {

    /**
     * 地図アイコンのオプション取得URLに使われる情報取得に必要なMapProductクエリの名前.
     */
    public static final String MAP_ICON_QUERY_KEY_PRODUCT = "product";

    /**
     * Passed only to loaders whose constructors accept a query provider; several online loaders,
     * such as elevation, rainfall and bus route, receive the header provider alone. The map icon
     * loader gets its own provider built in createMapIconLoader instead of this one.
     */
    private final QueryProvider mWebQueryListener;
    private final HeaderProvider mWebHeaderListener;
    /**
     * Shared on-disk location handed to the indoor, 3D landmark, capture and map loaders; the
     * builder fills it with a default before any setter runs.
     */
    private final String mCacheDirectory;
    /**
     * Used only by the capture and map loaders; the builder default is 100 * 1024 * 1024 =
     * 104,857,600 unless cacheSize() replaced it.
     */
    private final int mCacheSize;

    /**
     * Gates the map, annotation and palette loaders: when null, those three create methods return
     * null instead of falling back to an online-only loader.
     */
    private String mMapStoragePath;
    /**
     * Together with mMapUrl, required by both the map loader and the capture loader; the capture
     * loader also needs mPaletteUrl.
     */
    private final String mMapMetaUrl;
    private final String mMapUrl;
    /**
     * Required by the palette loader together with mMapStoragePath, and by the capture loader
     * together with the two map URLs.
     */
    private final String mPaletteUrl;
    /**
     * Both annotation URLs and mMapStoragePath must be non-null before createMapAnnotationLoader
     * builds anything.
     */
    private final String mAnnotationMetaUrl;
    private final String mAnnotationUrl;
    /**
     * Both indoor URLs must be set; the indoor loader also receives mCacheDirectory.
     */
    private final String mIndoorMetaUrl;
    private final String mIndoorMapUrl;
    private String mHolidayUrl;
    /**
     * Read only by createTrafficLoader; set through the deprecated Builder.traffic().
     */
    @Deprecated
    private final String mTrafficUrl;
    /**
     * Set together with mTrafficRegulationUrl by trafficInfo(), but each traffic loader checks
     * only its own URL, so one can exist without the other.
     */
    private final String mTrafficCongestionUrl;
    private final String mTrafficRegulationUrl;
    /**
     * The fine traffic loader is created only when both its meta and main URLs are non-null.
     */
    private final String mTrafficFineMetaUrl;
    private final String mTrafficFineMainUrl;
    private final String mDefinedRegulationMetaUrl;
    private final String mDefinedRegulationUrl;
    /**
     * Both road regulation URLs are needed for any road regulation loader; the offline database
     * path below then picks between the online-only and the hybrid loader.
     */
    private final String mRoadRegulationMetaUrl;
    private final String mRoadRegulationUrl;
    /**
     * Null selects the online-only road regulation loader; a non-null path builds an offline
     * storage loader on it and is also passed to the hybrid loader.
     */
    private final String mRoadRegulationOfflineDBPath;
    /**
     * Shared by the administrative code and polygon loaders; both builder setters write it, so the
     * value from whichever setter ran last serves both loaders.
     */
    private final String mAdministrativeMetaUrl;
    private final String mAdministrativeCodeUrl;
    private final String mAdministrativePolygonUrl;
    private final String mLandmark3DUrl;
    private final String mSatelliteUrl;
    private final String mElevationUrl;
    private final String mRainfallUrl;
    private final String mDalviZoUrl;
    /**
     * Only mPollenUrl gates the pollen loader; this meta URL is passed to it as set, which may be
     * null.
     */
    private final String mPollenMetaUrl;
    private final String mPollenUrl;
    private String mGridWeatherUrl;
    private final String mTyphoonUrl;
    private final String mTemperatureUrl;
    private final String mSnowCoverUrl;
    private final String mWindblowUrl;
    /**
     * The landmark loader needs both this and mLandmarkUrl; the 3D landmark loader depends only on
     * mLandmark3DUrl.
     */
    private final String mLandmarkMetaUrl;
    private final String mLandmarkUrl;
    private String mBusRouteMetaUrl;
    private String mBusRouteUrl;
    private String mOpenedRoadMetaUrl;
    private String mOpenedRoadUrl;
    private String mAnnotationAlongLineMetaUrl;
    private String mAnnotationAlongLineUrl;
    /**
     * The route shape loader needs all three touring URLs although it is given only the meta and
     * shape URLs, while the route info loader needs only the list URL.
     */
    private final String mTouringMetaUrl;
    private final String mTouringListUrl;
    private final String mTouringShapeUrl;
    private final String mQuadeTixMetaUrl;
    private final String mQuadeTixUrl;
    /**
     * Boxed, but the builder starts it at false and its setters only write true or false, so it is
     * never null when passed to the loader.
     */
    private final Boolean mIsQuadeTixStandardLocalMeshMode;
    /**
     * The map icon loader needs both this URL and mMapIconProduct; the product becomes a query
     * value rather than part of the URL.
     */
    private final String mMapIconUrl;
    private final String mMapIconProduct;
    private final String mMapSpotUrl;
    private final String mTurnRestrictionMetaUrl;
    private final String mTurnRestrictionUrl;
    /**
     * Holds the same map object the caller passed to the builder, so changes the caller makes to
     * that map before createAdditionTileLoaderMap runs change which loaders it creates.
     */
    private final Map<String, NTAdditionTileServerInfoListener> mAdditionTileServerInfoMap;
    /**
     * May be null; the result listeners then drop every success and failure notice.
     */
    private final NTOnAccessRequestListener mAccessRequestListener;

    /**
     * Used only by the map and palette loaders; every other loader, including the hybrid
     * annotation and road regulation loaders, is queued on mSubRequestHandler.
     */
    private RequestQueue mMainRequestHandler;
    private RequestQueue mSubRequestHandler;

    /**
     * Makes one online addition tile loader per entry and files it under the entry's key, so a map
     * with keys "a" and "b" yields two loaders under "a" and "b". All of them report under the
     * single ADDITION_TILE type, so the access listener cannot tell which key succeeded or failed.
     * A null or empty server info map gives null rather than an empty map.
     */
    @Override
    public Map<String, INTAdditionTileLoader> createAdditionTileLoaderMap() {
        if (mAdditionTileServerInfoMap != null && !mAdditionTileServerInfoMap.isEmpty()) {
            Map<String, INTAdditionTileLoader> additionTileLoaderMap = new HashMap<>();
            for (Map.Entry<String, NTAdditionTileServerInfoListener> entry : mAdditionTileServerInfoMap.entrySet()) {
                NTOnlineAdditionTileLoader additionTileLoader = new NTOnlineAdditionTileLoader(
                        mContext, entry.getValue(), mSubRequestHandler);
                additionTileLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ADDITION_TILE));
                additionTileLoaderMap.put(entry.getKey(), additionTileLoader);
            }
            return additionTileLoaderMap;
        }
        return null;
    }

    /**
     * Needs both the shared administrative meta URL and the code URL; the loader gets the sub
     * queue plus header and query providers. Returns a new loader on every call.
     */
    @Override
    public INTAdministrativeCodeLoader createAdministrativeCodeLoader() {
        if (mAdministrativeMetaUrl != null && mAdministrativeCodeUrl != null) {
            NTOnlineAdministrativeCodeLoader administrativeCodeLoader = new NTOnlineAdministrativeCodeLoader(
                    mContext, mAdministrativeMetaUrl, mAdministrativeCodeUrl, mSubRequestHandler,
                    mWebHeaderListener, mWebQueryListener);
            administrativeCodeLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ADMINISTRATIVE_CODE));
            return administrativeCodeLoader;
        }
        return null;
    }

    /**
     * Needs the shared administrative meta URL and the polygon URL. Because the meta URL is
     * shared, administrativeCode("m1", c) followed by administrativePolygon("m2", p) leaves both
     * this loader and the code loader using "m2".
     */
    @Override
    public INTAdministrativePolygonLoader createAdministrativePolygonLoader() {
        if (mAdministrativeMetaUrl != null && mAdministrativePolygonUrl != null) {
            NTOnlineAdministrativePolygonLoader administrativePolygonLoader =
                    new NTOnlineAdministrativePolygonLoader(
                            mContext, mAdministrativeMetaUrl, mAdministrativePolygonUrl,
                            mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            administrativePolygonLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ADMINISTRATIVE_POLYGON));
            return administrativePolygonLoader;
        }
        return null;
    }

    /**
     * Needs both along-line URLs; this loader is given the header provider but no query provider.
     */
    @Override
    public INTAnnotationAlongLineLoader createAnnotationAlongLineLoader() {
        if (mAnnotationAlongLineMetaUrl != null && mAnnotationAlongLineUrl != null) {
            NTOnlineAnnotationAlongLineLoader annotationAlongLineLoader =
                    new NTOnlineAnnotationAlongLineLoader(
                            mContext, mAnnotationAlongLineMetaUrl, mAnnotationAlongLineUrl,
                            mSubRequestHandler, mWebHeaderListener);
            annotationAlongLineLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ANNOTATION_ALONG_LINE));
            return annotationAlongLineLoader;
        }
        return null;
    }

    /**
     * Needs both bus route URLs; like the along-line loader it receives headers only.
     */
    @Override
    public INTBusRouteLoader createBusRouteLoader() {
        if (mBusRouteMetaUrl != null && mBusRouteUrl != null) {
            NTOnlineBusRouteLoader busRouteLoader =
                    new NTOnlineBusRouteLoader(
                            mContext, mBusRouteMetaUrl, mBusRouteUrl,
                            mSubRequestHandler, mWebHeaderListener);
            busRouteLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.BUS_ROUTE));
            return busRouteLoader;
        }
        return null;
    }

    /**
     * Gated only on the touring list URL, so customizedRoute(null, list, null) still yields an
     * info loader while createCustomizedRouteShapeLoader returns null for the same settings.
     */
    @Override
    public INTCustomizedRouteInfoLoader createCustomizedRouteInfoLoader() {
        if (mTouringListUrl == null) {
            return null;
        }
        NTOnlineCustomizedRouteInfoLoader customizedRouteInfoLoader =
                new NTOnlineCustomizedRouteInfoLoader(
                        mContext, mTouringListUrl, mSubRequestHandler, mWebHeaderListener);
        customizedRouteInfoLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.CUSTOMIZED_ROUTE_INFO));
        return customizedRouteInfoLoader;
    }

    /**
     * Requires the touring meta, list and shape URLs, yet passes only the meta and shape URLs to
     * the loader.
     */
    @Override
    public INTCustomizedRouteShapeLoader createCustomizedRouteShapeLoader() {
        if (mTouringMetaUrl != null && mTouringListUrl != null && mTouringShapeUrl != null) {
            NTOnlineCustomizedRouteShapeLoader customizedRouteShapeLoader =
                    new NTOnlineCustomizedRouteShapeLoader(
                            mContext, mTouringMetaUrl, mTouringShapeUrl,
                            mSubRequestHandler, mWebHeaderListener);
            customizedRouteShapeLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.CUSTOMIZED_ROUTE_SHAPE));
            return customizedRouteShapeLoader;
        }
        return null;
    }

    /**
     * Needs both defined regulation URLs and passes both providers.
     */
    @Override
    public INTDefinedRegulationLoader createDefinedRegulationLoader() {
        if (mDefinedRegulationMetaUrl != null && mDefinedRegulationUrl != null) {
            NTOnlineDefinedRegulationLoader definedRegulationLoader = new NTOnlineDefinedRegulationLoader(
                    mContext, mDefinedRegulationMetaUrl, mDefinedRegulationUrl, mSubRequestHandler,
                    mWebHeaderListener, mWebQueryListener);
            definedRegulationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.DEFINED_REGULATION));
            return definedRegulationLoader;
        }
        return null;
    }

    /**
     * Built from the elevation URL alone, with headers and no query provider.
     */
    @Override
    public INTElevationLoader createElevationLoader() {
        if (mElevationUrl == null) {
            return null;
        }
        NTOnlineElevationLoader elevationLoader = new NTOnlineElevationLoader(
                mContext, mElevationUrl, mSubRequestHandler, mWebHeaderListener);
        elevationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ELEVATION));
        return elevationLoader;
    }

    /**
     * Built from the holiday URL alone; mHolidayUrl is non-final but is assigned only in the
     * constructor.
     */
    @Override
    public INTHolidayLoader createHolidayLoader() {
        if (mHolidayUrl == null) {
            return null;
        }
        NTOnlineHolidayLoader holidayLoader = new NTOnlineHolidayLoader(
                mContext, mHolidayUrl, mSubRequestHandler, mWebHeaderListener);
        holidayLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.HOLIDAY));
        return holidayLoader;
    }

    /**
     * Both indoor URLs must be non-null; the loader also gets the shared cache directory, which
     * other cache-using loaders receive as well.
     */
    @Override
    public INTMapIndoorLoader createIndoorLoader() {
        if (mIndoorMetaUrl != null && mIndoorMapUrl != null) {
            NTMapOnlineIndoorLoader indoorLoader = new NTMapOnlineIndoorLoader(
                    mContext, mIndoorMetaUrl, mIndoorMapUrl, mCacheDirectory, mSubRequestHandler,
                    mWebHeaderListener, mWebQueryListener);
            indoorLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.INDOOR));
            return indoorLoader;
        }
        return null;
    }

    /**
     * Built from the 3D landmark URL alone and also given the cache directory.
     */
    @Override
    public INTLandmark3DLoader createLandmark3DLoader() {
        if (mLandmark3DUrl == null) {
            return null;
        }
        NTOnlineLandmark3DLoader landmark3DLoader = new NTOnlineLandmark3DLoader(
                mContext, mLandmark3DUrl, mCacheDirectory, mSubRequestHandler, mWebHeaderListener);
        landmark3DLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.LANDMARK3D));
        return landmark3DLoader;
    }

    /**
     * Needs both landmark URLs and passes both providers.
     */
    @Override
    public INTLandmarkLoader createLandmarkLoader() {
        if (mLandmarkMetaUrl != null && mLandmarkUrl != null) {
            NTOnlineLandmarkLoader landmarkLoader = new NTOnlineLandmarkLoader(
                    mContext, mLandmarkMetaUrl, mLandmarkUrl, mSubRequestHandler,
                    mWebHeaderListener, mWebQueryListener);
            landmarkLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.LANDMARK));
            return landmarkLoader;
        }
        return null;
    }

    /**
     * Builds the offline annotation loader on the storage path first, because the hybrid loader
     * takes it as a constructor argument. Without the storage path no annotation loader is made,
     * even when both online URLs are present. The hybrid loader runs on the sub queue and reports
     * under ANNOTATION.
     */
    @Override
    public INTMapAnnotationLoader createMapAnnotationLoader() {
        if (mAnnotationMetaUrl != null && mAnnotationUrl != null && mMapStoragePath != null) {
            NTOfflineStorageDomesticMapAnnotationLoader offlineStorageDomesticMapAnnotationLoader =
                    new NTOfflineStorageDomesticMapAnnotationLoader(
                            mContext, mMapStoragePath);
            NTHybridDomesticMapAnnotationLoader hybridDomesticMapAnnotationLoader =
                    new NTHybridDomesticMapAnnotationLoader(
                            mContext, mAnnotationMetaUrl, mAnnotationUrl, offlineStorageDomesticMapAnnotationLoader,
                            mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            hybridDomesticMapAnnotationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ANNOTATION));
            return hybridDomesticMapAnnotationLoader;
        }
        return null;
    }

    /**
     * Needs the map meta, map and palette URLs, but not the storage path, so capture can still be
     * available when the hybrid map loader is not. The capture loader gets the cache directory and
     * size and uses the sub queue.
     */
    @Override
    public INTMapCaptureLoader createMapCaptureLoader() {
        if (mMapMetaUrl != null && mMapUrl != null && mPaletteUrl != null) {
            NTDomesticMapOnlineCaptureLoader captureLoader =
                    new NTDomesticMapOnlineCaptureLoader(
                            mContext, mMapMetaUrl, mMapUrl, mPaletteUrl, mCacheDirectory, mCacheSize,
                            mWebHeaderListener, mWebQueryListener, mSubRequestHandler);
            captureLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MAP_CAPTURE));
            return captureLoader;
        }
        return null;
    }

    /**
     * The anonymous provider builds a fresh map on each getQueries() call with the single entry
     * MAP_ICON_QUERY_KEY_PRODUCT to mMapIconProduct, for example "product" to "x" when the builder
     * got "x". The shared mWebQueryListener is not used here.
     */
    @Override
    public INTMapIconLoader createMapIconLoader() {
        if (mMapIconUrl != null && mMapIconProduct != null) {
            NTOnlineMapIconLoader onlineMapIconLoader = new NTOnlineMapIconLoader(
                    mContext, mMapIconUrl, mSubRequestHandler, mWebHeaderListener, new QueryProvider() {
                        @Override
                        public Map<String, String> getQueries() {
                            Map<String, String> queries = new HashMap<>();
                            queries.put(MAP_ICON_QUERY_KEY_PRODUCT, mMapIconProduct);
                            return queries;
                        }
                    });
            onlineMapIconLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MAP_ICON));
            return onlineMapIconLoader;
        }
        return null;
    }

    /**
     * The offline storage loader is created first and handed to the hybrid loader, which also gets
     * both map URLs, the cache directory and size, and the MAIN queue. Every call builds a new
     * offline and hybrid pair; the queue is the one created in the constructor.
     */
    @Override
    public INTMapLoader createMapLoader() {
        if (mMapMetaUrl != null && mMapUrl != null && mMapStoragePath != null) {
            NTOfflineStorageDomesticMapLoader offlineLoader = new NTOfflineStorageDomesticMapLoader(
                    mContext, mMapStoragePath);
            NTHybridDomesticMapLoader hybridLoader = new NTHybridDomesticMapLoader(
                    mContext, mMapMetaUrl, mMapUrl, mCacheDirectory, mCacheSize,
                    offlineLoader, mMainRequestHandler, mWebHeaderListener, mWebQueryListener);
            hybridLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MAP));
            return hybridLoader;
        }
        return null;
    }

    /**
     * Built from the map spot URL alone, with headers only.
     */
    @Override
    public INTMapSpotLoader createMapSpotLoader() {
        if (mMapSpotUrl == null) {
            return null;
        }
        NTOnlineMapSpotLoader mapSpotLoader = new NTOnlineMapSpotLoader(
                mContext, mMapSpotUrl, mSubRequestHandler, mWebHeaderListener);
        mapSpotLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MAP_SPOT));
        return mapSpotLoader;
    }

    /**
     * Passes the standard local mesh flag through to the loader; either quadeTix setter produces a
     * loader reporting under MESH_CLUSTER.
     */
    @Override
    public INTQuadeTixLoader createQuadeTixLoader() {
        if (mQuadeTixMetaUrl != null && mQuadeTixUrl != null) {
            NTOnlineQuadeTixLoader quadeTixLoader = new NTOnlineQuadeTixLoader(
                    mContext, mQuadeTixMetaUrl, mQuadeTixUrl, mSubRequestHandler,
                    mWebHeaderListener, mIsQuadeTixStandardLocalMeshMode);
            quadeTixLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.MESH_CLUSTER));
            return quadeTixLoader;
        }
        return null;
    }

    /**
     * Needs both opened road URLs; headers only.
     */
    @Override
    public INTOpenedRoadLoader createOpenedRoadLoader() {
        if (mOpenedRoadMetaUrl != null && mOpenedRoadUrl != null) {
            NTOnlineOpenedRoadLoader openedRoadLoader = new NTOnlineOpenedRoadLoader(
                    mContext, mOpenedRoadMetaUrl, mOpenedRoadUrl, mSubRequestHandler,
                    mWebHeaderListener);
            openedRoadLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.OPENED_ROAD));
            return openedRoadLoader;
        }
        return null;
    }

    /**
     * The offline palette loader reads from the storage path and the hybrid loader fetches from
     * the palette URL on the MAIN queue, the same queue the map loader uses.
     */
    @Override
    public INTPaletteLoader createPaletteLoader() {
        if (mPaletteUrl != null && mMapStoragePath != null) {
            NTOfflineStorageDomesticPaletteLoader offlineLoader = new NTOfflineStorageDomesticPaletteLoader(
                    mContext, mMapStoragePath);
            NTHybridDomesticPaletteLoader hybridLoader = new NTHybridDomesticPaletteLoader(
                    mContext, mPaletteUrl, offlineLoader, mMainRequestHandler, mWebHeaderListener, mWebQueryListener);
            hybridLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.PALETTE));
            return hybridLoader;
        }
        return null;
    }

    /**
     * Gated on mPollenUrl only; the meta URL goes in as set.
     */
    @Override
    public INTPollenLoader createPollenLoader() {
        if (mPollenUrl == null) {
            return null;
        }
        NTOnlinePollenLoader loader = new NTOnlinePollenLoader(
                mContext, mPollenMetaUrl, mPollenUrl, mSubRequestHandler,
                mWebHeaderListener, mWebQueryListener);
        loader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.POLLEN));
        return loader;
    }

    @Override
    public INTRainfallLoader createRainfallLoader() {
        if (mRainfallUrl == null) {
            return null;
        }
        NTOnlineRainfallLoader rainfallLoader = new NTOnlineRainfallLoader(
                mContext, mRainfallUrl, mSubRequestHandler, mWebHeaderListener);
        rainfallLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.RAINFALL));
        return rainfallLoader;
    }

    /**
     * With both URLs present, a null offline database path returns the online-only loader, and a
     * set path returns a hybrid loader wrapping an offline loader on that path. For example,
     * roadRegulation(meta, url) stores a null path and takes the first branch;
     * roadRegulation(meta, url, path) takes the second. Both branches report under ROAD_REGULATION
     * and use the sub queue.
     */
    @Override
    public INTRoadRegulationLoader createRoadRegulationLoader() {
        if (mRoadRegulationMetaUrl != null && mRoadRegulationUrl != null) {
            if (mRoadRegulationOfflineDBPath == null) {
                NTOnlineRoadRegulationLoader onlineHybridRoadRegulationLoader =
                        new NTOnlineRoadRegulationLoader(
                                mContext,
                                mRoadRegulationMetaUrl,
                                mRoadRegulationUrl,
                                mSubRequestHandler,
                                mWebHeaderListener,
                                mWebQueryListener);
                onlineHybridRoadRegulationLoader
                        .setOnMapRequestResultListener(createMapRequestResultListener(
                                NTOnAccessRequestListener.NTMapRequestType.ROAD_REGULATION));
                return onlineHybridRoadRegulationLoader;
            }
            // Reached only when the database path is non-null; the same path is given both to this
            // offline loader and to the hybrid loader below.
            NTOfflineStorageRoadRegulationLoader offlineLoader = new NTOfflineStorageRoadRegulationLoader(
                    mContext, mRoadRegulationOfflineDBPath);
            NTHybridRoadRegulationLoader hybridLoader = new NTHybridRoadRegulationLoader(
                    mContext, mRoadRegulationMetaUrl, mRoadRegulationUrl, mRoadRegulationOfflineDBPath,
                    offlineLoader, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            hybridLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.ROAD_REGULATION));
            return hybridLoader;
        }
        return null;
    }

    /**
     * Built from the satellite URL alone with the sub queue and headers.
     */
    @Override
    public INTMapSatelliteLoader createSatelliteLoader() {
        if (mSatelliteUrl == null) {
            return null;
        }
        NTMapSatelliteLoader satelliteLoader = new NTMapSatelliteLoader(
                mContext, mSatelliteUrl, mSubRequestHandler, mWebHeaderListener);
        satelliteLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.SATELLITE));
        return satelliteLoader;
    }

    /**
     * Built from the snow cover URL with both providers.
     */
    @Override
    public INTSnowCoverLoader createSnowCoverLoader() {
        if (mSnowCoverUrl == null) {
            return null;
        }
        NTOnlineSnowCoverLoader snowCoverLoader = new NTOnlineSnowCoverLoader(
                mContext, mSnowCoverUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        snowCoverLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.SNOWCOVER));
        return snowCoverLoader;
    }

    /**
     * Built from the temperature URL with headers only.
     */
    @Override
    public INTTemperatureLoader createTemperatureLoader() {
        if (mTemperatureUrl == null) {
            return null;
        }
        NTOnlineTemperatureLoader temperatureLoader = new NTOnlineTemperatureLoader(
                mContext, mTemperatureUrl, mSubRequestHandler, mWebHeaderListener);
        temperatureLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TEMPERATURE));
        return temperatureLoader;
    }

    /**
     * Independent of mTrafficRegulationUrl even though trafficInfo() sets both.
     */
    @Override
    public INTTrafficCongestionLoader createTrafficCongestionLoader() {
        if (mTrafficCongestionUrl == null) {
            return null;
        }
        NTOnlineTrafficCongestionLoader trafficCongestionLoader = new NTOnlineTrafficCongestionLoader(
                mContext, mTrafficCongestionUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        trafficCongestionLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAFFIC_CONGESTION));
        return trafficCongestionLoader;
    }

    /**
     * Needs both fine traffic URLs and passes both providers.
     */
    @Override
    public INTTrafficFineLoader createTrafficFineLoader() {
        if (mTrafficFineMetaUrl != null && mTrafficFineMainUrl != null) {
            NTOnlineTrafficFineLoader trafficFineLoader = new NTOnlineTrafficFineLoader(
                    mContext, mTrafficFineMetaUrl, mTrafficFineMainUrl, mSubRequestHandler,
                    mWebHeaderListener, mWebQueryListener);
            trafficFineLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAFFIC_FINE));
            return trafficFineLoader;
        }
        return null;
    }

    /**
     * Returns null unless the deprecated traffic() setter supplied a URL.
     */
    @Override
    public INTTrafficLoader createTrafficLoader() {
        if (mTrafficUrl == null) {
            return null;
        }
        NTOnlineTrafficLoader trafficLoader = new NTOnlineTrafficLoader(
                mContext, mTrafficUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        trafficLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAFFIC));
        return trafficLoader;
    }

    /**
     * Independent of mTrafficCongestionUrl; only its own URL is checked.
     */
    @Override
    public INTTrafficRegulationLoader createTrafficRegulationLoader() {
        if (mTrafficRegulationUrl == null) {
            return null;
        }
        NTOnlineTrafficRegulationLoader trafficRegulationLoader = new NTOnlineTrafficRegulationLoader(
                mContext, mTrafficRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        trafficRegulationLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TRAFFIC_REGULATION));
        return trafficRegulationLoader;
    }

    /**
     * Needs both turn restriction URLs; headers only.
     */
    @Override
    public INTTurnRestrictionLoader createTurnRestrictionLoader() {
        if (mTurnRestrictionMetaUrl != null && mTurnRestrictionUrl != null) {
            NTOnlineTurnRestrictionLoader turnRestrictionLoader =
                    new NTOnlineTurnRestrictionLoader(
                            mContext, mTurnRestrictionMetaUrl, mTurnRestrictionUrl,
                            mSubRequestHandler, mWebHeaderListener);
            turnRestrictionLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TURN_RESTRICTION));
            return turnRestrictionLoader;
        }
        return null;
    }

    /**
     * Built from the typhoon URL with both providers.
     */
    @Override
    public INTTyphoonLoader createTyphoonLoader() {
        if (mTyphoonUrl == null) {
            return null;
        }
        NTOnlineTyphoonLoader typhoonLoader = new NTOnlineTyphoonLoader(
                mContext, mTyphoonUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
        typhoonLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.TYPHOON));
        return typhoonLoader;
    }

    /**
     * Built from its single URL with headers only; reports under DALVIZO.
     */
    @Override
    public INTDalviZoLoader createDalviZoLoader() {
        if (mDalviZoUrl == null) {
            return null;
        }
        NTOnlineDalviZoLoader dalviZoLoader = new NTOnlineDalviZoLoader(
                mContext, mDalviZoUrl, mSubRequestHandler, mWebHeaderListener);
        dalviZoLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.DALVIZO));
        return dalviZoLoader;
    }

    /**
     * Built from the windblow URL with headers only.
     */
    @Override
    public INTWindblowLoader createWindblowLoader() {
        if (mWindblowUrl == null) {
            return null;
        }
        NTOnlineWindblowLoader windblowLoader = new NTOnlineWindblowLoader(
                mContext, mWindblowUrl, mSubRequestHandler, mWebHeaderListener);
        windblowLoader.setOnMapRequestResultListener(createMapRequestResultListener(NTOnAccessRequestListener.NTMapRequestType.WINDBLOW));
        return windblowLoader;
    }

    /**
     * Reached only through Builder.build(), after its null checks. Copies every builder value;
     * strings are immutable, but the addition tile map is held by reference. The builder field
     * mMapMapUrl feeds mMapUrl.
     */
    private NTHybridStorageDomesticMapAccess(Builder builder) {
        super(builder.mContext);
        mWebQueryListener = builder.mWebQueryListener;
        mWebHeaderListener = builder.mWebHeaderListener;
        mCacheDirectory = builder.mCacheDirectory;
        mCacheSize = builder.mCacheSize;
        mMapStoragePath = builder.mMapStoragePath;
        mMapMetaUrl = builder.mMapMetaUrl;
        mMapUrl = builder.mMapMapUrl;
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
        mRoadRegulationOfflineDBPath = builder.mRoadRegulationOfflineDBPath;
        mAdministrativeMetaUrl = builder.mAdministrativeMetaUrl;
        mAdministrativeCodeUrl = builder.mAdministrativeCodeUrl;
        mAdministrativePolygonUrl = builder.mAdministrativePolygonUrl;
        mLandmark3DUrl = builder.mLandmark3DUrl;
        mSatelliteUrl = builder.mSatelliteUrl;
        mElevationUrl = builder.mElevationUrl;
        mRainfallUrl = builder.mRainfallUrl;
        mDalviZoUrl = builder.mDalviZoUrl;
        mPollenMetaUrl = builder.mPollenMetaUrl;
        mPollenUrl = builder.mPollenUrl;
        mGridWeatherUrl = builder.mGridWeatherUrl;
        mTyphoonUrl = builder.mTyphoonUrl;
        mTemperatureUrl = builder.mTemperatureUrl;
        mSnowCoverUrl = builder.mSnowCoverUrl;
        mWindblowUrl = builder.mWindblowUrl;
        mLandmarkMetaUrl = builder.mLandmarkMetaUrl;
        mLandmarkUrl = builder.mLandmarkUrl;
        mBusRouteMetaUrl = builder.mBusRouteMetaUrl;
        mBusRouteUrl = builder.mBusRouteUrl;
        mOpenedRoadMetaUrl = builder.mOpenedRoadMetaUrl;
        mOpenedRoadUrl = builder.mOpenedRoadUrl;
        mAnnotationAlongLineMetaUrl = builder.mAnnotationAlongLineMetaUrl;
        mAnnotationAlongLineUrl = builder.mAnnotationAlongLineUrl;
        mTouringMetaUrl = builder.mTouringMetaUrl;
        mTouringListUrl = builder.mTouringListUrl;
        mTouringShapeUrl = builder.mTouringShapeUrl;
        mQuadeTixMetaUrl = builder.mQuadeTixMetaUrl;
        mQuadeTixUrl = builder.mQuadeTixUrl;
        mIsQuadeTixStandardLocalMeshMode = builder.mIsQuadeTixStandardLocalMeshMode;
        mMapIconUrl = builder.mMapIconUrl;
        mMapIconProduct = builder.mMapIconProduct;
        mMapSpotUrl = builder.mMapSpotUrl;
        mTurnRestrictionMetaUrl = builder.mTurnRestrictionMetaUrl;
        mTurnRestrictionUrl = builder.mTurnRestrictionUrl;
        mAdditionTileServerInfoMap = builder.mAdditionTileServerInfoMap;
        mAccessRequestListener = builder.mAccessRequestListener;

        // The queues are made after all fields are copied and use the inherited mContext. Each
        // construction, and so each build() call, creates its own pair of queues, which every
        // loader made by that instance then shares.
        mMainRequestHandler = new RequestQueue(mContext, NTMapRequestFuncType.MAIN);
        mSubRequestHandler = new RequestQueue(mContext, NTMapRequestFuncType.SUB);
    }

    /**
     * Only forwards the arguments; the null checks on context and providers are left to build().
     */
    public static Builder builder(Context context, QueryProvider webQueryListener,
                                  HeaderProvider webHeaderListener) {
        return new Builder(context, webQueryListener, webHeaderListener);
    }

    /**
     * Each call returns a new listener that captures the request type, so the access listener
     * learns which kind of loader finished. The null check runs on every callback, so a missing
     * access listener silently drops events instead of throwing.
     */
    private NTOnMapRequestResultListener createMapRequestResultListener(
            final NTOnAccessRequestListener.NTMapRequestType type) {
        return new NTOnMapRequestResultListener() {
            @Override
            public void onRequestFailure() {
                if (mAccessRequestListener != null) {
                    mAccessRequestListener.onAccessFailure(type);
                }
            }

            @Override
            public void onRequestSuccess() {
                if (mAccessRequestListener != null) {
                    mAccessRequestListener.onAccessSuccess(type);
                }
            }
        };
    }

    /**
     * Returns TOKYO for every instance, whatever URLs or paths were configured.
     */
    @NonNull
    @Override
    public NTDatum getDefaultDatum() {
        return NTDatum.TOKYO;
    }

    /**
     * Collects optional settings through chained setters and creates the access object with
     * build(). Any setting left null disables only the loaders that need it, and a builder can be
     * built more than once.
     */
    public static final class Builder {
        private NTOnAccessRequestListener mAccessRequestListener;
        private Context mContext;
        private QueryProvider mWebQueryListener;
        private HeaderProvider mWebHeaderListener;
        private String mCacheDirectory;
        private int mCacheSize;
        private String mMapStoragePath;
        private String mMapMetaUrl;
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
        private String mRoadRegulationOfflineDBPath;
        private String mAdministrativeMetaUrl;
        private String mAdministrativeCodeUrl;
        private String mAdministrativePolygonUrl;
        private String mLandmark3DUrl;
        private String mSatelliteUrl;
        private String mElevationUrl;
        private String mDalviZoUrl;
        private String mRainfallUrl;
        private String mGridWeatherUrl;
        private String mPollenMetaUrl;
        private String mPollenUrl;
        private String mTyphoonUrl;
        private String mTemperatureUrl;
        private String mSnowCoverUrl;
        private String mWindblowUrl;
        private String mBusRouteMetaUrl;
        private String mBusRouteUrl;
        private String mOpenedRoadMetaUrl;
        private String mOpenedRoadUrl;
        private String mAnnotationAlongLineMetaUrl;
        private String mAnnotationAlongLineUrl;
        private String mTouringMetaUrl;
        private String mTouringListUrl;
        private String mTouringShapeUrl;
        private String mQuadeTixMetaUrl;
        private String mQuadeTixUrl;
        private Boolean mIsQuadeTixStandardLocalMeshMode;
        private String mMapIconUrl;
        private String mMapIconProduct;
        private String mMapSpotUrl;
        private String mTurnRestrictionMetaUrl;
        private String mTurnRestrictionUrl;
        private String mLandmarkMetaUrl;
        private String mLandmarkUrl;
        private Map<String, NTAdditionTileServerInfoListener> mAdditionTileServerInfoMap;

        /**
         * Private, so instances come only from NTHybridStorageDomesticMapAccess.builder().
         */
        private Builder(Context context, QueryProvider webQueryListener,
                        HeaderProvider webHeaderListener) {
            mContext = context;
            mWebQueryListener = webQueryListener;
            mWebHeaderListener = webHeaderListener;

            // The default cache directory is computed from the context as soon as the builder is
            // created; cacheDirectory() can replace it later.
            mCacheDirectory = MapFileUtil.getMapFileDir(mContext, "loader").toString();
            // 100 * 1024 * 1024 = 104,857,600, used unless cacheSize() overrides it.
            mCacheSize = 100 * 1024 * 1024;
            mMapStoragePath = null;
            mMapMetaUrl = null;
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
            mRoadRegulationOfflineDBPath = null;
            mAdministrativeMetaUrl = null;
            mAdministrativeCodeUrl = null;
            mAdministrativePolygonUrl = null;
            mLandmark3DUrl = null;
            mSatelliteUrl = null;
            mElevationUrl = null;
            mDalviZoUrl = null;
            mRainfallUrl = null;
            mGridWeatherUrl = null;
            mPollenMetaUrl = null;
            mPollenUrl = null;
            mTyphoonUrl = null;
            mTemperatureUrl = null;
            mSnowCoverUrl = null;
            mWindblowUrl = null;
            mBusRouteMetaUrl = null;
            mBusRouteUrl = null;
            mOpenedRoadMetaUrl = null;
            mOpenedRoadUrl = null;
            mAnnotationAlongLineMetaUrl = null;
            mAnnotationAlongLineUrl = null;
            mTouringMetaUrl = null;
            mTouringListUrl = null;
            mTouringShapeUrl = null;
            mQuadeTixMetaUrl = null;
            mQuadeTixUrl = null;
            // Starting at false keeps the boxed flag non-null even if neither quadeTix setter is
            // called.
            mIsQuadeTixStandardLocalMeshMode = false;
            mMapIconUrl = null;
            mMapIconProduct = null;
            mAccessRequestListener = null;
            mTurnRestrictionMetaUrl = null;
            mTurnRestrictionUrl = null;
            mLandmarkMetaUrl = null;
            mLandmarkUrl = null;
            mAdditionTileServerInfoMap = null;
        }

        /**
         * 保存先ストレージ情報
         *
         * @param storagePath ストレージパス
         */
        public Builder storagePath(String storagePath) {
            // Without a storage path the map, annotation and palette create methods all return
            // null, whatever URLs are set.
            mMapStoragePath = storagePath;
            return this;
        }

        /**
         * 地図関連情報
         *
         * @param mapMetaUrl 地図メタ情報URL
         * @param mapMapUrl  地図本体URL
         */
        public Builder map(String mapMetaUrl, String mapMapUrl) {
            // Stored as mMapMapUrl here and copied into mMapUrl by the constructor; both URLs are
            // needed for the map and capture loaders.
            mMapMetaUrl = mapMetaUrl;
            mMapMapUrl = mapMapUrl;
            return this;
        }

        /**
         * 地図アイコン関連情報
         *
         * @param mapIconUrl      地図アイコンURL
         * @param mapIconProduct  地図アイコンProduct
         */
        @Deprecated
        public Builder mapIcon(String mapIconUrl, String mapIconProduct) {
            // Both values must be non-null for a map icon loader to be created; the product is
            // sent as the "product" query entry.
            mMapIconUrl = mapIconUrl;
            mMapIconProduct = mapIconProduct;
            return this;
        }

        /**
         * パレット情報
         *
         * @param paletteUrl パレットURL
         */
        public Builder palette(String paletteUrl) {
            // Used by the palette loader, which also needs the storage path, and by the capture
            // loader.
            mPaletteUrl = paletteUrl;
            return this;
        }

        /**
         * 地図アノテーション関連情報
         *
         * @param annotationMetaUrl 地図アノテーションメタ情報URL
         * @param annotationUrl     地図アノテーションURL
         */
        public Builder annotation(String annotationMetaUrl, String annotationUrl) {
            // The annotation loader also needs storagePath() to have been given a non-null path.
            mAnnotationMetaUrl = annotationMetaUrl;
            mAnnotationUrl = annotationUrl;
            return this;
        }

        /**
         * フロア別地図情報、屋内地図情報
         *
         * @param indoorMetaUrl 屋内地図メタ情報URL
         * @param indoorMapUrl  屋内MapURL
         */
        public Builder indoor(String indoorMetaUrl, String indoorMapUrl) {
            // Both URLs are required; either one alone gives no indoor loader.
            mIndoorMetaUrl = indoorMetaUrl;
            mIndoorMapUrl = indoorMapUrl;
            return this;
        }

        /**
         * 祝日情報
         *
         * @param holidayUrl 祝日URL
         */
        public Builder holiday(String holidayUrl) {
            // The only setting the holiday loader needs.
            mHolidayUrl = holidayUrl;
            return this;
        }

        /**
         * 交通情報
         *
         * @param trafficUrl 交通URL
         */
        @Deprecated
        public Builder traffic(String trafficUrl) {
            // Feeds createTrafficLoader only; the congestion and regulation loaders use
            // trafficInfo() instead.
            mTrafficUrl = trafficUrl;
            return this;
        }

        /**
         * 渋滞情報
         *
         * @param trafficCongestionUrl 渋滞情報URL
         * @param trafficRegulationUrl 通行規制情報URL
         */
        public Builder trafficInfo(String trafficCongestionUrl, String trafficRegulationUrl) {
            // Either argument may be null; each one gates only its own loader.
            mTrafficCongestionUrl = trafficCongestionUrl;
            mTrafficRegulationUrl = trafficRegulationUrl;
            return this;
        }

        /**
         * 渋滞情報(詳細版).
         *
         * @param trafficFineMetaUrl メタ情報URL
         * @param trafficFineMainUrl Main情報URL
         */
        public Builder trafficFine(String trafficFineMetaUrl, String trafficFineMainUrl) {
            // Both URLs must be non-null for the fine traffic loader.
            mTrafficFineMetaUrl = trafficFineMetaUrl;
            mTrafficFineMainUrl = trafficFineMainUrl;
            return this;
        }

        /**
         * 独自規制情報
         * メタ情報とオーバーレイ情報の2つを指定する。
         *
         * @param definedRegulationMetaUrl メタ情報URL
         * @param definedRegulationUrl     オーバーレイ情報URL
         */
        public Builder definedRegulation(String definedRegulationMetaUrl, String definedRegulationUrl) {
            // Both URLs must be non-null for a defined regulation loader.
            mDefinedRegulationMetaUrl = definedRegulationMetaUrl;
            mDefinedRegulationUrl = definedRegulationUrl;
            return this;
        }

        /**
         * 道路別通行可能情報.
         *
         * @param roadRegulationMetaUrl     メタ情報URL
         * @param roadRegulationUrl         オーバーレイ情報URL
         * @param roadRegulationOfflineDBPath オフラインDBの保存パス
         */
        public Builder roadRegulation(@NonNull String roadRegulationMetaUrl,
                                      @NonNull String roadRegulationUrl,
                                      @Nullable String roadRegulationOfflineDBPath) {
            // Despite the annotations, createRoadRegulationLoader still checks both URLs for null
            // before building.
            mRoadRegulationMetaUrl = roadRegulationMetaUrl;
            mRoadRegulationUrl = roadRegulationUrl;
            mRoadRegulationOfflineDBPath = roadRegulationOfflineDBPath;
            return this;
        }

        /**
         * 道路別通行可能情報
         * メタ情報とオーバーレイ情報の2つを指定する。オフラインDBの保存パスは指定しない。
         *
         * @param roadRegulationMetaUrl メタ情報URL
         * @param roadRegulationUrl     オーバーレイ情報URL
         */
        public Builder roadRegulation(String roadRegulationMetaUrl, String roadRegulationUrl) {
            // Passing null for the path makes createRoadRegulationLoader return the online-only
            // loader.
            return roadRegulation(roadRegulationMetaUrl, roadRegulationUrl, null);
        }

        /**
         * 行政区域コード情報
         *
         * @param administrativeMetaUrl 行政区域コードメタ情報URL
         * @param administrativeCodeUrl 行政区域コードURL
         */
        public Builder administrativeCode(String administrativeMetaUrl, String administrativeCodeUrl) {
            // Overwrites the shared administrative meta URL that administrativePolygon() also
            // writes.
            mAdministrativeMetaUrl = administrativeMetaUrl;
            mAdministrativeCodeUrl = administrativeCodeUrl;
            return this;
        }

        /**
         * 行政区域ポリゴン情報
         *
         * @param administrativeMetaUrl    行政区域ポリゴンメタ情報URL
         * @param administrativePolygonUrl 行政区域ポリゴンURL
         */
        public Builder administrativePolygon(String administrativeMetaUrl,
                                             String administrativePolygonUrl) {
            // Overwrites the same meta URL that administrativeCode() writes, so call order decides
            // which value both loaders get.
            mAdministrativeMetaUrl = administrativeMetaUrl;
            mAdministrativePolygonUrl = administrativePolygonUrl;
            return this;
        }

        /**
         * 3D模型(ランドマーク)情報
         *
         * @param landmark3DUrl ランドマーク3dURL
         */
        public Builder landmark3D(String landmark3DUrl) {
            // The only setting the 3D landmark loader needs besides the cache directory.
            mLandmark3DUrl = landmark3DUrl;
            return this;
        }

        /**
         * 衛星画像
         *
         * @param satelliteUrl 衛星画像URL
         */
        public Builder satellite(String satelliteUrl) {
            // The only setting the satellite loader needs.
            mSatelliteUrl = satelliteUrl;
            return this;
        }

        /**
         * 標高情報
         *
         * @param elevationUrl 標高URL
         */
        public Builder elevation(String elevationUrl) {
            // The only setting the elevation loader needs.
            mElevationUrl = elevationUrl;
            return this;
        }

        /**
         * 雨雲情報
         *
         * @param rainfallUrl 雨雲URL
         */
        public Builder rainfall(String rainfallUrl) {
            // The only setting the rainfall loader needs.
            mRainfallUrl = rainfallUrl;
            return this;
        }

        /**
         * UV情報
         *
         * @param dalviZoUrl UV情報URL
         */
        public Builder dalviZo(String dalviZoUrl) {
            // The only setting its loader needs.
            mDalviZoUrl = dalviZoUrl;
            return this;
        }

        /**
         * 花粉情報
         *
         * @param pollenMetaUrl 花粉メタ情報URL
         * @param pollenUrl 花粉情報URL
         */
        public Builder pollen(String pollenMetaUrl, String pollenUrl) {
            // Only the second argument decides whether a pollen loader exists; the first is passed
            // through as given.
            mPollenMetaUrl = pollenMetaUrl;
            mPollenUrl = pollenUrl;
            return this;
        }

        /**
         * 格子気象データ
         *
         * @param gridWeatherUrl 格子気象データURL
         */
        public Builder gridWeather(String gridWeatherUrl) {
            mGridWeatherUrl = gridWeatherUrl;
            return this;
        }

        /**
         * 台風情報
         *
         * @param typhoonUrl 台風情報URL
         */
        public Builder typhoon(String typhoonUrl) {
            // The only setting the typhoon loader needs.
            mTyphoonUrl = typhoonUrl;
            return this;
        }

        /**
         * 気温情報
         *
         * @param temperatureUrl 気温URL
         */
        public Builder temperature(String temperatureUrl) {
            // The only setting the temperature loader needs.
            mTemperatureUrl = temperatureUrl;
            return this;
        }

        /**
         * 積雪情報
         *
         * @param snowCoverUrl 積雪URL
         */
        public Builder snowcover(String snowCoverUrl) {
            // The only setting the snow cover loader needs.
            mSnowCoverUrl = snowCoverUrl;
            return this;
        }

        /**
         * 風情報
         *
         * @param windblowUrl 風情報URL
         */
        public Builder windblow(String windblowUrl) {
            // The only setting the windblow loader needs.
            mWindblowUrl = windblowUrl;
            return this;
        }

        /**
         * ランドマーク情報
         *
         * @param landmarkMetaUrl ランドマークメタ情報URL
         * @param landmarkUrl     ランドマークURL
         */
        public Builder landmark(String landmarkMetaUrl, String landmarkUrl) {
            // Both values must be non-null for the landmark loader.
            mLandmarkMetaUrl = landmarkMetaUrl;
            mLandmarkUrl = landmarkUrl;
            return this;
        }

        /**
         * バス路線情報
         *
         * @param busRouteMetaUrl バス路線メタ情報URL
         * @param busRouteUrl     バス路線URL
         */
        public Builder busRoute(String busRouteMetaUrl, String busRouteUrl) {
            // Both values must be non-null for the bus route loader.
            mBusRouteMetaUrl = busRouteMetaUrl;
            mBusRouteUrl = busRouteUrl;
            return this;
        }

        /**
         * 開閉通行止め情報
         *
         * @param openedRoadMetaUrl 開閉通行止めメタ情報URL
         * @param openedRoadUrl     開閉通行止めURL
         */
        public Builder openedRoad(String openedRoadMetaUrl, String openedRoadUrl) {
            // Both values must be non-null for the opened road loader.
            mOpenedRoadMetaUrl = openedRoadMetaUrl;
            mOpenedRoadUrl = openedRoadUrl;
            return this;
        }

        /**
         * 沿線アノテーション情報
         *
         * @param annotationAlongLineMetaUrl 沿線アノテーションメタ情報URL
         * @param annotationAlongLineUrl     沿線アノテーションURL
         */
        public Builder annotationAlongLine(String annotationAlongLineMetaUrl,
                                           String annotationAlongLineUrl) {
            // Both values must be non-null for the along-line annotation loader.
            mAnnotationAlongLineMetaUrl = annotationAlongLineMetaUrl;
            mAnnotationAlongLineUrl = annotationAlongLineUrl;
            return this;
        }

        /**
         * カスタマイズルート情報
         *
         * @param touringMetaUrl  カスタマイズルートメタ情報URL
         * @param touringListUrl  カスタマイズルートリスト情報URL
         * @param touringShapeUrl カスタマイズルート形状情報URL
         */
        public Builder customizedRoute(String touringMetaUrl, String touringListUrl,
                                       String touringShapeUrl) {
            // The list URL alone enables the route info loader; the shape loader also needs the
            // meta and shape URLs.
            mTouringMetaUrl = touringMetaUrl;
            mTouringListUrl = touringListUrl;
            mTouringShapeUrl = touringShapeUrl;
            return this;
        }

        /**
         * 地図スポット情報
         *
         * @param mapSpotUrl 地図スポットURL
         */
        public Builder mapSpot(String mapSpotUrl) {
            // The only setting the map spot loader needs.
            mMapSpotUrl = mapSpotUrl;
            return this;
        }

        /**
         * メッシュクラスタ情報
         *
         * @param quadeTixMetaUrl メッシュクラスタメタ情報URL
         * @param quadeTixUrl     メッシュクラスタURL
         */
        public Builder quadeTix(String quadeTixMetaUrl, String quadeTixUrl) {
            // The flag is written here as well as in the other quadeTix setter, so the setter
            // called last decides both the URLs and the mode.
            mQuadeTixMetaUrl = quadeTixMetaUrl;
            mQuadeTixUrl = quadeTixUrl;
            mIsQuadeTixStandardLocalMeshMode = false;
            return this;
        }

        /**
         * 標準地域メッシュをクラスタするメッシュクラスタ情報取得.
         *
         * @param quadeTixMetaUrl URL
         * @param quadeTixUrl     URL
         */
        public Builder quadeTixWithStandardLocalMesh(String quadeTixMetaUrl, String quadeTixUrl) {
            // This sets the flag to true. A later quadeTix() call replaces these URLs and turns
            // the flag back off.
            mQuadeTixMetaUrl = quadeTixMetaUrl;
            mQuadeTixUrl = quadeTixUrl;
            mIsQuadeTixStandardLocalMeshMode = true;
            return this;
        }

        /**
         * 追加タイル指定
         *
         * @param additionTileServerInfoMap 追加タイル指定MAP
         */
        public Builder additionTile(Map<String, NTAdditionTileServerInfoListener> additionTileServerInfoMap) {
            // The map is stored, not copied; a null or empty map makes createAdditionTileLoaderMap
            // return null.
            mAdditionTileServerInfoMap = additionTileServerInfoMap;
            return this;
        }

        /**
         * アクセス結果リスナ
         *
         * @param accessRequestListener アクセス結果リスナ
         */
        public Builder accessRequestListener(NTOnAccessRequestListener accessRequestListener) {
            // Optional; with no listener the request results are not reported anywhere.
            mAccessRequestListener = accessRequestListener;
            return this;
        }

        /**
         * キャッシュディレクトリ
         *
         * @param url キャッシュディレクトリのパス
         */
        public Builder cacheDirectory(String url) {
            // Replaces the default from the constructor without any check; the value goes to the
            // indoor, 3D landmark, capture and map loaders.
            mCacheDirectory = url;
            return this;
        }

        /**
         * No range check; the value reaches only the map and capture loaders.
         */
        public Builder cacheSize(int size) {
            mCacheSize = size;
            return this;
        }

        /**
         * 右左折禁止情報
         *
         * @param turnRestrictionMetaUrl 右左折禁止メタ情報URL
         * @param turnRestrictionUrl     右左折禁止URL
         */
        public Builder turnRestriction(String turnRestrictionMetaUrl, String turnRestrictionUrl) {
            // Both values must be non-null for the turn restriction loader.
            mTurnRestrictionMetaUrl = turnRestrictionMetaUrl;
            mTurnRestrictionUrl = turnRestrictionUrl;
            return this;
        }

        /**
         * Only the context and the two providers are required; every other setting may stay null.
         * The builder keeps its state after building, so a second build() call returns a separate
         * instance with its own request queues.
         */
        public NTHybridStorageDomesticMapAccess build() {
            if (mContext == null || mWebQueryListener == null || mWebHeaderListener == null) {
                throw new NullPointerException();
            }
            return new NTHybridStorageDomesticMapAccess(this);
        }
    }
}

/*
 * Builds the loaders that a map component uses to fetch each kind of map data, from URLs and
 * settings gathered by a nested Builder. Each create method returns a new loader, or null when the
 * URLs it needs are not set. The map, annotation and palette loaders are hybrids that wrap a
 * loader reading a local archive. The other loaders work only over the network. Every loader gets
 * a result listener that reports success or failure, tagged with its request type, to an optional
 * access listener. Map and palette loaders share a main RequestQueue, and all other loaders share
 * a sub RequestQueue; both queues are created once per instance in the constructor.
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
import com.sysazo.components.map3.options.access.loader.offline.annotation.archive.NTOfflineArchiveDomesticMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.offline.map.archive.NTOfflineArchiveDomesticMapLoader;
import com.sysazo.components.map3.options.access.loader.offline.palette.archive.NTOfflineArchiveDomesticPaletteLoader;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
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
 * Each create method builds a fresh loader on every call, so calling one twice gives two separate
 * loaders that still share this instance's request queues, providers and access listener. The
 * mContext handed to every loader comes from the NTMapAccess superclass, which the constructor
 * fills first.
 */
public class NTHybridDomesticMapAccess extends NTMapAccess {

    /**
     * mapIcon のクエリで product を渡すキー
     */
    public static final String MAP_ICON_QUERY_KEY_PRODUCT = "product";

    /**
     * Passed to each loader that accepts a query provider; the elevation, holiday, bus route and
     * several other loaders get only the header provider. Builder.build rejects a null value, so
     * it is non-null here.
     */
    private final QueryProvider mWebQueryListener;
    /**
     * The header provider is passed to every loader this class creates, except the addition tile
     * loaders, which take only the context, their server info and the sub queue. Builder.build
     * rejects a null value.
     */
    private final HeaderProvider mWebHeaderListener;

    /**
     * Local directory passed to the indoor, 3D landmark, capture and hybrid map loaders. Unless
     * the builder overrides it, it holds the "loader" directory that MapFileUtil resolves from the
     * context.
     */
    private final String mCacheDirectory;
    /**
     * Passed only to the hybrid map loader and the capture loader. The builder default is 100 *
     * 1024 * 1024 = 104857600.
     */
    private final int mCacheSize;

    /**
     * Local archive used by the offline halves of the map, annotation and palette loaders. While
     * it is null, those three create methods return null even when their URLs are set. The field
     * is assigned only in the constructor.
     */
    private String mMapArchivePath;

    /**
     * This and mMapUrl are needed by both createMapLoader and createMapCaptureLoader. The
     * builder's map(...) sets both.
     */
    private final String mMapMetaUrl;
    private final String mMapUrl;

    /**
     * Needed by createPaletteLoader and also by createMapCaptureLoader, so a capture loader needs
     * a palette URL even though it uses no archive.
     */
    private final String mPaletteUrl;

    /**
     * This and mAnnotationUrl feed the online half of the hybrid annotation loader. The
     * annotation's offline half reads mMapArchivePath instead.
     */
    private final String mAnnotationMetaUrl;
    private final String mAnnotationUrl;

    /**
     * Both indoor URLs must be set for createIndoorLoader to return a loader.
     */
    private final String mIndoorMetaUrl;
    private final String mIndoorMapUrl;

    /**
     * The only input createHolidayLoader checks. It is assigned only in the constructor.
     */
    private String mHolidayUrl;

    /**
     * Read only by createTrafficLoader and set through the deprecated Builder.traffic. The
     * congestion and regulation URLs below drive their own separate loaders.
     */
    @Deprecated
    private final String mTrafficUrl;

    /**
     * trafficInfo sets this and mTrafficRegulationUrl together, but each is checked on its own.
     * For example, trafficInfo(url, null) yields a congestion loader and no regulation loader.
     */
    private final String mTrafficCongestionUrl;
    private final String mTrafficRegulationUrl;

    /**
     * Both traffic fine URLs must be set. The builder's trafficFine parameter named trafficUrl
     * lands in mTrafficFineMainUrl.
     */
    private final String mTrafficFineMetaUrl;
    private final String mTrafficFineMainUrl;

    /**
     * Both defined regulation URLs must be set for a loader. The builder parameter named shapeUrl
     * fills mDefinedRegulationUrl.
     */
    private final String mDefinedRegulationMetaUrl;
    private final String mDefinedRegulationUrl;

    /**
     * Both road regulation URLs must be set. The road regulation loader receives the query
     * provider as well as the headers.
     */
    private final String mRoadRegulationMetaUrl;
    private final String mRoadRegulationUrl;

    /**
     * Shared by the administrative code and polygon loaders. Builder.administrativeCode and
     * Builder.administrativePolygon both write it, so when both are called the later call's meta
     * URL is used by both loaders.
     */
    private final String mAdministrativeMetaUrl;
    private final String mAdministrativeCodeUrl;
    private final String mAdministrativePolygonUrl;

    /**
     * Alone enables the 3D landmark loader, which also receives the cache directory.
     */
    private final String mLandmark3DUrl;

    /**
     * Alone enables the satellite loader, an NTMapSatelliteLoader given headers but no query
     * provider.
     */
    private final String mSatelliteUrl;

    /**
     * Alone enables the elevation loader.
     */
    private final String mElevationUrl;

    /**
     * Read by createDalviZoLoader. The builder fills it through its ultravioletRays method.
     */
    private final String mDalviZoUrl;

    /**
     * Alone enables the rainfall loader, which gets headers only.
     */
    private final String mRainfallUrl;

    private String mGridWeatherUrl;

    /**
     * Passed to the pollen loader together with mPollenUrl. createPollenLoader tests only
     * mPollenUrl, so this value may reach the loader as null.
     */
    private final String mPollenMetaUrl;
    private final String mPollenUrl;

    /**
     * Alone enables the typhoon loader, which gets both the header and query providers.
     */
    private final String mTyphoonUrl;

    /**
     * Alone enables the snow cover loader. The builder method is spelled snowcover.
     */
    private final String mSnowCoverUrl;

    /**
     * Alone enables the windblow loader, which gets headers only.
     */
    private final String mWindblowUrl;

    /**
     * Alone enables the temperature loader, which gets headers only.
     */
    private final String mTemperatureUrl;

    /**
     * Both landmark URLs must be set. These fields are not final, but they are assigned only in
     * the constructor.
     */
    private String mLandmarkMetaUrl;
    private String mLandmarkUrl;

    /**
     * Both bus route URLs must be set for createBusRouteLoader.
     */
    private String mBusRouteMetaUrl;
    private String mBusRouteUrl;

    /**
     * Both opened road URLs must be set for createOpenedRoadLoader.
     */
    private String mOpenedRoadMetaUrl;
    private String mOpenedRoadUrl;

    /**
     * Both annotation-along-line URLs must be set. The builder's parameter named lineUrl fills
     * mAnnotationAlongLineUrl.
     */
    private String mAnnotationAlongLineMetaUrl;
    private String mAnnotationAlongLineUrl;

    /**
     * The list URL alone enables the customized route info loader. The shape loader requires all
     * three touring URLs, though it is handed only the meta and shape URLs.
     */
    private final String mTouringMetaUrl;
    private final String mTouringListUrl;
    private final String mTouringShapeUrl;

    /**
     * Set only in pairs by quadeTix or quadeTixWithStandardLocalMesh, and both must be non-null
     * for a loader.
     */
    private final String mQuadeTixMetaUrl;
    private final String mQuadeTixUrl;
    /**
     * Boxed Boolean that the builder starts at false and that both quadeTix setters assign. It
     * therefore reaches NTOnlineQuadeTixLoader as a non-null value.
     */
    private final Boolean mIsQuadeTixStandardLocalMeshMode;

    /**
     * Both map icon fields must be set. The product is sent as the query value under
     * MAP_ICON_QUERY_KEY_PRODUCT.
     */
    private final String mMapIconUrl;
    private final String mMapIconProduct;

    /**
     * Alone enables the map spot loader.
     */
    private final String mMapSpotUrl;

    /**
     * Both turn restriction URLs must be set. The builder's parameter named trafficUrl fills
     * mTurnRestrictionUrl.
     */
    private final String mTurnRestrictionMetaUrl;
    private final String mTurnRestrictionUrl;

    /**
     * Keys become the keys of the loader map built by createAdditionTileLoaderMap. The builder's
     * map reference is stored as given, so changes the caller makes to that map before a create
     * call are seen.
     */
    private final Map<String, NTAdditionTileServerInfoListener> mAdditionTileServerInfoMap;

    /**
     * May be null, in which case loader results are dropped by the listeners from
     * createMapRequestResultListener.
     */
    private final NTOnAccessRequestListener mAccessRequestListener;
    /**
     * Main queue, created in the constructor. Only the hybrid map and palette loaders use it.
     */
    private RequestQueue mMainRequestHandler;
    /**
     * Sub queue, created in the constructor. It is shared by every loader other than map and
     * palette, including each addition tile loader.
     */
    private RequestQueue mSubRequestHandler;

    /**
     * additionTile で設定されたサーバ情報ごとに、追加タイルのローダーを生成する。
     *
     * @return キーごとのローダー。未設定の場合はnull
     */
    @Override
    public Map<String, INTAdditionTileLoader> createAdditionTileLoaderMap() {
        // A null map and an empty map both yield null rather than an empty map, so callers must
        // null-check the result.
        if (mAdditionTileServerInfoMap == null || mAdditionTileServerInfoMap.isEmpty()) {
            return null;
        }

        // A new HashMap is built on each call, with one new loader per server-info entry. For
        // example, entries "a" and "b" give two loaders under the keys "a" and "b".
        Map<String, INTAdditionTileLoader> loaderMap = new HashMap<>();

        for (Map.Entry<String, NTAdditionTileServerInfoListener> entry : mAdditionTileServerInfoMap.entrySet()) {
            // Each addition tile loader gets only the context, its own server info and the shared
            // sub queue; no header or query provider is passed.
            NTOnlineAdditionTileLoader loader = new NTOnlineAdditionTileLoader(mContext, entry.getValue(), mSubRequestHandler);
            // All addition tile loaders report under the same ADDITION_TILE type, so the access
            // listener cannot tell the keys apart.
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ADDITION_TILE));
            loaderMap.put(entry.getKey(), loader);
        }
        return loaderMap;
    }

    @Override
    public INTAdministrativeCodeLoader createAdministrativeCodeLoader() {
        // Requires the shared administrative meta URL plus the code URL. Calling only
        // administrativePolygon on the builder leaves the code URL null, so this method returns
        // null.
        if (mAdministrativeMetaUrl == null || mAdministrativeCodeUrl == null) {
            return null;
        } else {
            NTOnlineAdministrativeCodeLoader loader = new NTOnlineAdministrativeCodeLoader(mContext, mAdministrativeMetaUrl, mAdministrativeCodeUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ADMINISTRATIVE_CODE));
            return loader;
        }
    }

    @Override
    public INTAdministrativePolygonLoader createAdministrativePolygonLoader() {
        // Requires the same shared meta URL as the code loader, plus the polygon URL.
        if (mAdministrativeMetaUrl == null || mAdministrativePolygonUrl == null) {
            return null;
        } else {
            NTOnlineAdministrativePolygonLoader loader = new NTOnlineAdministrativePolygonLoader(mContext, mAdministrativeMetaUrl, mAdministrativePolygonUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ADMINISTRATIVE_POLYGON));
            return loader;
        }
    }

    @Override
    public INTAnnotationAlongLineLoader createAnnotationAlongLineLoader() {
        if (mAnnotationAlongLineMetaUrl == null || mAnnotationAlongLineUrl == null) {
            return null;
        } else {
            // Unlike the administrative loaders, this loader is built without the query provider.
            NTOnlineAnnotationAlongLineLoader loader = new NTOnlineAnnotationAlongLineLoader(mContext, mAnnotationAlongLineMetaUrl, mAnnotationAlongLineUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ANNOTATION_ALONG_LINE));
            return loader;
        }
    }

    @Override
    public INTBusRouteLoader createBusRouteLoader() {
        if (mBusRouteMetaUrl == null || mBusRouteUrl == null) {
            return null;
        } else {
            NTOnlineBusRouteLoader loader = new NTOnlineBusRouteLoader(mContext, mBusRouteMetaUrl, mBusRouteUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.BUS_ROUTE));
            return loader;
        }
    }

    @Override
    public INTCustomizedRouteInfoLoader createCustomizedRouteInfoLoader() {
        // Only the list URL is checked, because the info loader is given only that URL.
        if (mTouringListUrl == null) {
            return null;
        } else {
            NTOnlineCustomizedRouteInfoLoader loader = new NTOnlineCustomizedRouteInfoLoader(mContext, mTouringListUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.CUSTOMIZED_ROUTE_INFO));
            return loader;
        }
    }

    @Override
    public INTCustomizedRouteShapeLoader createCustomizedRouteShapeLoader() {
        // The list URL is checked here but not passed to the shape loader. A builder call that
        // leaves it null therefore disables both route loaders.
        if (mTouringMetaUrl == null || mTouringListUrl == null || mTouringShapeUrl == null) {
            return null;
        } else {
            NTOnlineCustomizedRouteShapeLoader loader = new NTOnlineCustomizedRouteShapeLoader(mContext, mTouringMetaUrl, mTouringShapeUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.CUSTOMIZED_ROUTE_SHAPE));
            return loader;
        }
    }

    @Override
    public INTDefinedRegulationLoader createDefinedRegulationLoader() {
        if (mDefinedRegulationMetaUrl == null || mDefinedRegulationUrl == null) {
            return null;
        } else {
            NTOnlineDefinedRegulationLoader loader = new NTOnlineDefinedRegulationLoader(mContext, mDefinedRegulationMetaUrl, mDefinedRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.DEFINED_REGULATION));
            return loader;
        }
    }

    @Override
    public INTElevationLoader createElevationLoader() {
        if (mElevationUrl == null) {
            return null;
        } else {
            NTOnlineElevationLoader loader = new NTOnlineElevationLoader(mContext, mElevationUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ELEVATION));
            return loader;
        }
    }

    @Override
    public INTHolidayLoader createHolidayLoader() {
        if (mHolidayUrl == null) {
            return null;
        } else {
            NTOnlineHolidayLoader loader = new NTOnlineHolidayLoader(mContext, mHolidayUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.HOLIDAY));
            return loader;
        }
    }

    @Override
    public INTMapIndoorLoader createIndoorLoader() {
        if (mIndoorMetaUrl == null || mIndoorMapUrl == null) {
            return null;
        } else {
            // The indoor loader is the only sub-queue loader that also gets the cache directory
            // and the query provider together.
            NTMapOnlineIndoorLoader loader = new NTMapOnlineIndoorLoader(mContext,
                    mIndoorMetaUrl,
                    mIndoorMapUrl,
                    mCacheDirectory,
                    mSubRequestHandler,
                    mWebHeaderListener,
                    mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.INDOOR));
            return loader;
        }
    }

    @Override
    public INTLandmark3DLoader createLandmark3DLoader() {
        if (mLandmark3DUrl == null) {
            return null;
        } else {
            NTOnlineLandmark3DLoader loader = new NTOnlineLandmark3DLoader(mContext, mLandmark3DUrl, mCacheDirectory, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.LANDMARK3D));
            return loader;
        }
    }

    @Override
    public INTLandmarkLoader createLandmarkLoader() {
        if (mLandmarkMetaUrl == null || mLandmarkUrl == null) {
            return null;
        } else {
            NTOnlineLandmarkLoader loader = new NTOnlineLandmarkLoader(mContext, mLandmarkMetaUrl, mLandmarkUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.LANDMARK));
            return loader;
        }
    }

    @Override
    public INTMapAnnotationLoader createMapAnnotationLoader() {
        // A hybrid loader needs both halves, so a missing archive path returns null even when both
        // annotation URLs are set.
        if (mAnnotationMetaUrl == null || mAnnotationUrl == null || mMapArchivePath == null) {
            return null;
        } else {
            // The offline half reads annotations from the archive and is handed to the hybrid
            // loader. This hybrid loader runs on the sub queue, while the map and palette hybrids
            // use the main queue.
            NTOfflineArchiveDomesticMapAnnotationLoader offlineLoader = new NTOfflineArchiveDomesticMapAnnotationLoader(mContext, mMapArchivePath);
            NTHybridDomesticMapAnnotationLoader loader = new NTHybridDomesticMapAnnotationLoader(mContext, mAnnotationMetaUrl, mAnnotationUrl, offlineLoader, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ANNOTATION));
            return loader;
        }
    }

    @Override
    public INTMapCaptureLoader createMapCaptureLoader() {
        // CaptureはOnlineのみ
        if (mMapMetaUrl == null || mMapUrl == null || mPaletteUrl == null) {
            return null;
        } else {
            // Needs the map meta, map and palette URLs but no archive path, and it shares the
            // cache directory and size with the map loader. It runs on the sub queue.
            NTDomesticMapOnlineCaptureLoader loader = new NTDomesticMapOnlineCaptureLoader(mContext, mMapMetaUrl, mMapUrl, mPaletteUrl, mCacheDirectory, mCacheSize, mWebHeaderListener, mWebQueryListener, mSubRequestHandler);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MAP_CAPTURE));
            return loader;
        }
    }

    @Override
    public INTMapIconLoader createMapIconLoader() {
        // MapIconはOnlineのみ
        if (mMapIconUrl == null || mMapIconProduct == null) {
            return null;
        } else {
            // An inline QueryProvider takes the place of the shared mWebQueryListener for this
            // loader only, so the builder's queries are not sent with icon requests.
            NTOnlineMapIconLoader loader = new NTOnlineMapIconLoader(mContext, mMapIconUrl, mSubRequestHandler, mWebHeaderListener, new QueryProvider() {
                @Override
                public Map<String, String> getQueries() {
                    // A fresh map is built on each getQueries call. With product "p", the result
                    // is {"product": "p"}.
                    Map<String, String> queryMap = new HashMap<>();
                    queryMap.put(MAP_ICON_QUERY_KEY_PRODUCT, mMapIconProduct);
                    return queryMap;
                }
            });
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MAP_ICON));
            return loader;
        }
    }

    @Override
    public INTMapLoader createMapLoader() {
        // Needs both map URLs and the archive path. Leaving out archivePath on the builder makes
        // this return null even with a full map(...) call.
        if (mMapMetaUrl == null || mMapUrl == null || mMapArchivePath == null) {
            return null;
        } else {
            NTOfflineArchiveDomesticMapLoader offlineLoader = new NTOfflineArchiveDomesticMapLoader(mContext, mMapArchivePath);
            // Wraps the archive loader with online access, and this loader is one of the two that
            // use the main queue.
            NTHybridDomesticMapLoader loader = new NTHybridDomesticMapLoader(mContext, mMapMetaUrl, mMapUrl, mCacheDirectory, mCacheSize, offlineLoader, mMainRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MAP));
            return loader;
        }
    }

    @Override
    public INTMapSpotLoader createMapSpotLoader() {
        if (mMapSpotUrl == null) {
            return null;
        } else {
            NTOnlineMapSpotLoader loader = new NTOnlineMapSpotLoader(mContext, mMapSpotUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MAP_SPOT));
            return loader;
        }
    }

    @Override
    public INTQuadeTixLoader createQuadeTixLoader() {
        if (mQuadeTixMetaUrl == null || mQuadeTixUrl == null) {
            return null;
        } else {
            // The mode flag chosen through quadeTix or quadeTixWithStandardLocalMesh is
            // passed through here.
            NTOnlineQuadeTixLoader loader = new NTOnlineQuadeTixLoader(mContext, mQuadeTixMetaUrl, mQuadeTixUrl, mSubRequestHandler, mWebHeaderListener, mIsQuadeTixStandardLocalMeshMode);
            // Results from this loader are reported as MESH_CLUSTER.
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.MESH_CLUSTER));
            return loader;
        }
    }

    @Override
    public INTOpenedRoadLoader createOpenedRoadLoader() {
        if (mOpenedRoadMetaUrl == null || mOpenedRoadUrl == null) {
            return null;
        } else {
            NTOnlineOpenedRoadLoader loader = new NTOnlineOpenedRoadLoader(mContext, mOpenedRoadMetaUrl, mOpenedRoadUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.OPENED_ROAD));
            return loader;
        }
    }

    @Override
    public INTPaletteLoader createPaletteLoader() {
        // Needs the palette URL and the archive path. The palette URL alone is enough for the
        // capture loader but not for this one.
        if (mPaletteUrl == null || mMapArchivePath == null) {
            return null;
        } else {
            NTOfflineArchiveDomesticPaletteLoader offlineLoader = new NTOfflineArchiveDomesticPaletteLoader(mContext, mMapArchivePath);
            // Second of the two loaders on the main queue, together with the map loader.
            NTHybridDomesticPaletteLoader loader = new NTHybridDomesticPaletteLoader (mContext, mPaletteUrl, offlineLoader, mMainRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.PALETTE));
            return loader;
        }
    }

    @Override
    public INTPollenLoader createPollenLoader() {
        // Only the pollen URL is checked. The meta URL is passed whatever its value.
        if (mPollenUrl == null) {
            return null;
        } else {
            NTOnlinePollenLoader loader = new NTOnlinePollenLoader(mContext, mPollenMetaUrl, mPollenUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.POLLEN));
            return loader;
        }
    }

    @Override
    public INTRainfallLoader createRainfallLoader() {
        if (mRainfallUrl == null) {
            return null;
        } else {
            NTOnlineRainfallLoader loader = new NTOnlineRainfallLoader(mContext, mRainfallUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.RAINFALL));
            return loader;
        }
    }

    @Override
    public INTRoadRegulationLoader createRoadRegulationLoader() {
        if (mRoadRegulationMetaUrl == null || mRoadRegulationUrl == null) {
            return null;
        } else {
            NTOnlineRoadRegulationLoader loader = new NTOnlineRoadRegulationLoader(mContext, mRoadRegulationMetaUrl, mRoadRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.ROAD_REGULATION));
            return loader;
        }
    }

    @Override
    public INTMapSatelliteLoader createSatelliteLoader() {
        if (mSatelliteUrl == null) {
            return null;
        } else {
            NTMapSatelliteLoader loader = new NTMapSatelliteLoader(mContext, mSatelliteUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.SATELLITE));
            return loader;
        }
    }

    @Override
    public INTSnowCoverLoader createSnowCoverLoader() {
        if (mSnowCoverUrl == null) {
            return null;
        } else {
            NTOnlineSnowCoverLoader loader = new NTOnlineSnowCoverLoader(mContext, mSnowCoverUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.SNOWCOVER));
            return loader;
        }
    }

    @Override
    public INTTemperatureLoader createTemperatureLoader() {
        if (mTemperatureUrl == null) {
            return null;
        } else {
            NTOnlineTemperatureLoader loader = new NTOnlineTemperatureLoader(mContext, mTemperatureUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TEMPERATURE));
            return loader;
        }
    }

    @Override
    public INTTrafficCongestionLoader createTrafficCongestionLoader() {
        if (mTrafficCongestionUrl == null) {
            return null;
        } else {
            NTOnlineTrafficCongestionLoader loader = new NTOnlineTrafficCongestionLoader(mContext, mTrafficCongestionUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAFFIC_CONGESTION));
            return loader;
        }
    }

    @Override
    public INTTrafficFineLoader createTrafficFineLoader() {
        if (mTrafficFineMetaUrl == null || mTrafficFineMainUrl == null) {
            return null;
        } else {
            NTOnlineTrafficFineLoader loader = new NTOnlineTrafficFineLoader(mContext, mTrafficFineMetaUrl, mTrafficFineMainUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAFFIC_FINE));
            return loader;
        }
    }

    @Override
    public INTTrafficLoader createTrafficLoader() {
        // The deprecated traffic URL still yields a loader when set. It is independent of
        // trafficInfo's congestion and regulation URLs.
        if (mTrafficUrl == null) {
            return null;
        } else {
            NTOnlineTrafficLoader loader = new NTOnlineTrafficLoader(mContext, mTrafficUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAFFIC));
            return loader;
        }
    }

    @Override
    public INTTrafficRegulationLoader createTrafficRegulationLoader() {
        // The regulation URL is checked on its own, so trafficInfo(null, url) yields only this
        // loader.
        if (mTrafficRegulationUrl == null) {
            return null;
        } else {
            NTOnlineTrafficRegulationLoader loader = new NTOnlineTrafficRegulationLoader(mContext, mTrafficRegulationUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TRAFFIC_REGULATION));
            return loader;
        }
    }

    @Override
    public INTTurnRestrictionLoader createTurnRestrictionLoader() {
        if (mTurnRestrictionMetaUrl == null || mTurnRestrictionUrl == null) {
            return null;
        } else {
            NTOnlineTurnRestrictionLoader loader = new NTOnlineTurnRestrictionLoader(mContext, mTurnRestrictionMetaUrl, mTurnRestrictionUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TURN_RESTRICTION));
            return loader;
        }
    }

    @Override
    public INTTyphoonLoader createTyphoonLoader() {
        if (mTyphoonUrl == null) {
            return null;
        } else {
            NTOnlineTyphoonLoader loader = new NTOnlineTyphoonLoader(mContext, mTyphoonUrl, mSubRequestHandler, mWebHeaderListener, mWebQueryListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.TYPHOON));
            return loader;
        }
    }

    @Override
    public INTDalviZoLoader createDalviZoLoader() {
        // The URL comes from Builder.ultravioletRays, the only setter of mDalviZoUrl.
        if (mDalviZoUrl == null) {
            return null;
        } else {
            NTOnlineDalviZoLoader loader = new NTOnlineDalviZoLoader(mContext, mDalviZoUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.DALVIZO));
            return loader;
        }
    }

    @Override
    public INTWindblowLoader createWindblowLoader() {
        if (mWindblowUrl == null) {
            return null;
        } else {
            NTOnlineWindblowLoader loader = new NTOnlineWindblowLoader(mContext, mWindblowUrl, mSubRequestHandler, mWebHeaderListener);
            loader.setOnMapRequestResultListener(createMapRequestResultListener(NTMapRequestType.WINDBLOW));
            return loader;
        }
    }

    /**
     * Reached only through Builder.build, after the context and both providers are checked for
     * null.
     */
    private NTHybridDomesticMapAccess(Builder builder) {
        // The superclass call must come first, since mContext is used below to create the request
        // queues.
        super(builder.mContext);

        mWebQueryListener = builder.mWebQueryListener;
        mWebHeaderListener = builder.mWebHeaderListener;

        mCacheDirectory = builder.mCacheDirectory;
        mCacheSize = builder.mCacheSize;

        mMapArchivePath = builder.mMapArchivePath;

        mMapMetaUrl = builder.mMapMetaUrl;
        // The builder keeps the map URL in a field named mMapMapUrl.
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

        mAdministrativeMetaUrl = builder.mAdministrativeMetaUrl;
        mAdministrativeCodeUrl = builder.mAdministrativeCodeUrl;
        mAdministrativePolygonUrl = builder.mAdministrativePolygonUrl;

        mLandmark3DUrl = builder.mLandmark3DUrl;

        mSatelliteUrl = builder.mSatelliteUrl;

        mElevationUrl = builder.mElevationUrl;

        mDalviZoUrl = builder.mDalviZoUrl;

        mRainfallUrl = builder.mRainfallUrl;

        mGridWeatherUrl = builder.mGridWeatherUrl;

        mPollenMetaUrl = builder.mPollenMetaUrl;
        mPollenUrl = builder.mPollenUrl;

        mTyphoonUrl = builder.mTyphoonUrl;

        mSnowCoverUrl = builder.mSnowCoverUrl;

        mWindblowUrl = builder.mWindblowUrl;

        mTemperatureUrl = builder.mTemperatureUrl;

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

        // The builder's map reference is copied as is, so this instance and the builder share one
        // map.
        mAdditionTileServerInfoMap = builder.mAdditionTileServerInfoMap;

        // Fixed at build time because the field is final. A later builder change does not reach
        // instances that are already built.
        mAccessRequestListener = builder.mAccessRequestListener;

        // Each instance creates its own pair of queues tagged MAIN and SUB. Two access instances
        // therefore never share a queue.
        mMainRequestHandler = new RequestQueue(mContext, NTMapRequestFuncType.MAIN);
        mSubRequestHandler = new RequestQueue(mContext, NTMapRequestFuncType.SUB);
    }

    /**
     * Entry point for configuration. Null arguments are not rejected here, but a null context may
     * already fail inside the Builder constructor, which resolves the cache directory from it.
     */
    public static Builder builder(Context context, QueryProvider webQueryListener, HeaderProvider webHeaderListener) {
        return new Builder(context, webQueryListener, webHeaderListener);
    }

    /**
     * Each loader receives its own listener instance that captures its request type.
     * mAccessRequestListener is read on each callback, so a null listener makes both callbacks do
     * nothing.
     */
    private NTOnMapRequestResultListener createMapRequestResultListener(final NTMapRequestType type) {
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

    @Override
    @NonNull
    public NTDatum getDefaultDatum() {
        // The datum is fixed and does not depend on any builder setting.
        return NTDatum.TOKYO;
    }

    /**
     * Mutable collector for the settings. Each setter overwrites earlier values, including with
     * null, and a pair setter writes both fields even when one argument is null.
     */
    public static final class Builder {

        private Context mContext;
        private QueryProvider mWebQueryListener;
        private HeaderProvider mWebHeaderListener;

        private String mCacheDirectory;
        private int mCacheSize;

        private String mMapArchivePath;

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

        private String mTemperatureUrl;

        private String mTyphoonUrl;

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

        private NTOnAccessRequestListener mAccessRequestListener;

        private String mTurnRestrictionMetaUrl;
        private String mTurnRestrictionUrl;

        private String mLandmarkMetaUrl;
        private String mLandmarkUrl;

        private Map<String, NTAdditionTileServerInfoListener> mAdditionTileServerInfoMap;

        private String mMapSpotUrl;

        /**
         * Writes the meta URL shared with administrativePolygon, so the last of the two calls
         * decides that URL.
         */
        public Builder administrativeCode(String metaUrl, String codeUrl) {
            mAdministrativeMetaUrl = metaUrl;
            mAdministrativeCodeUrl = codeUrl;
            return this;
        }

        /**
         * Overwrites the administrative meta URL also used by the code loader.
         */
        public Builder administrativePolygon(String metaUrl, String polygonUrl) {
            mAdministrativeMetaUrl = metaUrl;
            mAdministrativePolygonUrl = polygonUrl;
            return this;
        }

        /**
         * The annotation loader also needs archivePath, because its offline half reads the
         * archive.
         */
        public Builder annotation(String metaUrl, String annotationUrl) {
            mAnnotationMetaUrl = metaUrl;
            mAnnotationUrl = annotationUrl;
            return this;
        }

        public Builder annotationAlongLine(String metaUrl, String lineUrl) {
            mAnnotationAlongLineMetaUrl = metaUrl;
            mAnnotationAlongLineUrl = lineUrl;
            return this;
        }

        /**
         * Only the context and the two providers are required. Every URL may stay null, which only
         * makes the matching create method return null.
         */
        public NTHybridDomesticMapAccess build() {
            // Throws a NullPointerException with no message when any of the three required values
            // is null.
            if (mContext == null || mWebQueryListener == null || mWebHeaderListener == null) {
                throw new NullPointerException();
            }
            return new NTHybridDomesticMapAccess(this);
        }

        public Builder busRoute(String metaUrl, String busRouteUrl) {
            mBusRouteMetaUrl = metaUrl;
            mBusRouteUrl = busRouteUrl;
            return this;
        }

        /**
         * Sets all three touring URLs at once. The shape loader needs all three, and the info
         * loader needs only listUrl.
         */
        public Builder customizedRoute(String metaUrl, String listUrl, String shapeUrl) {
            mTouringMetaUrl = metaUrl;
            mTouringListUrl = listUrl;
            mTouringShapeUrl = shapeUrl;
            return this;
        }

        public Builder definedRegulation(String metaUrl, String shapeUrl) {
            mDefinedRegulationMetaUrl = metaUrl;
            mDefinedRegulationUrl = shapeUrl;
            return this;
        }

        public Builder indoor(String metaUrl, String mapUrl) {
            mIndoorMetaUrl = metaUrl;
            mIndoorMapUrl = mapUrl;
            return this;
        }

        public Builder landmark(String metaUrl, String landmarkUrl) {
            mLandmarkMetaUrl = metaUrl;
            mLandmarkUrl = landmarkUrl;
            return this;
        }

        /**
         * Fills mMapMetaUrl and mMapMapUrl, which both createMapLoader and createMapCaptureLoader
         * need.
         */
        public Builder map(String metaUrl, String mapUrl) {
            mMapMetaUrl = metaUrl;
            mMapMapUrl = mapUrl;
            return this;
        }

        /**
         * The only way to set the icon URL and product, and both are needed for an icon loader.
         */
        @Deprecated
        public Builder mapIcon(String mapIconUrl, String product) {
            mMapIconUrl = mapIconUrl;
            mMapIconProduct = product;
            return this;
        }

        /**
         * メッシュクラスタのURLを設定する(標準地域メッシュモードは無効).
         * @param metaUrl メタ情報のURL.
         * @param shapeUrl 形状を取得するURL.
         * @return the builder object
         */
        public Builder quadeTix(String metaUrl, String shapeUrl) {
            mQuadeTixMetaUrl = metaUrl;
            mQuadeTixUrl = shapeUrl;
            // The last of quadeTix and quadeTixWithStandardLocalMesh to be called wins, both
            // for the URLs and for the mode flag.
            mIsQuadeTixStandardLocalMeshMode = false;
            return this;
        }

        /**
         * メッシュクラスタのURLを設定し、標準地域メッシュモードを有効にする.
         * @param metaUrl メタ情報のURL.
         * @param shapeUrl 形状を取得するURL.
         * @return the builder object
         */
        public Builder quadeTixWithStandardLocalMesh(String metaUrl, String shapeUrl) {
            // Sets the same two URL fields as quadeTix, so a later quadeTix call replaces these
            // URLs and turns the mode back off.
            mQuadeTixMetaUrl = metaUrl;
            mQuadeTixUrl = shapeUrl;
            mIsQuadeTixStandardLocalMeshMode = true;
            return this;
        }

        /**
         * Both URLs are needed for an opened road loader.
         */
        public Builder openedRoad(String metaUrl, String roadUrl) {
            mOpenedRoadMetaUrl = metaUrl;
            mOpenedRoadUrl = roadUrl;
            return this;
        }

        /**
         * Sets both pollen fields. Only pollenUrl decides whether the pollen loader is created.
         */
        public Builder pollen(String metaUrl, String pollenUrl) {
            mPollenMetaUrl = metaUrl;
            mPollenUrl = pollenUrl;
            return this;
        }

        /**
         * Both URLs are needed for a road regulation loader.
         */
        public Builder roadRegulation(String metaUrl, String roadUrl) {
            mRoadRegulationMetaUrl = metaUrl;
            mRoadRegulationUrl = roadUrl;
            return this;
        }

        /**
         * The second argument becomes mTrafficFineMainUrl.
         */
        public Builder trafficFine(String metaUrl, String trafficUrl) {
            mTrafficFineMetaUrl = metaUrl;
            mTrafficFineMainUrl = trafficUrl;
            return this;
        }

        /**
         * The congestion and regulation URLs are set together but enable two separate loaders.
         */
        public Builder trafficInfo(String congestionUrl, String regulationUrl) {
            mTrafficCongestionUrl = congestionUrl;
            mTrafficRegulationUrl = regulationUrl;
            return this;
        }

        /**
         * The second argument becomes mTurnRestrictionUrl.
         */
        public Builder turnRestriction(String metaUrl, String trafficUrl) {
            mTurnRestrictionMetaUrl = metaUrl;
            mTurnRestrictionUrl = trafficUrl;
            return this;
        }

        /**
         * @param webHeaderListener ヘッダ情報を追加するリスナー
         */
        private Builder(Context context, QueryProvider webQueryListener, HeaderProvider webHeaderListener) {
            mContext = context;
            mWebQueryListener = webQueryListener;
            mWebHeaderListener = webHeaderListener;
            // The default cache directory is worked out here from the context, before build checks
            // that the context is non-null.
            mCacheDirectory = MapFileUtil.getMapFileDir(context, "loader").toString();
            // 100 * 1024 * 1024 = 104857600, which fits in an int. cacheSize(int) replaces it.
            mCacheSize = 100 * 1024 * 1024;
            // These explicit nulls match Java's field defaults. They record that every URL and the
            // archive path start unset.
            mMapArchivePath = null;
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
            mTemperatureUrl = null;
            mTyphoonUrl = null;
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
            // Defaults to false, so the boxed flag is never null when quadeTix URLs are unset
            // or when they were set by the builder.
            mIsQuadeTixStandardLocalMeshMode = false;
            mMapIconUrl = null;
            mMapIconProduct = null;
            // The access listener is optional. With it null, the built instance's result listeners
            // report nothing.
            mAccessRequestListener = null;
            mTurnRestrictionMetaUrl = null;
            mTurnRestrictionUrl = null;
            mLandmarkMetaUrl = null;
            mLandmarkUrl = null;
            // Staying null makes createAdditionTileLoaderMap return null.
            mAdditionTileServerInfoMap = null;
        }

        /**
         * Must be set before build, since the built instance copies it into a final field.
         */
        public Builder accessRequestListener(NTOnAccessRequestListener requestListener) {
            mAccessRequestListener = requestListener;
            return this;
        }

        /**
         * Stores the caller's map reference without copying it. A null or empty map means no
         * addition tile loaders.
         */
        public Builder additionTile(Map<String, NTAdditionTileServerInfoListener> tileServerInfoListenerMap) {
            mAdditionTileServerInfoMap = tileServerInfoListenerMap;
            return this;
        }

        /**
         * Needed by the map, annotation and palette loaders, and ignored by all other loaders.
         */
        public Builder archivePath(String path) {
            mMapArchivePath = path;
            return this;
        }

        /**
         * Replaces the default directory resolved in the constructor. It is passed to the indoor,
         * 3D landmark, capture and map loaders.
         */
        public Builder cacheDirectory(String path) {
            mCacheDirectory = path;
            return this;
        }

        /**
         * The value is passed unchanged to the map and capture loaders.
         */
        public Builder cacheSize(int size) {
            mCacheSize = size;
            return this;
        }

        /**
         * Alone enables the elevation loader.
         */
        public Builder elevation(String elevationUrl) {
            mElevationUrl = elevationUrl;
            return this;
        }

        /**
         * Stored in mGridWeatherUrl, which the constructor copies into the access instance.
         */
        public Builder gridWeather(String gridWeatherUrl) {
            mGridWeatherUrl = gridWeatherUrl;
            return this;
        }

        /**
         * Alone enables the holiday loader.
         */
        public Builder holiday(String holidayUrl) {
            mHolidayUrl = holidayUrl;
            return this;
        }

        /**
         * Alone enables the 3D landmark loader.
         */
        public Builder landmark3D(String landmarkUrl) {
            mLandmark3DUrl = landmarkUrl;
            return this;
        }

        /**
         * 地点データのURLを設定する
         * @param mapSpotUrl 地点データのURL
         * @return the builder object
         */
        public Builder mapSpot(String mapSpotUrl) {
            // Alone enables the map spot loader.
            mMapSpotUrl = mapSpotUrl;
            return this;
        }

        /**
         * One of the conditions for both the palette loader and the capture loader.
         */
        public Builder palette(String paletteUrl) {
            mPaletteUrl = paletteUrl;
            return this;
        }

        /**
         * Alone enables the rainfall loader.
         */
        public Builder rainfall(String rainfallUrl) {
            mRainfallUrl = rainfallUrl;
            return this;
        }

        /**
         * Alone enables the satellite loader.
         */
        public Builder satellite(String satelliteUrl) {
            mSatelliteUrl = satelliteUrl;
            return this;
        }

        /**
         * Alone enables the snow cover loader.
         */
        public Builder snowcover(String snowcoverUrl) {
            mSnowCoverUrl = snowcoverUrl;
            return this;
        }

        /**
         * Alone enables the temperature loader.
         */
        public Builder temperature(String temperatureUrl) {
            mTemperatureUrl = temperatureUrl;
            return this;
        }

        @Deprecated
        public Builder traffic(String trafficUrl) {
            // Fills only the deprecated traffic field read by createTrafficLoader.
            mTrafficUrl = trafficUrl;
            return this;
        }

        /**
         * Alone enables the typhoon loader.
         */
        public Builder typhoon(String typhoonUrl) {
            mTyphoonUrl = typhoonUrl;
            return this;
        }

        public Builder ultravioletRays(String dalviZoUrl) {
            // Fills mDalviZoUrl, the one input createDalviZoLoader checks.
            mDalviZoUrl = dalviZoUrl;
            return this;
        }

        public Builder windblow(String windblowUrl) {
            // Alone enables the windblow loader, which is built with the sub queue and headers
            // only.
            mWindblowUrl = windblowUrl;
            return this;
        }

    }

}

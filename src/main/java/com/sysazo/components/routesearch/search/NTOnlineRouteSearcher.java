/*
 * Runs online route searches and turns each server reply into summaries, route results and
 * guidance, reported through the base searcher's notify methods. requestRoute picks the URL
 * builder and header set registered for the section's transport type and sends a GET or POST
 * request through the queue. It stamps the section with the request's creation time as its request
 * id and parks it in mRequestingSections, then calls waitSearchThread. The success and error
 * listeners later find the section by that id, remove it, and call restartSearchThread. Each reply
 * is a zip archive whose entries are looked up by path, one lookup at a time, from the same marked
 * start of the stream.
 */
package com.sysazo.components.routesearch.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.HeaderProvider;
import app.http.RequestConfig;
import app.util.NTLog;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.GeoJsonRouteResult;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTPublicTransRouteSummary;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.route.RouteSummaryJson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;

/**
 * Online variant of NTRouteSearcher; road snapping and offline priority settings have no effect
 * here and return false, null or nothing.
 */
public class NTOnlineRouteSearcher extends NTRouteSearcher {

    private static final String TAG = NTOnlineRouteSearcher.class.getSimpleName();

    /**
     * Fourteen-digit pattern used to parse the main-net time response header into a date.
     */
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";

    /**
     * Root folder inside the zip reply for normal and route-check searches; header.json and
     * summary.json sit directly under it.
     */
    private static final String ROOT_DIR_SEARCH_RESULT = "RSROUTE1";
    private static final String FILE_NAME_HEADER = "header.json";
    private static final String FILE_NAME_SUMMARY = "summary.json";

    /**
     * Per-route folders are numbered from 1, as ROUTE1, ROUTE2 and so on, and each may hold ROUTE,
     * GUIDE_DATA, GUIDE_STRINGS and GUIDE entries.
     */
    private static final String DIR_ROUTE_PREFIX = "ROUTE";

    /**
     * NEWROUTE and REQUIRED_TIME folders are read only by route-check replies.
     */
    private static final String DIR_NEW_ROUTE = "NEWROUTE";
    private static final String DIR_REQUIRED_TIME = "REQUIRED_TIME";
    private static final String FILE_FTYPE = "FTYPE";
    private static final String FILE_ROUTE_DATA = "ROUTE";
    private static final String FILE_GUIDE_DATA = "GUIDE_DATA";
    private static final String FILE_GUIDE_STRING = "GUIDE_STRINGS";
    private static final String FILE_GUIDE = "GUIDE";

    /**
     * Root folder of a follow-road reply, which holds a single route with no numbered subfolders.
     */
    private static final String ROOT_DIR_FOLLOW_ROAD = "FOLLOW";

    /**
     * Both headers are read in the success listener; the route-id header packs one id per route,
     * split by getRouteId.
     */
    private static final String RESPONSE_HEADER_MAINNET_TIME = "x-ntj-content-mainnet-time";
    private static final String RESPONSE_HEADER_ROUTE_ID = "x-ntj-content-route-id";

    /**
     * Used in place of getTimeout() when that returns 0; half of the chosen value goes to
     * setRetryCount.
     */
    private static final int TOTAL_TIMEOUT_DEFAULT = 60000;

    /**
     * Filled only in the constructor, and only for the transport types enabled there; requestRoute
     * reports ONLINE_ERROR for any type missing from this map.
     */
    private final Map<NTTransportType, NTOnlineRouteUrlBuilder> mUrlBuilderMap = new HashMap<>();
    /**
     * Always filled together with mUrlBuilderMap, so a type found in one map is found in the
     * other.
     */
    private final Map<NTTransportType, BaseSearchHeaders> mWebHeaderBuilderMap = new HashMap<>();

    /**
     * Its headers are merged into every request, under the per-search headers.
     */
    private final RequestConfig mWebConfig;
    private final String mPublicTransShapeUrl;
    /**
     * Target of every POST request; when it is empty, POST searches are refused.
     */
    private final String mPostRequestUrl;

    /**
     * These four options are passed into every URL build; mIsUseRouteCache also turns off main-net
     * time parsing.
     */
    private boolean mIsUseRouteCache;
    private boolean mIsUseRoadElevationData;
    private boolean mIsUseExpressWayLaneInfo;
    private int mUseTrafficInfo;

    /**
     * Its getWaitTime value is looked up as a request id when a search is aborted.
     */
    private final SearchRequestQueue<SearchResponse<InputStream>> mRequestQueue;
    /**
     * Sections with a request in flight, matched by request id; while it is non-empty,
     * requestRoute starts nothing new.
     */
    private final List<NTRouteSection> mRequestingSections = new CopyOnWriteArrayList<>();

    /**
     * Builds a new builder on each call, apart from mUrlBuilderMap, so section parsing and URL
     * creation work for all four supported types even when the constructor did not enable them;
     * null for any other type.
     */
    @Nullable
    private NTOnlineRouteUrlBuilder createRouteUrlBuilder(@NonNull NTTransportType type) {
        switch (type) {
            case CAR:
                return new CarRouteUrlBuilder(mWebConfig);
            case WALK:
                return new WalkUrlBuilder(mWebConfig);
            case BICYCLE:
                return new BicycleRouteUrlBuilder(mWebConfig);
            case PUBLIC_TRANSPORT:
                return new PublicTransUrlBuilder(mWebConfig, mPublicTransShapeUrl);
            default:
                return null;
        }
    }

    /**
     * Enables only CAR and sets no listener.
     */
    public NTOnlineRouteSearcher(@NonNull Context context, @NonNull RequestConfig webConfig) {
        this(context, webConfig, null);
    }

    public NTOnlineRouteSearcher(@NonNull Context context, @NonNull RequestConfig webConfig, @Nullable SearchListener listener) {
        this(context, webConfig, listener, NTTransportType.CAR);
    }

    public NTOnlineRouteSearcher(@NonNull Context context, @NonNull RequestConfig webConfig, @Nullable SearchListener listener, @NonNull NTTransportType transportType) {
        this(context, webConfig, listener, transportType, null, null);
    }

    /**
     * Uses the TOKYO datum.
     */
    public NTOnlineRouteSearcher(@NonNull Context context, @NonNull RequestConfig webConfig, @Nullable SearchListener listener
            , @NonNull NTTransportType transportType, @Nullable String publicTransShapeUrl, @Nullable String postRequestUrl) {
        this(context, webConfig, listener, transportType, publicTransShapeUrl, postRequestUrl, NTDatum.TOKYO);
    }

    /**
     * A transport type is enabled when every bit of its value is also set in transportType's
     * value, so a combined value enables several types at once.
     */
    public NTOnlineRouteSearcher(@NonNull Context context, @NonNull RequestConfig webConfig, @Nullable SearchListener listener
            , @NonNull NTTransportType transportType, @Nullable String publicTransShapeUrl, @Nullable String postRequestUrl, @NonNull NTDatum datum) {
        super(datum, listener);
        mWebConfig = webConfig;
        mPublicTransShapeUrl = publicTransShapeUrl;
        mPostRequestUrl = postRequestUrl;
        mRequestQueue = new SearchRequestQueue<>(context);
        if ((transportType.getValue() & NTTransportType.CAR.getValue()) == NTTransportType.CAR.getValue()) {
            mUrlBuilderMap.put(NTTransportType.CAR, new CarRouteUrlBuilder(mWebConfig));
            mWebHeaderBuilderMap.put(NTTransportType.CAR, new CarSearchHeaders());
        }
        if ((transportType.getValue() & NTTransportType.WALK.getValue()) == NTTransportType.WALK.getValue()) {
            mUrlBuilderMap.put(NTTransportType.WALK, new WalkUrlBuilder(mWebConfig));
            mWebHeaderBuilderMap.put(NTTransportType.WALK, new WalkSearchHeaders());
        }
        if ((transportType.getValue() & NTTransportType.BICYCLE.getValue()) == NTTransportType.BICYCLE.getValue()) {
            mUrlBuilderMap.put(NTTransportType.BICYCLE, new BicycleRouteUrlBuilder(mWebConfig));
            mWebHeaderBuilderMap.put(NTTransportType.BICYCLE, new BicycleSearchHeaders());
        }
        if ((transportType.getValue() & NTTransportType.PUBLIC_TRANSPORT.getValue()) == NTTransportType.PUBLIC_TRANSPORT.getValue()) {
            mUrlBuilderMap.put(NTTransportType.PUBLIC_TRANSPORT, new PublicTransUrlBuilder(mWebConfig, publicTransShapeUrl));
            mWebHeaderBuilderMap.put(NTTransportType.PUBLIC_TRANSPORT, new PublicTransSearchHeaders());
        }
    }

    /**
     * Parses the section text with a newly built builder; null when the type has no builder.
     */
    @Nullable
    @Override
    public NTRouteSection createRouteSection(String routeSectionText, NTTransportType transportType) {
        NTOnlineRouteUrlBuilder routeUrlBuilder = createRouteUrlBuilder(transportType);
        if (routeUrlBuilder == null) {
            return null;
        }
        return routeUrlBuilder.parseRouteSection(routeSectionText);
    }

    /**
     * Always builds the GET-style URL, with no search request and the current option fields,
     * whatever request method the searcher is set to.
     */
    @Nullable
    @Override
    public String createUrl(NTRouteSection section) {
        NTOnlineRouteUrlBuilder routeUrlBuilder = createRouteUrlBuilder(section.getTransportType());
        if (routeUrlBuilder == null) {
            return null;
        }
        return routeUrlBuilder.buildRouteUrlVariant(section, null, selectSearchType(section), mUseTrafficInfo, mIsUseRouteCache, mIsUseExpressWayLaneInfo, mIsUseRoadElevationData, getGuideLanguage(), getSearchDatum());
    }

    @Override
    public int getUseTrafficInfo() {
        return mUseTrafficInfo;
    }

    @Override
    public boolean isUseRouteCache() {
        return mIsUseRouteCache;
    }

    @Override
    public boolean isUseRoadElevationData() {
        return mIsUseRoadElevationData;
    }

    @Override
    public boolean isUseExpressWayLaneInfo() {
        return mIsUseExpressWayLaneInfo;
    }

    /**
     * Nothing is snapped to roads online: the location is never judged near a road and no adjusted
     * location is given.
     */
    @Override
    public boolean isNearRoad(NTRouteSpotLocation location, int range) {
        return false;
    }

    @Override
    public NTRouteSpotLocation getAdjustLocation(NTRouteSpotLocation location, int range) {
        return null;
    }

    @Override
    public void setUseTrafficInfo(int useTrafficInfo) {
        mUseTrafficInfo = useTrafficInfo;
    }

    @Override
    public void setUseRouteCache(boolean isUseRouteCache) {
        mIsUseRouteCache = isUseRouteCache;
    }

    @Override
    public void setUseRoadElevationData(boolean isUseRoadElevationData) {
        mIsUseRoadElevationData = isUseRoadElevationData;
    }

    @Override
    public void setUseExpressWayLaneInfo(boolean isUseExpressWayLaneInfo) {
        mIsUseExpressWayLaneInfo = isUseExpressWayLaneInfo;
    }

    /**
     * Offline priorities don't apply online; the getter returns null and the setter ignores its
     * list.
     */
    @Override
    public List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getOfflinePriorityList() {
        return null;
    }

    @Override
    public void setOfflinePriorityList(@NonNull List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList) {
        // Nothing to do.
    }

    /**
     * A wait time of -1 means no request is waiting. Removing the section by id here makes any
     * later success or error callback for it find nothing and return early. Notification and
     * restart then run on a new thread, so onAbort returns without waiting for the listener.
     */
    private void cancelRouteSearch() {
        long requestTime = mRequestQueue.getWaitTime();
        if (requestTime == -1) {
            return;
        }
        final NTRouteSection section = removeRequestIdRouteSection(requestTime);
        if (section == null) {
            return;
        }
        // 通知は別スレッドで行う。
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifySearchError(section, NTRouteSearchErrorType.ONLINE_ABORT);
                restartSearchThread();
            }
        }).start();
    }

    @Override
    protected void onAbort() {
        cancelRouteSearch();
    }

    /**
     * Same request path as searchOnline; the search type comes from the section.
     */
    @Override
    protected boolean search(NTRouteSection routeSection) {
        return requestRoute(routeSection, null, selectSearchType(routeSection));
    }

    /**
     * Follow-road searches always use GET, since requestRoute skips POST for this type.
     */
    @Override
    protected boolean searchFollowRoad(NTRouteSection routeSection) {
        return requestRoute(routeSection, null, SearchType.FOLLOW_ROAD);
    }

    /**
     * Reroute takes precedence: a reroute section that also has an original route id still gets
     * REROUTE.
     */
    @NonNull
    private static NTRouteSearcher.SearchType selectSearchType(@NonNull NTRouteSection routeSection) {
        if (routeSection.isRerouteSection()) {
            return SearchType.REROUTE;
        }
        if (routeSection.getOriginalRouteId() != null) {
            return SearchType.BYWAY_ROUTE;
        }
        return SearchType.NORMAL;
    }

    @Override
    protected boolean searchOnline(NTRouteSection section) {
        return requestRoute(section, null, selectSearchType(section));
    }

    /**
     * Sends the search request's section with route-check headers; the type depends on whether the
     * request names a route id.
     */
    @Override
    protected boolean checkUpdate(RouteSearchRequest searchRequest) {
        return requestRoute(searchRequest.getSection(), searchRequest, selectSearchType(searchRequest));
    }

    @NonNull
    private static NTRouteSearcher.SearchType selectSearchType(@NonNull RouteSearchRequest searchRequest) {
        if (searchRequest.getRouteId() == null) {
            return SearchType.ROUTECHECK;
        }
        return SearchType.BYWAY_ROUTE_CHECK;
    }

    /**
     * Returns true when the request was queued or a local result was delivered; a false return
     * comes with an error notification only in some cases, as marked below.
     */
    private boolean requestRoute(@NonNull NTRouteSection routeSection, @Nullable RouteSearchRequest searchRequest, @NonNull SearchType searchType) {
        // 探索中は新しく探索を行こなないようにする。
        if (!mRequestingSections.isEmpty()) {
            // Refused with no notification while another request is in flight.
            return false;
        }
        // A public transport section whose shape can't be downloaded gets a result built from its
        // own spots, delivered at once; nothing is queued and no id is set.
        if ((routeSection instanceof NTPublicTransSection)) {
            NTPublicTransSection section = (NTPublicTransSection) routeSection;
            if (!NTPublicTransSection.PublicTransType.canDownloadShape(section.getPublicTransType())) {
                RouteResultStore result = createPublicTransSearchResult(section, searchType, getSearchDatum());
                if (result == null) {
                    notifySearchError(routeSection, NTRouteSearchErrorType.ONLINE_ERROR);
                    return false;
                }
                notifySearchComplete(routeSection, result);
                return true;
            }
        }
        // Only types enabled in the constructor get here; for others ONLINE_ERROR is notified.
        NTOnlineRouteUrlBuilder urlBuilder = mUrlBuilderMap.get(routeSection.getTransportType());
        if (urlBuilder == null) {
            notifySearchError(routeSection, NTRouteSearchErrorType.ONLINE_ERROR);
            return false;
        }
        BaseSearchHeaders header = mWebHeaderBuilderMap.get(routeSection.getTransportType());
        // Section headers are used for plain searches and route headers for update checks that
        // carry a search request.
        Map<String, String> headers = (searchRequest == null) ? header.getSectionHeaders(routeSection, searchType) : header.getRouteHeaders(searchRequest, searchType);
        final TrackedRouteRequest routeRequest = createErrorListener();
        final ByteStreamSearchRequest byteStreamSearchRequest;

        // POST is used unless the search is follow-road or the method type is GET.
        if (searchType != SearchType.FOLLOW_ROAD && getRequestMethodType() != NTRequestMethodType.GET) {
            // No POST URL means no request and no notification.
            if (TextUtils.isEmpty(mPostRequestUrl)) {
                return false;
            }
            String queryStr = urlBuilder
                    .buildRouteUrl(
                            routeSection
                            , searchRequest
                            , searchType
                            , mUseTrafficInfo
                            , mIsUseRouteCache
                            , mIsUseExpressWayLaneInfo
                            , mIsUseRoadElevationData
                            , getGuideLanguage()
                            , getSearchDatum()
                    );
            // 先頭の1文字を取り除く
            byte[] postData = queryStr.substring(1).getBytes();
            // The POST body carries the built query, so the URL stays fixed.
            byteStreamSearchRequest = new ByteStreamSearchRequest(mPostRequestUrl
                    , postData
                    , NTRequestMethodType.POST
                    , createWebHeaderListener(headers)
                    , createSuccessListener(searchType)
                    , routeRequest);
        } else {
            // The GET URL carries every option itself.
            String url = urlBuilder
                    .buildRouteUrlVariant(
                            routeSection
                            , searchRequest
                            , searchType
                            , mUseTrafficInfo
                            , mIsUseRouteCache
                            , mIsUseExpressWayLaneInfo
                            , mIsUseRoadElevationData
                            , getGuideLanguage()
                            , getSearchDatum()
                    );
            byteStreamSearchRequest = new ByteStreamSearchRequest(url
                    , createWebHeaderListener(headers)
                    , createSuccessListener(searchType)
                    , routeRequest
            );
        }
        // For example, a timeout of 0 becomes 60000 and 30000 is passed on; a timeout of 20000
        // passes 10000.
        int timeout = getTimeout();
        int totalTimeout = timeout == 0 ? TOTAL_TIMEOUT_DEFAULT : timeout;
        int consumedTimeout = totalTimeout / 2;
        byteStreamSearchRequest.setRetryCount(consumedTimeout);
        // When the queue refuses the request, the section is not tracked and the search thread is
        // not paused.
        boolean result = mRequestQueue.add(byteStreamSearchRequest);
        if (result) {
            // The creation time becomes the request id on both the section and the error listener,
            // so either callback can find the section again.
            long createdAt = byteStreamSearchRequest.getCreatedAt();
            routeSection.setRequestId(createdAt);
            routeRequest.setRequestId(createdAt);

            mRequestingSections.add(routeSection);
            // Pairs with the restartSearchThread call made by each callback and by cancellation.
            waitSearchThread();
        }
        return result;
    }

    /**
     * The map is rebuilt on each call. Config headers go in first, so a key set in both places
     * takes the per-search value.
     */
    @NonNull
    private HeaderProvider createWebHeaderListener(@Nullable final Map<String, String> headers) {
        return new HeaderProvider() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> webHeaders = new HashMap<>();
                Map<String, String> configHeaders = mWebConfig.getHeaders();
                if (configHeaders != null) {
                    webHeaders.putAll(configHeaders);
                }
                if (headers != null) {
                    webHeaders.putAll(headers);
                }
                return webHeaders;
            }
        };
    }

    /**
     * The summary list is notified before any route result, then ROUTE1, ROUTE2 and so on are read
     * until a folder has neither route data nor guidance. The first route that fails ends the loop
     * with an error, after earlier routes have already been reported complete.
     */
    private void receiveNormalSearchResponse(@NonNull InputStream in, @NonNull SearchType searchType, @NonNull NTRouteSection section, @Nullable String routeSpotValueKey) {
        try {
            JsonElement header = readJsonElement(in, joinPath(ROOT_DIR_SEARCH_RESULT, FILE_NAME_HEADER));
            JsonElement summary = readJsonElement(in, joinPath(ROOT_DIR_SEARCH_RESULT, FILE_NAME_SUMMARY));

            // A null list means the summary entry was missing or had no ROUTE1 summary.
            List<NTRouteSummary> routeSummaryList = createRouteSummaryList(summary, section, routeSpotValueKey);
            if (routeSummaryList == null) {
                notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
                return;
            }
            notifySearchSummary(section, routeSummaryList);

            GuidanceData guidance = new GuidanceData.FullGuidanceData();
            for (int index = 1; true; ++index) {
                String dir = DIR_ROUTE_PREFIX + index;
                // Clearing keeps a previous route's buffers from being reused when this folder
                // lacks an entry.
                guidance.clear();
                byte[] routeData = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, dir, FILE_ROUTE_DATA));
                guidance.guideData = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, dir, FILE_GUIDE_DATA));
                guidance.guideStrings = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, dir, FILE_GUIDE_STRING));
                guidance.guide = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, dir, FILE_GUIDE));
                // A folder with guidance but no route data does not stop the loop;
                // createSearchResult then returns null and an error is reported.
                if (routeData == null && !guidance.hasGuidance()) {
                    break;
                }
                // For example, index 2 reads the ROUTE2 summary with the id after "key2=" in the
                // route-id header.
                NTRouteSummary summaryJson = getRouteSummary(summary, dir, section.getTransportType(), getRouteId(routeSpotValueKey, index));
                RouteResultStore result = createSearchResult(section, searchType, getSearchDatum(), summaryJson, routeData, guidance, header);
                if (result == null) {
                    notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
                    return;
                }
                notifySearchComplete(section, result);
            }
        } catch (IOException | JSONException e) {
            NTLog.error(TAG, e.getClass().getSimpleName() + " in receiveNormalSearchResponse(): " + e.getMessage());
            notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
        }
    }

    /**
     * A GeoJSON reply becomes the route. If it fails to parse, the result is built from the
     * section's own spots instead, which is null only when the section has fewer than two
     * locations.
     */
    private void receivePublicTransSearchResponse(@NonNull InputStream in, @NonNull SearchType searchType, @NonNull NTPublicTransSection section) {
        RouteResultStore result;
        try {
            NTNvRouteResult routeResult = GeoJsonRouteResult.fromStream(in, getSearchDatum());
            routeResult.setSummary(new NTPublicTransRouteSummary(NTRouteSummary.CreateFrom.ONLINE));
            result = new RouteResultStore(routeResult, null, null, searchType, getSearchDatum());
        } catch (IOException | JSONException e) {
            NTLog.error(TAG, e.getClass().getSimpleName() + " in receivePublicTransSearch(): " + e.getMessage());
            result = createPublicTransSearchResult(section, searchType, getSearchDatum());
        }
        if (result == null) {
            notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
        } else {
            notifySearchComplete(section, result);
        }
    }

    /**
     * Reads one route and its guidance from the FOLLOW folder; any missing piece or parse failure
     * is reported as ONLINE_ERROR.
     */
    private void receiveFollowRoadResponse(@NonNull InputStream in, @NonNull NTRouteSection section) {
        try {
            JsonElement header = readJsonElement(in, joinPath(ROOT_DIR_FOLLOW_ROAD, FILE_NAME_HEADER));
            byte[] routeData = readBuffer(in, joinPath(ROOT_DIR_FOLLOW_ROAD, FILE_ROUTE_DATA));
            GuidanceData guidance = new GuidanceData.FullGuidanceData();
            guidance.guideData = readBuffer(in, joinPath(ROOT_DIR_FOLLOW_ROAD, FILE_GUIDE_DATA));
            guidance.guideStrings = readBuffer(in, joinPath(ROOT_DIR_FOLLOW_ROAD, FILE_GUIDE_STRING));
            guidance.guide = readBuffer(in, joinPath(ROOT_DIR_FOLLOW_ROAD, FILE_GUIDE));
            byte[] fTypeData = readBuffer(in, joinPath(ROOT_DIR_FOLLOW_ROAD, FILE_FTYPE));
            RouteResultStore result = createFollowRoadSearchResult(getSearchDatum(), routeData, guidance, fTypeData, header);
            if (result == null) {
                notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
            } else {
                notifySearchComplete(section, result);
            }
        } catch (IOException | JSONException e) {
            NTLog.error(TAG, e.getClass().getSimpleName() + " in receiveFollowRoadResponse(): " + e.getMessage());
            notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
        }
    }

    /**
     * Returns false only when a car section gets a header that does not parse, and the success
     * listener turns that into ONLINE_ERROR. Non-car sections, a missing or empty header, or an
     * active route cache all return true and leave the section unchanged.
     */
    private boolean setMainNetTime(@NonNull NTRouteSection section, @NonNull String netTimeHeader) {
        if (!(section instanceof NTCarSection)) {
            return true;
        }
        NTCarSection carSection = (NTCarSection) section;
        if (TextUtils.isEmpty(netTimeHeader)) {
            return true;
        }
        if (mIsUseRouteCache) {
            return true;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.JAPAN);
        try {
            carSection.setCurrentMainNetTime(dateFormat.parse(netTimeHeader));
            return true;
        } catch (ParseException e) {
            NTLog.exception(TAG, e);
            return false;
        }
    }

    /**
     * Maps Volley errors: TimeoutError to ONLINE_TIMEOUT, NetworkError and its subclasses to
     * ONLINE_CANNOTCONNECT, everything else to ONLINE_ERROR. When cancellation already removed the
     * section, nothing is notified or restarted here, because cancelRouteSearch does both.
     */
    @NonNull
    private TrackedRouteRequest createErrorListener() {
        return new TrackedRouteRequest() {
            @Override
            public void onError(VolleyError error) {
                NTRouteSection section = removeRequestIdRouteSection(getRequestId());
                if (section != null) {
                    if (error instanceof TimeoutError) {
                        notifySearchError(section, NTRouteSearchErrorType.ONLINE_TIMEOUT);
                    } else if (error instanceof NetworkError) {
                        notifySearchError(section, NTRouteSearchErrorType.ONLINE_CANNOTCONNECT);
                    } else {
                        notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
                    }
                    restartSearchThread();
                }
            }
        };
    }

    /**
     * The search type captured when the request was built picks the parser for the reply.
     */
    @NonNull
    private BaseWebRequest.SuccessListener<SearchResponse<InputStream>> createSuccessListener(@NonNull final SearchType searchType) {
        return new BaseWebRequest.SuccessListener<SearchResponse<InputStream>>() {
            @Override
            public void onSuccess(SearchResponse<InputStream> response) {
                // This early return comes before the try, so a cancelled request does not restart
                // the thread a second time.
                final NTRouteSection section = removeRequestIdRouteSection(response.getRequestTime());
                if (section == null) {
                    return;
                }
                try {
                    Map<String, String> headers = response.getHeaders();
                    // A bad main-net time stops handling before any body is parsed; the finally
                    // block still restarts the thread.
                    if (!setMainNetTime(section, headers.get(RESPONSE_HEADER_MAINNET_TIME))) {
                        notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
                        return;
                    }
                    String routeSpotValueKey = headers.get(RESPONSE_HEADER_ROUTE_ID);
                    switch (searchType) {
                        case NORMAL:
                        case REROUTE:
                        case BYWAY_ROUTE:
                            // パブリックトランス系探索か否かで解析クラスを変える
                            if (section instanceof NTPublicTransSection) {
                                receivePublicTransSearchResponse(response.getData(), searchType, (NTPublicTransSection) section);
                            } else {
                                receiveNormalSearchResponse(response.getData(), searchType, section, routeSpotValueKey);
                            }
                            break;
                        case ROUTECHECK:
                        case BYWAY_ROUTE_CHECK:
                            receiveRouteCheckResponse(response.getData(), searchType, section, routeSpotValueKey);
                            break;
                        case FOLLOW_ROAD:
                            receiveFollowRoadResponse(response.getData(), section);
                            break;
                        default:
                            break;
                    }
                } finally {
                    // 処理が終わった時点で循環を再開しておく。
                    restartSearchThread();
                }
            }
        };
    }

    /**
     * Only the ROUTE1 summary is used. It is notified first, then required-time guidance if
     * present, then the NEWROUTE route if present. With no NEWROUTE route data, the check ends
     * after the summary and time update with no complete notification.
     */
    private void receiveRouteCheckResponse(@NonNull InputStream in, @NonNull SearchType searchType, @NonNull NTRouteSection section, @Nullable String routeSpotValueKey) {
        try {
            JsonElement header = readJsonElement(in, joinPath(ROOT_DIR_SEARCH_RESULT, FILE_NAME_HEADER));
            JsonElement summary = readJsonElement(in, joinPath(ROOT_DIR_SEARCH_RESULT, FILE_NAME_SUMMARY));

            // A check reply with no summary entry is an error, unlike a missing NEWROUTE folder.
            if (summary == null) {
                notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
                return;
            }

            String routeId = getRouteId(routeSpotValueKey, 1);
            String dir = DIR_ROUTE_PREFIX + 1;
            NTRouteSummary summaryJson = getRouteSummary(summary, dir, section.getTransportType(), routeId);
            if (summaryJson == null) {
                notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
                return;
            }
            notifySearchSummary(section, Collections.singletonList(summaryJson));
            // Required-time guidance needs only GUIDE_DATA or GUIDE, not the strings entry.
            GuidanceData requiredTime = new GuidanceData.RequiredTimeGuidanceData();
            requiredTime.guideData = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, DIR_REQUIRED_TIME, FILE_GUIDE_DATA));
            requiredTime.guide = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, DIR_REQUIRED_TIME, FILE_GUIDE));
            // Passes 0 as the route pointer; no route result exists at this point.
            NTNvGuidanceResult requiredTimeResult = requiredTime.getGuidanceResult(0);
            if (requiredTimeResult != null) {
                notifyUpdateGuidance(section, requiredTimeResult);
            }
            byte[] routeData = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, DIR_NEW_ROUTE, FILE_ROUTE_DATA));
            if (routeData == null) {
                return;
            }

            GuidanceData guidance = new GuidanceData.FullGuidanceData();
            guidance.guideData = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, DIR_NEW_ROUTE, FILE_GUIDE_DATA));
            guidance.guideStrings = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, DIR_NEW_ROUTE, FILE_GUIDE_STRING));
            guidance.guide = readBuffer(in, joinPath(ROOT_DIR_SEARCH_RESULT, DIR_NEW_ROUTE, FILE_GUIDE));
            RouteResultStore result = createSearchResult(section, searchType, getSearchDatum(), summaryJson, routeData, guidance, header);
            if (result == null) {
                notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
            } else {
                notifySearchComplete(section, result);
            }
        } catch (IOException | JSONException e) {
            NTLog.error(TAG, e.getClass().getSimpleName() + " in receiveRouteCheckResponse(): " + e.getMessage());
            notifySearchError(section, NTRouteSearchErrorType.ONLINE_ERROR);
        }
    }

    /**
     * Returns null when route data is missing or empty, fails to parse, or the guidance is missing
     * or has no guide points; in those cases the parsed route and guidance are destroyed and
     * disposed before returning. The version info comes from the header JSON when present,
     * otherwise from the route and guidance.
     */
    @Nullable
    private static RouteResultStore createFollowRoadSearchResult(@NonNull NTDatum datum, @Nullable byte[] routeDataBuffer, @NonNull GuidanceData guidance, @Nullable byte[] fTypeBuffer, @Nullable JsonElement header) throws JSONException {
        if (routeDataBuffer == null || routeDataBuffer.length == 0) {
            return null;
        }
        NTNvRouteResult routeResult = NTNvRouteResult.parseRouteData(routeDataBuffer, NTCarSection.class);
        if (routeResult == null) {
            return null;
        }
        routeResult.setFollowRoad(true);
        NTNvGuidanceResult guidanceResult = guidance.getGuidanceResult(routeResult.getRouteResultPointer());
        if (guidanceResult == null || guidanceResult.getGpCount() <= 0) {
            routeResult.destroy();
            if (guidanceResult != null) {
                guidanceResult.dispose();
            }
            return null;
        }
        SearchVersionInfo versionInfo = (header != null)
                ? SearchVersionInfo.fromJson(header)
                : SearchVersionInfo.create(routeResult, guidanceResult);

        return new RouteResultStore(routeResult, guidanceResult, versionInfo, SearchType.FOLLOW_ROAD, datum);
    }

    /**
     * Finds the entry by its full path and reads its declared size in chunks of at most 8192
     * bytes; for a size of 20000 the reads ask for 8192, 8192 and 3616. An unknown size of -1
     * reads to the entry's end. Returns null when the entry is absent or ends before its declared
     * size. The stream is marked first and reset in the finally block, so the next lookup starts
     * from the same place.
     */
    @Nullable
    private static byte[] readBuffer(@NonNull InputStream in, @NonNull String name) throws IOException {
        // ZipInputStream を生成。
        in.mark(0);
        ZipInputStream zin = new ZipInputStream(in);
        try {
            // 一致するファイル名を胸ていしてファイルエントリを検索。
            ZipEntry entry = searchZipEntry(zin, name);
            if (entry == null) {
                return null;
            }
            // 必要な部分だけ読み取り。
            long length = entry.getSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            long position = 0;
            while (length < 0 || position < length) {
                int request = (length < 0) ? chunk.length : (int) Math.min(chunk.length, length - position);
                int read = zin.read(chunk, 0, request);
                if (read == -1) {
                    break;
                }
                out.write(chunk, 0, read);
                position += read;
            }
            return (length < 0 || position == length) ? out.toByteArray() : null;
        } finally {
            // 子孫の入力ストリームも読み込み終了に。
            zin.close();
            in.reset();
        }
    }

    /**
     * For example, "RSROUTE1", "ROUTE1", "GUIDE" becomes "RSROUTE1/ROUTE1/GUIDE".
     */
    @NonNull
    private static String joinPath(@NonNull String... names) {
        return TextUtils.join("/", names);
    }

    /**
     * Walks entries forward until the name matches exactly, leaving the stream at that entry's
     * data; null when the archive ends first.
     */
    @Nullable
    private static ZipEntry searchZipEntry(@NonNull ZipInputStream zin, @NonNull String name) throws IOException {
        while (true) {
            ZipEntry entry = zin.getNextEntry();
            if (entry == null) {
                return null;
            } else if (TextUtils.equals(name, entry.getName())) {
                return entry;
            }
        }
    }

    /**
     * Returns null for a missing or empty entry. Gson's runtime parse errors are rethrown as
     * JSONException, so callers handle one exception type.
     */
    @Nullable
    private static JsonElement readJsonElement(@NonNull InputStream in, @NonNull String name) throws IOException, JSONException {
        byte[] buffer = readBuffer(in, name);
        if (buffer == null || buffer.length == 0) {
            return null;
        }
        Charset charset = getDataCharset(buffer);
        String source = new String(buffer, charset);
        try {
            return new JsonParser().parse(source);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Decodes the whole buffer as UTF-8 with a reporting decoder, and any malformed sequence makes
     * it fall back to Shift-JIS. Only this check runs; the text is decoded again by the caller.
     */
    @NonNull
    private static Charset getDataCharset(@NonNull byte[] fileBuffer) {
        try {
            Charset charset = Charset.forName("UTF-8");
            charset.newDecoder().decode(ByteBuffer.wrap(fileBuffer));
            return charset;
        } catch (CharacterCodingException e) {
            return Charset.forName("Shift-JIS");
        }
    }

    /**
     * Removes and returns the first section with the given id; null when none matches, as after
     * cancellation or a second callback for the same request.
     */
    @Nullable
    private NTRouteSection removeRequestIdRouteSection(long requestId) {
        for (int i = 0; i < mRequestingSections.size(); i++) {
            NTRouteSection section = mRequestingSections.get(i);
            if (section.getRequestId() == requestId) {
                mRequestingSections.remove(section);
                return section;
            }
        }
        return null;
    }

    /**
     * Returns null when route data is missing or empty, the summary is null, the route fails to
     * parse, or guidance is wanted but missing. The route data is written out by outputRouteData
     * before the summary check, with an empty name when there is no summary. Guidance is required
     * only when the section asks for it, so a null guidance result is allowed otherwise.
     */
    @Nullable
    private static RouteResultStore createSearchResult(@NonNull NTRouteSection section, @NonNull SearchType searchType,
            @NonNull NTDatum datum, @Nullable NTRouteSummary summary, @Nullable byte[] routeDataBuffer,
            @NonNull GuidanceData guidanceData, @Nullable JsonElement header) throws JSONException {
        if (routeDataBuffer == null || routeDataBuffer.length == 0) {
            return null;
        }
        String name = (summary == null) ? "" : summary.getRouteId();
        NTRouteSearcher.outputRouteData(routeDataBuffer, name);
        if (summary == null) {
            return null;
        }
        // Parsed with the request section's class, so the result section is of the same kind.
        NTNvRouteResult routeResult = NTNvRouteResult.parseRouteData(routeDataBuffer, section.getClass());
        if (routeResult == null) {
            return null;
        }
        NTRouteSection responseSection = routeResult.getRouteSection();
        // The parsed section takes the request section's info before via spots are reordered and
        // main-net time is updated.
        responseSection.setSectionInfoForResult(section);

        if (routeResult.isViaOptimalOrder()) {
            sortSectionViaOptimalOrder(responseSection, routeResult.getViaOrder());
        }

        if (responseSection instanceof NTCarSection) {
            NTCarSection carSection = (NTCarSection) responseSection;
            // Only a main-net time set from the response header, in setMainNetTime, triggers the
            // update.
            if (carSection.getCurrentMainNetTime() != null) {
                carSection.updateMainNetTime();
            }
        }
        routeResult.setSummary(summary);
        NTNvGuidanceResult guidanceResult = null;
        if (section.getWithGuidance()) {
            guidanceResult = guidanceData.getGuidanceResult(routeResult.getRouteResultPointer());
            if (guidanceResult == null) {
                routeResult.destroy();
                return null;
            }
        }
        SearchVersionInfo versionInfo = (header != null)
                ? SearchVersionInfo.fromJson(header)
                : SearchVersionInfo.create(routeResult, guidanceResult);

        return new RouteResultStore(routeResult, guidanceResult, versionInfo, searchType, datum);
    }

    /**
     * Needs at least two locations; the result has no guidance and no version info.
     */
    @Nullable
    private static RouteResultStore createPublicTransSearchResult(@NonNull NTPublicTransSection section, @NonNull SearchType searchType, @NonNull NTDatum datum) {
        if (section.getLocations().size() < 2) {
            return null;
        }

        NTNvRouteResult routeResult = GeoJsonRouteResult.fromSection(section);
        routeResult.setSummary(new NTPublicTransRouteSummary(NTRouteSummary.CreateFrom.ONLINE));
        return new RouteResultStore(routeResult, null, null, searchType, datum);
    }

    /**
     * viaOrder lists original indexes in their new order: spots A, B, C with order 2, 0, 1 become
     * C, A, B. The list is copied before clearing, because clearVia empties it. An index outside
     * the list throws IndexOutOfBoundsException.
     */
    private static void sortSectionViaOptimalOrder(@NonNull NTRouteSection section, @Nullable int[] viaOrder) {
        if (viaOrder == null) {
            return;
        }
        List<NTRouteSpot> viaSpot = new ArrayList<>(section.getViaSpotList());
        section.clearViaSpot();
        for (int index : viaOrder) {
            section.addViaSpot(viaSpot.get(index));
        }
    }

    /**
     * Looks up a key such as "ROUTE2" in the summary object and returns null when it is absent. A
     * non-object value makes Gson throw, and that is rethrown as JSONException.
     */
    @Nullable
    private static NTRouteSummary getRouteSummary(@NonNull JsonElement data, @NonNull String index, @NonNull NTTransportType transportType, @Nullable String routeId) throws JSONException {
        try {
            JsonElement summary = data.getAsJsonObject().get(index);
            if (summary != null) {
                JsonObject object = summary.getAsJsonObject();
                int value = transportType.getValue();
                NTRouteSummary.CreateFrom origin = NTRouteSummary.CreateFrom.ONLINE;
                return RouteSummaryJson.createRouteSummary(object, value, origin, routeId);
            }
            return null;
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Collects ROUTE1, ROUTE2 and so on until the first missing key. A JSON error stops collection
     * but keeps the summaries already gathered. Returns null when data is null or nothing was
     * collected.
     */
    @Nullable
    private static List<NTRouteSummary> createRouteSummaryList(@Nullable JsonElement data, @NonNull NTRouteSection section, @Nullable String routeSpotValueKey) {
        if (data == null) {
            return null;
        }
        List<NTRouteSummary> summaryList = new ArrayList<>();
        try {
            for (int index = 1; true; ++index) {
                String dir = DIR_ROUTE_PREFIX + index;
                NTRouteSummary summary = getRouteSummary(data, dir, section.getTransportType(), getRouteId(routeSpotValueKey, index));
                if (summary == null) {
                    break;
                }
                summaryList.add(summary);
            }
        } catch (JSONException ignored) {
        }
        return !summaryList.isEmpty() ? summaryList : null;
    }

    /**
     * Splits on commas and returns the text after "key<index>="; with "key1=abc,key2=def" and
     * index 2 the result is "def". Returns an empty string when the header is empty or has no
     * match.
     */
    @NonNull
    private static String getRouteId(@Nullable String routeSpotValueKey, int index) {
        if (TextUtils.isEmpty(routeSpotValueKey)) {
            return "";
        }
        String key = "key" + index + "=";
        String[] values = routeSpotValueKey.split(",");
        for (String value : values) {
            if (value.contains(key)) {
                return value.substring(value.indexOf(key) + key.length());
            }
        }
        return "";
    }

    /**
     * Releases the request queue; pending callbacks are not notified here.
     */
    @Override
    protected void onDestroy() {
        mRequestQueue.release();
    }

    /**
     * Holds the three guidance buffers for one route. A non-empty GUIDE entry is parsed as
     * protobuf first; otherwise a non-empty GUIDE_DATA entry, together with its strings, is parsed
     * the other way. With neither, the result is null.
     */
    private static abstract class GuidanceData {
        byte[] guideData;
        byte[] guideStrings;
        byte[] guide;

        @Nullable
        NTNvGuidanceResult getGuidanceResult(long routePointer) {
            if (hasGuide() && guide.length > 0) {
                return NTNvGuidanceResult.parseProtobuf(guide, routePointer);
            }
            if (hasGuideData() && guideData.length > 0) {
                return NTNvGuidanceResult.parse(guideData, guideStrings, routePointer);
            }
            return null;
        }

        /**
         * Used by the route loop to tell a folder that still has content from the end of the list.
         */
        boolean hasGuidance() {
            return hasGuideData() || hasGuide();
        }

        boolean hasGuideData() {
            return guideData != null && guideStrings != null;
        }

        boolean hasGuide() {
            return guide != null;
        }

        /**
         * Resets all three buffers so the same object can be reused for the next route folder.
         */
        void clear() {
            guideData = guideStrings = guide = null;
        }

        /**
         * Strings aren't required here, so parse may receive null strings along with the guide
         * data.
         */
        private static final class RequiredTimeGuidanceData extends GuidanceData {
            @Override
            boolean hasGuideData() {
                return guideData != null;
            }
        }

        /**
         * Keeps the base rule that both guide data and strings must be present.
         */
        private static final class FullGuidanceData extends GuidanceData {
        }
    }
}

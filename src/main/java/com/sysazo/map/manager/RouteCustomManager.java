/*
 * Runs the map's route-customization mode. It keeps a local folder of candidate-road GeoJSON
 * files, builds clickable route features from them on a worker thread, and shows only the
 * candidates whose bounding boxes meet the master route. init compares the stored file version
 * with the server version and then either loads the files or deletes them. startCustom draws the
 * master route and then either draws candidates or starts a download; when that download
 * completes, the files are loaded again. setCustomRouteWithCheck and undoCustomRoute apply routes
 * taken from the route manager, hide candidates the route already uses, and rebuild the
 * passed-road markers. Worker threads hand their results to the main thread before the shared
 * lists are changed.
 */
package com.sysazo.map.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;
import com.sysazo.contents.data.gson.routecustom.CandidateRouteVersionData;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.FeatureUtils;
import com.sysazo.map.feature.widget.CandidateRoadRouteFeature;
import com.sysazo.map.handler.RouteCustomHandler;
import com.sysazo.map.helper.contents.RouteDetailDataHelper;
import com.sysazo.map.helper.type.RoutePassedRoadData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.marker.widget.RouteCustomPassedRoadMarker;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.FileDownloadTask;
import com.sysazo.util.FileUtil2;
import com.sysazo.util.SharedPrefsHelper;
import com.sysazo.util.member.MemberStateManager;

import app.net.request.GsonRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import analytics.event.ActionLogEvent;
import analytics.AnalyticsHub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mMapContext comes from AbstractManager. init must run before any other method, because every
 * collaborator field stays null until it does.
 */
public class RouteCustomManager extends AbstractManager {
    /**
     * Key in the "state" preferences that holds the server version of the candidate files last
     * downloaded. When the key is absent or empty, the local files are loaded without asking the
     * server.
     */
    private final String PREF_KEY_ROUTE_CUSTOM_CANDIDATE_ROAD_VERSION = "pref_key_route_custom_candidata_road_version";
    /**
     * Appended to the route-custom directory to give the path the candidate-road archive is
     * downloaded to.
     */
    private final String ZIP_FILE_PATH_GEO_JSON = "/geojson.zip";
    /**
     * Appended to the same directory to give the folder whose files are each parsed as one
     * candidate road.
     */
    private final String FOLDER_PATH_GEO_JSON = "/geojson";

    private FeatureManager mFeatureManager;
    private RouteManager mRouteManager;
    private MarkerManager mMarkerManager;
    private ContentsManager mContentsManager;
    private RouteCustomHandler mRouteCustomHandler;
    /**
     * The master route feature built by drawCustomMasterRoute. It is non-null only between
     * startCustom and stopCustom.
     */
    private NTAbstractRoute mCustomMasterRouteFeature;

    /**
     * Kept so that cancelDownloadCandidateRoadFile can stop the running download. Each call to
     * downloadCandidateRoadFile replaces it.
     */
    private FileDownloadTask mDownloadFileTask;

    /**
     * Set when setCustomRouteWithCheck falls back to a re-download. The next finished candidate
     * draw passes it to notifyCompleteDrawCandidateRoad and then resets it.
     */
    private boolean mIsShowApologyDialog;
    /**
     * True between startCustom and stopCustom. When preparation finishes, it uses this flag to
     * draw candidates that were deferred, and the filtering worker checks it on every feature so
     * it can give up once custom mode ends.
     */
    private boolean mIsDrawCandidateRoad;
    /**
     * Tells whether the user wanted the last selected road used or avoided.
     * setCustomRouteWithCheck accepts a route only if the route's passed roads agree with this
     * choice.
     */
    private boolean mLastSelectedUsed;

    /**
     * Road id of the last candidate the user picked. A value of 0 marks the reset state that
     * stopCustom sets.
     */
    private int mLastSelectedRoadId;

    /**
     * Becomes true on the main thread once preparation has published its list. Nothing here sets
     * it back, and drawCandidateRoadRoute does nothing until it is true.
     */
    private boolean mIsCompletePrepareCandidateRoad;

    /**
     * Every candidate feature parsed from the files, whether or not it is on the map.
     */
    private List<CandidateRoadRouteFeature> mCandidateRoadRouteFeatureList = new ArrayList<>();
    /**
     * The candidates added to the map for the current master route. Each entry is also in
     * mCandidateRoadRouteFeatureList.
     */
    private List<CandidateRoadRouteFeature> mShowCandidateRoadRouteFeatureList = new ArrayList<>();
    /**
     * Result data for the master route. Its priority selects the matching entry whenever route
     * info is converted, so methods that read it need custom mode to be active.
     */
    private RouteResultData mCustomMasterResultData;

    public RouteCustomManager(MapContext mapContext) {
        super(mapContext);
    }

    @Override
    public void init() {
        mFeatureManager = mMapContext.getFeatureManager();
        mRouteManager = mMapContext.getRouteManager();
        mMarkerManager = mMapContext.getMarkerManager();
        mContentsManager = mMapContext.getContentsManager();
        mRouteCustomHandler = new RouteCustomHandler(mMapContext);

        // The version is checked only when candidate files exist. Otherwise nothing is loaded
        // until startCustom starts a download.
        if (FileUtil2.fileExists(null, FileUtil2.getRouteCustomPath(mMapContext))) {
            checkCandidateRoadVersion();
        }
    }

    /**
     * Decides whether the local files can be used. With no stored version, they are loaded at
     * once. With a server version equal to the stored one, they are loaded. With a different
     * version, the files and the stored version are deleted, so the next startCustom downloads
     * again. A cancel or a failed request still loads the local files.
     */
    private void checkCandidateRoadVersion() {
        final String currentVersion = SharedPrefsHelper.getStringPreference(mMapContext,
                "state", PREF_KEY_ROUTE_CUSTOM_CANDIDATE_ROAD_VERSION, "");
        if (TextUtils.isEmpty(currentVersion)) {
            prepareCandidateRoadBackground();
            return;
        }

        Uri.Builder builder = ContentsUrl.ROUTE_CUSTOM_CANDIDATE_ROAD_VERSION.getUriBuilder(mMapContext);
        if (mMapContext == null) {
            return;
        }
        // The builder's string is percent-decoded before it is used as the request URL.
        final String uri = Uri.decode(builder.toString());
        GsonRequest<CandidateRouteVersionData> request = GsonRequest.get(
                mMapContext, uri, CandidateRouteVersionData.class);
        request.setListener(new GsonRequest.GsonListener<CandidateRouteVersionData>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCancel() {
                prepareCandidateRoadBackground();
            }

            @Override
            public void onComplete(CandidateRouteVersionData data) {
                // TextUtils.equals treats two nulls as equal. A null server version therefore
                // differs from any non-empty stored version.
                if (TextUtils.equals(currentVersion, data.getSelfVersion())) {
                    prepareCandidateRoadBackground();
                } else {
                    // The files are not reloaded here, so the candidate list stays empty until a
                    // new download completes.
                    removeCandidateRouteFiles();
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsError) {
                prepareCandidateRoadBackground();
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpError) {
                prepareCandidateRoadBackground();
            }
        });
        // The request is sent only when its headers carry a non-empty release-version value.
        // Otherwise no listener callback runs, and no preparation happens on this path.
        if (hasReleaseVersionInHeaders(request)) {
            request.enqueue(mMapContext);
        }
    }

    /**
     * Reads the headers through Volley's Request.getHeaders, which can throw AuthFailureError. A
     * null request, a missing or empty header, or that exception all return false.
     */
    private boolean hasReleaseVersionInHeaders(GsonRequest<CandidateRouteVersionData> request) {
        if (request == null) {
            return false;
        }
        try {
            String header = ((com.android.volley.Request<?>) request).getHeaders().get("x-up-devcap-releaseversion");
            return !TextUtils.isEmpty(header);
        } catch (AuthFailureError e) {
            return false;
        }
    }

    /**
     * Runs after a download completes and stores the server's version, so the next init has a
     * value to compare against. On cancel or failure the key stays removed, and the next check
     * loads the files without asking the server.
     */
    private void updateCandidateRoadVersion() {
        Uri.Builder builder = ContentsUrl.ROUTE_CUSTOM_CANDIDATE_ROAD_VERSION.getUriBuilder(mMapContext);
        if (mMapContext == null) {
            return;
        }
        final String uri = Uri.decode(builder.toString());
        GsonRequest<CandidateRouteVersionData> request = GsonRequest.get(
                mMapContext, uri, CandidateRouteVersionData.class);
        request.setListener(new GsonRequest.GsonListener<CandidateRouteVersionData>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(CandidateRouteVersionData data) {
                SharedPrefsHelper.setStringPreference(mMapContext,
                        "state", PREF_KEY_ROUTE_CUSTOM_CANDIDATE_ROAD_VERSION, data.getSelfVersion());
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsError) {
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpError) {
            }
        });
        if (hasReleaseVersionInHeaders(request)) {
            request.enqueue(mMapContext);
        }
    }

    /**
     * Creates the route-custom directory if it is missing and downloads the archive into it. On
     * completion the archive is handed to the helper and deleted, preparation starts, listeners
     * are told, and the version is stored. On cancel or failure, the directory and the stored
     * version are removed.
     */
    public void downloadCandidateRoadFile() {
        final String localPath = FileUtil2.getRouteCustomPath(mMapContext);
        File file = new File(localPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        final String zipPath = localPath + ZIP_FILE_PATH_GEO_JSON;
        File outputFile = new File(zipPath);
        mDownloadFileTask = new FileDownloadTask(mMapContext, outputFile, new FileDownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                mContentsManager.notifyStartDownloadCandidateRoadFile();
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onCancel() {
                removeCandidateRouteFiles();
                mContentsManager.notifyCancelDownloadCandidateRoadFile();
            }

            @Override
            public void onComplete(File file) {
                FileUtil2.downloadFile(zipPath, null, null);
                // Deletes only the downloaded archive. Preparation reads FOLDER_PATH_GEO_JSON, not
                // this file.
                FileUtil2.deleteRecursively(file);
                // Preparation runs after each download, so its results are added to any list
                // already prepared.
                prepareCandidateRoadBackground();
                mContentsManager.notifyFinishDownloadCandidateRoadFile();
                updateCandidateRoadVersion();
            }

            @Override
            public void onFailure() {
                removeCandidateRouteFiles();
                mContentsManager.notifyFailureDownloadCandidateRoadFile();
            }
        });

        Uri.Builder builder = ContentsUrl.ROUTE_CUSTOM_CANDIDATE_ROAD_DOWNLOAD.getUriBuilder(mMapContext);
        final String uri = Uri.decode(builder.toString());
        mDownloadFileTask.execute(uri);
    }

    /**
     * Cancels with interruption and deletes the whole route-custom directory. If no download was
     * ever started, nothing happens.
     */
    public void cancelDownloadCandidateRoadFile() {
        if (mDownloadFileTask != null) {
            mDownloadFileTask.cancel(true);
            FileUtil2.deleteFile(null, FileUtil2.getRouteCustomPath(mMapContext));
        }
    }

    /**
     * Deleting the stored version together with the files means the next init sees no files and
     * skips the version check.
     */
    private void removeCandidateRouteFiles() {
        if (hasCandidateRoadFile()) {
            FileUtil2.deleteFile(null, FileUtil2.getRouteCustomPath(mMapContext));
        }
        SharedPrefsHelper.removePreference(mMapContext, "state", PREF_KEY_ROUTE_CUSTOM_CANDIDATE_ROAD_VERSION);
    }

    /**
     * Parses each file in the folder on a worker thread and skips any file that does not yield
     * CandidateRoadData. The start notice is posted to the main thread first. If the folder cannot
     * be listed, the files and the version are removed and the finish notice is never sent.
     */
    private void prepareCandidateRoadBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContentsManager.notifyStartPrepareCandidateRoad();
                    }
                });

                final String dirPath = FileUtil2.getRouteCustomPath(mMapContext) + FOLDER_PATH_GEO_JSON;
                File dir = new File(dirPath);
                // File.listFiles returns null when the path is missing, is not a directory, or
                // cannot be read.
                if (dir.listFiles() == null) {
                    removeCandidateRouteFiles();
                    return;
                }
                final List<CandidateRoadRouteFeature> preparedList = new ArrayList<>();
                for (File file : dir.listFiles()) {
                    String geoJsonString = FileUtil2.readTextFile(file.getPath());
                    CandidateRoadData data = getCandidateRouteDataFromJsonString(geoJsonString);
                    if (data == null) {
                        continue;
                    }
                    // The feature receives the parsed properties together with the raw GeoJSON
                    // bytes of the same file.
                    CandidateRoadRouteFeature routeFeature = FeatureUtils.createCandidateRoadRouteFeature(
                            mMapContext, data, geoJsonString.getBytes());
                    // A tap selects the candidate, reports its road id with true to the contents
                    // manager, and logs an analytics event whose label is the road's short name
                    // followed by "_true".
                    routeFeature.setOnRouteClickListener(new NTAbstractRoute.OnRouteClickListener() {
                        @Override
                        public void onRouteClick(NTAbstractRoute route, float x, float y) {
                            CandidateRoadRouteFeature candidateRoute;
                            try {
                                // The cast guards against route types other than candidates, whose
                                // taps are ignored.
                                candidateRoute = (CandidateRoadRouteFeature) route;
                            } catch (ClassCastException e) {
                                return;
                            }
                            candidateRoute.setSelected(true);
                            mContentsManager.notifySelectedCandidateRoad(candidateRoute.getData().getRoadId(), true);
                            AnalyticsHub.trackEvents(
                                    mMapContext,
                                    new ActionLogEvent.ActionLogEventBuilder("\u30eb\u30fc\u30c8\u30ab\u30b9\u30bf\u30de\u30a4\u30ba")
                                            .setAction("\u9053\u8def\u9078\u629e")
                                            .setLabel(candidateRoute.getData().getShortName() + "_true")
                                            .setValue(0L)
                                            .build()
                            );
                        }

                        @Override
                        public void onRouteLongPress(NTAbstractRoute route, float x, float y) {
                        }
                    });

                    preparedList.add(routeFeature);
                }

                // The list and flag are published on the main thread, so a startCustom that arrived
                // before preparation finished, and returned early from drawCandidateRoadRoute, is
                // drawn here if custom mode is still on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list and the flag are written only on the main thread, where the
                        // draw methods read them.
                        mCandidateRoadRouteFeatureList.addAll(preparedList);
                        mIsCompletePrepareCandidateRoad = true;
                        mContentsManager.notifyFinishPrepareCandidateRoad();
                        if (mIsDrawCandidateRoad) {
                            drawCandidateRoadRoute();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * First re-adds any shown candidate the feature manager no longer holds. Then it removes from
     * the map each one whose road id the current route passes, using the custom route if there is
     * one and the master route otherwise. Example: shown roads 5, 7 and 9 with passed road 7 leave
     * 5 and 9 on the map, while 7 stays in the shown list.
     */
    private void updateShowCandidateRoadRouteFeature() {
        List<NTAbstractRoute> currentRouteFeatureList = mFeatureManager.getRouteFeatureList();
        for (CandidateRoadRouteFeature showCandidateFeature : mShowCandidateRoadRouteFeatureList) {
            if (!currentRouteFeatureList.contains(showCandidateFeature)) {
                mFeatureManager.addRouteFeature(showCandidateFeature);
            }
        }

        RouteResultData routeResultData;
        if (hasCustomRouteInfo()) {
            routeResultData = getCustomRouteResultData();
        } else {
            routeResultData = mCustomMasterResultData;
        }
        // Relies on custom mode being active. Without a custom route, the master data set by
        // startCustom is the source, and it is null after stopCustom.
        List<RoutePassedRoadData> passedRoadDataList = routeResultData.routePassedRoadDataList;
        List<Integer> passedRoadIdList = new ArrayList<>();
        for (RoutePassedRoadData data : passedRoadDataList) {
            passedRoadIdList.add(data.roadId);
        }

        for (CandidateRoadRouteFeature showCandidateFeature : mShowCandidateRoadRouteFeatureList) {
            if (passedRoadIdList.contains(showCandidateFeature.getData().getRoadId())) {
                mFeatureManager.removeRouteFeature(showCandidateFeature);
            }
        }
    }

    /**
     * Returns early unless startCustom has set master data and preparation has finished. If the
     * candidates do not cover every road the master route passes, the local data is treated as
     * stale: it is cleared, deleted and downloaded again, and the completion of that download
     * calls back here while mIsDrawCandidateRoad is set. Otherwise the candidates are filtered
     * against the route's bounding box on a worker thread.
     */
    private void drawCandidateRoadRoute() {
        if (mCustomMasterResultData == null) {
            return;
        }

        if (!mIsCompletePrepareCandidateRoad) {
            return;
        }

        if (!hasCandidateRoad(mCustomMasterResultData.routePassedRoadDataList)) {
            for (CandidateRoadRouteFeature routeFeature : mShowCandidateRoadRouteFeatureList) {
                mFeatureManager.removeRouteFeature(routeFeature);
            }
            mShowCandidateRoadRouteFeatureList.clear();
            mCandidateRoadRouteFeatureList.clear();
            mMarkerManager.removeMarkerType(MapMarkerType.ROUTE_CUSTOM_UNUSE_ROAD);
            removeCandidateRouteFiles();
            downloadCandidateRoadFile();
        } else {
            final NTGeoRect rect = RouteResultUtils.getRouteRange(mCustomMasterResultData);
            // If the route range is missing or empty, nothing is drawn and no completion is
            // reported.
            if ((rect != null) && rect.existValue()) {
                // Snapshots the master data and copies the list. The worker then iterates a list
                // the main thread cannot append to, and stale results can be detected afterwards.
                final RouteResultData masterResultData = mCustomMasterResultData;
                final List<CandidateRoadRouteFeature> candidateList = new ArrayList<>(mCandidateRoadRouteFeatureList);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<CandidateRoadRouteFeature> containList = new ArrayList<>();
                        for (CandidateRoadRouteFeature routeFeature : candidateList) {
                            if (!mIsDrawCandidateRoad) {
                                // Returns without posting anything, so a stopped session gets no
                                // draw and no notifications.
                                return;
                            }
                            // A candidate is kept when the two boxes intersect, or when one box
                            // holds both corners of the other. For example, a short road lying
                            // wholly inside the route's range passes the third test.
                            boolean isContain = false;
                            NTGeoRect featureRect = routeFeature.getBoundingBox();
                            if (rect.intersects(featureRect)) {
                                isContain = true;
                            } else if (featureRect.contains(rect.getMinLocation()) && featureRect.contains(rect.getMaxLocation())) {
                                isContain = true;
                            } else if (rect.contains(featureRect.getMinLocation()) && rect.contains(featureRect.getMaxLocation())) {
                                isContain = true;
                            }

                            if (isContain) {
                                containList.add(routeFeature);
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the result if the master data was replaced or cleared by
                                // stopCustom or a new startCustom while the worker ran.
                                if (mCustomMasterResultData != masterResultData) {
                                    return;
                                }
                                // Appends to the shown list without clearing it first. stopCustom
                                // is what empties it.
                                for (CandidateRoadRouteFeature routeFeature : containList) {
                                    mShowCandidateRoadRouteFeatureList.add(routeFeature);
                                    mFeatureManager.addRouteFeature(routeFeature);
                                }
                                updateShowCandidateRoadRouteFeature();
                                updatePassedRoadMarker(mCustomMasterResultData.routePassedRoadDataList);
                                mContentsManager.notifyCompleteUpdateCustomRoute(mCustomMasterResultData);
                                mContentsManager.notifyCompleteDrawCandidateRoad(mIsShowApologyDialog);
                                // The apology flag is used for one draw only.
                                mIsShowApologyDialog = false;
                            }
                        });
                    }
                }).start();

            }
        }
    }

    /**
     * Reads only the first entry of "features" and maps its "properties" object to
     * CandidateRoadData with Gson. A missing key, an empty array or malformed JSON throws
     * JSONException, which returns null so the caller skips that file.
     */
    private CandidateRoadData getCandidateRouteDataFromJsonString(String jsonString) {
        CandidateRoadData candidateRoadData = null;
        Gson gson = new Gson();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray array = object.getJSONArray("features");
            object = array.getJSONObject(0);
            object = object.getJSONObject("properties");
            candidateRoadData = gson.fromJson(object.toString(), CandidateRoadData.class);
        } catch (JSONException e) {
            return null;
        }
        return candidateRoadData;
    }

    /**
     * Built from the route manager's master route info and made non-clickable, so only candidate
     * features respond to taps.
     */
    private void drawCustomMasterRoute() {
        mCustomMasterRouteFeature = FeatureUtils.createCustomMasterRouteFeature(mMapContext,
                mRouteManager.getMasterRouteInformation());
        mCustomMasterRouteFeature.setClickable(false);
        mFeatureManager.addRouteFeature(mCustomMasterRouteFeature);
    }

    /**
     * 候補道路IDリスト（候補道路.propertiesから生成）と乗車中道路IDリストで比較し、
     * 候補道路IDリストが乗車中道路IDリストを含む場合はtrue、
     * そうでない場合はfalseを返す
     *
     * @param passedRoadDataList 乗車中道路リスト
     */
    private boolean hasCandidateRoad(List<RoutePassedRoadData> passedRoadDataList) {
        List<Integer> idList = new ArrayList<>();
        for (CandidateRoadRouteFeature routeFeature : mCandidateRoadRouteFeatureList) {
            idList.add(routeFeature.getData().getRoadId());
        }
        List<Integer> passedRoadIdList = new ArrayList<>();
        for (RoutePassedRoadData passedRoadData : passedRoadDataList) {
            passedRoadIdList.add(passedRoadData.roadId);
        }
        // Example: candidates 1, 2 and 3 with passed roads 2 and 3 give true, and passed roads 2
        // and 4 give false. An empty passed list gives true, while no prepared candidates with any
        // passed road gives false.
        return idList.containsAll(passedRoadIdList);
    }

    /**
     * Replaces every unused-road marker with markers built from the given passed roads and the
     * data of the shown candidates only.
     */
    private void updatePassedRoadMarker(List<RoutePassedRoadData> passedRoadDataList) {
        mMarkerManager.removeMarkerType(MapMarkerType.ROUTE_CUSTOM_UNUSE_ROAD);

        List<CandidateRoadData> candidateRoadDataList = new ArrayList<>();
        for (CandidateRoadRouteFeature routeFeature : mShowCandidateRoadRouteFeatureList) {
            candidateRoadDataList.add(routeFeature.getData());
        }
        List<RouteCustomPassedRoadMarker> markerList = MapMarkerUtils.createRouteCustomPassedRoadMarkers(
                mMapContext, passedRoadDataList, candidateRoadDataList);
        for (RouteCustomPassedRoadMarker marker : markerList) {
            mMarkerManager.addMarker(marker);
        }
    }

    private boolean hasCandidateRoadFile() {
        String localPath = FileUtil2.getRouteCustomPath(mMapContext);
        return FileUtil2.fileExists(null, localPath);
    }

    public void setLastSelectedRoad(int roadId, boolean isUsed) {
        mLastSelectedRoadId = roadId;
        mLastSelectedUsed = isUsed;
    }

    /**
     * The flag and the master data are set before drawing, so a draw deferred until preparation
     * finishes still finds them. Membership decides whether traffic-jam display is on.
     */
    public void startCustom(RouteResultData routeResultData) {
        mIsDrawCandidateRoad = true;
        mCustomMasterResultData = routeResultData;

        drawCustomMasterRoute();

        mRouteManager.addSimpleMasterRouteItem();
        boolean isMember = MemberStateManager.isMember(mMapContext);
        mRouteManager.setEnableTrafficJamMaster(isMember);

        // If the files exist but preparation is unfinished, drawCandidateRoadRoute returns early
        // and the end of preparation performs the draw.
        if (hasCandidateRoadFile()) {
            drawCandidateRoadRoute();
        } else {
            downloadCandidateRoadFile();
        }
    }

    /**
     * Deselects and removes the shown candidates but keeps the prepared list, so the next
     * startCustom reuses it without parsing again.
     */
    public void stopCustom(boolean isSameMaster) {
        mIsDrawCandidateRoad = false;
        for (CandidateRoadRouteFeature routeFeature : mShowCandidateRoadRouteFeatureList) {
            routeFeature.setSelected(false);
            mFeatureManager.removeRouteFeature(routeFeature);
        }
        mShowCandidateRoadRouteFeatureList.clear();
        setLastSelectedRoad(0, false);
        mCustomMasterResultData = null;

        //マスタールートの削除
        if (mCustomMasterRouteFeature != null) {
            mFeatureManager.removeRouteFeature(mCustomMasterRouteFeature);
            mCustomMasterRouteFeature.destroy();
            mCustomMasterRouteFeature = null;
        }

        //忌避マーカーの削除
        mMarkerManager.removeMarkerType(MapMarkerType.ROUTE_CUSTOM_UNUSE_ROAD);

        //マスタールートを維持する場合は、候補道路のみ消去する
        if (!isSameMaster) {
            mRouteManager.clearCustomRouteInfo(false);
            mRouteManager.removeMasterRouteItem();
        }
        // The previous custom route info is cleared whether or not the master route is kept.
        mRouteManager.clearPreviousCustomRouteInfo();
    }

    /**
     * After the route manager's undo, shows the custom route that remains, or the master route if
     * none remains. It converts that route with the master's priority and refreshes candidates and
     * markers. It needs custom mode to be active, because it reads mCustomMasterResultData.
     */
    public void undoCustomRoute() {
        mRouteManager.undoCustomRoute();
        RouteInfo currentInfo;
        if (mRouteManager.getCustomRouteInformation() != null) {
            mRouteManager.addSimpleCustomRouteItem();
            boolean isMember = MemberStateManager.isMember(mMapContext);
            mRouteManager.setEnableTrafficJamCustom(isMember);
            currentInfo = mRouteManager.getCustomRouteInformation();
        } else {
            mRouteManager.addSimpleMasterRouteItem();
            boolean isMember = MemberStateManager.isMember(mMapContext);
            mRouteManager.setEnableTrafficJamMaster(isMember);
            currentInfo = mRouteManager.getMasterRouteInformation();
        }
        RouteResultData resultData = new RouteDetailDataHelper(
                mMapContext, currentInfo).createRouteResultDataMap().get(mCustomMasterResultData.priority);
        mContentsManager.notifyCompleteUpdateCustomRoute(resultData);
        //乗車中道路に対応する候補道路を削除、乗車中道路を再設定
        updateShowCandidateRoadRouteFeature();
        updatePassedRoadMarker(resultData.routePassedRoadDataList);
    }

    /**
     * Converts the proposed route with the master's priority. If candidates do not cover its
     * passed roads, it re-downloads and arranges for the apology dialog to be shown after the
     * redraw. Otherwise it accepts the route only if the route passes the last selected road when
     * that road was wanted, and avoids it when it was not. Example: road 12 with used=true accepts
     * a route through 12 and rejects one without it, leaving the route manager unchanged.
     */
    public void setCustomRouteWithCheck(RouteInfo info) {
        RouteResultData routeResultData = new RouteDetailDataHelper(
                mMapContext, info).createRouteResultDataMap().get(mCustomMasterResultData.priority);
        if (!hasCandidateRoad(routeResultData.routePassedRoadDataList)) {
            for (CandidateRoadRouteFeature routeFeature : mShowCandidateRoadRouteFeatureList) {
                mFeatureManager.removeRouteFeature(routeFeature);
            }
            mShowCandidateRoadRouteFeatureList.clear();
            mCandidateRoadRouteFeatureList.clear();
            mMarkerManager.removeMarkerType(MapMarkerType.ROUTE_CUSTOM_UNUSE_ROAD);
            removeCandidateRouteFiles();
            downloadCandidateRoadFile();
            mIsShowApologyDialog = true;
            return;
        }

        List<RoutePassedRoadData> passedRoadDataList = routeResultData.routePassedRoadDataList;
        List<Integer> passedRoadIdList = new ArrayList<>();
        for (RoutePassedRoadData data : passedRoadDataList) {
            passedRoadIdList.add(data.roadId);
        }

        // Both branches apply the same update and differ only in whether passing the selected road
        // counts as agreement.
        if (mLastSelectedUsed) {
            if (!passedRoadIdList.contains(mLastSelectedRoadId)) {
                mContentsManager.notifyNotUpdateCustomRoute();
            } else {
                mRouteManager.setCustomInformation(info);
                mRouteManager.addSimpleCustomRouteItem();
                boolean isMember = MemberStateManager.isMember(mMapContext);
                mRouteManager.setEnableTrafficJamCustom(isMember);
                updateShowCandidateRoadRouteFeature();
                updatePassedRoadMarker(passedRoadDataList);
                mContentsManager.notifyCompleteUpdateCustomRoute(routeResultData);
            }
        } else {
            if (passedRoadIdList.contains(mLastSelectedRoadId)) {
                mContentsManager.notifyNotUpdateCustomRoute();
            } else {
                mRouteManager.setCustomInformation(info);
                mRouteManager.addSimpleCustomRouteItem();
                boolean isMember = MemberStateManager.isMember(mMapContext);
                mRouteManager.setEnableTrafficJamCustom(isMember);
                updateShowCandidateRoadRouteFeature();
                updatePassedRoadMarker(passedRoadDataList);
                mContentsManager.notifyCompleteUpdateCustomRoute(routeResultData);
            }
        }
        // Whatever the outcome, the feature of the last selected road, if it is shown, is
        // deselected. The loop stops at the first feature with that id.
        for (CandidateRoadRouteFeature routeFeature : mShowCandidateRoadRouteFeatureList) {
            if (routeFeature.getData().getRoadId() == mLastSelectedRoadId) {
                routeFeature.setSelected(false);
                break;
            }
        }
    }

    public boolean hasCustomRouteInfo() {
        return mRouteManager.getCustomRouteInformation() != null;
    }

    public boolean hasPreviousCustomRouteInfo() {
        return mRouteManager.getPreviousCustomRouteInformation() != null;
    }

    /**
     * Returns a new list, so changes made to it do not touch the shown features.
     */
    public List<CandidateRoadData> getCurrentShownCandidateRoadList() {
        List<CandidateRoadData> list = new ArrayList<>();
        for (CandidateRoadRouteFeature routeFeature : mShowCandidateRoadRouteFeatureList) {
            list.add(routeFeature.getData());
        }
        return list;
    }

    public void setCandidateRoadUnSelected() {
        if (mShowCandidateRoadRouteFeatureList.isEmpty()) {
            return;
        }
        for (CandidateRoadRouteFeature routeFeature : mShowCandidateRoadRouteFeatureList) {
            routeFeature.setSelected(false);
        }
    }

    public boolean isCompletePrepareCandidateRoad() {
        return mIsCompletePrepareCandidateRoad;
    }

    public boolean getLastSelectedUsed() {
        return mLastSelectedUsed;
    }

    public int getLastSelectedRoadId() {
        return mLastSelectedRoadId;
    }

    public RouteCustomHandler getRouteCustomHandler() {
        return mRouteCustomHandler;
    }

    /**
     * Converts the current custom route with the master's priority and returns null when there is
     * no custom route. When a custom route exists, mCustomMasterResultData must be set.
     */
    public RouteResultData getCustomRouteResultData() {
        RouteInfo routeInfo = mRouteManager.getCustomRouteInformation();
        if (routeInfo == null) {
            return null;
        }
        RouteDetailDataHelper resultDataUtils = new RouteDetailDataHelper(
                mMapContext, routeInfo);
        return resultDataUtils.createRouteResultDataMap().get(mCustomMasterResultData.priority);
    }

    public RouteResultData getCustomMasterResultData() {
        return mCustomMasterResultData;
    }

    /**
     * Creates a main-looper Handler on each call and posts the runnable. It runs later on the main
     * thread, even when this is called from the main thread.
     */
    private void runOnUiThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}

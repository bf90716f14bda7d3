/*
 * ContentsManager relays events from the map, navigation, route search, candidate-road download
 * and drive recorder to the handlers reached through the map activity. Along the way it turns some
 * inputs into what those handlers take: error enums become string resources, button numbers become
 * search priorities, and SAPA ids become spot codes. Most methods make one forwarding call. The
 * ones with logic are navigation start and end and the rainfall lookup. The rainfall lookup keeps
 * at most one pending GsonRequest in mRequest and reports an intensity, or -1 on failure, to the
 * navigation manager's flood announcement helper.
 */
package com.sysazo.map.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysazo.app.DriveApplication;
import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotPoliceTrap;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotSpeedCamera;
import com.sysazo.components.mobilevision.camera.NTMediaInfoType;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.consts.DataProvider;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;
import com.sysazo.contents.data.gson.weather.Rainfall;
import com.sysazo.contents.data.gson.weather.RainfallInfoList;
import com.sysazo.contents.data.internal.spot.LocationPositionData;
import com.sysazo.contents.url.builder.RainfallUrlBuilder;
import com.sysazo.extensions.EvvoToErrorType;
import com.sysazo.extensions.manager.AnalyzeManager;
import com.sysazo.extensions.manager.EvvoToType;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapCandidateRouteMarkerData;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * コンテンツ関連通知マネージャ.
 */
public class ContentsManager extends AbstractManager {

    /**
     * Taken from the context once, in the constructor. Several methods instead call
     * mMapContext.getMapActivity() each time, so both routes to the activity are in use.
     */
    private final IMapActivity mMapActivity;

    /**
     * The pending rainfall request, or null when none is pending. A non-null value makes
     * searchRainfallInfo return at once. Each listener callback and stopRainfallSearch reset it to
     * null, so a later search can start.
     */
    private GsonRequest<RainfallInfoList> mRequest;

    public ContentsManager(MapContext context) {
        super(context);
        mMapActivity = context.getMapActivity();
    }

    /**
     * 候補道マーカー押下時の挙動.
     */
    public void notifyClickPassedRoadMarker(MapCandidateRouteMarkerData data) {
        // Only a CandidateRoadData payload is acted on; any other payload is ignored without
        // notice. A marker tap is always reported with isNavigating false.
        if (data.getData() instanceof CandidateRoadData) {
            notifySelectedCandidateRoad(((CandidateRoadData) data.getData()).getRoadId(), false);
        }
    }

    /**
     * ナビゲーションが終了した際に通知される.
     *
     * @param lastViaWpSpot ナビゲーション実行時の最後の経由地
     * @param reason        ナビゲーション終了理由
     */
    public void notifyEndedNavigation(final NTRouteSpot lastViaWpSpot,
                                      LibraNavigationHandler.EndNavigationReason reason) {
        // The map event handler is told before the null checks, so the end of navigation is
        // reported even when reason or the last spot is null. The group-drive and arrival steps
        // below need both values.
        mMapContext.getMapActivity().getMapEventHandler().notifyEndedNavigation();
        if (reason == null || lastViaWpSpot == null) {
            return;
        }

        // 到着情報をグループドライブに反映.
        mMapContext.getMapActivity().getGarvaToActionHandler().endNavigation(lastViaWpSpot, reason);

        // The arrival notice and the arrival count apply only when the destination was reached
        // outside route simulation. Any other reason, or a simulated run, stops after the
        // group-drive update above.
        if (reason == LibraNavigationHandler.EndNavigationReason.ArriveAtDestination
                && mMapContext.getRouteSimulationManager().isRouteSimulating() == false) {
            // お知らせ表示.
            mMapActivity.getActionHandler().showArrivedNotification();

            // 目的地に到着した地点の座標を保存します
            if (lastViaWpSpot.getSpotLocation() != null) {
                // Coordinates are integer milliseconds of arc and go to the handler longitude
                // first, then latitude.
                int purposeLon = lastViaWpSpot.getSpotLocation().getLongitudeMillSec();
                int purposeLat = lastViaWpSpot.getSpotLocation().getLatitudeMillSec();
                mMapActivity.getUserDataActionHandler().updateCountMyAreaArrived(purposeLon, purposeLat);
            }
        }
    }

    /**
     * Picks the message shown for a GeoJSON parse error. NO_FEATURES gets its own text, and every
     * other error type, including null, falls back to the generic loading-none text.
     */
    public void notifyErrorGeoJsonParse(NTGeoJsonFigureErrorType errorType) {
        int resId;
        if (errorType == NTGeoJsonFigureErrorType.NO_FEATURES) {
            resId = R.string.drive_log_map_geo_json_no_feature_error_text;
        } else {
            resId = R.string.drive_log_map_loading_none_text;
        }
        mMapActivity.getMapEventHandler().notifyErrorGeoJsonParse(resId);
    }

    /**
     * ルート提案ボタンが選択されたことを通知.
     *
     * @param buttonNo 選択したルート番号
     */
    public void notifyRouteClicked(final int buttonNo) {
        // from returns null for a button number it does not map; in that case no route is selected
        // and nothing is reported.
        RouteSearchPriority priority = RouteSearchPriority.from(buttonNo);
        if (priority == null) {
            return;
        }
        mMapActivity.getMapEventHandler().onSelectRoute(priority);
    }

    /**
     * シーニックへの導線.
     *
     * @param courseId コースID
     */
    public void notifyScenicButtonClicked(final int courseId) {
        // The handler takes a list of course IDs, so the single ID is wrapped in a one-element
        // list.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(courseId);
        mMapActivity.getRouteActionHandler().showScenicListWithCourseIds(list);
    }

    /**
     * ナビゲーションのセッションについて, ナビ開始処理を行う.
     *
     * @param session ナビを行うセッション
     */
    public void notifyStartedNavigation(RouteSearchSession session) {
        // A null session skips the group-drive start, but the start notification below is still
        // sent.
        if (session != null) {
            NTRouteSpot destSpot = session.getSection().getDestinationSpot();
            mMapContext.getMapActivity().getGarvaToActionHandler().startNavigation(destSpot);
        }

        mMapContext.getMapActivity().getMapEventHandler().notifyStartNavigation();
    }

    /**
     * 前回ルートを復元した際に通知される.
     */
    public void notifyStartedRestorationRouteSearch() {
        // The drawer is closed before the map is shown, so the restored route appears with the
        // drawer out of the way.
        mMapContext.getMapActivity().getActionHandler().drawerClose();
        mMapContext.getMapActivity().getActionHandler().showMap(false);
    }

    /**
     * Maps each recorder error to one of four messages, for example DEVICE and SERVER_DIED share
     * the standard text and the UNSUPPORTED_* cases share the unsupported text. A constant not
     * listed here shows nothing, and a null errorType throws NullPointerException at the switch.
     */
    public void onEvvoToError(EvvoToErrorType errorType) {
        switch (errorType) {
            case IN_USE:
            case DEVICE:
            case SETTING:
            case SERVER_DIED:
            case UNKNOWN:
                mMapActivity.getEvvoToActionHandler().notifyEvvoToError(R.string.setting_app_drive_recorder_error_standard);
                break;
            case NOT_SAVED:
                mMapActivity.getEvvoToActionHandler().notifyEvvoToError(R.string.setting_app_drive_recorder_error_not_save);
                break;
            case UNSUPPORTED:
            case UNSUPPORTED_VERSION:
            case UNSUPPORTED_QUALITY:
            case UNSUPPORTED_FORMAT:
            case ENCODER_CREATION:
                mMapActivity.getEvvoToActionHandler().notifyEvvoToError(R.string.setting_app_drive_recorder_error_unsupported);
                break;
            case MAX_STORAGE:
                mMapActivity.getEvvoToActionHandler().notifyEvvoToError(R.string.setting_app_drive_recorder_error_max_storage);
                break;
        }
    }

    /**
     * Only NONE, MAX_DURATION and MAX_FILESIZE lead to a notification; any other media info type
     * produces none. recorderType is passed on only for a normal save.
     */
    public void onEvvoToSaved(NTMediaInfoType mediaInfoType, String fileUrl, EvvoToType recorderType) {
        if (mediaInfoType == NTMediaInfoType.NONE) {
            mMapActivity.getEvvoToActionHandler().notifyEvvoToSavedNormal(recorderType);
        } else if (mediaInfoType == NTMediaInfoType.MAX_DURATION) {
            mMapActivity.getEvvoToActionHandler().notifyEvvoToSavedTimeLimit();
        } else if (mediaInfoType == NTMediaInfoType.MAX_FILESIZE) {
            mMapActivity.getEvvoToActionHandler().notifyEvvoToSavedFullSize();
        }
    }

    /**
     * 降雨量の検索.
     *
     * @param context        リクエストを行うために使う
     * @param targetLocation 降雨量を検索する地点のリスト
     */
    public void searchRainfallInfo(final Context context, final List<NTGeoLocation> targetLocation) {
        // Only one search runs at a time. A call made while a request is pending returns without
        // calling the flood helper, so that call never gets a result of its own.
        if (mRequest != null) {
            return;
        }

        // A null or empty list reports -1, the failure value used throughout, without sending a
        // request.
        if (targetLocation == null || targetLocation.size() < 1) {
            mMapContext.getNavigationManager().getFloodAnnounceNaviHelper().onWeatherLevelSearchFinish(targetLocation, -1);
            return;
        }

        RainfallUrlBuilder urlBuilder = new RainfallUrlBuilder(mMapContext);
        // Only the first location goes into the URL. The whole list is still handed back to the
        // helper with the result.
        urlBuilder.addCoordinate(targetLocation.get(0));
        final String url = urlBuilder.build();

        // Stored before enqueue, so a second call made before any callback sees the pending
        // request and backs off.
        mRequest = GsonRequest.get(mMapContext, url, RainfallInfoList.class);
        mRequest.setListener(new GsonRequest.GsonListener<RainfallInfoList>() {
            // Each outcome first resets mRequest to null and then reports. A search started from
            // the helper's callback is therefore not blocked by the request that just finished.
            @Override
            public void onContentsFail(ContentsErrorValue value) {
                // A contents-level error counts as a failed search, reported as -1.
                mRequest = null;
                onSearchFinish(-1);
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                // An HTTP failure is reported the same way as a contents error, as -1.
                mRequest = null;
                onSearchFinish(-1);
            }

            // Nothing is needed at request start; mRequest was already set before enqueue.
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onComplete(RainfallInfoList rainfallInfoList) {
                mRequest = null;
                // A null body counts as a failed search.
                if (rainfallInfoList == null) {
                    onSearchFinish(-1);
                    return;
                }

                ArrayList<Rainfall> rainfallList = rainfallInfoList.getRainfallItems();
                // The result comes from index 0 of the first rainfall item only. For example, no
                // items gives -1, a first item whose precipitation list is null or empty gives -1,
                // and otherwise the result is getIntensity(0) of that first item.
                if (rainfallList == null || rainfallList.size() < 1) {
                    onSearchFinish(-1);
                } else if (rainfallList.get(0).getPrecipitations() == null
                        || rainfallList.get(0).getPrecipitations().size() < 1) {
                    onSearchFinish(-1);
                } else {
                    onSearchFinish(rainfallList.get(0).getIntensity(0));
                }
            }

            // The single path to the flood helper for answers from the server. It passes back the
            // caller's original location list with the intensity.
            private void onSearchFinish(int intensity) {
                // 降雨強度の検索結果を通知する
                mMapContext.getNavigationManager().getFloodAnnounceNaviHelper().onWeatherLevelSearchFinish(targetLocation, intensity);
            }

            // A cancelled request frees the slot but reports nothing to the flood helper, so a
            // cancelled search ends with no result.
            @Override
            public void onCancel() {
                mRequest = null;
            }
        });
        // Enqueued with the Android Context passed by the caller, while mMapContext was used to
        // build the URL and the request.
        mRequest.enqueue(context);
    }

    /**
     * イベントを送信する.
     *
     * @param type AnalyzeManagerで定義した送信したい計測タイプ
     */
    public void sendNaviEvent(AnalyzeManager.NaviEvent type) {
        // The cast requires the running Application to be a DriveApplication; any other type
        // throws ClassCastException here.
        DriveApplication application = (DriveApplication) mMapContext.getMapActivity().getApplication();
        application.getNaviHelper().getAnalyzeManager().sendEvent(mMapContext, type);
    }

    /**
     * 周辺ランキング検索を行う.
     *
     * @param location 指定座標
     * @param genre    ジャンルコード
     */
    public void showAroundCategorySearch(final NTGeoLocation location, final String genre) {
        // The handler takes genre, then latitude, then longitude, in milliseconds of arc. This is
        // the reverse of the longitude-first order used for the arrival count.
        mMapActivity.getSpotActionHandler().showAroundCategorySearchForMap(genre,
                location.getLatitudeMillSec(), location.getLongitudeMillSec());
    }

    /**
     * 地図上のSAPAアイコン押下時に,詳細画面に遷移する.
     *
     * @param sapaId SAPAId
     */
    public void showSapaDetail(int sapaId) {
        // The id is zero-padded to eleven digits, for example 1234 becomes "00000001234". A
        // negative id keeps its sign, so -5 becomes "-0000000005".
        String sapaIdFormat = String.format("%011d", sapaId);
        // The padded id is turned into a spot code for the SYSAZO provider. The detail screen is
        // then prepared with a null second argument.
        String spotCode = DataProvider.SYSAZO.createSpotCode(sapaIdFormat);
        mMapActivity.getSpotActionHandler().showDetailPreparation(spotCode, null);
    }

    /**
     * Cancels the pending request and clears the field right away, so a new search can start
     * whether or not the listener's onCancel runs.
     */
    public void stopRainfallSearch() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    /**
     * 周辺ランキング検索を行う.
     *
     * @param location 指定座標
     * @param genre    ジャンルコード
     * @param freeword フリーワード
     */
    public void showAroundCategorySearch(final NTGeoLocation location, final String genre, final String freeword) {
        // Same as the two-argument overload, with the free word passed on as the last argument.
        mMapActivity.getSpotActionHandler().showAroundCategorySearchForMap(genre,
                location.getLatitudeMillSec(), location.getLongitudeMillSec(), freeword);
    }

    /**
     * ルートシミュレーションが終了した際に通知される.
     */
    public void closeRouteSimulationMode() {
        mMapActivity.getMapEventHandler().notifyClosedRouteSimulation();
    }

    /**
     * Forwards to the activity's action handler, which opens or closes the drawer depending on its
     * current state.
     */
    public void drawerToggle() {
        mMapContext.getMapActivity().getActionHandler().drawerToggle();
    }

    /**
     * お知らせ件数を取得する.
     *
     * @return お知らせ件数
     */
    public int getAppNoticeCount() {
        // The value comes straight from the activity's notice helper. isCompletedAppNoticeCount
        // reports from the same helper whether fetching the count has finished.
        return mMapActivity.getAppNoticeHelper().getNoticeCount();
    }

    /**
     * 自宅のrouteSpotを取得します.
     *
     * @return 自宅のrouteSpot
     */
    public NTRouteSpot getMyHomeRouteSpot() {
        // Looked up through the activity's user data handler, not stored here; the result is
        // whatever that handler returns.
        return mMapActivity.getUserDataActionHandler().getMyHomeRouteSpot();
    }

    /**
     * Nothing to set up here; both fields that matter are handled elsewhere: the activity is set
     * in the constructor, and mRequest starts as null.
     */
    @Override
    public void init() {

    }

    /**
     * お知らせ件数の取得を完了しているかどうか.
     *
     * @return 完了しているか
     */
    public boolean isCompletedAppNoticeCount() {
        // Read from the same notice helper as getAppNoticeCount.
        return mMapActivity.getAppNoticeHelper().isCompletedNoticeCount();
    }

    /**
     * Loading: End GeoJson Parse.
     */
    public void notifyEndGeoJsonParse() {
        // Paired with notifyStartGeoJsonParse, which reports the region when parsing begins.
        mMapActivity.getMapEventHandler().notifyEndGeoJsonParse();
    }

    /**
     * 候補道ファイル受信中止.
     */
    public void notifyCancelDownloadCandidateRoadFile() {
        // This and the following download methods forward each stage of the candidate-road file
        // download to the route action handler: start, progress, finish, failure and cancel.
        mMapActivity.getRouteActionHandler().onCancelDownloadCandidateRoadFile();
    }

    /**
     * 候補道復元のキャンセルを通知する.
     */
    public void notifyCancelRestorationRoute() {

    }

    /**
     * 候補道描画処理完了を通知.
     *
     * @param isReverted ルート方向が逆になったか
     */
    public void notifyCompleteDrawCandidateRoad(boolean isReverted) {
        // isReverted is passed on unchanged; this class does not check or use it.
        mMapActivity.getRouteActionHandler().onCompleteDrawCandidateRoad(isReverted);
    }

    /**
     * 候補道復元の正常終了を通知する.
     *
     * @param routeInfo 復元された経路情報
     */
    public void notifyCompleteRestorationRoute(final RouteInfo routeInfo) {

    }

    /**
     * カスタムルート更新完了を通知.
     *
     * @param data カスタムルートデータ
     */
    public void notifyCompleteUpdateCustomRoute(final RouteResultData data) {
        // Success of a custom route update goes to the route action handler; failure is reported
        // separately by notifyNotUpdateCustomRoute.
        mMapActivity.getRouteActionHandler().onUpdateCustomRouteData(data);
    }

    /**
     * 走行中イベント.
     */
    public void notifyDriving() {
        // Paired with notifyStoppingDrive; both go to the map event handler.
        mMapActivity.getMapEventHandler().notifyDriving();
    }

    /**
     * ルート候補道ファイル受信失敗.
     */
    public void notifyFailureDownloadCandidateRoadFile() {
        mMapActivity.getRouteActionHandler().onFailureDownloadCandidateRoadFile();
    }

    /**
     * ルート候補道ファイル受信完了.
     */
    public void notifyFinishDownloadCandidateRoadFile() {
        mMapActivity.getRouteActionHandler().onFinishDownloadCandidateRoadFile();
    }

    /**
     * 候補道処理終了.
     */
    public void notifyFinishPrepareCandidateRoad() {
        mMapActivity.getRouteActionHandler().onFinishPrepareCandidateRoad();
    }

    /**
     * GOALマイクアイコンを押下したことを通知する.
     */
    public void notifyGoalMicSearchHeaderClicked() {
        mMapContext.getMapActivity().getMapEventHandler().onClickGoalMicSearchHeader();
    }

    /**
     * GOALアイコンを押下したことを通知する.
     */
    public void notifyGoalSearchHeaderClicked() {
        mMapContext.getMapActivity().getMapEventHandler().onClickGoalSearchHeader();
    }

    /**
     * 自車位置が変わったことを通知する.
     */
    public void notifyLocationChanged(final NTPositioningData data) {
        // Every position update is forwarded unfiltered, whether or not navigation is active.
        mMapActivity.getMapEventHandler().onLocationChanged(data);
    }

    /**
     * ナビゲーション中に自車位置が変わった際に通知される.
     *
     * @param guidanceSnapshot Nullの場合はガイダンスが終了している事を示す.
     * @param isEnteredViaArea 経由地エリアに入ったか.
     */
    public void notifyLocationChangedInNavigation(final GuidanceSnapshot guidanceSnapshot, final boolean isEnteredViaArea) {

    }

    /**
     * ライブカメラスポットがクリックされたことをリスナーに通知.
     *
     * @param spotId スポットId
     */
    void notifyMapLiveCameraSpotClicked(final String spotId) {
        // Package-private, like the orbis and police-trap variants below, so only classes in this
        // package can report these taps.
        mMapActivity.getMapEventHandler().onClickLiveCameraSpotIcon(spotId);
    }

    /**
     * 地図を長押しした際の挙動.
     *
     * @param geoLocation タッチされた座標
     */
    public void notifyMapLongPressed(NTGeoLocation geoLocation) {
        // The long-pressed coordinate is forwarded as is; this class does not turn it into a spot.
        mMapActivity.getMapEventHandler().onLongPress(geoLocation);
    }

    /**
     * オービススポットがクリックされたことをリスナーに通知.
     *
     * @param spot クリックされたスポット
     */
    void notifyMapOrbisSpotClicked(NTMapSpotSpeedCamera spot) {
        // The speed-camera spot object is handed over whole, not reduced to an id as the
        // live-camera case is.
        mMapActivity.getMapEventHandler().onClickOrbisSpotIcon(spot);
    }

    /**
     * 取締スポットがクリックされたことをリスナーに通知.
     *
     * @param spot クリックされたスポット
     */
    void notifyMapPoliceTrapSpotClicked(NTMapSpotPoliceTrap spot) {
        mMapActivity.getMapEventHandler().onClickPoliceTrapSpotIcon(spot);
    }

    /**
     * SAPAAreaSpotがクリックされた事をリスナーに通知する
     *
     * @param data スポットデータ
     */
    public void notifyMapSapaSpotClicked(final MapSapaPointData data) {
        // Tapping the pin goes to the map event handler, while showSapaDetail goes from an id
        // straight to the detail screen.
        mMapActivity.getMapEventHandler().onClickSapaPin(data);
    }

    /**
     * 地図のスナップショットをエクスポートした際に通知される.
     *
     * @param bitmap スナップショットのBitmap
     */
    public void notifyMapSnapshot(Bitmap bitmap) {
        // The bitmap is passed on by reference; this class does not copy or recycle it.
        mMapContext.getMapActivity().getMapEventHandler().onMapSnapshot(bitmap);
    }

    /**
     * マップスポットがクリックされた際に通知する.
     */
    public void notifyMapSpotClicked(NTMapSpotData data) {
        // Used for generic map spots; typed spots such as orbis and police-trap spots have their
        // own methods above.
        mMapActivity.getMapEventHandler().onClickMapSpot(data);
    }

    /**
     * マイエリアがクリックされた事をリスナーに通知する
     *
     * @param favoriteData MyAreaData
     */
    public void notifyMyAreaClicked(final MapFavoriteData favoriteData) {
        // My-area and my-spot taps both carry MapFavoriteData but go to separate handler methods.
        mMapActivity.getMapEventHandler().onClickMyArea(favoriteData);
    }

    /**
     * マイスポットがクリックされたことをリスナーに通知.
     *
     * @param spotData スポット情報
     */
    public void notifyMySpotClicked(final MapFavoriteData spotData) {
        mMapActivity.getMapEventHandler().onClickMySpot(spotData);
    }

    /**
     * ルート候補道描画更新失敗.
     */
    public void notifyNotUpdateCustomRoute() {
        // The failure counterpart of notifyCompleteUpdateCustomRoute.
        mMapActivity.getRouteActionHandler().onNotUpdateCustomRouteData();
    }

    /**
     * 経由リルート開始通知.
     *
     * @param removedSection 除去される前のセクション
     */
    public void notifyRemoveViaRerouteWillStart(final NTRouteSection removedSection) {

    }

    /**
     * 走行ログファイル作成の通知を行う.
     *
     * @param fileName 作成されたファイル名
     */
    public void notifyReportSelroRixFileCreated(String fileName) {
        // Only the file name is passed on; the file itself is not opened here.
        mMapContext.getMapActivity().getMapEventHandler().onReportSelroRixFileCreated(fileName);
    }

    /**
     * ルート検索をキャンセルしたことを通知する.
     */
    public void notifyRouteSearchCancel() {
        // This and the following route-search methods forward start, cancel, success, error and
        // failure to the map event handler. Only success carries a RouteInfo.
        mMapActivity.getMapEventHandler().onCancelRouteSearch();
    }

    /**
     * ルート結果が成功したことを通知する.
     */
    public void notifyRouteSearchComplete(final RouteInfo routeInfo) {
        mMapActivity.getMapEventHandler().onCompleteRouteResult(routeInfo);
    }

    /**
     * ルート結果がエラーだったことを通知する.
     */
    public void notifyRouteSearchError() {
        mMapActivity.getMapEventHandler().onErrorRouteSearch();
    }

    /**
     * ルート結果が取得できなかったことを通知する.
     */
    public void notifyRouteSearchFailure() {
        mMapActivity.getMapEventHandler().onFailureRouteSearch();
    }

    /**
     * ルート検索を開始したことを通知する.
     */
    public void notifyRouteSearchStart() {
        mMapActivity.getMapEventHandler().onStartRouteSearch();
    }

    /**
     * 候補道が選択されたことを通知する.
     */
    public void notifySelectedCandidateRoad(final int roadId, final boolean isNavigating) {
        // This is also the target of notifyClickPassedRoadMarker, which always passes false for
        // isNavigating.
        mMapActivity.getRouteActionHandler().onSelectedCandidateRoad(roadId, isNavigating);
    }

    /**
     * ピンがクリックされたことをリスナーに通知.
     *
     * @param data ピンデータ
     */
    public void notifySpotPinClicked(MapSpotPinData data) {
        mMapActivity.getMapEventHandler().onClickSpotPin(data);
    }

    /**
     * スポットポイントがクリックされた事をリスナーに通知する
     *
     * @param data スポットデータ
     */
    public void notifySpotPointClicked(final MapSpotPointData data) {
        mMapActivity.getMapEventHandler().onClickSpotPoint(data);
    }

    /**
     * ルート候補道ファイル受信開始.
     */
    public void notifyStartDownloadCandidateRoadFile() {
        mMapActivity.getRouteActionHandler().onStartDownloadCandidateRoadFile();
    }

    /**
     * Loading: Start GeoJson Parse.
     */
    public void notifyStartGeoJsonParse(NTCoordinateRegion region) {
        // The region being parsed goes to the map event handler; notifyEndGeoJsonParse closes the
        // same loading phase.
        mMapActivity.getMapEventHandler().notifyStartGeoJsonParse(region);
    }

    /**
     * The work for a navigation start happens in notifyStartedNavigation; this overload, which
     * takes no session, only exists and does nothing.
     */
    public void notifyStartNavigation() {

    }

    /**
     * 候補道処理開始.
     */
    public void notifyStartPrepareCandidateRoad() {
        // Paired with notifyFinishPrepareCandidateRoad, which marks the end of the same phase.
        mMapActivity.getRouteActionHandler().onStartPrepareCandidateRoad();
    }

    /**
     * 停止時イベント.
     */
    public void notifyStoppingDrive() {
        mMapActivity.getMapEventHandler().notifyStoppingDrive();
    }

    /**
     * ファイル受信時にバッファ単位で通知.
     *
     * @param process         現在の進捗(%)
     * @param bytesDownloaded ダウンロード済みのデータ量(バイト)
     */
    public void notifyUpdateProgressDownloadCandidateRoadFile(final int process, final long bytesDownloaded) {
        // The percentage and byte count are forwarded unchanged, once per received buffer.
        mMapActivity.getRouteActionHandler().onUpdateProgressDownloadCandidateRoadFile(process, bytesDownloaded);
    }

    public void onEvvoToStarted() {
        // Recorder start carries no data; saves and errors have their own mapping methods above.
        mMapActivity.getEvvoToActionHandler().notifyEvvoToStarted();
    }

    /**
     * Only delegates to the base class. A pending rainfall request is not cancelled here;
     * stopRainfallSearch does that.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only delegates to the base class. No rainfall search is restarted on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * フリーワード検索を行う.
     *
     * @param location 指定座標
     */
    public void showAroundFreewordSearch(final NTGeoLocation location) {
        // A null free word opens the search with no preset text, centred on the given latitude and
        // longitude.
        mMapActivity.getSpotActionHandler().showAroundFreewordSearchForMap(null,
                location.getLatitudeMillSec(), location.getLongitudeMillSec());
    }

    /**
     * 帰宅推奨の表示内容の詳細を示すページに遷移する.
     */
    public void showGoHomeRecommendDetailPage() {
        mMapActivity.getRouteActionHandler().showGoHomeRecommendDetailPage();
    }

    /**
     * ルート沿いランキング検索を行う.
     *
     * @param spotList 経由地リスト
     * @param genre    ジャンルコード
     */
    public void showRouteSpotCategorySearch(final List<LocationPositionData> spotList, final String genre) {
        // The waypoint list is passed by reference, so the spot handler sees the caller's list.
        mMapActivity.getSpotActionHandler().showRouteSpotCategorySearchForMap(spotList, genre);
    }

    /**
     * ルート沿いキーワード検索を行う.
     *
     * @param spotList 経由地リスト
     */
    public void showRouteSpotFreewordSearch(final List<LocationPositionData> spotList) {
        // The free-word route search starts with a null word over the given waypoints.
        mMapActivity.getSpotActionHandler().showRouteSpotFreewordSearchForMap(null, spotList);
    }

    /**
     * アイコン表示設定画面に遷移する.
     */
    public void showSettingMapIconFragment() {
        // Opens the map icon display settings through the activity's setting handler.
        mMapActivity.getSettingActionHandler().showSettingSpotIcon();
    }

}

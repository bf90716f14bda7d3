/*
 * Routes map engine callbacks (spot taps, long presses, marker taps, route search results,
 * navigation start and end, GeoJSON drawing progress, snapshots, location updates) to the fragment
 * that is currently the top page of the activity's contents page controller. Most methods read the
 * current page once, test it with instanceof against one of the IMapEvent style interfaces and
 * call the matching callback; a page without that interface, or no page at all, simply drops the
 * event. A few events also have an activity level default: map spot taps and long presses open
 * spot detail when there is no page or when an IShowMapEventActivation page allows it, and home or
 * registered spot taps open detail unless an IMarkerEvent page refuses. Speed camera and police
 * trap icons open detail dialogs directly, and location updates feed LocationThrottle, without
 * consulting the page.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotPoliceTrap;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotSpeedCamera;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.internal.spot.LocationPositionData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.IGeoJsonFigure;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.IGoalSearchHeaderEvent;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.ILimitedWhileDriving;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.IMapSnapshot;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.IMarkerEvent;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.IReportSelroRix;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.IRouteSimulation;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.IShowMapEventActivation;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent.ISimpleEvent;
import com.sysazo.local.navitimedrive.ui.dialog.general.OrbisDetailInfoDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.PoliceTrapDetailInfoDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.map.ShowMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.value.MapOrbisInfoData;
import com.sysazo.map.value.MapPoliceTrapInfoData;

import app.location.LocationThrottle;

import analytics.AnalyticsHub;

import analytics.event.ReportEvent;

/**
 * 地図画面イベントクラス
 */
public class MapActivityMapEventHandler {

    /**
     * Owner activity, used for its resume state, fragment manager and the spot, traffic and other
     * action handlers it exposes.
     */
    private final MapActivity mMapActivity;

    /**
     * Source of the current page for every dispatch; it is read once from the activity and kept
     * for the handler's lifetime.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    /**
     * The activity must already return its page controller from getContentsPageController when
     * this handler is built, since the reference is not refreshed later.
     */
    MapActivityMapEventHandler(MapActivity activity) {
        mMapActivity = activity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    /**
     * ルートシミュレーション終了の通知.
     */
    public void notifyClosedRouteSimulation(){
        // A null page fails instanceof, so with no page open the notification is silently dropped;
        // the same pattern holds for the other pass-through notifications below.
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IRouteSimulation) {
            ((IRouteSimulation) page).onClosedRouteSimulation();
        }
    }

    /**
     * 運転中の通知.
     */
    public void notifyDriving(){
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof ILimitedWhileDriving) {
            ((ILimitedWhileDriving) page).onDriving();
        }
    }

    /**
     * ジオジェイソンパース終了の通知.
     */
    public void notifyEndGeoJsonParse() {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IGeoJsonFigure) {
            ((IGeoJsonFigure) page).onDrawEnd();
        }
    }

    /**
     * ナビ終了の通知.
     */
    public void notifyEndedNavigation() {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof INavigationEvent) {
            ((INavigationEvent) page).notifyEndedNavigation();
        }
    }

    /**
     * ジオジェイソンパースエラーの通知.
     *
     * @param resId エラーメッセージ
     */
    public void notifyErrorGeoJsonParse(@StringRes int resId) {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IGeoJsonFigure) {
            ((IGeoJsonFigure) page).onDrawError(resId);
        }
    }

    /**
     * ジオジェイソンパース開始の通知.
     *
     * @param region 座標範囲
     */
    public void notifyStartGeoJsonParse(NTCoordinateRegion region) {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IGeoJsonFigure) {
            ((IGeoJsonFigure) page).onDrawStart(region);
        }
    }

    /**
     * ナビ開始の通知.
     */
    public void notifyStartNavigation() {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof INavigationEvent) {
            ((INavigationEvent) page).notifyStartNavigation();
        }
    }

    /**
     * 運転を停止した通知.
     */
    public void notifyStoppingDrive(){
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof ILimitedWhileDriving) {
            ((ILimitedWhileDriving) page).onStoppingDrive();
        }
    }

    /**
     * ルート検索のキャンセル.
     */
    public void onCancelRouteSearch() {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IRouteResult) {
            ((IRouteResult) page).onCancelRouteSearch();
        }
    }

    /**
     * 目的地のヘッダー内のマイクが押された通知。
     */
    public void onClickGoalMicSearchHeader() {
        Fragment page = mContentsPageController.getCurrentPage();
        // On the bare map (no page) the map page is opened to take the speech result.
        if (page == null) {
            // The argument false is passed straight to newInstance; the new map page is pushed so
            // it can receive the mic action.
            page = ShowMapFragment.newInstance(false);
            mContentsPageController.addPage(page);
            // Runs the queued fragment transaction at once so the newly added page is attached
            // before its mic handler is called just below, instead of waiting for the next main
            // loop pass.
            mMapActivity.getSupportFragmentManager().executePendingTransactions();
        }
        // Both branches fall through here: an existing page or the one just created receives the
        // call only if it implements IGoalSearchHeaderEvent, and the call is made through the
        // ShowMapFragment type.
        if (page instanceof IGoalSearchHeaderEvent) {
            ShowMapFragment.class.cast(page).onClickGoalMicSearchHeader();
        }
    }

    /**
     * 目的地のヘッダーが押された通知。
     */
    public void onClickGoalSearchHeader() {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IGoalSearchHeaderEvent) {
            ShowMapFragment.class.cast(page).onClickGoalSearchHeader();
        } else if (page == null) {
            // The bare map opens the spot search as the map page does.
            mMapActivity.getSpotActionHandler().showTop(null, true);
        }
    }

    /**
     * ライブカメラのスポット選択のアイコンが押された通知。
     *
     * @param spotCode スポットコード
     */
    public void onClickLiveCameraSpotIcon(String spotCode) {
        // A null or empty spot code is ignored, so no live camera selection screen is opened for
        // it.
        if (!TextUtils.isEmpty(spotCode)) {
            mMapActivity.getTrafficActionHandler().showLiveCameraSelectSpot(spotCode);
        }
    }

    /**
     * 地図スポットの通知.
     *
     * @param mapSpotData 地図スポットデータ
     */
    public void onClickMapSpot(NTMapSpotData mapSpotData) {
        Fragment page = mContentsPageController.getCurrentPage();

        // Taps that arrive while the activity is not resumed are discarded entirely, so neither
        // the page callback nor the default spot detail runs.
        if (!mMapActivity.isResumeActivity()) {
            return;
        }

        // The page is told about the tap first, independently of whether the default detail action
        // below also runs.
        if (page instanceof ISimpleEvent) {
            ((ISimpleEvent) page).onClickMapSpot(mapSpotData);
        }

        // Default action rule: with no page (bare map) detail opens; a page without
        // IShowMapEventActivation suppresses it; a page with it decides per spot. For example, a
        // null page gives true, while a page answering false from isActiveClickMapSpot gets only
        // its own onClickMapSpot call.
        boolean defaultActive = page == null;
        if (page instanceof IShowMapEventActivation) {
            defaultActive = ((IShowMapEventActivation) page).isActiveClickMapSpot(mapSpotData);
        }
        if (defaultActive) {
            // Search options come from the current page, which may be null here when the bare map
            // is shown.
            SpotSearchOptions spotSearchOptions = SpotSearchOptionsUtils.get(page);
            mMapActivity.getSpotActionHandler().showDetailPreparation(mapSpotData, spotSearchOptions);
            // The analytics event is recorded only when the default detail preparation was
            // started, not for taps handled solely by the page.
            AnalyticsHub.trackEvents(mMapActivity,
                    new ReportEvent.Builder("\u3010\u30bf\u30c3\u30d7\u3011\u5730\u70b9\u9078\u629e_Map").build()
            );
        }
    }

    /**
     * ホーム地点が押された通知.
     *
     * @param spot ホーム
     */
    public void onClickMyArea(MapFavoriteData spot) {
        Fragment page = mContentsPageController.getCurrentPage();
        // A page that does not implement IMarkerEvent never blocks the home marker; only an
        // IMarkerEvent page can veto it by returning false.
        if (page instanceof IMarkerEvent && !((IMarkerEvent) page).enableClickMyHomeMarker()) {
            return;
        }
        // The marker's data is cast to MyHome, so a home marker carrying any other type would
        // throw ClassCastException here.
        MyHome myHome = (MyHome) spot.getData();
        SpotSearchOptions spotSearchOptions = SpotSearchOptionsUtils.get(page);
        mMapActivity.getSpotActionHandler().showDetail(myHome, SpotDetailDisplayMode.MAP_ICON, spotSearchOptions);
    }

    /**
     * 登録スポットが押された通知.
     *
     * @param spot スポット
     */
    public void onClickMySpot(MapFavoriteData spot) {
        Fragment page = mContentsPageController.getCurrentPage();
        // Same veto rule as the home marker, but through enableClickFavoriteMarker.
        if (page instanceof IMarkerEvent && !((IMarkerEvent) page).enableClickFavoriteMarker()) {
            return;
        }
        // The favorite marker's data must be a MySpot for this cast to succeed.
        MySpot mySpot = (MySpot) spot.getData();
        SpotSearchOptions spotSearchOptions = SpotSearchOptionsUtils.get(page);
        mMapActivity.getSpotActionHandler().showDetail(mySpot, SpotDetailDisplayMode.MAP_ICON, spotSearchOptions);
    }

    /**
     * SAPAピンが押された通知.
     *
     * @param sapaPoint SAPAピン
     */
    public void onClickSapaPin(MapSapaPointData sapaPoint) {
        Fragment page = mContentsPageController.getCurrentPage();
        // SAPA pins have no activity level default; without an IMarkerEvent page the tap does
        // nothing.
        if (page instanceof IMarkerEvent) {
            ((IMarkerEvent) page).onClickSapaPin(sapaPoint);
        }
    }

    /**
     * スポットピンが押された通知.
     *
     * @param spotPin スポットピン
     */
    public void onClickSpotPin(MapSpotPinData spotPin) {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IMarkerEvent) {
            ((IMarkerEvent) page).onClickSpotPin(spotPin);
        }
    }

    /**
     * スポットポイントが押された通知.
     *
     * @param spotPoint スポットポイント
     */
    public void onClickSpotPoint(MapSpotPointData spotPoint) {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IMarkerEvent) {
            ((IMarkerEvent) page).onClickSpotPoint(spotPoint);
        }
    }

    /**
     * ルート検索の結果を通知.
     *
     * @param routeInfo ルート情報
     */
    public void onCompleteRouteResult(RouteInfo routeInfo) {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IRouteResult) {
            ((IRouteResult) page).onCompleteRouteResult(routeInfo);
        }
    }

    /**
     * ルート検索のエラーを通知.
     */
    public void onErrorRouteSearch() {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IRouteResult) {
            ((IRouteResult) page).onErrorRouteSearch();
        }
    }

    /**
     * ルート検索の失敗を通知.
     */
    public void onFailureRouteSearch() {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IRouteResult) {
            ((IRouteResult) page).onFailureRouteSearch();
        }
    }

    /**
     * 位置更新の通知.
     *
     * @param positioningData 位置情報データ
     */
    public void onLocationChanged(NTPositioningData positioningData) {
        // The throttle decides whether this fix is passed on at all; when it is, only latitude and
        // longitude are copied into a fresh LocationPositionData, and other positioning fields are
        // not forwarded.
        if (LocationThrottle.getInstance().isAvailable(mMapActivity)) {

            LocationPositionData locationPositionData = new LocationPositionData();
            locationPositionData.setLatitude(positioningData.getLatitudePosition());
            locationPositionData.setLongitude(positioningData.getLongitudePosition());
            LocationThrottle.getInstance().update(mMapActivity, locationPositionData);
        }
    }

    /**
     * 地図長押しを通知.
     *
     * @param location 座標情報データ
     */
    public void onLongPress(NTGeoLocation location) {
        Fragment page = mContentsPageController.getCurrentPage();
        // Unlike the resume check, the current page is read before it, but the check still blocks
        // both page and default handling when the activity is not resumed.
        if (!mMapActivity.isResumeActivity()) {
            return;
        }

        if (page instanceof ISimpleEvent) {
            ((ISimpleEvent) page).onLongPress(location);
        }

        // Same default rule as map spot taps: true only for the bare map unless an
        // IShowMapEventActivation page accepts this location via isActiveLongPress.
        boolean defaultActive = page == null;
        if (page instanceof IShowMapEventActivation) {
            defaultActive = ((IShowMapEventActivation) page).isActiveLongPress(location);
        }

        if (defaultActive) {
            SpotSearchOptions spotSearchOptions = SpotSearchOptionsUtils.get(page);
            // Detail preparation is given the getLatitudeMillSec and getLongitudeMillSec values of
            // the pressed point rather than the NTGeoLocation object itself.
            mMapActivity.getSpotActionHandler().showDetailPreparation(location.getLatitudeMillSec(), location.getLongitudeMillSec(), spotSearchOptions);
        }
    }

    /**
     * 地図スナップショットの通知.
     *
     * @param bitmap 画像データ
     */
    public void onMapSnapshot(Bitmap bitmap) {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IMapSnapshot) {
            ((IMapSnapshot) page).onMapSnapshot(bitmap);
        }
    }

    /**
     * ログの作成完了の通知.
     */
    public void onReportSelroRixFileCreated(String uri) {
        // The created file's uri string is forwarded unchanged to an IReportSelroRix page.
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IReportSelroRix) {
            ((IReportSelroRix) page).onReportSelroRixFileCreated(uri);
        }
    }

    /**
     * ルートの選択を通知.
     *
     * @param priority 経路種別
     */
    public void onSelectRoute(RouteSearchPriority priority) {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IRouteResult) {
            ((IRouteResult) page).onSelectRoute(priority);
        }
    }

    /**
     * ルート検索開始を通知.
     */
    public void onStartRouteSearch() {
        Fragment page = mContentsPageController.getCurrentPage();
        if (page instanceof IRouteResult) {
            ((IRouteResult) page).onStartRouteSearch();
        }
    }

    /**
     * オービスの選択のアイコンが押された通知。
     *
     * @param mapSpot 地図スポット
     */
    public void onClickOrbisSpotIcon(NTMapSpotSpeedCamera mapSpot) {
        // A null speed camera spot is ignored; otherwise its data is wrapped and the Orbis detail
        // dialog is shown over the activity.
        if (mapSpot != null) {
            MapOrbisInfoData mapOrbisInfoData = new MapOrbisInfoData(mapSpot);
            OrbisDetailInfoDialogFragment.newInstance(mapOrbisInfoData).show(mMapActivity);
        }
    }

    /**
     * ネズミ捕りの選択のアイコンが押された通知。
     *
     * @param mapSpot 地図スポット
     */
    public void onClickPoliceTrapSpotIcon(NTMapSpotPoliceTrap mapSpot) {
        // Same flow as the speed camera icon, using the police trap info wrapper and dialog.
        if (mapSpot != null) {
            MapPoliceTrapInfoData mapPoliceTrapInfoData = new MapPoliceTrapInfoData(mapSpot);
            PoliceTrapDetailInfoDialogFragment.newInstance(mapPoliceTrapInfoData).show(mMapActivity);
        }
    }
}

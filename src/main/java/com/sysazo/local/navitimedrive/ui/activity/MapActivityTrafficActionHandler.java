/*
 * Opens the traffic, road, live camera and regulation pages, and starts the traffic map activity,
 * for MapActivity. When isShowingMap is true, several entry points close all contents pages before
 * adding their page; otherwise a page is added only when none of its class is shown. Features
 * behind a membership check go through showInductionPageWithMemberCheck and add their page inside
 * the OnMemberListener.onMember callback, so the page appears only if and when that callback runs.
 * Live camera entry depends on TutorialConfig.memberOnlyFlag, and the regulation badge count
 * chooses whether the regulation page opens in unread-only mode.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.badge.AppBadgeUtils;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.contents.data.internal.livecamera.LiveCameraData;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.area.LiveCameraSelectAreaFragment;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot.LiveCameraSelectSpotFragment;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.top.LiveCameraAreaPage;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.top.LiveCameraTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.setting.RegulationSettingFragment;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.count.TrafficRoadCountFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.TrafficRoadInfoFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.map.TrafficRoadMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top.TrafficRoadTopFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.property.FunctionFlag;
import com.sysazo.trafficmap.ui.TrafficMapActivity;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;
import java.util.Calendar;

import app.launch.TutorialConfig;

/**
 * 渋滞・道路情報関連のアクションを制御する.
 */
public class MapActivityTrafficActionHandler {

    /**
     * Owning activity; its general action handler supplies closeAllContentsPage and the member
     * check.
     */
    private final MapActivity mMapActivity;
    /**
     * Cached once at construction and used by every page opener, including the member callbacks
     * that run later.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    MapActivityTrafficActionHandler(MapActivity activity) {
        mMapActivity = activity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    /**
     * Unlike the regulation openers, the close-all step sits inside the duplicate check: if a live
     * camera top page is shown, nothing happens even when isShowingMap is true.
     */
    private void showLiveCameraPage(boolean isShowingMap, LiveCameraAreaPage.LiveCameraAreaPageType liveCameraAreaPageType) {
        if (!mContentsPageController.isShown(LiveCameraTopFragment.class)) {
            if (isShowingMap) mMapActivity.getActionHandler().closeAllContentsPage();
            // The area page type may be null, since two of the showLiveCameraTop overloads pass
            // null.
            mContentsPageController.addPage(LiveCameraTopFragment.newInstance(liveCameraAreaPageType));
        }
    }

    /**
     * ライブカメラの地方/都道府県選択画面を表示する.
     *
     * @param areaCode 地方
     */
    public void showLiveCameraSelectArea(String areaCode, String headerTitle, LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType searchType) {
        // The area code, title and search type reach the page only when no area selection page is
        // shown.
        if (!mContentsPageController.isShown(LiveCameraSelectAreaFragment.class)) {
            mContentsPageController.addPage(LiveCameraSelectAreaFragment.newInstance(areaCode, headerTitle, searchType));
        }
    }

    /**
     * ライブカメラの地点選択画面を表示する.
     *
     * @param areaCode          エリアコード
     * @param liveCameras       ライブカメラリスト
     * @param currentDateTime   currentDateTime
     */
    public void showLiveCameraSelectSpot(String areaCode, int prefCode, ArrayList<LiveCameraSpotInfo> liveCameras, Calendar currentDateTime) {
        // Ignored when a spot selection page is already shown, whichever overload created it.
        if (!mContentsPageController.isShown(LiveCameraSelectSpotFragment.class)) {
            mContentsPageController.addPage(LiveCameraSelectSpotFragment.newInstance(areaCode, prefCode, liveCameras, currentDateTime));
        }
    }

    /**
     * ライブカメラのトップ画面を表示する.
     *
     * @param isShowingMap 地図が表示されていた場合:true その他:false
     */
    public void showLiveCameraTop(boolean isShowingMap) {
        // Uses a null area page type and false for the induction flag.
        showLiveCameraTop(isShowingMap, null, false);
    }

    /**
     * 交通規制の画面を表示する.
     *
     * @param isShowingMap 地図が表示されていた場合:true その他:false
     */
    public void showRegulationTop(boolean isShowingMap) {
        // Note the argument order: unread-only comes first in the two-flag overload, and it is
        // false here.
        showRegulationTop(false, isShowingMap);
    }

    /**
     * 交通規制の画面を表示する.
     * 新着バッジがあれば未読一覧を表示する.
     *
     * @param isShowingMap 地図が表示されていた場合:true その他:false
     */
    public void showRegulationTopWithBadgeCheck(boolean isShowingMap) {
        // Example: a regulation badge count of 3 opens the unread-only list; a count of 0 opens
        // the normal page.
        boolean isNewBadgeCheckMode = AppBadgeUtils.getBadgeCount(mMapActivity, AppBadgeUtils.BadgeType.REGULATION) > 0;
        showRegulationTop(isNewBadgeCheckMode, isShowingMap);
    }

    /**
     * 渋滞・道路情報の画面を表示する.
     *
     * @param isShowingMap 地図が表示されていた場合:true その他:false
     */
    public void showTrafficInfo(boolean isShowingMap) {
        // Pages are closed before the member check, so they are closed whether or not the member
        // callback runs.
        if (isShowingMap) mMapActivity.getActionHandler().closeAllContentsPage();
        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.ROAD_INFO, false, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                // The duplicate check runs when the callback fires, not when the request was made.
                if (!mContentsPageController.isShown(TrafficRoadTopFragment.class)) {
                    mContentsPageController.addPage(TrafficRoadTopFragment.newInstance());
                }
            }
        });
    }

    /**
     * 道路渋滞情報 交通量・渋滞度合を表示する.
     *
     * @param type   道路種別
     * @param areaId エリアID
     * @param name   エリア名
     */
    public void showTrafficRoadCount(RoadType type, String areaId, String name) {
        // Type, area ID and name are forwarded unchanged to the count page.
        if (!mContentsPageController.isShown(TrafficRoadCountFragment.class)) {
            mContentsPageController.addPage(TrafficRoadCountFragment.newInstance(type, areaId, name));
        }
    }

    /**
     * 道路渋滞情報 渋滞・交通情報を表示する.
     *
     * @param type   道路種別
     * @param areaId エリアID
     * @param name   エリア名
     * @param path   道路パス
     */
    public void showTrafficRoadInfo(RoadType type, String areaId, String name, String path) {
        // Ignored when a road info page is already shown; path goes to the page as given.
        if (!mContentsPageController.isShown(TrafficRoadInfoFragment.class)) {
            mContentsPageController.addPage(TrafficRoadInfoFragment.newInstance(type, areaId, name, path));
        }
    }

    /**
     * 道路渋滞情報 地図から探すを表示する.
     *
     * @param lineId         経路ID
     * @param roadTypes      渋滞・交通道路情報一覧
     * @param selectRoadPathId 選択している経路パスID
     * @param currentDate currentDate
     */
    public void showTrafficRoadMap(String lineId, ArrayList<TrafficRoad> roadTypes, int selectRoadPathId, Calendar currentDate) {
        // The road list and the selected path ID go to the map page without validation here.
        if (!mContentsPageController.isShown(TrafficRoadMapFragment.class)) {
            mContentsPageController.addPage(TrafficRoadMapFragment.newInstance(lineId, roadTypes, selectRoadPathId, currentDate));
        }
    }

    /**
     * ライブカメラのトップ画面を表示する.
     *
     * @param isShowingMap 地図が表示されていた場合:true その他:false
     */
    public void showLiveCameraTop(boolean isShowingMap, boolean isShowInductionPage) {
        // Delegates with a null area page type and forwards the induction flag.
        showLiveCameraTop(isShowingMap, null, isShowInductionPage);
    }

    /**
     * 交通規制の画面を表示する.
     *
     * @param isShowUnreadOnly true:未読の内容をリスト表示する false:上記以外
     * @param isShowingMap 地図が表示されていた場合:true その他:false
     */
    public void showRegulationTop(boolean isShowUnreadOnly, boolean isShowingMap) {
        // With the map showing, the stack is cleared and a new regulation page is always added, so
        // isShowUnreadOnly takes effect. Otherwise an already shown regulation page is kept and
        // the flag is ignored.
        if (isShowingMap) {
            mMapActivity.getActionHandler().closeAllContentsPage();
            mContentsPageController.addPage(RegulationTopFragment.newInstance(isShowUnreadOnly));
        } else if (!mContentsPageController.isShown(RegulationTopFragment.class)) {
            mContentsPageController.addPage(RegulationTopFragment.newInstance(isShowUnreadOnly));
        }
    }

    /**
     * ライブカメラの地方/都道府県選択画面を表示する.
     *
     * @param headerTitle ヘッダータイトル
     * @param startType 選択タイプ
     * @param areaCode areaCode
     */
    public void showLiveCameraSelectArea(String headerTitle, int startType, int areaCode) {
        // This overload takes an int start type and area code instead of strings; the duplicate
        // guard is the same as in the string version.
        if (!mContentsPageController.isShown(LiveCameraSelectAreaFragment.class)) {
            mContentsPageController.addPage(LiveCameraSelectAreaFragment.newInstance(headerTitle, startType, areaCode));
        }
    }

    /**
     * ライブカメラの地点選択画面を表示する.
     *
     * @param liveCameraData ライブカメラ一覧
     */
    public void showLiveCameraSelectSpot(LiveCameraData liveCameraData) {
        if (!mContentsPageController.isShown(LiveCameraSelectSpotFragment.class)) {
            // The whole LiveCameraData object is handed to the spot page.
            mContentsPageController.addPage(LiveCameraSelectSpotFragment.newInstance(liveCameraData));
        }
    }

    /**
     * ライブカメラのトップ画面を表示する.
     *
     * @param isShowingMap      地図が表示されていた場合:true その他:false
     * @param liveCameraAreaPageType ライブカメラエリアの種別
     * @param showInductionPage インダクションページが表示された場合はtrue.
     */
    public void showLiveCameraTop(boolean isShowingMap, LiveCameraAreaPage.LiveCameraAreaPageType liveCameraAreaPageType, boolean showInductionPage) {
        // ライブカメラ
        FunctionFlag liveCameraFlag = TutorialConfig.memberOnlyFlag;
        // Example: ENABLE opens the page at once; MEMBER_ONLY opens it only from onMember. Any
        // other value, including null, matches neither branch, and nothing is shown.
        if (liveCameraFlag == FunctionFlag.ENABLE) {
            showLiveCameraPage(isShowingMap, liveCameraAreaPageType);
        } else if (liveCameraFlag == FunctionFlag.MEMBER_ONLY) {
            // The anonymous listener can capture isShowingMap and liveCameraAreaPageType because
            // these parameters are effectively final.
            mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.LIVE_CAMERA, false, showInductionPage, new MemberStateManager.OnMemberListener() {
                @Override
                public void onMember() {
                    showLiveCameraPage(isShowingMap, liveCameraAreaPageType);
                }
            });
        }
    }


    /**
     * ライブカメラの地点選択画面を表示する.
     *
     * @param areaCode   エリアコード
     */
    void showLiveCameraSelectSpot(String areaCode) {
        // Package-private: only classes in this package can open the spot page by area code alone.
        if (!mContentsPageController.isShown(LiveCameraSelectSpotFragment.class)) {
            mContentsPageController.addPage(LiveCameraSelectSpotFragment.newInstance(areaCode));
        }
    }

    /**
     * 交通規制の画面を表示する.
     *
     * @param regulationNo    交通規制情報ID
     * @param timestamp       交通規制情報更新日時
     * @param isShowingMap 地図が表示されていた場合:true その他:false
     */
    public void showRegulationTop(int regulationNo, long timestamp, boolean isShowingMap) {
        // Same pattern as the unread-only overload: with the map showing, the regulation ID and
        // timestamp always reach a new page; otherwise a shown regulation page is kept.
        if (isShowingMap) {
            mMapActivity.getActionHandler().closeAllContentsPage();
            mContentsPageController.addPage(RegulationTopFragment.newInstance(regulationNo, timestamp));
        } else if (!mContentsPageController.isShown(RegulationTopFragment.class)) {
            mContentsPageController.addPage(RegulationTopFragment.newInstance(regulationNo, timestamp));
        }
    }

    /**
     * 交通規制の通知設定画面を表示する.
     */
    public void showRegulationNotificationSetting() {
        // No isShowingMap handling here; existing pages stay, and the settings page is added only
        // from onMember.
        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.REGULATION, false, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                if (!mContentsPageController.isShown(RegulationSettingFragment.class)) {
                    mContentsPageController.addPage(RegulationSettingFragment.newInstance());
                }
            }
        });
    }

    /**
     * 渋滞マップを表示する.
     */
    public void showTrafficMap() {
        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.TRAFFIC_MAP, false, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                // The traffic map opens as a separate activity, not as a contents page.
                MapFragmentHelper helper = MapFragmentHelper.find(mMapActivity);
                // If no map helper is found, the callback ends without starting the traffic map.
                if (helper != null) {
                    // The last known location's latitude and longitude are passed as MillSec
                    // values to TrafficMapActivity.createIntent.
                    NTGeoLocation lastLocation = helper.getLastLocation();
                    mMapActivity.startActivity(TrafficMapActivity.createIntent(mMapActivity,
                            lastLocation.getLatitudeMillSec(), lastLocation.getLongitudeMillSec()));
                }
            }
        });
    }

}

/*
 * Connects MapActivity's route events and route page requests to its contents page stack. Each
 * candidate-road and custom-route callback looks up the current page and forwards the event only
 * when that page implements IRouteCustom; otherwise the event is dropped. The show methods build
 * fragments through their newInstance factories and add them through the shared
 * ContentsPageController. Most of them skip the add when a page of the same class is already
 * shown, but the search-result and navigation variants always add a new page.
 * showRouteSearchResult(IRoutePoint) either starts a fresh search from the current location or
 * opens a quick-go page, depending on the map's navigation and route state.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.gson.scenic.ScenicInfo;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteMyHomeData;
import com.sysazo.contents.data.internal.route.point.RouteMyOfficeData;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.beltanix.RouteResultBeltaNixData;
import com.sysazo.local.navitimedrive.ui.fragment.route.confirm.RouteConfirmFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.custom.RouteCustomFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.list.RoutePointListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.point.RoutePointSearchFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.point.RoutePointSelectMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.quick.QuickGoFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.recommend.GoHomeRecommendDetailFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.simulate.RouteSimulationMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.RouteSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.scenic.ScenicInfoListFragment;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.RouteResultData;

import java.util.ArrayList;

/**
 * ルート関連のアクションを管理する.
 */
public class MapActivityRouteActionHandler {

    /**
     * Owning activity, used for the route helper, the data manager, the GarvaTo manager and the
     * general action handler.
     */
    private final MapActivity mMapActivity;
    /**
     * Read once in the constructor and cached, so a controller the activity replaces later is not
     * seen here; every page this class opens goes through it.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    /**
     * Package-private, so only code in this package can create the handler; the activity must
     * already return its contents page controller at this point.
     */
    MapActivityRouteActionHandler(MapActivity activity) {
        mMapActivity = activity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    public void onCancelDownloadCandidateRoadFile() {
        // The current page is looked up on every call rather than cached. An event that arrives
        // after the custom route page was replaced or closed fails the instanceof test and is
        // silently dropped, and instanceof is also false for a null page.
        Fragment fragment = mContentsPageController.getCurrentPage();
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onCancelDownloadCandidateRoadFile();
        }
    }

    public void onCompleteDrawCandidateRoad(boolean isSelected) {
        Fragment fragment = mContentsPageController.getCurrentPage();
        // isSelected is passed through unchanged; no state is kept here between draw and select
        // events.
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onCompleteDrawCandidateRoad(isSelected);
        }
    }

    public void onFailureDownloadCandidateRoadFile() {
        Fragment fragment = mContentsPageController.getCurrentPage();
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onFailureDownloadCandidateRoadFile();
        }
    }

    public void onFinishDownloadCandidateRoadFile() {
        Fragment fragment = mContentsPageController.getCurrentPage();
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onFinishDownloadCandidateRoadFile();
        }
    }

    public void onFinishPrepareCandidateRoad() {
        Fragment fragment = mContentsPageController.getCurrentPage();
        // Forwards to onFinishPrepareCandidateRoadFile, whose name carries a File suffix that this
        // method's name lacks; the same holds for onStartPrepareCandidateRoad.
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onFinishPrepareCandidateRoadFile();
        }
    }

    public void onNotUpdateCustomRouteData() {
        Fragment fragment = mContentsPageController.getCurrentPage();
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onNotUpdateCustomRouteData();
        }
    }

    public void onSelectedCandidateRoad(int id, boolean isForced) {
        Fragment fragment = mContentsPageController.getCurrentPage();
        // id and isForced pass straight to the page; this handler does not check whether the id is
        // valid.
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onSelectedCandidateRoad(id, isForced);
        }
    }

    public void onStartDownloadCandidateRoadFile() {
        Fragment fragment = mContentsPageController.getCurrentPage();
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onStartDownloadCandidateRoadFile();
        }
    }

    public void onStartPrepareCandidateRoad() {
        Fragment fragment = mContentsPageController.getCurrentPage();
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onStartPrepareCandidateRoadFile();
        }
    }

    public void onUpdateCustomRouteData(RouteResultData itemData) {
        Fragment fragment = mContentsPageController.getCurrentPage();
        // The updated route data is handed to the page as is; when no custom route page is
        // current, the update is discarded.
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onUpdateCustomRouteData(itemData);
        }
    }

    public void onUpdateProgressDownloadCandidateRoadFile(int totalSize, long downloadSize) {
        Fragment fragment = mContentsPageController.getCurrentPage();
        // totalSize is an int and downloadSize a long; both are forwarded untouched, and no ratio
        // or percentage is computed here.
        if (fragment instanceof IRouteCustom) {
            ((IRouteCustom) fragment).onUpdateProgressDownloadCandidateRoadFile(totalSize, downloadSize);
        }
    }

    /**
     * 帰宅推奨の詳細画面を表示する.
     */
    public void showGoHomeRecommendDetailPage() {
        // A second request while the detail page is shown is ignored rather than stacking another
        // copy.
        if (!mContentsPageController.isShown(GoHomeRecommendDetailFragment.class)) {
            mContentsPageController.addPage(GoHomeRecommendDetailFragment.newInstance());
        }
    }

    /**
     * ルートの確定画面を表示する.
     *
     * @param parameter ルートの検索条件
     * @param resultData ルートの取得結果
     * @param index 選択しているルートのインデックス
     */
    public void showRouteConfirm(RouteSearchParameter parameter, RouteResultData resultData, int index) {
        // index selects the route inside resultData and is passed to the fragment without any
        // range check in this method.
        if (!mContentsPageController.isShown(RouteConfirmFragment.class)) {
            mContentsPageController.addPage(RouteConfirmFragment.newInstance(parameter, resultData, index));
        }
    }

    /**
     * カスタムルートの画面を表示する.
     *
     * @param result ルートの取得結果
     * @param searchParameter ルートの検索条件
     */
    public void showRouteCustomPage(RouteResultData result, RouteSearchParameter searchParameter, @Nullable RouteResultBeltaNixData beltaNixData) {
        // If a custom route page is already shown, the new arguments are ignored. beltaNixData
        // may be null.
        if (!mContentsPageController.isShown(RouteCustomFragment.class)) {
            mContentsPageController.addPage(RouteCustomFragment.newInstance(result, searchParameter, beltaNixData));
        }
    }

    /**
     * 経由地リストの画面を表示する.
     *
     * @param searchParameter ルートの検索条件
     * @param resultData      ルートの取得結果
     */
    public void showRoutePointList(RouteSearchParameter searchParameter, RouteResultData resultData) {
        // If a point list page is already open, it keeps its original parameter and result, and
        // the new ones are not used.
        if (!mContentsPageController.isShown(RoutePointListFragment.class)) {
            Fragment fragment = RoutePointListFragment.newInstance(searchParameter, resultData);
            mContentsPageController.addPage(fragment);
        }
    }

    /**
     * 経由地検索画面を表示する.
     *
     * @param option 検索オプション
     */
    public void showRoutePointSearch(SpotSearchOptions option) {
        // The search options reach the new page only when no point search page is shown; otherwise
        // this call has no effect.
        if (!mContentsPageController.isShown(RoutePointSearchFragment.class)) {
            mContentsPageController.addPage(RoutePointSearchFragment.newInstance(option));
        }
    }

    /**
     * 経由地指定画面(地図)を表示する.
     *
     * @param option 指定情報
     */
    public void showRoutePointSelectMap(SpotSearchOptions option) {
        // Same guard as the point search page, keyed on the map selection fragment class.
        if (!mContentsPageController.isShown(RoutePointSelectMapFragment.class)) {
            mContentsPageController.addPage(RoutePointSelectMapFragment.newInstance(option));
        }
    }

    /**
     * ルート結果を表示する.
     *
     * @param parameter ルートの検索条件
     */
    public void showRouteSearchResult(RouteSearchParameter parameter) {
        // No duplicate check here: each call stacks another result page, so two quick calls leave
        // two result pages on the stack.
        mContentsPageController.addPage(RouteResultFragment.newInstance(parameter));
    }

    /**
     * ルートシミュレーションの画面を表示する.
     */
    public void showRouteSimulationMapPage() {
        // The simulation page takes no arguments, so a shown instance is simply kept.
        if (!mContentsPageController.isShown(RouteSimulationMapFragment.class)) {
            mContentsPageController.addPage(RouteSimulationMapFragment.newInstance());
        }
    }

    /**
     * 景観情報リスト画面を表示する.
     *
     * @param scenicInfoList 景観情報リスト
     */
    public void showScenicList(ArrayList<ScenicInfo> scenicInfoList) {
        // Only one scenic list page at a time, whichever factory created it.
        if (!mContentsPageController.isShown(ScenicInfoListFragment.class)) {
            mContentsPageController.addPage(ScenicInfoListFragment.newInstance(scenicInfoList));
        }
    }

    /**
     * コースidを元に景観情報リスト画面を表示する.
     *
     * @param scenicCourseIds コースIDリスト
     */
    public void showScenicListWithCourseIds(ArrayList<Integer> scenicCourseIds) {
        // Shares the duplicate check with showScenicList, so a scenic list opened from a
        // ScenicInfo list also blocks this course-ID version, and the reverse.
        if (!mContentsPageController.isShown(ScenicInfoListFragment.class)) {
            mContentsPageController.addPage(ScenicInfoListFragment.newInstanceWithCourseIds(scenicCourseIds));
        }
    }

    /**
     * ルート検索画面を表示.
     *
     * @param isShowingMap 地図が表示されていた場合:true その他:false
     */
    public void showTop(boolean isShowingMap) {
        // Example: isShowingMap true always rebuilds the stack with a new top page; isShowingMap
        // false with a top page already present does nothing; false with none present adds one.
        if (isShowingMap || !mContentsPageController.isShown(RouteSearchTopFragment.class)) {
            // With the map showing, the pages are closed and a new top page, which reads the
            // points just set, is added to the emptied stack. Otherwise the top page is added only
            // when it is not already present.
            if (isShowingMap) mMapActivity.getActionHandler().closeAllContentsPage();
            mContentsPageController.addPage(RouteSearchTopFragment.newInstance());
        }
    }

    /**
     * ルート結果を表示する.
     *
     * @param parameter   ルートの検索条件
     * @param beltaNixData ラストワン情報
     */
    public void showRouteSearchResult(RouteSearchParameter parameter, RouteResultBeltaNixData beltaNixData) {
        // Like the single-argument overload, this adds unconditionally; beltaNixData is passed to
        // the result fragment alongside the parameter.
        mContentsPageController.addPage(RouteResultFragment.newInstance(parameter, beltaNixData));
    }

    /**
     * ルート結果を表示する.
     *
     * @param routePoint 目的地情報
     */
    public void showRouteSearchResult(IRoutePoint routePoint) {
        // The helper supplies the navigation and route-display state that decides which branch
        // runs below.
        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(mMapActivity);

        // グループドライブ経由地検索中かどうかを取得.
        boolean isGarvatoRouteSearchViapoint = false;
        // If the activity or its GarvaTo manager is null, the via-point flag stays false and only
        // the other two conditions decide.
        if (null != mMapActivity && null != mMapActivity.getGarvaToManager()) {
            isGarvatoRouteSearchViapoint = mMapActivity.getGarvaToManager().isRouteSearchViaPoint(routePoint);
        }

        // A fresh search runs when the point is home or office, when the map is neither navigating
        // nor showing a route, or during a GarvaTo via-point search. Example: a plain spot chosen
        // while navigating meets none of these and goes to the quick-go branch.
        if (((routePoint instanceof RouteMyHomeData) || (routePoint instanceof RouteMyOfficeData))
                || (!helper.isDuringNavigation() && !helper.isShowingRoute()) || isGarvatoRouteSearchViapoint) {
            // The builder starts from the activity's context; goal and start are set explicitly
            // below.
            RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder(mMapActivity);
            // Clears the via-point list on the data manager's stored search parameter before the
            // new parameter is built, so this step has to come before build.
            mMapActivity.getDataManager().getRouteSearchParameter().clearViaPointList();
            builder.setGoalRoutePoint(routePoint);
            // 現在地で出発地を上書きする.
            builder.setStartRoutePoint(RoutePointCreator.createMyLocation(mMapActivity.getApplicationContext()));
            // Calls the parameter overload, which adds a result page without a duplicate check.
            showRouteSearchResult(builder.build(mMapActivity));
        } else {
            // While navigating or showing a route, the point is offered on a quick-go page
            // instead, at most one at a time.
            if (!mContentsPageController.isShown(QuickGoFragment.class)) {
                mContentsPageController.addPage(QuickGoFragment.newInstance(routePoint));
            }
        }
    }

    /**
     * ルート結果を表示し、直ちにナビゲーションを開始する.
     *
     * @param parameter ルートの検索条件
     */
    public void startRouteSearchNavigation(RouteSearchParameter parameter) {
        // The true flag is the only difference from showRouteSearchResult(parameter); like that
        // overload, this adds a page without a duplicate check.
        mContentsPageController.addPage(RouteResultFragment.newInstance(parameter, true));
    }
}

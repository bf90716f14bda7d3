/*
 * Turns app-level actions into calls on the handlers supplied by an IMapActivity, such as the
 * spot, route, traffic, option, user-data, setting, car-type, curation and GarvaTo handlers.
 * Callers either call an exec method directly or wrap the work in an IActionRequest and pass it to
 * startAction. startAction gives the request this bridge and returns whatever boolean the request
 * produces. Most exec methods return true no matter what happens. execCurationTopAction and
 * execDebugPageAction return false when their handler is null, and NoAction and FakeAction always
 * return false.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.top.LiveCameraAreaPage;
import com.sysazo.map.MapDataType;

import java.util.ArrayList;

public class ActionHandlerBridge {

    public interface IActionRequest {
        /**
         * The returned boolean goes straight back to the caller of startAction.
         */
        boolean onAction(final ActionHandlerBridge bridge);
    }

    /**
     * Returns false and touches nothing on the bridge.
     */
    public static class NoAction implements IActionRequest {
        @Override
        public boolean onAction(final ActionHandlerBridge bridge) {
            return false;
        }
    }

    /**
     * Behaves exactly like NoAction: it returns false and calls nothing.
     */
    public static class FakeAction implements IActionRequest {
        @Override
        public boolean onAction(final ActionHandlerBridge bridge) {
            return false;
        }
    }

    /**
     * Used to load resource strings, such as category names, and exposed through getContext.
     */
    private final Context mContext;
    /**
     * Every exec method calls into this object without checking it for null.
     */
    private final IMapActivity mIMapActivity;

    public ActionHandlerBridge(final Context context, final IMapActivity caller) {
        mContext = context;
        mIMapActivity = caller;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean startAction(final IActionRequest hander) {
        // Double dispatch: the request decides which exec method to call on this bridge.
        return hander.onAction(this);
    }

    public boolean execShowMapAction(final NTGeoLocation location, final boolean show) {
        // When show is true, the spot detail flow is prepared at the coordinates with null search
        // options; otherwise the map is just moved to them. Both paths use the millisecond
        // latitude and longitude values.
        if (show) {
            mIMapActivity.getSpotActionHandler().showDetailPreparation(
                    location.getLatitudeMillSec(), location.getLongitudeMillSec(), null);
        } else {
            mIMapActivity.getActionHandler().showMap(location.getLatitudeMillSec(), location.getLongitudeMillSec());
        }
        return true;
    }

    /**
     * The first usable identifier wins, in this order: spotId, nodeId, adCode, then coordinates.
     * For example, spotId "" with nodeId "N1" leads to a node search. Coordinates are used only
     * when both are strictly positive. If nothing applies, nothing is shown and the method still
     * returns true.
     */
    public boolean execSpotDetailAction(final String spotId, final String nodeId, final String adCode, final int lat, final int lon) {
        final SpotSearchOptions options = new SpotSearchOptions();
        // Marks the ad count source as an external site for whichever search runs below.
        options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.externalSite;
        if (!TextUtils.isEmpty(spotId)) {
            mIMapActivity.getSpotActionHandler().showDetailPreparation(spotId, options);
        } else if (!TextUtils.isEmpty(nodeId)) {
            mIMapActivity.getSpotActionHandler().showNodeIdSearchResult(nodeId, null, options);
        } else if (!TextUtils.isEmpty(adCode)) {
            mIMapActivity.getSpotActionHandler().showAddressCodeSearchResult(adCode, null, options);
        } else if (lat > 0 && lon > 0) {
            mIMapActivity.getSpotActionHandler().showDetailPreparation(lat, lon, options);
        }
        return true;
    }

    public boolean execScenicDetailAction(final String scenicId) {
        // A null or non-numeric scenicId makes parseInt throw NumberFormatException, which is
        // caught, so nothing is shown. For example, "12" opens the list with course ID 12.
        try {
            final ArrayList<Integer> ids = new ArrayList<>();
            ids.add(Integer.parseInt(scenicId));
            mIMapActivity.getRouteActionHandler().showScenicListWithCourseIds(ids);
        } catch (final NumberFormatException ignored) {}
        return true;
    }

    public boolean execTopMapAction() {
        mIMapActivity.getActionHandler().showMap(true);
        return true;
    }

    public boolean execNewsArticleAction() {
        mIMapActivity.getOptionActionHandler().showNewsArticlePage();
        return true;
    }

    public boolean execTopMenuAction() {
        // Moves to the top map first, then toggles the navigation drawer over it.
        mIMapActivity.getActionHandler().showMap(true);
        mIMapActivity.getActionHandler().drawerToggle();
        return true;
    }

    public boolean execWebViewAction(final String title, final String url) {
        // A null or empty title picks the overload that takes only the URL.
        if (TextUtils.isEmpty(title)) {
            mIMapActivity.getActionHandler().showWebViewPage(url);
        } else {
            mIMapActivity.getActionHandler().showWebViewPage(title, url);
        }
        return true;
    }

    public boolean execGoTopAction() {
        mIMapActivity.getActionHandler().showMap(true);
        return true;
    }

    public boolean execAroundSearchGSAction() {
        // Uses the gas station main category code together with its localized name from the string
        // resources.
        mIMapActivity.getSpotActionHandler().showCategorySearchList(CategoryCode.Code.GASSTATION.getMainCode(),
                mContext.getString(CategoryResource.GASSTATION.nameResId), null);
        return true;
    }

    public boolean execAroundSearchParkingAction() {
        // Same pattern as the gas-station search, using the parking category code and name.
        mIMapActivity.getSpotActionHandler().showCategorySearchList(CategoryCode.Code.PARKING.getMainCode(),
                mContext.getString(CategoryResource.PARKING.nameResId), null);
        return true;
    }

    public boolean execOtherAppIntentAction(final Uri link) {
        mIMapActivity.getActionHandler().startOtherActivity(link);
        return true;
    }

    public boolean execFreeWordSearchAction(final String word) {
        mIMapActivity.getSpotActionHandler().showFreewordSearchResult(word, null, null, null);
        return true;
    }

    public boolean execCategorySearchAction(final String categoryCode, final String keyword, final String categoryName) {
        mIMapActivity.getSpotActionHandler().showCategorySearchResult(categoryCode, keyword, categoryName, null, null, null);
        return true;
    }

    public boolean execSearchRouteTopAction() {
        mIMapActivity.getRouteActionHandler().showTop(true);
        return true;
    }

    public boolean execRouteSearchAction(final RouteSearchParameter parameter) {
        mIMapActivity.getRouteActionHandler().showRouteSearchResult(parameter);
        return true;
    }

    public boolean execStartNavigationAction(final RouteSearchParameter parameter) {
        // Goes through the same route search result screen as execRouteSearchAction.
        mIMapActivity.getRouteActionHandler().showRouteSearchResult(parameter);
        return true;
    }

    public boolean execAroundSearchAction() {
        mIMapActivity.getSpotActionHandler().showAroundSearchTop(null);
        return true;
    }

    public boolean execTrafficRoadAction() {
        mIMapActivity.getTrafficActionHandler().showTrafficInfo(true);
        return true;
    }

    public boolean execTrafficMapAction() {
        mIMapActivity.getTrafficActionHandler().showTrafficMap();
        return true;
    }

    public boolean execRegulationInfoWithAddressAction(final String prefCode, final String addressCode, final long last) {
        // prefCode must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException, which is not caught here.
        mIMapActivity.getTrafficActionHandler().showRegulationTop(Integer.parseInt(prefCode), last,true);
        return true;
    }

    public boolean execRegulationInfoAction() {
        mIMapActivity.getTrafficActionHandler().showRegulationTop(false, true);
        return true;
    }

    public boolean execLiveCameraAreaListAction(final LiveCameraAreaPage.LiveCameraAreaPageType station) {
        mIMapActivity.getTrafficActionHandler().showLiveCameraTop(true, station, false);
        return true;
    }

    public boolean execLiveCameraSpotListWithAreaAction(final String area, final String subArea, final LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType type) {
        mIMapActivity.getTrafficActionHandler().showLiveCameraSelectArea(area, subArea, type);
        return true;
    }

    public boolean execLiveCameraSpotListWithLocationAction(final String area, final int lat, final int lon) {
        mIMapActivity.getTrafficActionHandler().showLiveCameraSelectArea(area, lat, lon);
        return true;
    }

    public boolean execMemberAction() {
        mIMapActivity.getOptionActionHandler().showMemberpage(MemberPageUrlBuilder.MemberPageTab.MEMBER, null);
        return true;
    }

    public boolean execOpinionAction() {
        mIMapActivity.getOptionActionHandler().showHelpOpinion();
        return true;
    }

    public boolean execContactAction() {
        mIMapActivity.getOptionActionHandler().showHelpQuestionContact();
        return true;
    }

    public boolean execHelpAction() {
        mIMapActivity.getOptionActionHandler().showHelpTop();
        return true;
    }

    public boolean execUserDataAction() {
        mIMapActivity.getUserDataActionHandler().showUserDataManageTop(true);
        return true;
    }

    public boolean execSpotHistorySettingAction() {
        mIMapActivity.getUserDataActionHandler().showSpotHistoryEdit();
        return true;
    }

    public boolean execHomeSettingAction() {
        mIMapActivity.getUserDataActionHandler().showHomeSettingMap();
        return true;
    }

    public boolean execMySpotSettingAction() {
        mIMapActivity.getUserDataActionHandler().showMyFolderEdit();
        return true;
    }

    public boolean execExitAction() {
        // Exits only when the activity also implements IActivityController. Otherwise nothing
        // happens, but the method still returns true.
        if (mIMapActivity instanceof IActivityController) {
            ((IActivityController) mIMapActivity).finishAllActivity();
        }
        return true;
    }

    public boolean execSettingAction() {
        mIMapActivity.getSettingActionHandler().showSettingTop();
        return true;
    }

    public boolean execNotifySettingAction() {
        mIMapActivity.getSettingActionHandler().showSettingNotice();
        return true;
    }

    public boolean execSettingMapIconAction() {
        mIMapActivity.getSettingActionHandler().showSettingSpotIcon();
        return true;
    }

    public boolean execShowGarvaToDetailAction() {
        mIMapActivity.getGarvaToActionHandler().showGroupDetailPage(true);
        return true;
    }

    public boolean execCloseByClassAction(final Class spotSearchTopClass) {
        // Pages are popped according to the Class passed in.
        mIMapActivity.getActionHandler().backPageDuringClass(spotSearchTopClass);
        return true;
    }

    public boolean execMapMode(final String mode) {
        mIMapActivity.getSettingActionHandler().changeMapMode(mode);
        return true;
    }

    public boolean execLocationIcon(final MapDataType.MyLocation3DModelCarTypes model, final MapDataType.MyLocation3DModelsColor color) {
        mIMapActivity.getSettingActionHandler().changerMyCustomize(model, color);
        return true;
    }

    public boolean execCarTypeTopAction() {
        mIMapActivity.getCarTypeActionHandler().showMyCarTop(null);
        return true;
    }

    public boolean execShowBrowserAction(final String url, final boolean isAu) {
        mIMapActivity.getActionHandler().showExternalLink(url, false, isAu);
        return true;
    }

    public boolean execShowJoinGarvaToTopAction(final String inavite, final String id) {
        mIMapActivity.getGarvaToActionHandler().showGroupEditPageAsJoin(inavite, id);
        return true;
    }

    public boolean execDrivingDiagnosis() {
        mIMapActivity.getActionHandler().showDrivingDiagnosis();
        return true;
    }

    public boolean execMemberInfoAction(final String info) {
        mIMapActivity.getOptionActionHandler().showMemberpage(MemberPageUrlBuilder.MemberPageTab.MEMBER, null, info);
        return true;
    }

    public boolean execCurrentLocationShowWeatherDetailAction() {
        mIMapActivity.getSpotActionHandler().showCurrentLocationWeatherDetail();
        return true;
    }

    public boolean execChangeAppTheme(final int theme) {
        mIMapActivity.getSettingActionHandler().changeAppTheme(theme);
        return true;
    }

    public boolean execCurationTopAction() {
        // A null curation handler is reported as not handled by returning false.
        if (mIMapActivity.getCurationActionHandler() == null) {
            return false;
        }
        mIMapActivity.getCurationActionHandler().showCurationPage(true);
        return true;
    }

    public boolean execDebugPageAction() {
        // Returns false when there is no action handler, rather than throwing.
        if (mIMapActivity.getActionHandler() == null) {
            return false;
        }
        mIMapActivity.getActionHandler().showTestPage();
        return true;
    }

    public boolean execBackPageAction() {
        mIMapActivity.getActionHandler().backPage();
        return true;
    }
}

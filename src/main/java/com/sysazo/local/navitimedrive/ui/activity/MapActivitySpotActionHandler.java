/*
 * Routes spot-search actions from the map screen into pages on the activity's contents page stack.
 * Each public method builds a fragment through its static factory, usually passing a
 * SpotSearchOptions along, and hands it to the ContentsPageController captured at construction.
 * Some methods first check isShown so a page of that class is not pushed twice, and some first
 * close all pages. The map-based around and route searches read the options of the current page;
 * with no word or category they open an input page, otherwise they log an ActionLogEvent through
 * AnalyticsHub and open the detail-preparation page. Several detail methods save their source data
 * to the user database for members before pushing the detail page, and the address handlers choose
 * a loading, detail or user-data setting page from the address and the result return type.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotCandidate;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.address.AddressMulti;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.contents.data.internal.spot.LocationAddressData;
import com.sysazo.contents.data.internal.spot.LocationExSpotData;
import com.sysazo.contents.data.internal.spot.LocationPositionData;
import com.sysazo.contents.data.internal.spot.LocationSpotData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.detail.AdditionalClosedDataCreator;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataCreator;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.MySpotParamData;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.navitimedrive.ui.fragment.spot.address.result.AddressSearchLoadingFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.address.result.CityAddressSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.address.result.NumberAddressSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.address.result.WordAddressSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.address.top.AddressSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.around.top.AroundSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.category.list.CategorySearchListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.category.result.CategorySearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.category.top.CategorySearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.area.SpotSearchConditionAreaFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.category.SpotSearchConditionCategoryFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.prepare.SpotDetailPrepareFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.FreewordSearchFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.map.top.SpotSearchMapTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.my.MySpotListByFreewordSearchFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.my.MySpotTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.search.AddressCodeSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.search.NaviAdSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.search.NodeIdSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.search.SpotCodeSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.SpotSearchGasConditionFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.SpotSearchGasConditionInfo;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.result.SpotSearchGasResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.SpotSearchParkingConditionFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.SpotSearchParkingConditionInfo;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.result.SpotSearchParkingResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.tel.result.TelSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.tel.top.TelSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.top.SpotSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.weather.WeatherFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * 地図画面のスポット用アクションをまとめたクラス.
 */
public class MapActivitySpotActionHandler {

    /**
     * Activity that owns this handler; through it the handler reaches the activity's other action
     * handlers, the map helper, analytics and the user database.
     */
    private final MapActivity mMapActivity;
    /**
     * Page controller taken from the activity once, at construction; every show method pushes its
     * fragment through it, so the activity must return a non-null controller before this handler
     * is built.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    /**
     * Package-private, so only code in this package, such as MapActivity, can create the handler;
     * it stores the activity and its controller and does no other work.
     */
    MapActivitySpotActionHandler(final MapActivity activity) {
        mMapActivity = activity;
        mContentsPageController = activity.getContentsPageController();
    }

    /**
     * Pushes the spot search top page unless a page of that class is already shown. In that case
     * nothing happens, not even the close-all step, so isPopToRoot only takes effect when a new
     * top page is actually added.
     */
    public void showTop(final boolean isPopToRoot) {
        if (!mContentsPageController.isShown(SpotSearchTopFragment.class)) {
            if (isPopToRoot) {
                mMapActivity.getActionHandler().closeAllContentsPage();
            }
            mContentsPageController.addPage(SpotSearchTopFragment.newInstance());
        }
    }

    /**
     * Same flow as the other showTop, but for the map-style top page built with serviceType; the
     * isShown check is against SpotSearchMapTopFragment, so this page can be added even while
     * SpotSearchTopFragment is on the stack.
     */
    public void showTop(final String serviceType, final boolean isPopToRoot) {
        if (!mContentsPageController.isShown(SpotSearchMapTopFragment.class)) {
            if (isPopToRoot) {
                mMapActivity.getActionHandler().closeAllContentsPage();
            }
            mContentsPageController.addPage(SpotSearchMapTopFragment.newInstance(serviceType));
        }
    }

    /**
     * Gives the location text attached to analytics events. Returns null when no map helper is
     * found; otherwise String.valueOf turns the helper's last location into text, and for a null
     * location that text is the four-letter string "null" rather than a null reference.
     */
    private String getStringLastLocation() {
        MapFragmentHelper helper = MapFragmentHelper.find(mMapActivity);
        if (helper == null) {
            return null;
        }
        return String.valueOf(helper.getLastLocation());
    }

    /******************************** カテゴリ ********************************/


    public void showCategorySearchTop(final SpotSearchOptions options) {
        // Guarded by isShown, so callers such as the empty-name branches below open nothing when a
        // category top page already exists, and the options they prepared are not used.
        if (!mContentsPageController.isShown(CategorySearchTopFragment.class)) {
            mContentsPageController.addPage(CategorySearchTopFragment.newInstance(options));
        }
    }

    public void showCategorySearchList(String categoryName, String categoryCode, SpotSearchOptions options) {
        // No isShown guard here or in the result method below, so each call stacks a new page even
        // when one of the same class is already shown.
        mContentsPageController.addPage(CategorySearchListFragment.newInstance(categoryName, categoryCode, options));
    }

    public void showCategorySearchResult(String categoryCode, String subCategoryCode, String headerSearch, String searchType, String advertiserkeys, SpotSearchOptions options) {
        mContentsPageController.addPage(CategorySearchResultFragment.newInstance(categoryCode, subCategoryCode, headerSearch, searchType, advertiserkeys, options));
    }

    /******************************** 周辺  ********************************/

    public void showAroundSearchTop(final SpotSearchOptions options) {
        // Always pushes a new around-search top page; there is no duplicate check.
        mContentsPageController.addPage(AroundSearchTopFragment.newInstance(options));
    }

    /**
     * 周辺情報のカテゴリ探索Fragmentを表示する
     */
    public void showAroundCategorySearchForMap(final String categoryName, final int centerLatitude, final int centerLongitude) {
        // Options are read from the page currently on top via SpotSearchOptionsUtils.get and are
        // forwarded either to the category top page or to the detail-preparation page.
        SpotSearchOptions currentOptions = SpotSearchOptionsUtils.get(mContentsPageController.getCurrentPage());
        // An empty or null category name sends the user to pick a category: the category top opens
        // with AROUND_SEARCH_MAP as return type and the map center in the options, and no
        // analytics event is sent in this branch.
        if (TextUtils.isEmpty(categoryName)) {
            // The return type and center are written to the object returned by create, while the
            // other branch passes currentOptions on unchanged.
            SpotSearchOptions options = SpotSearchOptionsUtils.create(currentOptions);
            options.resultReturnSearchData.type = ResultReturnType.AROUND_SEARCH_MAP;
            options.spotLatitude = centerLatitude;
            options.spotLongitude = centerLongitude;
            showCategorySearchTop(options);
        } else {
            // With a name, the search is logged first: the label is the category name, the
            // location comes from getStringLastLocation and the value is fixed at 0.
            final ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder(
                    "\u5468\u8fba\u691c\u7d22_\u30ab\u30c6\u30b4\u30ea\u30fc")
                    .setLabel(categoryName)
                    .setLocation(getStringLastLocation())
                    .setValue(0L)
                    .build();
            AnalyticsHub.trackEvents(mMapActivity, event);
            // The category code argument is null here; the four-argument overload below passes a
            // code instead.
            mContentsPageController.addPage(SpotDetailPrepareFragment.newInstanceForCategorySearch(categoryName, null, centerLatitude, centerLongitude, currentOptions));
        }
    }

    /**
     * Variant that already has a category code: it skips the empty-name check and the analytics
     * event and goes straight to detail preparation with the name, code and center.
     */
    public void showAroundCategorySearchForMap(final String categoryName, final int centerLatitude, final int centerLongitude, final String categoryCode) {
        SpotSearchOptions currentOptions = SpotSearchOptionsUtils.get(mContentsPageController.getCurrentPage());
        mContentsPageController.addPage(SpotDetailPrepareFragment.newInstanceForCategorySearch(categoryName, categoryCode, centerLatitude, centerLongitude, currentOptions));
    }

    public void showSpecialParkingSearchForMap(final int centerLatitude, final int centerLongitude) {
        // Unlike the around methods above, the center is written straight into the object returned
        // by get, with no create step, before it is passed on.
        SpotSearchOptions currentOptions = SpotSearchOptionsUtils.get(mContentsPageController.getCurrentPage());
        currentOptions.spotLatitude = centerLatitude;
        currentOptions.spotLongitude = centerLongitude;

        // The event label is the parking code from CategoryCode rather than a name entered by the
        // user.
        final ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder(
                "\u5468\u8fba\u691c\u7d22_\u30d1\u30fc\u30ad\u30f3\u30b0")
                .setLabel(CategoryCode.Code.PARKING.getAroundSearchCode())
                .setLocation(getStringLastLocation())
                .setValue(0L)
                .build();
        AnalyticsHub.trackEvents(mMapActivity, event);

        // 「駐車場」カテゴリを検索する.
        mContentsPageController.addPage(SpotDetailPrepareFragment.newInstanceForSpecialParkingSearch(centerLatitude, centerLongitude, currentOptions));
    }

    public void showAroundFreewordSearchForMap(final String freeword, final int centerLatitude, final int centerLongitude) {
        SpotSearchOptions currentOptions = SpotSearchOptionsUtils.get(mContentsPageController.getCurrentPage());

        // An empty or null word opens the freeword input page with no preset word and
        // AROUND_SEARCH_MAP as return type; showFreewordSearch ignores this when the input page is
        // already shown.
        if (TextUtils.isEmpty(freeword)) {
            SpotSearchOptions options = SpotSearchOptionsUtils.create(currentOptions);
            options.resultReturnSearchData.type = ResultReturnType.AROUND_SEARCH_MAP;
            options.spotLatitude = centerLatitude;
            options.spotLongitude = centerLongitude;
            showFreewordSearch(null, options);
        } else {
            // A non-empty word is logged under its own event name with the word as label before
            // the search starts around the given center.
            final ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder(
                    "\u5468\u8fba\u691c\u7d22_\u30d5\u30ea\u30fc\u30ef\u30fc\u30c9")
                    .setLabel(freeword)
                    .setLocation(getStringLastLocation())
                    .setValue(0L)
                    .build();
            AnalyticsHub.trackEvents(mMapActivity, event);
            mContentsPageController.addPage(SpotDetailPrepareFragment.newInstanceForFreewordSearch(freeword, centerLatitude, centerLongitude, currentOptions));
        }
    }


    /******************************** ルート沿い ********************************/


    public void showRouteSpotCategorySearchForMap(List<LocationPositionData> coordsList, String categoryName) {
        // Here the current page's options are obtained through create, while the other map-search
        // methods use get; the empty-name branch then calls create again on that result.
        SpotSearchOptions currentOptions = SpotSearchOptionsUtils.create(mContentsPageController.getCurrentPage());
        // The route variants carry the route as coordsList instead of a center point; an empty
        // name opens the category top with ROUTE_SPOT_LINE_MAP as return type.
        if (TextUtils.isEmpty(categoryName)) {
            SpotSearchOptions options = SpotSearchOptionsUtils.create(currentOptions);
            options.resultReturnSearchData.type = ResultReturnType.ROUTE_SPOT_LINE_MAP;
            options.coordsList = coordsList;
            showCategorySearchTop(options);
        } else {
            final ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder(
                    "\u30eb\u30fc\u30c8\u6cbf\u3044\u691c\u7d22_\u30ab\u30c6\u30b4\u30ea\u30fc")
                    .setLabel(categoryName)
                    .setLocation(getStringLastLocation())
                    .setValue(0L)
                    .build();
            AnalyticsHub.trackEvents(mMapActivity, event);
            // The category-search preparation overload that takes a coordinate list is used, so no
            // center or category code is passed.
            mContentsPageController.addPage(SpotDetailPrepareFragment.newInstanceForCategorySearch(coordsList, categoryName, currentOptions));
        }
    }

    /**
     * Parameter order is word then coordinate list, the reverse of the category variant above.
     */
    public void showRouteSpotFreewordSearchForMap(String freeword, List<LocationPositionData> coordsList) {
        SpotSearchOptions options = SpotSearchOptionsUtils.get(mContentsPageController.getCurrentPage());

        // An empty word opens the freeword input with ROUTE_SPOT_LINE_MAP; otherwise the word is
        // logged and the search runs along coordsList with the options read from the current page.
        if (TextUtils.isEmpty(freeword)) {
            SpotSearchOptions newOptions = SpotSearchOptionsUtils.create(options);
            newOptions.resultReturnSearchData.type = ResultReturnType.ROUTE_SPOT_LINE_MAP;
            newOptions.coordsList = coordsList;
            showFreewordSearch(null, newOptions);
        } else {
            final ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder(
                    "\u30eb\u30fc\u30c8\u6cbf\u3044\u691c\u7d22_\u30d5\u30ea\u30fc\u30ef\u30fc\u30c9")
                    .setLabel(freeword)
                    .setLocation(getStringLastLocation())
                    .setValue(0L)
                    .build();
            AnalyticsHub.trackEvents(mMapActivity, event);
            mContentsPageController.addPage(SpotDetailPrepareFragment.newInstanceForFreewordSearch(freeword, coordsList, options));
        }
    }


    /******************************** ワード検索 ********************************/

    public void showFreewordSearch(final String searchWord, final SpotSearchOptions options) {
        // The map-search methods call this with a null searchWord when no word was entered.
        if (!mContentsPageController.isShown(FreewordSearchFragment.class)) {
            mContentsPageController.addPage(FreewordSearchFragment.newInstance(searchWord, options));
        }
    }

    public void showFreewordSearchResult(final String freeword,
                                         final ConditionAreaData conditionAreaData,
                                         final ConditionCategoryData conditionCategoryData,
                                         final SpotSearchOptions options) {
        // Guarded by isShown, so a second result request while a result page is open is ignored
        // rather than replacing it.
        if (!mContentsPageController.isShown(FreewordSearchResultFragment.class)) {
            mContentsPageController.addPage(FreewordSearchResultFragment.newInstance(freeword, conditionAreaData, conditionCategoryData, options));
        }
    }


    /******************************** 条件絞り込み ********************************/


    public void showSearchConditionAreaForCategoryAroundSpot(final ConditionCallback callback,
                                                             final ConditionAreaData conditionAreaData,
                                                             final String aroundSpotName) {
        // Each condition page receives the caller's callback together with the current condition,
        // passed into its factory; none of these condition methods checks isShown, so repeated
        // calls stack pages.
        mContentsPageController.addPage(
                SpotSearchConditionAreaFragment.newInstanceForCategoryAroundSpot(callback, conditionAreaData, aroundSpotName));
    }

    public void showSearchConditionAreaForWord(final ConditionCallback callback,
                                               final ConditionAreaData conditionAreaData,
                                               final String serachWord) {
        mContentsPageController.addPage(
                SpotSearchConditionAreaFragment.newInstanceForWord(callback, conditionAreaData, serachWord));
    }

    public void showSearchConditionAreaForCategory(final ConditionCallback callback,
                                                   final ConditionAreaData conditionAreaData,
                                                   final String categoryCode,
                                                   final String categoryName) {
        mContentsPageController.addPage(
                SpotSearchConditionAreaFragment.newInstanceForCategory(callback, conditionAreaData, categoryCode, categoryName));
    }


    public void showSearchConditionCategory(final ConditionCallback callback,
                                            final String defaultJnrCode,
                                            final String defaultSubCategoryCode) {
        mContentsPageController.addPage(
                SpotSearchConditionCategoryFragment.newInstance(callback, defaultJnrCode, defaultSubCategoryCode));
    }

    /**
     * The gas and parking condition pages take their own info types and the isDetail flag, passed
     * to the factory as given.
     */
    public void showSearchConditionCategoryGas(final ConditionCallback callback,
                                               final SpotSearchGasConditionInfo conditionInfo,
                                               final boolean isDetail) {
        mContentsPageController.addPage(
                SpotSearchGasConditionFragment.newInstance(callback, conditionInfo, isDetail));
    }

    public void showSearchConditionCategoryParking(final ConditionCallback callback,
                                                   final SpotSearchParkingConditionInfo conditionInfo,
                                                   final boolean isDetail) {
        mContentsPageController.addPage(
                SpotSearchParkingConditionFragment.newInstance(callback, conditionInfo, isDetail));
    }

    /******************************** 特設 ********************************/


    public void showSpecialParkingSearch(final SpotSearchParkingConditionInfo info,
                                         final SpotSearchOptions options) {
        // Opens the parking result list directly from condition info, with no detail-preparation
        // step and no analytics event, unlike the map-based parking search above.
        mContentsPageController.addPage(SpotSearchParkingResultFragment.newIntance(info, options));
    }

    public void showSpecialGasStationSearch(final SpotSearchGasConditionInfo info,
                                            final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotSearchGasResultFragment.newIntance(info, options));
    }


    /******************************** 電話番号 ********************************/


    public void showTelSearchTop(SpotSearchOptions options) {
        // Only the tel top page is guarded against duplicates; the result page below is always
        // pushed.
        if (!mContentsPageController.isShown(TelSearchTopFragment.class)) {
            mContentsPageController.addPage(TelSearchTopFragment.newInstance(options));
        }
    }

    public void showTelSearchResult(String tel, SpotSearchOptions options) {
        mContentsPageController.addPage(TelSearchResultFragment.newInstance(tel, options));
    }


    /******************************** アドレス ********************************/


    public void showAddressSearchTop(final SpotSearchOptions options) {
        if (!mContentsPageController.isShown(AddressSearchTopFragment.class)) {
            mContentsPageController.addPage(AddressSearchTopFragment.newInstance(options));
        }
    }

    /**
     * Chooses the result page by the length of the address code: a code of at most 5 characters,
     * for example "12345" with length 5, opens the city list and spotData must be an AddressMulti;
     * a longer code such as "12345678", length 8, opens the number list and spotData must be an
     * AddressInfo. A spotData of the other type throws ClassCastException, and a null address or
     * code throws NullPointerException.
     */
    public void showAddressSearchResult(final Address address, final Object spotData, final SpotSearchOptions options) {
        if (address.getCode().length() <= 5) {
            mContentsPageController.addPage(CityAddressSearchResultFragment.newInstance(address, (AddressMulti) spotData, options));
        } else {
            mContentsPageController.addPage(NumberAddressSearchResultFragment.newInstance(address, (AddressInfo) spotData, options));
        }
    }

    /**
     * アドレスワード検索結果Fragmentを表示する.
     */
    public void showWordAddressSearchRresult(final String searchWord,
                                             final Address address,
                                             final SpotSearchOptions options) {
        // While a word-address result page is shown, later calls are ignored, so the open page
        // keeps its original word and address.
        if (!mContentsPageController.isShown(WordAddressSearchResultFragment.class)) {
            mContentsPageController.addPage(WordAddressSearchResultFragment.newInstance(searchWord, address, options));
        }
    }


    public void showSpotCodeSearchResult(final ArrayList<String> codeList, final String serviceNo, final SpotSearchOptions options) {
        // The code-based result pages from here take their identifiers as given and always push a
        // new page.
        mContentsPageController.addPage(SpotCodeSearchResultFragment.newInstance(codeList, serviceNo, options));
    }

    public void showAddressCodeSearchResult(final String serviceNo, String addressCode, final SpotSearchOptions options) {
        mContentsPageController.addPage(AddressCodeSearchResultFragment.newInstance(serviceNo, addressCode, options));
    }

    public void showNodeIdSearchResult(String nodeId, String searchType, SpotSearchOptions options) {
        mContentsPageController.addPage(NodeIdSearchResultFragment.newInstance(nodeId, searchType, options));
    }

    public void showNaviAdSearchResult(String nodeId, String searchType, SpotSearchOptions options) {
        // Takes the same arguments as the node id search but opens a different result page.
        mContentsPageController.addPage(NaviAdSearchResultFragment.newInstance(nodeId, searchType, options));
    }

    /******************************** 詳細準備 ********************************/


    public void showDetailPreparation(final NTMapSpotData mapSpotData, final SpotSearchOptions options) {
        // The three preparation overloads differ only in what identifies the target: a map spot, a
        // contents id or a coordinate pair; each always pushes a new page.
        mContentsPageController.addPage(SpotDetailPrepareFragment.newInstance(mapSpotData, options));
    }


    public void showDetailPreparation(final String contentsId, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailPrepareFragment.newInstance(contentsId, options));
    }

    public void showDetailPreparation(final int centerLatitude, final int centerLongitude, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailPrepareFragment.newInstance(centerLatitude, centerLongitude, options));
    }


    /******************************** 詳細 ********************************/


    public void showDetail(final Spot detailSpot, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        // Members get the spot saved through UserDataDBAccessor before the page opens; non-members
        // skip the save and still get the same detail page.
        if (MemberStateManager.isMember(mMapActivity)) {
            UserDataDBAccessor.getInstance(mMapActivity).saveSpot(detailSpot);
        }
        // AdditionalDataCreator.build turns each source type into the input of SpotDetailFragment,
        // so every showDetail overload ends in the same page type.
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(detailSpot), languageMode, options));
    }

    /**
     * The candidate, address and node overloads follow the same member-only save rule but pass a
     * null display mode.
     */
    public void showDetail(final SpotCandidate detailSpotCandidate, final SpotSearchOptions options) {
        if (MemberStateManager.isMember(mMapActivity)) {
            UserDataDBAccessor.getInstance(mMapActivity).saveSpotCandidate(detailSpotCandidate);
        }
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(detailSpotCandidate), null, options));
    }

    public void showDetail(final Address address, final SpotSearchOptions options) {
        if (MemberStateManager.isMember(mMapActivity)) {
            UserDataDBAccessor.getInstance(mMapActivity).saveAddress(address);
        }
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(address), null, options));
    }

    public void showDetail(final Node node, final SpotSearchOptions options) {
        if (MemberStateManager.isMember(mMapActivity)) {
            UserDataDBAccessor.getInstance(mMapActivity).saveNode(node);
        }
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(node), null, options));
    }

    /**
     * History entries go through recordHistory instead of a save call, still only for members.
     */
    public void showDetail(final SpotHistory history, final SpotSearchOptions options) {
        if (MemberStateManager.isMember(mMapActivity)) {
            UserDataDBAccessor.getInstance(mMapActivity).recordHistory(history);
        }
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(history), null, options));
    }

    /**
     * The user-data and location overloads from here skip the database step for every user and
     * pass the caller's display mode on.
     */
    public void showDetail(final MySpot mySpot, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(mySpot), languageMode, options));
    }

    public void showDetail(final MyHome myHome, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(myHome), languageMode, options));
    }

    public void showDetail(final LocationAddressData locationAddressData, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(locationAddressData), languageMode, options));
    }

    public void showDetail(final LocationSpotData locationSpotData, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(locationSpotData), languageMode, options));
    }

    public void showDetail(final LocationExSpotData locationExSpotData, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(locationExSpotData), languageMode, options));
    }

    /**
     * Same member-only save as the Spot detail, but the page data is built by
     * AdditionalClosedDataCreator instead of AdditionalDataCreator.
     */
    public void showClosedDetail(final Spot detailSpot, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        if (MemberStateManager.isMember(mMapActivity)) {
            UserDataDBAccessor.getInstance(mMapActivity).saveSpot(detailSpot);
        }
        mContentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalClosedDataCreator.build(detailSpot), languageMode, options));
    }


    /******************************** 詳細スポットリスト ********************************/


    public void showDetailSpotList(final ArrayList<Spot> spotList, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        // -1 is passed for both coordinates when the caller has no reference point.
        mContentsPageController.addPage(SpotDetailFragment.newInstanceSpotList(-1, -1, spotList, languageMode, options));
    }

    public void showDetailSpotList(final int latitude, final int longitude, final ArrayList<Spot> spotList, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailFragment.newInstanceSpotList(latitude, longitude, spotList, languageMode, options));
    }

    /**
     * This overload passes a from and a to coordinate pair along with the spot list.
     */
    public void showDetailSpotList(final int fromLatitude, final int fromLongitude, final int toLatitude, final int toLongitude, final ArrayList<Spot> spotList, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailFragment.newInstanceSpotList(fromLatitude, fromLongitude, toLatitude, toLongitude, spotList, languageMode, options));
    }

    /**
     * MySpot lists use their own factory but the same latitude and longitude form as the Spot list
     * above.
     */
    public void showDetailMySpotList(final int latitude, final int longitude, final ArrayList<MySpot> spotList, final SpotDetailDisplayMode languageMode, final SpotSearchOptions options) {
        mContentsPageController.addPage(SpotDetailFragment.newInstanceMySpotList(latitude, longitude, spotList, languageMode, options));
    }


    /******************************** マイスポット ********************************/


    public void showMySpotList(final SpotSearchOptions options, final boolean isPopToRoot) {
        // The close-all step runs before the member check, so pages are closed even when onMember
        // is never called and no list page is added.
        if (isPopToRoot) {
            mMapActivity.getActionHandler().closeAllContentsPage();
        }
        // The list page is pushed only inside onMember, so whether it appears depends on
        // showInductionPageWithMemberCheck calling back.
        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.MYSPOT, false, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                mContentsPageController.addPage(MySpotTopFragment.newInstance(options));
            }
        });
    }

    /**
     * Same member-gated flow as the list above, without the close-all option.
     */
    public void showMySpotListByFreewordSearch(final SpotSearchOptions options) {
        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.MYSPOT, false, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                mContentsPageController.addPage(MySpotListByFreewordSearchFragment.newInstance(options));
            }
        });
    }


    /******************************** その他 ********************************/


    public void showCurrentLocationWeatherDetail() {
        // Opens nothing when the weather page is already shown, no map helper is found or no last
        // location is known.
        // Coordinates are passed in the units of getLatitudeMillSec and getLongitudeMillSec.
        if (!mContentsPageController.isShown(WeatherFragment.class)) {
            MapFragmentHelper helper = MapFragmentHelper.find(mMapActivity);
            if (helper == null) {
                return;
            }
            NTGeoLocation geoLocation = helper.getLastLocation();
            if (geoLocation == null) {
                return;
            }
            mContentsPageController.addPage(WeatherFragment.newInstance(geoLocation.getLatitudeMillSec(), geoLocation.getLongitudeMillSec()));
        }
    }

    /**
     * No isShown check, unlike the current-location variant, so each call pushes another weather
     * page.
     */
    public void showWeatherDetail(final int latitude, final int longitude) {
        mContentsPageController.addPage(WeatherFragment.newInstance(latitude, longitude));
    }

    /**
     * Routes a chosen address by the return type in the options: home and office setting open the
     * matching setting map, my-spot setting opens the my-spot map, and any other type, including
     * null options or null return data, falls through to the detail page.
     */
    public void handleAddressSearchResult(final Address address, final SpotSearchOptions options) {
        if (options != null && options.resultReturnSearchData != null) {
            ResultReturnType type = options.resultReturnSearchData.type;
            if (type == ResultReturnType.MY_HOME_SETTING) {
                mMapActivity.getUserDataActionHandler().showHomeSettingMap(address, true);
                return;
            } else if (type == ResultReturnType.MY_OFFICE_SETTING) {
                mMapActivity.getUserDataActionHandler().showOfficeSettingMap(address, true);
                return;
            } else if (type == ResultReturnType.MY_SPOT_SETTING) {
                // The return data is cast to MySpotParamData; when it is null the method still
                // returns, so no page opens at all.
                final MySpotParamData mySpotParamData = (MySpotParamData) options.resultReturnSearchData.data;
                if (mySpotParamData != null) {
                    mMapActivity.getUserDataActionHandler().showMySpotMap(mySpotParamData.recordId, mySpotParamData.mySpot, address);
                }
                return;
            }
        }
        showDetail(address, options);
    }

    /**
     * Decides whether an address still needs a lookup: a null address, an old address while
     * setting home or office, or a new address whose code is empty or passes
     * isValidCodeAddressListSearch goes to the loading page; every other case opens the detail
     * page directly.
     */
    public void handleAddressSearch(final Address address,
                                    final NTGeoLocation centerGeoLocation,
                                    final SpotSearchOptions options) {
        if (address == null) {
            showAddressSearchLoading(address, centerGeoLocation, options);
        } else if (address.isOld()) {
            // Unlike handleAddressSearchResult, options and its resultReturnSearchData are read
            // here without a null check, so callers must supply both when the address is old.
            ResultReturnType resultReturnType = options.resultReturnSearchData.type;
            boolean isMyHome = resultReturnType == ResultReturnType.MY_HOME_SETTING;
            boolean isMyOffice = resultReturnType == ResultReturnType.MY_OFFICE_SETTING;
            if (isMyHome || isMyOffice) {
                showAddressSearchLoading(address, centerGeoLocation, options);
            } else {
                showDetail(address, options);
            }
        } else {
            // TextUtils.isEmpty treats both a null and an empty code as needing the loading page.
            if (TextUtils.isEmpty(address.getCode()) || AddressUtils.isValidCodeAddressListSearch(address.getCode())) {
                showAddressSearchLoading(address, centerGeoLocation, options);
            } else {
                showDetail(address, options);
            }
        }
    }

    /**
     * The loading page can receive a null address, as the first branch of handleAddressSearch
     * shows.
     */
    private void showAddressSearchLoading(final Address address,
                                          final NTGeoLocation centerGeoLocation,
                                          final SpotSearchOptions options) {
        mContentsPageController.addPage(AddressSearchLoadingFragment.newInstance(address, centerGeoLocation, options));
    }
}

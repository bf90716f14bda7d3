/*
 * Shows a paged list of gas stations that is fetched from a web API. It also shows header filter
 * buttons for area, brand and options, and a footer of average prices. On first resume it restores
 * the condition info and area from SpotSearchConditionManager or the arguments, builds the header
 * and the list manager, and then either refills the list from SpotCacheData or starts a request.
 * searchSpotList builds a URL from the area, brand code and service flags, takes its offset from
 * the cached list size, and appends each response to both the cache and the list. Choosing a brand
 * clears the cache and searches again, while the area and option screens return their results
 * through SpotSearchConditionManager.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.result;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.CategoryResource;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.GasStationListUrlBuilder;
import com.sysazo.contents.url.builder.GasStationOption;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivitySpotActionHandler;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.SpotSearchGasConditionInfo;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.dialog.CategoryListLoadingDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotCategoryListViewManager;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerFooterScrollListener;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.RoutePointCache;

import java.util.ArrayList;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

import app.net.request.GsonRequest;

public class SpotSearchGasResultFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    public static final String TAG = "CategorySearchGasResultFragment";

    /**
     * Arguments key for mInfo. newIntance writes it, and it is rewritten before leaving for the
     * detail or option screens so that initArgument can fall back to it when the manager holds no
     * condition.
     */
    private static final String BUNDLE_KEY_CONDITION_INFO = "BUNDLE_KEY_CONDITION_INFO";
    /**
     * Arguments key under which the loaded brand category list is stored once the loading dialog
     * returns it.
     */
    private static final String BUNDLE_KEY_BLAND_CATEGORY_LIST = "BUNDLE_KEY_BLAND_CATEGORY_LIST";
    /**
     * Key shared by the area ConditionCallback and initArgument, so an area chosen on the area
     * screen is read back here.
     */
    private static final String CONDITION_SAVE_KEY_AREA = "CategorySearchGasResultFragment_AREA";

    /**
     * Request ID of the category list loading dialog, handled in onDismissDialogFragment.
     */
    private static final int DIALOG_BLAND_SEARCH_CATEGORY = 100;
    /**
     * Request ID of the brand single choice dialog, handled in onClickDialogFragment.
     */
    private static final int DIALOG_BLAND_SELECT = 200;
    /**
     * Asset page opened in a web view from the price attention toolbar item.
     */
    private static final String GAD_PRICE_ATTENTION_URL = "file:///android_asset/gas_price_attention.html";

    /**
     * Holds every page loaded so far; because it lives on the fragment rather than the view, a
     * recreated view can be refilled without a new request.
     */
    private SpotCacheData mCacheData = new SpotCacheData();
    /**
     * Latest list request; searchSpotList checks it to avoid overlapping pages, and it is
     * cancelled on view destruction and on a brand change.
     */
    private GsonRequest<SpotInfo> mRequest;
    private SpotCategoryListViewManager mViewManager;
    private SpotSearchGasConditionInfo mInfo;
    protected ConditionAreaData mAreaData;
    /**
     * Brand category code sent to the URL builder; null or the gas station main code means no
     * brand filter.
     */
    private String mCategoryCode;
    /**
     * Label for the brand button, defaulting to the all-select string in initArgument and replaced
     * by the chosen brand name.
     */
    private String mCategoryName;
    /**
     * Null until the loading dialog returns a list; kept afterwards so later brand clicks open the
     * choice dialog directly.
     */
    private ArrayList<CategoryTreeData> mCategoryList = null;

    /**
     * Integer.MIN_VALUE is the sentinel for no chosen spot; see isSpotSelected.
     */
    private int mLat = Integer.MIN_VALUE;
    private int mLon = Integer.MIN_VALUE;

    private View mHeaderView;
    private View mHeaderBaseView;
    private LinearLayout mBrandFilterButtonLayout;
    private MenuItem mMenuMap;
    private SpotSearchGasAveragePriceManager mPriceManager;

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_category_gas_search_result_fragment, container, false);
    }

    @Override
    public String getKddiGAScreenName() {
        return "050_地点検索結果";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "050_地点検索結果";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public void onPrepareFirstResume() {
        final View view = getView();

        // Must run before initToolbar and initFilterButtonLayout, because both read mInfo and
        // mAreaData.
        initArgument();
        AnalyticsHub.trackEvents(getContext(),
                new ActionLogEvent.ActionLogEventBuilder("駐車場以外の画面")
                        .setAction("画面表示回数").setValue(0L).build());

        final int footerHeight = getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height);
        // Moves the map buttons up by the footer height so the footer does not cover them.
        getMapActivity().getActionHandler().setMapButtonPosition(true, -footerHeight);

        initToolbar(view);

        mHeaderBaseView = view.findViewById(R.id.category_search_result_header_base);
        mHeaderView = view.findViewById(R.id.category_search_result_header);
        initFilterButtonLayout();
        // The header stays hidden until a response arrives or the cache is replayed below.
        mHeaderView.setVisibility(View.GONE);

        final View footerView = view.findViewById(R.id.category_search_result_footer_base);

        mViewManager = new SpotCategoryListViewManager(CategoryResource.GASSTATION);
        mViewManager.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderBaseView, mHeaderView));
        mViewManager.setFooterScrollListener(new RecyclerFooterScrollListener(footerView));
        // The top and bottom margins keep list items from sitting under the header row and the
        // footer.
        mViewManager.setMarginTop(getResources().getDimensionPixelSize(R.dimen.listitem_height));
        mViewManager.setMarginBottom(footerHeight);
        mViewManager.viewCreated(getActivity(), view, SpotSearchOptionsUtils.get(this));
        mViewManager.setListener(new SpotCategoryListViewManager.OnViewActionListener() {

            @Override
            public void onAddSearch() {
                searchSpotList();
            }

            @Override
            public void onSpotAction(Spot spot, SpotSearchOptions options) {
                // Saves the current condition in the arguments so it can be restored from them
                // when this fragment comes back.
                if (getArguments() != null) {
                    getArguments().putSerializable(BUNDLE_KEY_CONDITION_INFO, mInfo);
                }
                getMapActivity().getSpotActionHandler().showDetail(spot, null, options);
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.ActionEventBuilder("【click】地点検索結果")
                                .setAction("地点選択").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点検索結果")
                                .setAction("地点選択").build());
            }

            @Override
            public void onQuickAction(Spot spot, SpotSearchOptions options) {
                // Saves the spot to user data, then either returns it to the group drive edit
                // page, puts it into the route at routePointViaIndex, or starts a route search to
                // it when no route point type is given.
                UserDataDBAccessor.getInstance(getActivity()).saveSpot(spot);
                IRoutePoint routePoint = RoutePointCreator.create(spot);
                if (options != null && options.routePointSearchType != null) {
                    if (options.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                        getMapActivity().getGarvaToActionHandler().backGroupEditPage(routePoint);
                    } else {
                        routePoint.setIndex(options.routePointViaIndex);
                        // The route top is shown only when RoutePointCache reports that the update
                        // succeeded.
                        if (RoutePointCache.updateRoutePoint(getContext(), options.routePointSearchType, routePoint)) {
                            getMapActivity().getRouteActionHandler().showTop(true);
                        }
                    }
                } else {
                    getMapActivity().getRouteActionHandler().showRouteSearchResult(routePoint);
                }
            }

            @Override
            public void onRetrySearch() {
                // A retry repeats both the list search and the average price search, because
                // either may have failed.
                searchSpotList();
                mPriceManager.startSearch(mAreaData);
            }
        });

        mPriceManager = new SpotSearchGasAveragePriceManager(getActivity(), view.findViewById(R.id.category_search_result_footer_base));
        mPriceManager.startSearch(mAreaData);

        // An empty cache means nothing has loaded yet. Otherwise the view is being recreated, so
        // the map item, header and cached rows come back at once, and isEnableSearch tells the
        // list whether more pages may follow.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mMenuMap.setVisible(true);
            mHeaderView.setVisibility(View.VISIBLE);
            mViewManager.addSpot(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the header to its unshifted position after a configuration change.
        mHeaderBaseView.setTranslationY(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequest != null) {
            // Cancelling keeps the callbacks from touching header and list views that no longer
            // exist.
            mRequest.cancel();
        }
        mPriceManager.cancelSearch();
    }

    /**
     * 検索条件画面からの遷移の場合に条件などを初期化.
     */
    private void initArgument() {
        // ガソリンスタンド検索の入力画面
        final SpotSearchGasConditionInfo gasConditionInfo = SpotSearchConditionManager.getGasConditionInfo(getBackStackName());
        // A condition saved by the option or area screens takes priority, and the old results are
        // dropped because they were fetched under the previous condition.
        if (gasConditionInfo != null) {
            mInfo  = gasConditionInfo;
            mCacheData.clear();
        }

        // Otherwise the condition from the arguments is used, as set by newIntance or saved before
        // leaving the screen.
        if (mInfo == null && getArguments() != null) {
            mInfo = (SpotSearchGasConditionInfo) getArguments().getSerializable(BUNDLE_KEY_CONDITION_INFO);
        }

        // An area chosen on the area screen replaces the current area data.
        final ConditionAreaData area = SpotSearchConditionManager.getArea(CONDITION_SAVE_KEY_AREA);
        if (area != null) {
            mAreaData = area;
        }

        // On first setup the coordinates come from the search options. With no chosen spot the
        // area is the current location, and the brand label starts as all.
        if (mAreaData == null) {
            final SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
            mLat = options.spotLatitude;
            mLon = options.spotLongitude;
            mAreaData = new ConditionAreaData();
            mAreaData.setCurrent(!isSpotSelected());
            mCategoryName = getString(R.string.spot_category_search_list_all_select);
        }
    }

    private void initFilterButtonLayout() {
        if (mHeaderView == null) {
            return;
        }

        // エリア
        final LinearLayout areaFilter = mHeaderView.findViewById(R.id.category_search_result_header_area_name);

        // A non-empty area name means an explicit area was chosen, which highlights the button.
        String areaName = mAreaData.getName();
        final boolean isAreaSetting = !TextUtils.isEmpty(areaName);
        final ConditionCallback callback = new ConditionCallback(CONDITION_SAVE_KEY_AREA, this);
        areaFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsHub.trackEvents(getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("ガソリンスタンド一覧画面")
                                .setAction("AREA_SETTING").setValue(0L).build());

                // Saves mInfo under the back stack name that initArgument reads, so on return the
                // condition is restored and the cache is cleared.
                SpotSearchConditionManager.setGasConditionInfo(getBackStackName(), mInfo);
                final MapActivitySpotActionHandler spotActionHandler = getMapActivity().getSpotActionHandler();
                if (isSpotSelected()) {
                    spotActionHandler.showSearchConditionAreaForCategoryAroundSpot(
                            callback, null, CategoryCode.Code.GASSTATION.getMainCode());
                } else {
                    spotActionHandler.showSearchConditionAreaForCategory(
                            callback, null, CategoryCode.Code.GASSTATION.getMainCode(), null);
                }
            }
        });

        // Picks the label and the around-spot flag. With an explicit area the name is kept. With
        // no name and a current area, the current-location label is used. With no name, no current
        // area and a chosen spot, the around-spot title is used and aroundSpot becomes true.
        // Otherwise the current-location label is used.
        if (isAreaSetting) {
            mAreaData.setAroundSpot(false);
        } else {
            if (mAreaData.isCurrent()) {
                areaName = getString(R.string.spot_search_condition_area_current);
                mAreaData.setAroundSpot(false);
            } else {
                if (isSpotSelected()) {
                    areaName = getString(R.string.spot_around_search_result_header_title);
                    mAreaData.setAroundSpot(true);
                } else {
                    areaName = getString(R.string.spot_search_condition_area_current);
                    mAreaData.setAroundSpot(false);
                }
            }
        }
        updateFilterButtonLayout(areaFilter, areaName, isAreaSetting);

        // ブランド
        mBrandFilterButtonLayout = mHeaderView.findViewById(R.id.category_search_result_header_brand_name);

        final boolean isBrandSetting;
        // The brand counts as set only when a code exists and differs from the gas station main
        // code.
        if (mCategoryCode == null || TextUtils.equals(mCategoryCode, CategoryCode.Code.GASSTATION.getMainCode())) {
            isBrandSetting = false;
        } else {
            isBrandSetting = true;
        }
        updateFilterButtonLayout(mBrandFilterButtonLayout,
                mCategoryName,
                isBrandSetting);

        // ブランド選択のリスナーを登録.
        mBrandFilterButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHub.trackEvents(getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("ガソリンスタンド一覧画面")
                                .setAction("BRAND_SETTING").setValue(0L).build());

                // The first click loads the brand list through a dialog, and its result arrives in
                // onDismissDialogFragment.
                if (mCategoryList == null) {
                    final BaseDialogFragment dialog = CategoryListLoadingDialogFragment.newInstance(CategoryCode.Code.GASSTATION.getMainCode());
                    dialog.setCallbackFragment(SpotSearchGasResultFragment.this, DIALOG_BLAND_SEARCH_CATEGORY);
                    dialog.show(getActivity());
                } else {
                    showSingleChoiceDialog(mCategoryList);
                }
            }
        });

        // オプション
        final LinearLayout option = mHeaderView.findViewById(R.id.category_search_result_header_option);
        option.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsHub.trackEvents(getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("ガソリンスタンド一覧画面")
                                .setAction("DETAIL_SETTING").setValue(0L).build());

                showSearchConditionCategoryGas();
            }
        });
        // The option button is highlighted when mInfo has any enabled parameter.
        updateFilterButtonLayout(option, getString(R.string.spot_search_condition_option), mInfo.containsEnableParams());
    }

    private void initToolbar(final View view) {
        final ToolbarHelper helper = setToolbar(view);
        // The title comes from mInfo, so initArgument must have set it before this runs.
        helper.setTitle(mInfo.getName());
        final Toolbar toolbar = helper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_spot_search_gas_result);
        final Menu menu = toolbar.getMenu();
        // Kept so the map item can be shown once results exist.
        mMenuMap = menu.findItem(R.id.fragment_spot_search_gas_menu_map);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (getActivity() == null) {
                    return false;
                }

                switch (menuItem.getItemId()) {
                    case R.id.fragment_spot_search_gas_menu_map:
                        // The map view opens only when some results are cached; otherwise the
                        // click is still consumed.
                        if (!mCacheData.isEmpty()) {
                            getMapActivity().getSpotActionHandler()
                                    .showDetailSpotList(mCacheData.mList, SpotDetailDisplayMode.MAP, SpotSearchOptionsUtils.get(getArguments()));
                        }
                        return true;

                    case R.id.fragment_spot_search_gas_price_attention:
                        getMapActivity().getActionHandler().showWebViewPage(
                                getResources().getString(R.string.spot_search_gas_result_price_attention_title),
                                GAD_PRICE_ATTENTION_URL);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Builds the fragment with the condition info and search options stored in its arguments
     * bundle.
     */
    public static Fragment newIntance(SpotSearchGasConditionInfo info, SpotSearchOptions options) {
        final Fragment fragment = new SpotSearchGasResultFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_CONDITION_INFO, info);
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 指定したカテゴリーの周辺検索を実行.
     */
    private void searchSpotList() {
        // Stops once every page is loaded. A total of 0 means no page has arrived yet, so the
        // search still runs.
        if (!mCacheData.isEnableSearch()) {
            return;
        }

        // Ignores calls while a page is loading, such as repeated load-more triggers, so the same
        // offset is not fetched twice.
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        final GasStationListUrlBuilder urlBuilder = new GasStationListUrlBuilder(getActivity());
        urlBuilder.addCategory(mCategoryCode);

        // エリアごとにURLを微調整.
        if (mAreaData != null) {
            // Without an area code the search is by coordinates. It uses the last known location
            // when the area is current and a location is known, and otherwise mLat and mLon.
            if (TextUtils.isEmpty(mAreaData.getCode())) {
                final MapFragmentHelper helper = MapFragmentHelper.find(getActivity());
                NTGeoLocation current = null;
                if (helper != null) {
                    current = helper.getLastLocation();
                }

                if (mAreaData.isCurrent() && current != null) {
                    urlBuilder.setCoordinate(current.getLatitudeMillSec(), current.getLongitudeMillSec());
                } else {
                    urlBuilder.setCoordinate(mLat, mLon);
                }
            } else {
                // An area code means an address search, and no coordinates are set.
                urlBuilder.setAddress(mAreaData.getCode());
            }
        }

        urlBuilder.setGasStationTypes(mInfo.isSelfService(), mInfo.isFullService());

        if (mInfo.isAlwaysOpen()) {
            urlBuilder.addOption(GasStationOption.OPEN_24_HOUR);
        }

        // The offset equals the number of rows already cached; for example, after 20 rows the next
        // request asks from offset 20.
        final String url = urlBuilder
                .setOffset(mCacheData.getNextOffset())
                .build();

        mRequest = GsonRequest.get(getActivity(), url, SpotInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onStartRequest() {
                // The header is hidden while loading and shown again in onComplete.
                mHeaderView.setVisibility(View.GONE);
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(SpotInfo webApiSpotInfo) {
                mHeaderView.setVisibility(View.VISIBLE);
                // The cache is updated first, so the map item and later offsets see the new rows.
                mCacheData.add(webApiSpotInfo);
                if (!mCacheData.isEmpty()) {
                    mMenuMap.setVisible(true);
                }
                // isMax is inverted to tell the list whether more pages can be requested.
                mViewManager.addSpot(webApiSpotInfo.getItems(), !webApiSpotInfo.isMax());
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mViewManager.setContentsError(error);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mViewManager.setConnectionError(error);
            }

            @Override
            public void onCancel() {
            }

        });
        mRequest.enqueue(getActivity());
    }

    /**
     * 検索条件(オプション)画面を表示する.
     */
    private void showSearchConditionCategoryGas() {
        // Stores mInfo in the arguments before the option screen opens, matching what onSpotAction
        // does.
        if (getArguments() != null) {
            getArguments().putSerializable(BUNDLE_KEY_CONDITION_INFO, mInfo);
        }
        getMapActivity().getSpotActionHandler().showSearchConditionCategoryGas(
                new ConditionCallback(getBackStackName(), this), mInfo, isSpotSelected());
    }

    /**
     * リストからブランドを選択させる.
     * @param brandList ブランドのリスト
     */
    private void showSingleChoiceDialog(ArrayList<CategoryTreeData> brandList) {
        // lastChecked becomes the index of the item whose name equals mCategoryName, and the last
        // match wins; with names A, B, C and B current it is 1, and with no match it stays 0.
        int itemIndex = 0;
        int lastChecked = 0;
        final ArrayList<String> nameList = new ArrayList<>(brandList.size());

        // アイテムのインデックスとチェック箇所を設定
        for (CategoryTreeData item : brandList) {
            if (mCategoryName.equals(item.getName())) {
                lastChecked = itemIndex;
            }
            nameList.add(item.getName());
            itemIndex++;
        }
        // The list of names is built in the same order as brandList, so the checked index later
        // maps straight back into mCategoryList.
        final ListDialogFragment.SingleChoiceBuilder builder = new ListDialogFragment.SingleChoiceBuilder(nameList, lastChecked, true);
        builder.setTitleResId(R.string.spot_search_condition_special_common_bland_title);
        builder.setCanceledOnTouchOutside(true);
        showDialogFragment(builder.create(), DIALOG_BLAND_SELECT);
    }

    /**
     * フィルターボタンのレイアウトを更新する.
     * @param filterButtonLayout フィルターボタンのレイアウト
     * @param filterName フィルターの名前
     * @param isFilterSetting 設定されているかどうか
     */
    private void updateFilterButtonLayout(LinearLayout filterButtonLayout, String filterName,
            boolean isFilterSetting) {
        // Each filter button holds a highlighted and a plain text view; only one of them is
        // visible at a time, and it shows the name.
        if (filterButtonLayout == null) {
            return;
        }

        TextView filterSetting = filterButtonLayout.findViewById(R.id.filter_button_text_setting);
        TextView filterNotSetting = filterButtonLayout.findViewById(R.id.filter_button_text_not_setting);

        if (isFilterSetting) {
            filterSetting.setVisibility(View.VISIBLE);
            filterNotSetting.setVisibility(View.GONE);
            filterSetting.setText(filterName);
        } else {
            filterSetting.setVisibility(View.GONE);
            filterNotSetting.setVisibility(View.VISIBLE);
            filterNotSetting.setText(filterName);
        }
    }

    private String getBackStackName() {
        // Because the class name is the key, every instance of this fragment shares one saved gas
        // condition in SpotSearchConditionManager.
        return getClass().getName();
    }

    private boolean isSpotSelected() {
        // A spot counts as chosen only when both coordinates differ from the Integer.MIN_VALUE
        // sentinel.
        return mLat != Integer.MIN_VALUE && mLon != Integer.MIN_VALUE;
    }

    @Override
    public void onDismissDialogFragment(final BaseDialogFragment fragment, final int requestId) {
        if (requestId == DIALOG_BLAND_SEARCH_CATEGORY) {
            final ArrayList<CategoryTreeData> result
                    = ((CategoryListLoadingDialogFragment) fragment).getSelectCategoryTreeData();

            // With a null result nothing is stored, so the next brand click shows the loading
            // dialog again.
            if (result != null) {
                mCategoryList = result;
                if (getArguments() != null) {
                    getArguments().putSerializable(BUNDLE_KEY_BLAND_CATEGORY_LIST, mCategoryList);
                }

                showSingleChoiceDialog(mCategoryList);
            }
        }
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment fragment, final int requestId, int which) {
        if (requestId == DIALOG_BLAND_SELECT) {
            // The request is cancelled and the cache cleared before searching again. Otherwise the
            // in-flight check would block the new search, and the offset and total would carry
            // over from the old brand.
            if (mRequest != null) {
                mRequest.cancel();
            }
            mCacheData.clear();

            final ListDialogFragment listDialog = (ListDialogFragment) fragment;
            int selectItem = listDialog.getCheckedSingleChoiceItem();
            if (mCategoryList != null) {
                // The checked index maps into mCategoryList, because the dialog was built from
                // that same list.
                final CategoryTreeData item = mCategoryList.get(selectItem);
                mCategoryName = item.getName();
                mCategoryCode = item.getCode();
            }

            boolean isBrandSetting;
            if (mCategoryCode == null || TextUtils.equals(mCategoryCode, CategoryCode.Code.GASSTATION.getMainCode())) {
                isBrandSetting = false;
            } else {
                isBrandSetting = true;
            }
            updateFilterButtonLayout(mBrandFilterButtonLayout, mCategoryName, isBrandSetting);
            // Re-initialises the list manager on the current view before the new search starts
            // filling it.
            mViewManager.viewCreated(getActivity(), getView(), SpotSearchOptionsUtils.get(this));
            searchSpotList();
        }
    }

    /**
     * Pages are accumulated in mList, and mTotal keeps the total reported by the last non-empty
     * response. The next offset is the list size, not the stored mOffset.
     */
    private static class SpotCacheData {
        final ArrayList<Spot> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        void add(SpotInfo webApiSpotInfo) {
            // A null or empty response leaves the cache as it is. After an empty first page mTotal
            // therefore stays 0, and isEnableSearch keeps returning true.
            if (webApiSpotInfo == null || webApiSpotInfo.isEmpty()) {
                return;
            }

            mTotal = webApiSpotInfo.getCount().getTotal();
            mOffset = webApiSpotInfo.getCount().getOffset();
            mList.addAll(webApiSpotInfo.getItems());
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        int getNextOffset() {
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        /**
         * For example, with a total of 45 and 40 rows loaded this is true, and with 45 loaded it
         * is false; a total of 0 means no total is known yet.
         */
        boolean isEnableSearch() {
            return mTotal == 0 || mTotal > mList.size();
        }
    }

}

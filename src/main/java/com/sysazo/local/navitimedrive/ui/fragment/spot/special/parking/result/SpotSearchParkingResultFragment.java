/*
 * Shows paged parking search results and lets the user narrow them by area, brand and detailed
 * conditions. onPrepareFirstResume runs initArguments first, then builds the toolbar, the filter
 * header, the non-member footer and the list manager, and then either searches or replays cached
 * spots. searchSpotList builds a ParkingListUrlBuilder URL from mInfo, mAreaData and
 * mCategoryCode, fetches one page with GsonRequest, appends it to SpotCacheData and hands it to
 * SpotCategoryListViewManager. The area and condition screens get mInfo through
 * SpotSearchConditionManager and return their results through ConditionCallback, which
 * initArguments reads back. Picking a brand in the dialog clears the cache and restarts the
 * search.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.result;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.net.request.GsonRequest;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.CategoryResource;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.ParkingListUrlBuilder;
import com.sysazo.contents.url.builder.SearchParkingMaxPrice;
import com.sysazo.contents.url.builder.SearchParkingStatus;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.SpotSearchParkingConditionInfo;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.dialog.CategoryListLoadingDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotCategoryListViewManager;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerFooterScrollListener;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.RoutePointCache;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * 駐車場の検索結果画面.
 */
public class SpotSearchParkingResultFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    /**
     * Serves as the screen name and as the prefix of the key under which the chosen area is
     * stored.
     */
    public static final String TAG = SpotSearchParkingResultFragment.class.getSimpleName();

    /**
     * The area screen's result is saved under this key through ConditionCallback, and
     * initArguments reads it back from SpotSearchConditionManager.
     */
    private static final String CONDITION_SAVE_KEY_AREA = TAG + "_AREA";
    private static final String BUNDLE_KEY_CONDITION_INFO = "BUNDLE_KEY_CONDITION_INFO";
    private static final String BUNDLE_KEY_BLAND_CATEGORY_LIST = "BUNDLE_KEY_BLAND_CATEGORY_LIST";
    /**
     * Request codes that route the brand loading dialog and the brand choice dialog to
     * onDismissDialogFragment and onClickDialogFragment.
     */
    private static final int DIALOG_BLAND_SEARCH_CATEGORY = 100;
    private static final int DIALOG_BLAND_SELECT = 200;
    //スポットが取得されていない閲覧で初期化される値
    private int mLat = Integer.MIN_VALUE;
    /**
     * Both coordinates hold Integer.MIN_VALUE as a "no spot" sentinel; isSpotSelected is true only
     * when neither of them equals it.
     */
    private int mLon = Integer.MIN_VALUE;

    /**
     * initFilterButtonLayout, onPrepareFirstResume and searchSpotList use this without a null
     * check, so initArguments must have set it.
     */
    private SpotSearchParkingConditionInfo mInfo;
    protected ConditionAreaData mAreaData;
    /**
     * Created in the constructor and kept for the life of the fragment instance, so a rebuilt view
     * can show the earlier results without fetching again.
     */
    private SpotCacheData mCacheData;

    /**
     * Holds the latest page request; it blocks overlapping searches and is cancelled when the view
     * is destroyed or the brand changes.
     */
    private GsonRequest<SpotInfo> mRequest;
    /**
     * Null until the loading dialog returns a list; after that, brand clicks open the chooser
     * straight away.
     */
    private ArrayList<CategoryTreeData> mCategoryList = null;

    private SpotCategoryListViewManager mViewManager;

    /**
     * Kept so that onClickDialogFragment can relabel the brand button after a choice.
     */
    private LinearLayout mBrandFilterButtonLayout;
    /**
     * Null until a brand is picked; the brand button shows as set only when this is non-null and
     * differs from the parking main code.
     */
    private String mCategoryCode;
    /**
     * Label of the brand button; showSingleChoiceDialog compares it with entry names to preselect
     * one.
     */
    private String mCategoryName;

    /**
     * Hidden until at least one spot has been loaded.
     */
    private MenuItem mMenuMap;
    /**
     * Decides whether the member footer is shown and how far the map button is offset.
     */
    private boolean mIsMember;
    /**
     * Header base that stays hidden until results exist; its translation is reset when the
     * configuration changes.
     */
    private View mHeaderView;

    /**
     * Puts the condition info and the search options into the arguments; initArguments falls back
     * to them when SpotSearchConditionManager has no saved info.
     */
    public static SpotSearchParkingResultFragment newIntance(SpotSearchParkingConditionInfo info, SpotSearchOptions options) {
        SpotSearchParkingResultFragment fragment = new SpotSearchParkingResultFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CONDITION_INFO, info);
        SpotSearchOptionsUtils.set(args, options);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cache exists before any lifecycle callback, so onPrepareFirstResume can always test it.
     */
    public SpotSearchParkingResultFragment() {
        mCacheData = new SpotCacheData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_category_parking_search_result_fragment, container, false);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * Saved condition info takes priority over arguments, and a saved area takes priority over the
     * options' coordinates. The coordinates, a fresh area and the "all" brand label are set up
     * only while no area exists yet.
     */
    private void initArguments() {
        //UI側で戻ってきたとき
        SpotSearchParkingConditionInfo info = SpotSearchConditionManager.getParkingConditionInfo(getBackStackName());
        // Saved info means the user is back from a condition screen, so the cached pages no longer
        // match the conditions and are dropped to force a new search.
        if (info != null) {
            mInfo = info;
            mCacheData.clear();
        }
        //プロセスキル戻ってきたときを考慮してバンドルから広い情報を取得
        if (mInfo == null && getArguments() != null) {
            // Covers a restart after process death, when the manager has nothing saved but the
            // arguments survive.
            mInfo = (SpotSearchParkingConditionInfo) getArguments().getSerializable(BUNDLE_KEY_CONDITION_INFO);
        }

        //地点の設定.
        ConditionAreaData area = SpotSearchConditionManager.getArea(CONDITION_SAVE_KEY_AREA);
        if (area != null) {
            mAreaData = area;
        }

        // First setup only: mLat and mLon are read here, so isSpotSelected in the next lines sees
        // the options' values. For example, a spotLatitude of Integer.MIN_VALUE leaves no spot,
        // and the search uses the current location.
        if (mAreaData == null) {
            SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
            mLat = options.spotLatitude;
            mLon = options.spotLongitude;
            mAreaData = new ConditionAreaData();
            mAreaData.setCurrent(!isSpotSelected());
            mCategoryName = getString(R.string.spot_category_search_list_all_select);
        }
        // Read once per setup; the footer and the map button offset depend on it.
        mIsMember = MemberStateManager.isMember(getActivity());
    }

    /**
     * フィルタボタンのレイアウトの初期化.
     *
     * @param baseView ベースになるビュー.
     */
    private void initFilterButtonLayout(@NonNull View baseView) {
        LinearLayout areaFilterButtonLayout = (LinearLayout) baseView.findViewById(R.id.category_search_result_header_area_name);
        // Results from the area screen are stored under the area key, which initArguments checks
        // on return.
        final ConditionCallback conditionCallback = new ConditionCallback(CONDITION_SAVE_KEY_AREA, this);
        areaFilterButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves mInfo under the back stack name before leaving, so initArguments restores
                // it on return and clears the stale cache.
                SpotSearchConditionManager.setParkingConditionInfo(getBackStackName(), mInfo);
                // With a fixed spot the around-spot area screen is opened; otherwise the general
                // one.
                if (isSpotSelected()) {
                    getMapActivity().getSpotActionHandler().showSearchConditionAreaForCategoryAroundSpot(conditionCallback, null, CategoryCode.Code.PARKING.getMainCode());
                } else {
                    getMapActivity().getSpotActionHandler().showSearchConditionAreaForCategory(conditionCallback, null, CategoryCode.Code.PARKING.getMainCode(), null);
                }
                ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("駐車場検索一覧画面")
                        .setAction("AREA_SETTING")
                        .setValue(0L)
                        .build();
                AnalyticsHub.trackEvents(getContext(), event);
            }
        });
        // Picks the area label in this order: an explicit name, then current location, then
        // "around spot" when a spot is fixed, else current location. For example, no name, not
        // current and a spot selected gives the around label with aroundSpot true. The button
        // shows as set only when a name exists.
        String areaName = mAreaData.getName();
        boolean isEnable = !TextUtils.isEmpty(areaName);

        if (isEnable) {
            //地点名が指定されていれば駐車場周辺ではない.
            mAreaData.setAroundSpot(false);
        } else if (mAreaData.isCurrent()) {
            //現在地の場合.
            areaName = getString(R.string.spot_search_condition_area_current);
            mAreaData.setAroundSpot(false);
        } else if (isSpotSelected()) {
            //スポットが選択されていて、地点名の指定がなければ周辺に変更
            areaName = getString(R.string.spot_around_search_result_header_title);
            mAreaData.setAroundSpot(true);
        } else {
            //上記以外の場合は現在地変更.
            areaName = getString(R.string.spot_search_condition_area_current);
            mAreaData.setAroundSpot(false);
        }
        updateFilterButtonLayout(areaFilterButtonLayout, areaName, isEnable);

        //ブランドを選択.
        mBrandFilterButtonLayout = (LinearLayout) baseView.findViewById(R.id.category_search_result_header_brand_name);
        // The brand counts as set only when a real sub-brand is chosen, not the parking main code
        // itself.
        boolean isEnableBland = (mCategoryCode != null && !TextUtils.equals(mCategoryCode, CategoryCode.Code.PARKING.getMainCode()));
        mBrandFilterButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("駐車場検索一覧画面")
                        .setAction("BRAND_SETTING")
                        .setValue(0L)
                        .build();
                AnalyticsHub.trackEvents(getContext(), event);
                // The first click loads categories through a loading dialog whose result arrives
                // in onDismissDialogFragment; later clicks reuse the loaded list.
                if (mCategoryList == null) {
                    BaseDialogFragment dialog = CategoryListLoadingDialogFragment.newInstance(CategoryCode.Code.PARKING.getMainCode());
                    dialog.setCallbackFragment(SpotSearchParkingResultFragment.this, DIALOG_BLAND_SEARCH_CATEGORY);
                    dialog.show(getActivity());
                } else {
                    showSingleChoiceDialog(mCategoryList);
                }
            }
        });
        updateFilterButtonLayout(mBrandFilterButtonLayout, mCategoryName, isEnableBland);

        LinearLayout optionFilterButtonLayout = (LinearLayout) baseView.findViewById(R.id.category_search_result_header_option);
        optionFilterButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("駐車場検索一覧画面")
                        .setAction("DETAIL_SETTING")
                        .setValue(0L)
                        .build();
                AnalyticsHub.trackEvents(getContext(), event);
                showSearchConditionCategoryParking();
            }
        });
        // The options button shows as set when mInfo reports any active condition parameter.
        updateFilterButtonLayout(optionFilterButtonLayout, getResources().getString(R.string.spot_search_condition_option), mInfo.containsEnableParams());
    }

    /**
     * フィルターボタンの更新.
     *
     * @param layout フィルタボタン.
     * @param text 表示させるテキスト.
     * @param isEnable 有効状態か
     */
    private void updateFilterButtonLayout(LinearLayout layout, String text, boolean isEnable) {
        // A null layout leaves everything unchanged.
        if (layout == null) {
            return;
        }
        // Each button has two text views, for the set and unset styles; only one is visible, and
        // it gets the text.
        TextView enableTextView = (TextView) layout.findViewById(R.id.filter_button_text_setting);
        TextView disableTextView = (TextView) layout.findViewById(R.id.filter_button_text_not_setting);
        if (isEnable) {
            enableTextView.setVisibility(View.VISIBLE);
            disableTextView.setVisibility(View.GONE);
            enableTextView.setText(text);
        } else {
            enableTextView.setVisibility(View.GONE);
            disableTextView.setVisibility(View.VISIBLE);
            disableTextView.setText(text);
        }
    }

    @Override
    public void onPrepareFirstResume() {
        View rootView = getView();

        // Must run first, because the toolbar title, the filter header and the search all read
        // mInfo and mAreaData.
        initArguments();

        ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("駐車場一覧画面")
                .setAction("画面表示回数")
                .setValue(0L)
                .build();
        AnalyticsHub.trackEvents(getContext(), event);

        // Non-members see a footer as tall as this padding, so the map button is moved by minus
        // padding for them and by 0 for members.
        int padding = getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height);
        getMapActivity().getActionHandler().setMapButtonPosition(true, mIsMember ? 0.0F : -padding);

        ToolbarHelper toolbarHelper = setToolbar(rootView);
        toolbarHelper.setTitle(mInfo.getName());
        Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_spot_search_parking_result);
        Menu menu = toolbar.getMenu();
        mMenuMap = menu.findItem(R.id.fragment_spot_search_parking_menu_map);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.fragment_spot_search_parking_menu_map) {
                    // Opens all accumulated spots in map mode; it does nothing while the cache is
                    // empty.
                    if (!mCacheData.isEmpty()) {
                        getMapActivity().getSpotActionHandler().showDetailSpotList(mCacheData.mList, SpotDetailDisplayMode.MAP, SpotSearchOptionsUtils.get(SpotSearchParkingResultFragment.this.getArguments()));
                    }
                    return true;
                }
                return false;
            }
        });

        //ヘッダービュー.
        mHeaderView = rootView.findViewById(R.id.category_search_result_header_base);
        View headerView = rootView.findViewById(R.id.category_search_result_header);
        mHeaderView.setVisibility(View.GONE);
        initFilterButtonLayout(headerView);

        //フッタービュー.
        View footerBase = rootView.findViewById(R.id.category_search_result_footer_base);
        // Only non-members get the footer that leads to the member induction page.
        if (!mIsMember) {
            footerBase.setVisibility(View.VISIBLE);
            View footerView = footerBase.findViewById(R.id.category_search_result_footer);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.PARKING, true, null);
                }
            });
            TextView memberFreeView = (TextView) footerView.findViewById(R.id.spot_search_parking_result_member_free);
            memberFreeView.setText(Html.fromHtml(getString(R.string.spot_search_parking_result_member_free)));
        } else {
            footerBase.setVisibility(View.GONE);
            // Nulling this makes the later check skip the footer scroll listener and the bottom
            // margin.
            footerBase = null;
        }

        mViewManager = new SpotCategoryListViewManager(CategoryResource.PARKING);
        mViewManager.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderView, headerView));
        // The top margin of one list item height leaves room for the header that overlays the
        // list.
        mViewManager.setMarginTop(getResources().getDimensionPixelSize(R.dimen.listitem_height));
        if (footerBase != null) {
            mViewManager.setFooterScrollListener(new RecyclerFooterScrollListener(footerBase));
            mViewManager.setMarginBottom(padding);
        }
        mViewManager.viewCreated(getActivity(), rootView, SpotSearchOptionsUtils.get(this));
        mViewManager.setListener(new SpotCategoryListViewManager.OnViewActionListener() {
            @Override
            public void onQuickAction(Spot spot, SpotSearchOptions options) {
                // Saves the spot to user data first. When the options carry a route point type,
                // the point returns to group drive editing or replaces the cached via point at
                // routePointViaIndex, and the top screen opens only if that update succeeded.
                // Otherwise a route search to the spot starts.
                UserDataDBAccessor.getInstance(getActivity()).saveSpot(spot);

                IRoutePoint point = RoutePointCreator.create(spot);
                if (options != null && options.routePointSearchType != null) {
                    if (options.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                        getMapActivity().getGarvaToActionHandler().backGroupEditPage(point);
                    } else {
                        point.setIndex(options.routePointViaIndex);
                        if (RoutePointCache.updateRoutePoint(getContext(), options.routePointSearchType, point)) {
                            getMapActivity().getRouteActionHandler().showTop(true);
                        }
                    }
                } else {
                    getMapActivity().getRouteActionHandler().showRouteSearchResult(point);
                }
            }

            @Override
            public void onSpotAction(Spot spot, SpotSearchOptions options) {
                if (getArguments() != null) {
                    // Stores the current conditions in the arguments before leaving, so a restart
                    // after process death restores them.
                    getArguments().putSerializable(BUNDLE_KEY_CONDITION_INFO, mInfo);
                }
                getMapActivity().getSpotActionHandler().showDetail(spot, null, options);
                ActionEvent eventDynatrace = new ActionEvent.Builder("【click】地点検索結果")
                        .setAction("地点選択")
                        .build();
                ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("【click】地点検索結果")
                        .setAction("地点選択")
                        .build();
                // Both event objects are tracked in one call.
                AnalyticsHub.trackEvents(getContext(), eventDynatrace, event);
            }

            @Override
            public void onAddSearch() {
                // Paging and retry both rely on the guards inside searchSpotList to skip finished
                // or overlapping loads.
                searchSpotList();
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }
        });

        // A non-empty cache means the view was rebuilt with earlier results. These are replayed
        // without network, and isEnableSearch tells the list whether more pages remain.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mMenuMap.setVisible(true);
            mHeaderView.setVisibility(View.VISIBLE);
            mViewManager.addSpot(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending request after the view is gone, so its listener does not reach views
        // that were torn down.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * スポット検索の実行.
     */
    private void searchSpotList() {
        // Stops once every page is loaded; for example, with 45 total and 45 cached this returns.
        // A total of 0, initially or after clear, always allows a search.
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        // Only one request runs at a time; extra paging triggers while it is loading are ignored.
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }
        ParkingListUrlBuilder builder = new ParkingListUrlBuilder(getActivity());
        // The vacant-only condition asks for both vacant and crowded lots.
        if (mInfo.isVacantParking()) {
            builder.setStatuses(SearchParkingStatus.VACANT, SearchParkingStatus.CROWDED);
        }
        builder.setConditions(mInfo);
        builder.setCategory(mCategoryCode);
        // With the max price condition, the daytime maximum price is requested and the search is
        // counted.
        if (mInfo.isMaxPriceParking()) {
            //日中最大料金の取得
            builder.setMaxPrice(SearchParkingMaxPrice.DAYTIME);

            ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("駐車場条件設定")
                    .setAction("日中最大料金_検索回数")
                    .setValue(0L)
                    .build();
            AnalyticsHub.trackEvents(getContext(), event);
        }

        // Without an area code the search is by coordinate: the last known location in
        // milliseconds when current, else the fixed spot. With a code it is by address.
        if (TextUtils.isEmpty(mAreaData.getCode())) {
            NTGeoLocation location = MapFragmentHelper.find(getActivity()).getLastLocation();
            if (mAreaData.isCurrent()) {
                builder.setCoordinate(location.getLatitudeMillSec(), location.getLongitudeMillSec());
            } else {
                builder.setCoordinate(mLat, mLon);
            }
        } else {
            builder.setAddress(mAreaData.getCode());
        }
        // The offset is the number of spots already loaded; after a first page of 20 items, the
        // next request starts at offset 20.
        String url = builder.setOffset(mCacheData.getNextOffset()).build();
        mRequest = GsonRequest.create(getActivity(), url, SpotInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(SpotInfo spotInfo) {
                // Reveals the header on the first page, shows the map menu once any spot exists,
                // and tells the list whether more pages follow through !isMax.
                mHeaderView.setVisibility(View.VISIBLE);
                mCacheData.add(spotInfo);
                if (!mCacheData.isEmpty()) {
                    mMenuMap.setVisible(true);
                }
                mViewManager.addSpot(spotInfo.getItems(), !spotInfo.isMax());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                // HTTP failures and content errors are both handed to the view manager to display.
                mViewManager.setConnectionError(status);
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsError) {
                mViewManager.setContentsError(contentsError);
            }
        });
        mRequest.enqueue(getActivity());
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode) {
        // A null list from the loading dialog leaves the state unchanged and opens no chooser.
        switch (requestCode) {
            case DIALOG_BLAND_SEARCH_CATEGORY:
                CategoryListLoadingDialogFragment loadingDialog =
                        (CategoryListLoadingDialogFragment) dialog;
                ArrayList<CategoryTreeData> list = loadingDialog.getSelectCategoryTreeData();
                if (list != null) {
                    mCategoryList = list;
                    if (getArguments() != null) {
                        // The loaded list is also stored in the arguments.
                        getArguments().putSerializable(BUNDLE_KEY_BLAND_CATEGORY_LIST,
                                mCategoryList);
                    }
                    showSingleChoiceDialog(mCategoryList);
                }
                break;
        }
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        switch (requestCode) {
            case DIALOG_BLAND_SELECT:
                // Cancelling and nulling the request keeps the in-flight guard from blocking the
                // new search. Clearing the cache resets the offset to 0 and re-enables searching.
                if (mRequest != null) {
                    mRequest.cancel();
                    mRequest = null;
                }
                mCacheData.clear();
                ListDialogFragment singleDialog = (ListDialogFragment) dialog;
                int select = singleDialog.getCheckedSingleChoiceItem();
                if (mCategoryList != null) {
                    // The dialog was built from this same list in order, so the checked index
                    // points to the matching entry.
                    CategoryTreeData data = mCategoryList.get(select);
                    mCategoryName = data.getName();
                    mCategoryCode = data.getCode();
                    boolean isEnableBland = (mCategoryCode != null && !TextUtils.equals(mCategoryCode, CategoryCode.Code.PARKING.getMainCode()));
                    updateFilterButtonLayout(mBrandFilterButtonLayout, mCategoryName, isEnableBland);
                }
                // Re-runs viewCreated on the current root view before searching with the new
                // brand.
                mViewManager.viewCreated(getActivity(), getView(), SpotSearchOptionsUtils.get(this));
                searchSpotList();
                break;
        }
    }

    /**
     * 地点を限定したかどうか.
     *
     * @return 選択済みの場合true.
     */
    private boolean isSpotSelected() {
        // For example, mLat set but mLon still Integer.MIN_VALUE returns false.
        return !(mLat == Integer.MIN_VALUE || mLon == Integer.MIN_VALUE);
    }

    /**
     * 駐車場絞り込み条件画面を表示.
     */
    private void showSearchConditionCategoryParking() {
        // The callback is keyed by the back stack name, the same key initArguments reads condition
        // info from when the user returns.
        if (getArguments() != null) {
            getArguments().putSerializable(BUNDLE_KEY_CONDITION_INFO, mInfo);
        }
        getMapActivity().getSpotActionHandler().showSearchConditionCategoryParking(new ConditionCallback(getBackStackName(), this), mInfo, isSpotSelected());

        ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("駐車場条件設定")
                .setAction("設定画面_表示回数")
                .setValue(0L)
                .build();
        AnalyticsHub.trackEvents(getContext(), event);
    }

    /**
     * Preselects the entry whose name equals mCategoryName; when no entry matches, index 0 is
     * used, and with duplicate names the last match wins. For example, names [All, A, B] with
     * mCategoryName B preselect index 2.
     */
    private void showSingleChoiceDialog(ArrayList<CategoryTreeData> list) {
        ArrayList<String> menuItemList = new ArrayList<>(list.size());
        int selectItem = 0;
        int idx = 0;
        for (CategoryTreeData data : list) {
            if (mCategoryName.equals(data.getName())) {
                selectItem = idx;
            }
            menuItemList.add(data.getName());
            idx++;
        }
        ListDialogFragment.SingleChoiceBuilder builder =
                new ListDialogFragment.SingleChoiceBuilder(menuItemList, selectItem, true);
        builder.setTitleResId(R.string.spot_search_condition_special_common_bland_title);
        builder.setCanceledOnTouchOutside(true);
        showDialogFragment(builder.create(), DIALOG_BLAND_SELECT);
    }

    /**
     * The class name is the key shared with SpotSearchConditionManager for saving and restoring
     * mInfo.
     */
    private String getBackStackName() {
        return getClass().getName();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "050_地点検索結果";
    }

    @Override
    public String getKddiGAScreenName() {
        return "050_地点検索結果";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Puts the header back at its resting position after a configuration change, dropping any
        // vertical offset left on it.
        mHeaderView.setTranslationY(0.0f);
    }

    /**
     * Accumulates fetched pages across requests. mTotal is replaced by each non-empty response,
     * and the list length drives both paging and the end-of-data check.
     */
    private static class SpotCacheData {

        final ArrayList<Spot> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        void add(SpotInfo spotInfo) {
            // Null or empty responses change nothing, so the total and the list stay as they were.
            if (spotInfo != null && !spotInfo.isEmpty()) {
                mTotal = spotInfo.getCount().getTotal();
                mOffset = spotInfo.getCount().getOffset();
                mList.addAll(spotInfo.getItems());
            }
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        /**
         * Paging uses the count of spots held, not the offset reported by the server.
         */
        int getNextOffset() {
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        boolean isEnableSearch() {
            // A total of 0 means nothing loaded yet, so searching is allowed; otherwise it
            // continues only while fewer spots are held than the total, for example 40 of 45.
            return mTotal == 0 || mTotal > mList.size();
        }

    }
}

/*
 * Shows a paged list of spots for one category, searched either by an area code or around a
 * coordinate. newInstance packs the area, category, provider id and search options into the
 * arguments. On first resume, initArgument must run before the toolbar and filter header are
 * built, because both read the fields it fills. searchSpotList then requests pages whose offset is
 * the number of spots already cached. Each result is appended to SpotCacheData and to the list
 * manager. An area picked on the condition screen comes back under CONDITION_SAVE_KEY_AREA; it
 * resets the cache and coordinates so the next search starts from offset zero.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.category.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.SpotListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotCategoryListViewManager;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.RoutePointCache;

import java.util.ArrayList;

import app.net.request.GsonRequest;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class CategorySearchResultFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    public static final String TAG = CategorySearchResultFragment.class.getSimpleName();

    private static final String BUNDLE_KEY_AREA_DATA = "BUNDLE_KEY_AREA_DATA";
    private static final String BUNDLE_KEY_CATEGORY_DATA = "BUNDLE_KEY_CATEGORY_DATA";
    private static final String BUNDLE_KEY_PROVIDER_ID = "BUNDLE_KEY_PROVIDER_ID";

    /**
     * Key under which the area condition screen stores the chosen area; initArgument reads it on
     * each first resume, and the filter header passes it in the ConditionCallback.
     */
    private static final String CONDITION_SAVE_KEY_AREA = TAG + "_AREA";

    private SpotCategoryListViewManager mViewManager;

    ConditionAreaData mAreaData;
    ConditionCategoryData mCategoryData;
    private String mProviderId;
    /**
     * Integer.MIN_VALUE marks "no coordinate"; a coordinate search needs both values set,
     * otherwise the area code is sent instead.
     */
    private int mLat = Integer.MIN_VALUE;
    private int mLon = Integer.MIN_VALUE;

    /**
     * Held on the fragment rather than the view, so that when onPrepareFirstResume runs again with
     * spots already cached, the list is refilled without a new request.
     */
    private SpotCacheData mCacheData = new SpotCacheData();
    private View mHeaderView;
    /**
     * The most recent request; searchSpotList checks it to skip overlapping loads, and
     * onDestroyView cancels it.
     */
    private GsonRequest<SpotInfo> mRequest;

    private MenuItem mMenuMap;

    /**
     * Options go in through SpotSearchOptionsUtils.set so that SpotSearchOptionsUtils.get(this)
     * and get(getArguments()) can read them back later.
     */
    public static CategorySearchResultFragment newInstance(String categoryCode,
                                                           String categoryName,
                                                           String providerId,
                                                           String pointCode,
                                                           String pointName,
                                                           SpotSearchOptions options) {
        CategorySearchResultFragment fragment = new CategorySearchResultFragment();
        Bundle bundle = new Bundle();
        ConditionAreaData areaData = new ConditionAreaData();
        ConditionCategoryData categoryData = new ConditionCategoryData();
        areaData.setCode(pointCode);
        areaData.setName(pointName);
        categoryData.setCode(categoryCode);
        categoryData.setName(categoryName);
        bundle.putSerializable(BUNDLE_KEY_AREA_DATA, areaData);
        bundle.putSerializable(BUNDLE_KEY_CATEGORY_DATA, categoryData);
        bundle.putString(BUNDLE_KEY_PROVIDER_ID, providerId);
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_category_search_result_fragment, container, false);
    }


    @Override
    public void onPrepareFirstResume() {
        View view = getView();

        //引数の初期化
        initArgument();

        // Arguments are read first because the toolbar title below and the filter header use
        // mCategoryData and mAreaData.
        AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("駐車場以外の画面").setAction("画面表示回数").setValue(0L).build());

        getMapActivity().getActionHandler().setMapButtonDefault();

        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(mCategoryData.getName());
        Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_category_search_result);
        // Kept so the map item can be made visible once at least one spot is cached.
        mMenuMap = toolbar.getMenu().findItem(R.id.category_search_result_menu_map);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.category_search_result_menu_map:
                        // With nothing cached, the map item is consumed but does nothing.
                        if (!mCacheData.isEmpty()) {
                            getMapActivity().getSpotActionHandler().showDetailSpotList(mCacheData.mList,
                                    SpotDetailDisplayMode.MAP, SpotSearchOptionsUtils.get(getArguments()));
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });

        //ヘッダーの表示
        mHeaderView = view.findViewById(R.id.category_search_result_header_base);
        View headerContainer = view.findViewById(R.id.category_search_result_header);
        // The header stays hidden until a response completes or cached spots are redisplayed.
        mHeaderView.setVisibility(View.GONE);
        initFilterButtonLayout(headerContainer);

        //表示処理
        mViewManager = new SpotCategoryListViewManager(null);
        mViewManager.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderView, headerContainer));
        // Pushes the list down by one list-item height, matching the header dimension used above
        // it.
        mViewManager.setMarginTop(getResources().getDimensionPixelSize(R.dimen.listitem_height));
        mViewManager.viewCreated(getActivity(), view, SpotSearchOptionsUtils.get(this));
        mViewManager.setListener(new SpotCategoryListViewManager.OnViewActionListener() {
            @Override
            public void onSpotAction(Spot spot, SpotSearchOptions options) {
                //詳細画面を表示
                getMapActivity().getSpotActionHandler().showDetail(spot, null, options);
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】地点検索結果").setAction("地点選択").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点検索結果").setAction("地点選択").build());
            }

            @Override
            public void onQuickAction(Spot spot, SpotSearchOptions options) {
                //DB保存
                UserDataDBAccessor.getInstance(getActivity()).saveSpot(spot);
                //目的地を設定
                IRoutePoint point = RoutePointCreator.create(spot);
                // With no options or no route point search type, the spot goes straight to route
                // search as its destination.
                if (options == null || options.routePointSearchType == null) {//ルート検索ボタンのとき
                    getMapActivity().getRouteActionHandler().showRouteSearchResult(point);
                    return;
                }

                if (options.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {//グループドライブ作成画面のとき
                    getMapActivity().getGarvaToActionHandler().backGroupEditPage(point);
                    return;
                }

                //指定の検索タイプに設定する
                point.setIndex(options.routePointViaIndex);
                if (RoutePointCache.updateRoutePoint(
                        getContext(), options.routePointSearchType, point)) {
                    getMapActivity().getRouteActionHandler().showTop(true);
                }
            }

            @Override
            public void onRetrySearch() {
                // Retry and add-more both go through searchSpotList, which pages by cached count
                // and refuses when all spots are loaded or a request is running.
                searchSpotList();
            }

            @Override
            public void onAddSearch() {
                searchSpotList();
            }
        });

        //スポット検索実行
        if (mCacheData.isEmpty()) {
            //未ロード
            searchSpotList();
        } else {
            //ロード済みアイテムを設定
            mMenuMap.setVisible(true);
            mHeaderView.setVisibility(View.VISIBLE);
            mViewManager.addSpot(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the pending request that was started for this view.
        super.onDestroyView();
        //通信中リクエストのキャンセル
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * 固有の引数初期化
     */
    private void initArgument() {
        // Without arguments, every field is left as it was.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        //検索条件画面で選択されたエリアを取得
        ConditionAreaData areaData = SpotSearchConditionManager.getArea(CONDITION_SAVE_KEY_AREA);
        if (areaData != null) {
            mAreaData = areaData;
            bundle.putSerializable(BUNDLE_KEY_AREA_DATA, mAreaData);
            //検索しなおす
            mCacheData.clear();
            mLat = Integer.MIN_VALUE;
            mLon = Integer.MIN_VALUE;

        } else {
            SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
            // Arguments are only read when no area is held yet. If both option coordinates are
            // unset, the area is treated as the current location; for example, lat=MIN_VALUE and
            // lon=MIN_VALUE gives setCurrent(true).
            if (mAreaData == null) {
                mAreaData = (ConditionAreaData) bundle.getSerializable(BUNDLE_KEY_AREA_DATA);
                mLat = options.spotLatitude;
                mLon = options.spotLongitude;
                if (mLat == Integer.MIN_VALUE && mLon == Integer.MIN_VALUE) {
                    mAreaData.setCurrent(true);
                } else {
                    mAreaData.setCurrent(false);
                }
            }
        }

        // For the current-location area, the coordinates are refreshed from the map's last
        // location on every call, so each search is around the present position.
        if (mAreaData.isCurrent()) {
            //現在地座標
            NTGeoLocation location = MapFragmentHelper.find(getActivity()).getLastLocation();
            mLat = location.getLatitudeMillSec();
            mLon = location.getLongitudeMillSec();
        }

        // Category and provider id are re-read from the arguments on every call.
        mCategoryData = (ConditionCategoryData) bundle.getSerializable(BUNDLE_KEY_CATEGORY_DATA);
        mProviderId = bundle.getString(BUNDLE_KEY_PROVIDER_ID);
    }

    /**
     * フィルター表示ボタンの初期化
     */
    private void initFilterButtonLayout(@NonNull View headerView) {
        // Tapping the area row opens the area condition screen for this category and provider. The
        // chosen area returns through the saved-condition key and this class's back stack name.
        LinearLayout filterView = (LinearLayout) headerView.findViewById(R.id.category_search_result_header_area_name);

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //エリア選択画面へ
                AnalyticsHub.trackEvents(getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("カテゴリ検索一覧画面").setAction("AREA_SETTING").setValue(0L).build());
                ConditionCallback callback = new ConditionCallback(CONDITION_SAVE_KEY_AREA, getBackStackName());
                getMapActivity().getSpotActionHandler().showSearchConditionAreaForCategory(callback,
                                null, mCategoryData.getCode(), mProviderId);
            }
        });

        // An around search is a non-current area with both coordinates set, as when the caller
        // passed a latitude and longitude in the options.
        boolean isAroundSearch = !mAreaData.isCurrent() && mLat != Integer.MIN_VALUE && mLon != Integer.MIN_VALUE;
        String title = mAreaData.getName();
        // The text view is chosen by whether the area name is non-empty, not by the final title. A
        // named area in an around search therefore shows the around-search title in the "setting"
        // view, while an empty name shows the current-area text in the "not setting" view.
        boolean isEnableTitle = !TextUtils.isEmpty(title);
        //タイトル設定
        if (isAroundSearch) {
            title = getString(R.string.spot_around_search_result_header_title);
        } else if (!isEnableTitle) {
            title = getString(R.string.spot_search_condition_area_current);
        }

        TextView enableFilterTextView = (TextView)filterView.findViewById(R.id.filter_button_text_setting);
        TextView disableFilterTextView = (TextView)filterView.findViewById(R.id.filter_button_text_not_setting);
        if (isEnableTitle) {
            enableFilterTextView.setVisibility(View.VISIBLE);
            disableFilterTextView.setVisibility(View.GONE);
            enableFilterTextView.setText(title);
        } else {
            enableFilterTextView.setVisibility(View.GONE);
            disableFilterTextView.setVisibility(View.VISIBLE);
            disableFilterTextView.setText(title);
        }
    }

    /**
     * スポット一覧を検索
     */
    private void searchSpotList() {
        // Nothing more is fetched once the cached count reaches the reported total; for example,
        // total 45 with 45 cached stops here.
        if (!mCacheData.isEnableSearch()) {
            //検索不可
            return;
        }

        //実行中の場合は再ロードしない
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        //URLの生成
        SpotListUrlBuilder builder = new SpotListUrlBuilder(getActivity());
        //カテゴリ
        builder.addCategory(mCategoryData.getCode());
        //プロバイダーID
        builder.setName(mProviderId);
        // Coordinates take priority over the area code whenever both are set.
        if (mLat != Integer.MIN_VALUE && mLon != Integer.MIN_VALUE) {//座標が設定済みの場合、座標
            builder.setCoordinate(mLat, mLon);
        } else {//それ以外はエリアコード
            builder.addAddress(mAreaData.getCode());
        }
        //現在のアイテムリスト数をオフセットに設定
        String url = builder.setOffset(mCacheData.getNextOffset()).build();

        //通信開始
        mRequest = GsonRequest.get(getActivity(), url, SpotInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {

            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(SpotInfo result) {
                //ヘッダー表示
                mHeaderView.setVisibility(View.VISIBLE);
                //結果の反映
                mCacheData.add(result);

                if (!mCacheData.isEmpty()) {
                    //メニュー表示
                    mMenuMap.setVisible(true);

                }
                // Only the new page goes to the view, with "more available" set when the result is
                // not at its maximum.
                mViewManager.addSpot(result.getItems(), !result.isMax());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                //HTTPエラー
                mViewManager.setConnectionError(errorStatus);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                //コンテンツエラー
                mViewManager.setContentsError(error);
            }
        });
        mRequest.enqueue(getActivity());
    }

    /**
     * Passed in the ConditionCallback so the area screen can return to this entry in the back
     * stack.
     */
    private String getBackStackName() {
        return getClass().getName();
    }

    /**
     * 検索の中間データ
     */
    private static class SpotCacheData {
        final ArrayList<Spot> mList;
        int mTotal;//総レコード数
        int mOffset;//オフセット

        SpotCacheData() {
            mList = new ArrayList<>();
            mTotal = 0;
            mOffset = 0;
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        void add(SpotInfo data) {
            // Null or empty responses leave the list, total and offset untouched.
            if (data == null || data.isEmpty()) {
                return;
            }

            // Each non-empty page overwrites the total with the server's latest value.
            mTotal = data.getCount().getTotal();
            mOffset = data.getCount().getOffset();
            mList.addAll(data.getItems());
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        /**
         * 総数からスポットを読み込めるか判断
         */
        boolean isEnableSearch() {
            // A total of 0 means no non-empty page has been recorded yet, so searching is allowed;
            // otherwise it is allowed only while fewer spots than the total are held.
            return mTotal == 0 || mTotal > mList.size();
        }

        /**
         * The next offset is the list size rather than the stored offset, so it always matches
         * what is actually cached.
         */
        int getNextOffset() {
            return mList.size();
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Returns true for this results screen.
        return true;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Same screen name as the KDDI variant below.
        return "050_地点検索結果";
    }

    @Override
    public String getKddiGAScreenName() {
        return "050_地点検索結果";
    }
}

/*
 * Shows the results of one free-word search as three swipeable pages for spots, stations and
 * addresses. The pages sit under a toolbar and a header that holds area and category filter
 * buttons. On first resume the fragment reads the word and conditions, builds the pages, wires up
 * the tabs, header animation and filter buttons, and asks a server which tab best suits the word.
 * Each page reports completion through a FreewordSearchListener. Once all three have finished and
 * the estimate has arrived, moveOptimumTab switches once to the best tab, unless the user has
 * already picked a page. Picks made on the filter screens come back through
 * SpotSearchConditionManager and are read again by initArgument.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.tab.TabEstimateInfo;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.TabEstimateUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.address.AddressListPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.spot.SpotListPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.spot.SpotListPageListener;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.station.StationListPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsHub;

import app.net.request.GsonRequest;

import analytics.event.ActionLogEvent;

import search.PoiSearchReporter;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

import io.reactivex.Observable;

import io.reactivex.functions.Function3;

/**
 * フリーワード検索結果画面.
 */
public class FreewordSearchResultFragment extends BaseFragment implements ActionBarItemListener, OnBackPressedListener, ActionModeListener {

    /**
     * The argument keys are used only inside this class, by newInstance to write and initArgument
     * to read, so only the two have to match.
     */
    private static final String BUNDLE_SEARCH_WORD = "BUNDLE_DEF_WORD";
    private static final String BUNDLE_SEARCH_AREA = "BUNDLE_SEARCH_AREA";
    private static final String BUNDLE_SEARCH_CATEGORY = "BUNDLE_SEARCH_CATEGORY";
    /**
     * These keys name the slots in SpotSearchConditionManager. The filter buttons pass them to the
     * condition screens, and initArgument reads the picked values back from them.
     */
    private static final String CONDITION_SAVE_KEY_AREA = "FreewordSearchResultFragment_AREA";
    private static final String CONDITION_SAVE_KEY_CATEGORY = "FreewordSearchResultFragment_CATEGORY";
    public static final String TAG = "FreewordSearchResultFragment";
    private ViewPager mPager;
    private PageAdapter mPagerAdapter;
    private View mHeaderView;
    private SpotListPage mSpotListPage;
    private StationListPage mStationListPage;
    private AddressListPage mAddressListPage;
    private ConditionAreaData mSearchArea;
    private ConditionCategoryData mSearchCategory;
    private String mSearchWord;
    /**
     * Position taken from the map's last location in initArgument and passed to the spot page as
     * its search coordinate.
     */
    private int mSearchLat;
    private int mSearchLon;
    /**
     * Tab estimate request; it is kept so it can be skipped while in flight and cancelled in
     * onDestroyView.
     */
    private GsonRequest<TabEstimateInfo> mRequest;
    /**
     * Stays true until moveOptimumTab has switched tabs or the user selects a page, so the
     * automatic switch happens at most once and never overrides a manual choice.
     */
    private boolean mIsDoTabOptimum = true;
    /**
     * Set before any early return, so the estimate is requested at most once per fragment
     * instance, even when the word is empty, unless a running request is cancelled with the view.
     */
    private boolean mIsRequestedTabEstimate;
    /**
     * Stays null until the estimate response arrives; while null, moveOptimumTab does nothing.
     */
    private FreewordSearchResultTabType mEstimateTab;
    private MenuItem mMenuMap;
    /**
     * Last selected page index, read by onConfigurationChanged.
     */
    private int mPagePosition;

    private void initArgument() {
        // 引数を取得する.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Conditions picked on the area or category screen are stored under these keys by
        // ConditionCallback. They take priority over the current fields and the launch arguments.
        ConditionAreaData areaData = SpotSearchConditionManager.getArea(CONDITION_SAVE_KEY_AREA);
        ConditionCategoryData categoryData = SpotSearchConditionManager.getCategory(CONDITION_SAVE_KEY_CATEGORY);

        // 単語はつねに上書き.
        mSearchWord = bundle.getString(BUNDLE_SEARCH_WORD);
        // ConditionData が存在する.
        if (areaData != null || categoryData != null) {
            // A new area or category makes the old spot results stale. Clearing the field means
            // the SpotListPage built in onPrepareFirstResume receives null instead of the previous
            // page.
            mSpotListPage = null;
        }

        // Priority is a saved condition first, then the value kept from an earlier resume, then
        // the launch argument. So a later resume with no saved condition keeps what the user last
        // chose.
        if (areaData != null) {
            mSearchArea = areaData;
        } else if (mSearchArea == null) {
            mSearchArea = (ConditionAreaData) bundle.getSerializable(BUNDLE_SEARCH_AREA);
        }

        if (categoryData != null) {
            mSearchCategory = categoryData;
        } else if (mSearchCategory == null) {
            mSearchCategory = (ConditionCategoryData) bundle.getSerializable(BUNDLE_SEARCH_CATEGORY);
        }

        // Read on every call, so each resume searches around the map's latest location.
        NTGeoLocation lastLocation = MapFragmentHelper.find(getActivity()).getLastLocation();
        mSearchLat = lastLocation.getLatitudeMillSec();
        mSearchLon = lastLocation.getLongitudeMillSec();
    }

    private void initFilterButtonLayout() {
        if (mHeaderView == null) {
            return;
        }
        // エリアヘッダ.
        LinearLayout areaLayout = (LinearLayout) mHeaderView.findViewById(R.id.freeword_search_result_header_area_name);
        final ConditionCallback conditionCallbackArea = new ConditionCallback(CONDITION_SAVE_KEY_AREA, FreewordSearchResultFragment.this);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category is saved before the area screen opens. When it returns,
                // initArgument finds both conditions under their keys, so the current category is
                // kept alongside the new area.
                SpotSearchConditionManager.setCategory(CONDITION_SAVE_KEY_CATEGORY, mSearchCategory);
                getMapActivity().getSpotActionHandler().showSearchConditionAreaForWord(conditionCallbackArea, null, mSearchWord);
                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.Builder("地点一覧画面")
                        .setAction("AREA_SETTING")
                        .setValue(0L)
                        .build());
            }
        });
        // The label has three cases. A non-current area with a name shows that name in the set
        // style. A current area shows the "current" string in the unset style. A null area or an
        // empty name shows the "none" string, also unset.
        boolean isCurrentArea = mSearchArea != null && mSearchArea.isCurrent();
        boolean isSetArea = mSearchArea != null && !mSearchArea.isCurrent() && !TextUtils.isEmpty(mSearchArea.getName());
        updateFilterButtonLayout(areaLayout, isSetArea
                ? mSearchArea.getName() : (isCurrentArea ? getString(R.string.spot_search_condition_area_current) : getString(R.string.spot_search_condition_area_none)), isSetArea);

        // カテゴリーヘッダ.
        LinearLayout categoryLayout = (LinearLayout) mHeaderView.findViewById(R.id.freeword_search_result_header_category_name);
        final ConditionCallback conditionCallbackCategory = new ConditionCallback(CONDITION_SAVE_KEY_CATEGORY, FreewordSearchResultFragment.this);
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the area button: the current area is saved so that it survives the
                // category screen round trip.
                SpotSearchConditionManager.setArea(CONDITION_SAVE_KEY_AREA, mSearchArea);
                getMapActivity().getSpotActionHandler().showSearchConditionCategory(conditionCallbackCategory, null, null);
                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.Builder("地点一覧画面")
                        .setAction("CATEGORY_SETTING")
                        .setValue(0L)
                        .build());
            }
        });
        // A category counts as set only if it is non-null with a non-empty name; otherwise the
        // "none" text is shown in the unset style.
        boolean isSetCategory = mSearchCategory != null && !TextUtils.isEmpty(mSearchCategory.getName());
        updateFilterButtonLayout(categoryLayout, isSetCategory
                ? mSearchCategory.getName() : getResources().getString(R.string.spot_search_condition_category_none), isSetCategory);
    }

    /**
     * Called both when a page finishes and when the estimate arrives. It only acts on whichever of
     * these comes last, once all three pages are complete and mEstimateTab is known.
     */
    private void moveOptimumTab() {
        if (!mSpotListPage.isCompleteSearch()
                || !mStationListPage.isCompleteSearch()
                || !mAddressListPage.isCompleteSearch()) {
            return;
        }

        if (mEstimateTab == null) {
            return;
        }

        // The estimated tab wins if its page has items. Otherwise the first non-empty page is
        // used, in the order spot, station, address, and spot is the fallback. For example, if the
        // estimate is STATION and the station page is empty but the address page has items while
        // the spot page is empty, the position is 2.
        int tabPosition = -1;
        if (mEstimateTab.equals(FreewordSearchResultTabType.SPOT)) {
            if (mSpotListPage.hasItems()) {
                tabPosition = FreewordSearchResultTabType.SPOT.position;
            }
        } else if (mEstimateTab.equals(FreewordSearchResultTabType.STATION)) {
            if (mStationListPage.hasItems()) {
                tabPosition = FreewordSearchResultTabType.STATION.position;
            }
        } else if (mEstimateTab.equals(FreewordSearchResultTabType.ADDRESS)) {
            if (mAddressListPage.hasItems()) {
                tabPosition = FreewordSearchResultTabType.ADDRESS.position;
            }
        }
        if (tabPosition == -1) {
            if (mSpotListPage.hasItems()) {
                tabPosition = FreewordSearchResultTabType.SPOT.position;
            } else if (mStationListPage.hasItems()) {
                tabPosition = FreewordSearchResultTabType.STATION.position;
            } else if (mAddressListPage.hasItems()) {
                tabPosition = FreewordSearchResultTabType.ADDRESS.position;
            } else {
                tabPosition = FreewordSearchResultTabType.SPOT.position;
            }
        }
        mPager.setCurrentItem(tabPosition);
        // Cleared so later completions or estimate results do not move the pager again.
        mIsDoTabOptimum = false;
    }

    public static FreewordSearchResultFragment newInstance(String word, ConditionAreaData area, ConditionCategoryData category, SpotSearchOptions options) {
        FreewordSearchResultFragment fragment = new FreewordSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_SEARCH_WORD, word);
        bundle.putSerializable(BUNDLE_SEARCH_AREA, area);
        bundle.putSerializable(BUNDLE_SEARCH_CATEGORY, category);
        // The search options travel in the arguments and are read back with
        // SpotSearchOptionsUtils.get when the map menu opens the spot list.
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_freeword_search_result_fragment, container, false);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // 走行中規制対象画面に設定する.
        return true;
    }

    @Override
    public void onPrepareFirstResume() {
        final View view = getView();
        // This must run before the pages are built, because they take the word, area, category and
        // coordinate it fills in.
        initArgument(); // bundle 内にあるフリーワード検索単語を取得する
        getMapActivity().getActionHandler().setMapButtonDefault();

        // タイトル.
        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(getString(R.string.spot_freeword_search_result_title_format, mSearchWord));
        final Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_freeword_search_result);
        // The map item is kept so the spot page listener can show it once there are spots to put
        // on the map.
        mMenuMap = toolbar.getMenu().findItem(R.id.freeword_search_result_menu_map);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.freeword_search_result_menu_map) {
                    // スポット一覧を地図表示経由で表示.
                    if (mSpotListPage != null && mSpotListPage.getSpotList() != null) {
                        getMapActivity().getSpotActionHandler().showDetailSpotList(mSpotListPage.getSpotList(), SpotDetailDisplayMode.MAP, SpotSearchOptionsUtils.get(getArguments()));
                    }
                    return true;
                }
                return false;
            }
        });

        // The previous page instance, or null after a condition change, is passed into the new
        // page.
        mSpotListPage = new SpotListPage(this, mSpotListPage);
        mSpotListPage.setWord(mSearchWord)
                .setCategory(mSearchCategory)
                .setArea(mSearchArea)
                .setCoordinate(mSearchLat, mSearchLon);
        mSpotListPage.setSpotListPageListener(new SpotListPageListener() {
            @Override
            public void onSearchedSpotList(ArrayList<Spot> spotList, boolean isNewSearch) {
                if (spotList != null && !spotList.isEmpty()) {
                    // Visibility is changed through the toolbar's message queue rather than
                    // directly inside the listener callback.
                    toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            mMenuMap.setVisible(true);
                        }
                    });
                }
            }
        });
        mSpotListPage.setFreewordSearchListener(createFreewordSearchListener());
        mStationListPage = new StationListPage(this, mStationListPage);
        mStationListPage.setWord(mSearchWord);
        mStationListPage.setFreewordSearchListener(createFreewordSearchListener());
        mAddressListPage = new AddressListPage(this, mAddressListPage);
        mAddressListPage.setWord(mSearchWord);
        mAddressListPage.setFreewordSearchListener(createFreewordSearchListener());

        // This has to run after all three pages exist, since it subscribes to their subjects.
        sendLogSearchResultCountParam();

        // The list order fixes the tab positions: spot 0, station 1, address 2. These match the
        // position values in FreewordSearchResultTabType that moveOptimumTab uses.
        final ArrayList<Page> pagelist = new ArrayList<>(3);
        pagelist.add(mSpotListPage);
        pagelist.add(mStationListPage);
        pagelist.add(mAddressListPage);
        mPagerAdapter = new PageAdapter(getActivity(), pagelist);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // The limit equals the page count, so the pager keeps every page alive instead of
        // destroying those away from the current tab.
        mPager.setOffscreenPageLimit(pagelist.size());
        mPager.setAdapter(mPagerAdapter);

        SmoothIndicatorTabHost tabhost = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);

        final int pageSize = pagelist.size();
        // Tab tags are the page indexes as strings, in the same order as the adapter.
        for (int i = 0; i < pageSize; i++) {
            Page page = pagelist.get(i);
            tabhost.addTab(String.valueOf(i), page.getTitle());
        }

        mHeaderView = view.findViewById(R.id.freeword_search_result_header);
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
        tabhost.setViewPager(mPager, createViewPagerChangeListener(mHeaderView, headerHeight));
        // Only the spot page scrolls the header; on other pages it is hidden by the page change
        // listener.
        mSpotListPage.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderView, headerHeight));

        initFilterButtonLayout();

        // The flag is still true when this fragment instance resumes after its view was destroyed,
        // unless the request was cancelled while in flight. So the estimate is normally fetched
        // only once.
        if (!mIsRequestedTabEstimate) {
            searchTabEstimate();
        }
    }

    /**
     * Each page gets its own instance, and all of them funnel into moveOptimumTab while the
     * automatic switch is still allowed.
     */
    private FreewordSearchListener createFreewordSearchListener() {
        return new FreewordSearchListener() {
            @Override
            public void onCompleteSearch() {
                if (mIsDoTabOptimum) {
                    moveOptimumTab();
                }
            }
        };
    }

    private ViewPager.OnPageChangeListener createViewPagerChangeListener(final View header, final int headerHeight) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is recorded for onConfigurationChanged. Selecting any page,
                // including a switch made by setCurrentItem, turns off the automatic tab move.
                mPagePosition = position;
                mIsDoTabOptimum = false;

                // The first page shows the header at its resting position. Every other page shifts
                // it up by headerHeight to hide it. Both cases return early when the header is
                // already in place, so no animation restarts.
                if (position == 0) {
                    if (header.getTranslationY() == 0) {
                        return;
                    }
                    header.animate().setDuration(200).translationY(0);
                } else {
                    if (-headerHeight == (int) header.getTranslationY()) {
                        return;
                    }
                    // A header with zero height has not been laid out yet, so the offset is
                    // applied at once instead of animated.
                    if (header.getHeight() == 0) {
                        header.setTranslationY(-headerHeight);
                    } else {
                        header.animate().setDuration(200).translationY(-headerHeight);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    private void searchTabEstimate() {
        mIsRequestedTabEstimate = true;
        // An empty word sends no request, so mEstimateTab stays null and the automatic tab move
        // never happens.
        if (TextUtils.isEmpty(mSearchWord)) {
            return;
        }
        // A request already under way is reused rather than duplicated.
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }
        TabEstimateUrlBuilder builder = new TabEstimateUrlBuilder();
        builder.setWord(mSearchWord);
        String url = builder.getTabEstimateUrl(getActivity());
        mRequest = GsonRequest.get(getActivity(), url, TabEstimateInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<TabEstimateInfo>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
            }

            @Override
            public void onComplete(TabEstimateInfo info) {
                // An empty estimate means spot. Otherwise only the first item's name counts, and
                // names the enum does not know also map to spot. The failure callbacks set
                // nothing, which leaves mEstimateTab null and the tab unchanged.
                if (info.getItems().isEmpty()) {
                    mEstimateTab = FreewordSearchResultTabType.SPOT;
                } else {
                    String name = info.getItems().get(0).getName();
                    mEstimateTab = FreewordSearchResultTabType.getTabTypeFromTabTypeName(name);
                }
                if (mIsDoTabOptimum) {
                    moveOptimumTab();
                }
            }
        });
        mRequest.enqueue(getActivity());
    }

    private void sendLogSearchResultCountParam() {
        Observable<Map<String, Integer>> spotSubject = mSpotListPage.getSubject();
        Observable<Map<String, Integer>> stationSubject = mStationListPage.getSubject();
        Observable<Map<String, Integer>> addressSubject = mAddressListPage.getSubject();

        // Each subject gets its own empty subscriber before the zip below subscribes to it.
        spotSubject.subscribe();
        stationSubject.subscribe();
        addressSubject.subscribe();

        // 各ページの件数を合成してログ送信.
        Observable.zip(spotSubject, stationSubject, addressSubject, new Function3<Map<String, Integer>, Map<String, Integer>, Map<String, Integer>, String>() {
            @Override
            public String apply(Map<String, Integer> spotMap, Map<String, Integer> stationMap, Map<String, Integer> addressMap) {
                Map<String, Integer> map = new HashMap<>();
                map.putAll(spotMap);
                map.putAll(stationMap);
                map.putAll(addressMap);
                PoiSearchReporter.sendSearchWordLog(getContext(), mSearchWord, map, mSearchArea != null && mSearchArea.isCurrent());
                // The string result exists only because Function3 must return a value; it is
                // ignored.
                return "";
            }
        }).subscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPagerAdapter != null) {
            mPagerAdapter.clear();
        }
        if (mRequest != null) {
            // Only a request cancelled mid-flight clears the flag, so the next
            // onPrepareFirstResume asks again. A finished request keeps it set.
            if (mRequest.isInFlight()) {
                mIsRequestedTabEstimate = false;
            }
            mRequest.cancel();
            mRequest = null;
        }
    }

    /**
     * Each filter button holds two text views, one for the set style and one for the unset style.
     * Exactly one is shown, carrying the given text.
     */
    private void updateFilterButtonLayout(LinearLayout container, String text, boolean isIncludedData) {
        if (container == null) {
            return;
        }
        TextView setText = container.findViewById(R.id.filter_button_text_setting);
        TextView nonSetText = container.findViewById(R.id.filter_button_text_not_setting);
        if (isIncludedData) {
            setText.setVisibility(View.VISIBLE);
            nonSetText.setVisibility(View.GONE);
            setText.setText(text);
        } else {
            setText.setVisibility(View.GONE);
            nonSetText.setVisibility(View.VISIBLE);
            nonSetText.setText(text);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reports the list of whichever page is visible when back is pressed, then always returns
        // false.
        Page currentPage = mPagerAdapter.getItem(mPager.getCurrentItem());
        if (currentPage instanceof SpotListPage) {
            PoiSearchReporter.sendSpotSearchResults(getContext(), mSearchWord, ((SpotListPage) currentPage).getSpotList());
        } else if (currentPage instanceof AddressListPage) {
            PoiSearchReporter.sendAddressAutocomplete(getContext(), mSearchWord, ((AddressListPage) currentPage).getAddressList());
        } else if (currentPage instanceof StationListPage) {
            PoiSearchReporter.sendStationAutocomplete(getContext(), mSearchWord, ((StationListPage) currentPage).getNodeList());
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On the first page the header is put back at its resting position. Other pages keep it
        // hidden.
        if (mPagePosition == 0) {
            mHeaderView.setTranslationY(0);
        }
    }

    @Override
    public String getKddiGAScreenName() {
        return "014_FW検索結果";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "014_FW検索結果";
    }
}

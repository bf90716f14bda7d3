/*
 * Shows the spot tab of a free-word search result as a paged list, fetching pages from the spot
 * list service and appending them to a list view manager. Callers set the word, category, area and
 * coordinate through the chained setters before the view is created. onViewCreated then either
 * starts the first request or replays results held in SpotCacheData, which can be shared with an
 * earlier page instance. Each completed page updates the cache, the view, the optional
 * SpotListPageListener and the FreewordSearchListener, and the first page's item count goes out
 * through a PublishSubject. A tap on a row either opens spot details or turns the spot into a
 * route point.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.spot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsHub;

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
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.AbstractListPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchListener;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotBaseListViewManager;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.RoutePointCache;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.net.request.GsonRequest;

import search.PoiSearchReporter;

public class SpotListPage extends AbstractListPage {

    /**
     * Supplies the activity, the search options and the map action handlers used when a row is
     * tapped.
     */
    private FreewordSearchResultFragment mFragment;
    private String mWord;
    private String mCategoryCode;
    private String mAddressCode;
    /**
     * When true, the request searches around mLat/mLon even if an address code is also set.
     */
    private boolean mIsCurrent;
    /**
     * Passed unchanged to the URL builder, both for the current-position search and for the
     * fallback when no area is chosen.
     */
    private int mLat;
    private int mLon;

    /**
     * Emits one map with the key count_spot when the first page arrives into an empty cache, so
     * replaying a shared cache emits nothing.
     */
    private PublishSubject<Map<String, Integer>> mSubject = PublishSubject.create();
    private SpotBaseListViewManager mViewManager;
    /**
     * The constructor may replace this with an earlier page's instance, and then both pages share
     * one list and one paging state.
     */
    private SpotCacheData mCacheData = new SpotCacheData();

    /**
     * Holds only the latest request, which the in-flight check and searchCancel act on.
     */
    private GsonRequest<SpotInfo> mRequest;
    private SpotListPageListener mSpotListPageListener;
    private FreewordSearchListener mFreewordSearchListener;
    private RecyclerHeaderScrollListener mHeaderScrollListener;

    /**
     * Passing an earlier page shares its cache by reference, so results already loaded survive the
     * page being rebuilt and are shown without a new request; pass null to start a fresh search.
     */
    public SpotListPage(FreewordSearchResultFragment fragment, SpotListPage page) {
        super(fragment.getActivity(),
                "spot",
                fragment.getString(R.string.spot_freeword_search_result_page_spot));
        mFragment = fragment;
        if (page != null) {
            mCacheData = page.mCacheData;
        }
    }

    /**
     * Runs when the view detaches and when the page is cleared, so a response cannot reach a view
     * manager whose view has gone.
     */
    private void searchCancel() {
        if (mRequest == null) {
            return;
        }
        mRequest.cancel();
    }

    /**
     * Requests the next page, whose offset is the number of spots already held; after two pages of
     * 20 items, for example, the offset is 40.
     */
    private void searchSpotList() {
        // Stops once a known server total has been reached.
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        // Without this, a second load-more or retry tap during a request would fetch the same
        // offset again and append duplicate rows.
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }
        SpotListUrlBuilder builder = new SpotListUrlBuilder(getContext());
        builder.setWord(mWord)
                .addCategory(mCategoryCode);
        // Precedence: current position first, then the chosen address code, then the coordinate
        // with distance taken into account.
        if (mIsCurrent) {
            builder.setCoordinate(mLat, mLon);
        } else if (mAddressCode != null) {
            builder.addAddress(mAddressCode);
        } else {
            // no area chosen: search around the coordinate
            builder.setCoordinate(mLat, mLon);
            builder.setConsiderDistance(true);
        }
        String url = builder.setOffset(mCacheData.getNextOffset())
                .build();
        (mRequest = GsonRequest.get(getContext(), url, SpotInfo.class))
                .setListener(new GsonRequest.GsonListener<SpotInfo>() {
                    @Override
                    public void onComplete(SpotInfo data) {
                        // Checked before add, because add makes the cache non-empty; the count
                        // sent is the size of this first page, not the server total.
                        if (mCacheData.isEmpty()) {
                            Map<String, Integer> map = new HashMap<>();
                            map.put("count_spot", data.getItems().size());
                            mSubject.onNext(map);
                        }
                        mCacheData.add(data);
                        // The second argument tells the view whether more pages may be requested.
                        mViewManager.addSpot(data.getItems(), !data.isMax());
                        if (mSpotListPageListener != null) {
                            mSpotListPageListener.onSearchedSpotList(mCacheData.mList, false);
                        }
                        // Inherited completion flag, set after every successful page, not only the
                        // first.
                        isCompleteSearch = true;
                        if (mFreewordSearchListener != null) {
                            mFreewordSearchListener.onCompleteSearch();
                        }
                    }

                    // A cancelled request leaves both the cache and the view as they were.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onContentsFail(ContentsErrorValue value) {
                        // The cache is unchanged on failure, so a retry asks for the same offset
                        // again.
                        mViewManager.setContentsError(value);
                    }

                    @Override
                    public void onHttpFail(HttpErrorStatus errorStatus) {
                        mViewManager.setConnectionError(errorStatus);
                    }

                    @Override
                    public void onStartRequest() {
                        mViewManager.startLoading();
                    }
                });
        mRequest.enqueue(getContext());
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.spot_freeword_search_result_page_custom, container, false);
    }

    @Override
    protected void onViewCreated() {
        // The view manager exists only from here on, so the request callbacks and save/restore
        // need this method to have run; setHeaderScrollListener must be called before it, because
        // the listener is read only here.
        mViewManager = new SpotBaseListViewManager();
        mViewManager.setHeaderScrollListener(mHeaderScrollListener);
        // Uses the header height as the top margin so that the first rows start below the header.
        mViewManager.setMarginTop(getContext().getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height));
        mViewManager.viewCreated(mFragment.getActivity(), getView(), SpotSearchOptionsUtils.get(mFragment));
        mViewManager.setListener(new SpotBaseListViewManager.OnViewActionListener() {
            @Override
            public void onQuickAction(Spot spot, SpotSearchOptions options, int footprint) {
                // The spot is saved to user data before any navigation takes place.
                UserDataDBAccessor.getInstance(mFragment.getActivity()).saveSpot(spot);
                IRoutePoint routePoint = RoutePointCreator.create(spot);
                // A routePointSearchType means the search was opened to choose a route point:
                // group-drive editing hands the point back to that screen, and otherwise the point
                // is stored at the via index, with the top screen shown only when the cache update
                // returns true.
                if (options != null && options.routePointSearchType != null) {
                    if (options.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                        mFragment.getMapActivity().getGarvaToActionHandler().backGroupEditPage(routePoint);
                    } else {
                        routePoint.setIndex(options.routePointViaIndex);
                        if (RoutePointCache.updateRoutePoint(getContext(), options.routePointSearchType, routePoint)) {
                            mFragment.getMapActivity().getRouteActionHandler().showTop(true);
                        }
                    }
                } else {
                    // In a plain search, the tapped spot opens a route search result.
                    mFragment.getMapActivity().getRouteActionHandler().showRouteSearchResult(routePoint);
                }
                // Reports the selection with the footprint and the whole loaded list on every
                // branch.
                PoiSearchReporter.sendSpotSelected(getContext(), mWord, footprint, spot, mCacheData.mList, options);
            }

            @Override
            public void onSpotAction(Spot spot, SpotSearchOptions options, int footprint) {
                mFragment.getMapActivity().getSpotActionHandler().showDetail(spot, null, options);
                PoiSearchReporter.sendSpotSelected(getContext(), mWord, footprint, spot, mCacheData.mList, options);
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ActionEvent.Builder("\u3010click\u3011FW\u691c\u7d22\u7d50\u679c")
                                .setLabel("\u7d50\u679c\u30ea\u30b9\u30c8\u30bf\u30c3\u30d7")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011FW\u691c\u7d22\u7d50\u679c")
                                .setLabel("\u7d50\u679c\u30ea\u30b9\u30c8\u30bf\u30c3\u30d7")
                                .build()
                );
            }

            @Override
            public void onAddSearch() {
                searchSpotList();
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }
        });
        // On this page, both the link button and its description are hidden in the no-data layout.
        mViewManager.getLoadingLayout().setCustomNoDataLayoutListener(new LoadingLayout.CustomNoDataLayoutListener() {
            @Override
            public void onInflated(View customLayout) {
                View button = customLayout.findViewById(R.id.spot_freeword_search_result_loading_no_data_link_btn);
                View description = customLayout.findViewById(R.id.spot_freeword_search_result_loading_no_data_link_text);
                description.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }
        });

        // An empty cache starts the first request; otherwise the cached spots are replayed,
        // isEnableSearch decides whether load-more is offered, and the listener is told the data
        // came from the cache.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mViewManager.addSpot(mCacheData.mList, mCacheData.isEnableSearch());
            if (mSpotListPageListener != null) {
                mSpotListPageListener.onSearchedSpotList(mCacheData.mList, true);
            }
        }
    }

    @Override
    protected void onViewDetached() {
        searchCancel();
    }

    @Override
    protected void onClear() {
        searchCancel();
    }

    /**
     * Returns null if the view has not been created yet.
     */
    @Override
    protected Bundle saveState() {
        if (mViewManager != null) {
            return mViewManager.saveState();
        }
        return null;
    }

    @Override
    protected void restoreState(Bundle inState) {
        if (mViewManager != null) {
            mViewManager.restoreState(inState);
        }
    }

    /**
     * A null area clears the address code but leaves mIsCurrent unchanged; all area values are
     * read only when the next request is built.
     */
    public SpotListPage setArea(ConditionAreaData areaData) {
        if (areaData != null) {
            mAddressCode = areaData.getCode();
            mIsCurrent = areaData.isCurrent();
        } else {
            mAddressCode = null;
        }
        return this;
    }

    public SpotListPage setCategory(ConditionCategoryData categoryData) {
        mCategoryCode = (categoryData != null) ? categoryData.getCode() : null;
        return this;
    }

    public SpotListPage setCoordinate(int lat, int lon) {
        mLat = lat;
        mLon = lon;
        return this;
    }

    public SpotListPage setWord(String word) {
        mWord = word;
        return this;
    }

    /**
     * Returns the cache's own list, so it keeps growing as more pages load.
     */
    public ArrayList<Spot> getSpotList() {
        return mCacheData.mList;
    }

    public PublishSubject<Map<String, Integer>> getSubject() {
        return mSubject;
    }

    @Override
    public boolean hasItems() {
        return !mCacheData.isEmpty();
    }

    public void setSpotListPageListener(SpotListPageListener spotListPageListener) {
        mSpotListPageListener = spotListPageListener;
    }

    public void setFreewordSearchListener(FreewordSearchListener freewordSearchListener) {
        mFreewordSearchListener = freewordSearchListener;
    }

    public void setHeaderScrollListener(RecyclerHeaderScrollListener headerScrollListener) {
        mHeaderScrollListener = headerScrollListener;
    }

    /**
     * Collects every loaded spot together with the server total; mOffset is recorded, but paging
     * relies on the list size instead.
     */
    private static class SpotCacheData {

        final ArrayList<Spot> mList;
        int mTotal;
        int mOffset;

        SpotCacheData() {
            mList = new ArrayList<>();
            mTotal = 0;
            mOffset = 0;
        }

        /**
         * A null or empty response is ignored and mTotal keeps its value, so an empty first
         * response keeps the total at 0 and searching stays enabled.
         */
        void add(SpotInfo spotInfo) {
            if (spotInfo == null || spotInfo.isEmpty()) {
                return;
            }
            mTotal = spotInfo.getCount().getTotal();
            mOffset = spotInfo.getCount().getOffset();
            mList.addAll(spotInfo.getItems());
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        /**
         * Equals the count of spots held, e.g. 40 after pages of 20 and 20.
         */
        int getNextOffset() {
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        // mTotal stays 0 until the first page has arrived
        boolean isEnableSearch() {
            // For example, a total of 45 with 40 spots loaded gives true, and once 45 are loaded
            // it gives false.
            return mTotal == 0 || mTotal > mList.size();
        }

    }

}

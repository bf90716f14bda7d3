/*
 * Shows the station tab of a free-word search result. Pages of stations, airports and ports that
 * match the word are fetched, cached in NodeCacheData and appended to a ViewManager that handles
 * load-more and retry. The cache can be taken over from an earlier page instance, so a rebuilt
 * page replays its results without a request. The first page's item count is published under
 * count_station, and a tap on a row either opens node details or turns the node into a route
 * point.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsHub;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.NodeInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.TransportNodeListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.AbstractListPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchListener;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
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

public class StationListPage extends AbstractListPage {

    private FreewordSearchResultFragment mFragment;
    private String mWord;

    /**
     * Emits once, when the first page arrives into an empty cache, and not when a shared cache is
     * replayed.
     */
    private PublishSubject<Map<String, Integer>> mSubject = PublishSubject.create();
    private ViewManager mViewManager;
    /**
     * May be replaced by an earlier page's instance in the constructor; both pages then share one
     * list.
     */
    private NodeCacheData mCacheData = new NodeCacheData();

    private GsonRequest<NodeInfo> mRequest;
    private FreewordSearchListener mFreewordSearchListener;

    /**
     * Keeps every loaded node and the server total; the next offset comes from the list size, not
     * from mOffset.
     */
    private static class NodeCacheData {

        final ArrayList<Node> mList;

        int mTotal;
        int mOffset;

        NodeCacheData() {
            mList = new ArrayList<>();
            mTotal = 0;
            mOffset = 0;
        }

        /**
         * A null or empty response leaves the cache untouched, so mTotal stays 0 and the next
         * request is still allowed.
         */
        void add(NodeInfo nodeInfo) {
            if (nodeInfo == null || nodeInfo.isEmpty()) {
                return;
            }
            mTotal = nodeInfo.getCount().getTotal();
            mOffset = nodeInfo.getCount().getOffset();
            mList.addAll(nodeInfo.getItems());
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

        // mTotal stays 0 until the first page has arrived
        boolean isEnableSearch() {
            // For example, a total of 30 with 20 nodes loaded allows another page, and 30 loaded
            // stops paging.
            return mTotal == 0 || mTotal > mList.size();
        }

    }

    /**
     * Passing the earlier page keeps its loaded nodes by reference; pass null to start from an
     * empty cache.
     */
    public StationListPage(FreewordSearchResultFragment fragment, StationListPage page) {
        super(
                fragment.getActivity(),
                "station",
                fragment.getString(R.string.spot_freeword_search_result_page_station));
        mFragment = fragment;
        if (page != null) {
            mCacheData = page.mCacheData;
        }
    }

    /**
     * Called on detach and on clear, so that no response arrives after the view is gone.
     */
    private void searchCancel() {
        if (mRequest == null) {
            return;
        }
        mRequest.cancel();
    }

    /**
     * Fetches the next page of stations, airports and ports; the offset is the count of nodes
     * already held.
     */
    private void searchSpotList() {
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        // Blocks repeated load-more or retry taps from appending the same offset twice.
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }
        TransportNodeListUrlBuilder builder = new TransportNodeListUrlBuilder(getContext());
        builder.setWord(mWord)
                .addTransportType(TransportNodeListUrlBuilder.TransportType.STATION)
                .addTransportType(TransportNodeListUrlBuilder.TransportType.AIRPORT)
                .addTransportType(TransportNodeListUrlBuilder.TransportType.PORT);
        String url = builder.setOffset(mCacheData.getNextOffset()).build();
        (mRequest = GsonRequest.get(getContext(), url, NodeInfo.class))
                .setListener(new GsonRequest.GsonListener<NodeInfo>() {
                    @Override
                    public void onComplete(NodeInfo data) {
                        // Tested before add, which would make the cache non-empty; the value is
                        // this page's item count, not the total.
                        if (mCacheData.isEmpty()) {
                            Map<String, Integer> map = new HashMap<>();
                            map.put("count_station", data.getItems().size());
                            mSubject.onNext(map);
                        }
                        mCacheData.add(data);
                        // The second argument tells the view whether more pages remain.
                        mViewManager.add(data.getItems(), !data.isMax());
                        isCompleteSearch = true;
                        if (mFreewordSearchListener != null) {
                            mFreewordSearchListener.onCompleteSearch();
                        }
                    }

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
        return inflater.inflate(R.layout.spot_freeword_search_result_page, container, false);
    }

    @Override
    protected void onViewCreated() {
        // The view manager is created only here; the request callbacks and save/restore use it, so
        // they depend on this having run.
        mViewManager = new ViewManager();
        mViewManager.viewCreated(getContext(), getView(), SpotSearchOptionsUtils.get(mFragment));
        mViewManager.setListener(new ViewManager.OnViewActionListener() {
            @Override
            public void onNodeAction(Node node, SpotSearchOptions options, int footprint) {
                mFragment.getMapActivity().getSpotActionHandler().showDetail(node, options);
                PoiSearchReporter.sendStationSelected(getContext(), mWord, footprint, node, mCacheData.mList, options);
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
            public void onQuickAction(Node node, SpotSearchOptions options, int footprint) {
                // The node is saved to user data before the route point is built.
                insertHistory(node);
                IRoutePoint routePoint = RoutePointCreator.create(node);
                // The via index is set before branching, so both the group-edit and the
                // cache-update paths receive it.
                routePoint.setIndex(options.routePointViaIndex);
                // A search type marks a route-point search: group-drive editing returns the point
                // to that screen, and otherwise the top screen is shown only if the cache update
                // returns true.
                if (options.routePointSearchType != null) {
                    if (options.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                        mFragment.getMapActivity().getGarvaToActionHandler().backGroupEditPage(routePoint);
                    } else {
                        if (RoutePointCache.updateRoutePoint(getContext(), options.routePointSearchType, routePoint)) {
                            mFragment.getMapActivity().getRouteActionHandler().showTop(true);
                        }
                    }
                } else {
                    mFragment.getMapActivity().getRouteActionHandler().showRouteSearchResult(routePoint);
                }
                // Reports the selection with the footprint and the full loaded list whichever
                // branch ran.
                PoiSearchReporter.sendStationSelected(getContext(), mWord, footprint, node, mCacheData.mList, options);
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
        // An empty cache triggers the first request; otherwise the cached nodes are shown, and
        // load-more is offered only while isEnableSearch holds.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mViewManager.add(mCacheData.mList, mCacheData.isEnableSearch());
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

    @Override
    protected Bundle saveState() {
        // Returns null when the view has not been created yet.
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

    private void insertHistory(Node node) {
        UserDataDBAccessor.getInstance(getContext()).saveNode(node);
    }

    public StationListPage setWord(String word) {
        mWord = word;
        return this;
    }

    /**
     * Returns the cache's own list, which grows as more pages arrive.
     */
    public ArrayList<Node> getNodeList() {
        return mCacheData.mList;
    }

    public PublishSubject<Map<String, Integer>> getSubject() {
        return mSubject;
    }

    @Override
    public boolean hasItems() {
        return !mCacheData.isEmpty();
    }

    public void setFreewordSearchListener(FreewordSearchListener freewordSearchListener) {
        mFreewordSearchListener = freewordSearchListener;
    }
}

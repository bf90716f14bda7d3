/*
 * Shows spots matching a phone number, fetching them page by page and keeping every page already
 * received in a cache held by the fragment. newInstance puts the number into the arguments, and
 * onViewCreated reads it, builds the list view manager and either starts the first request or
 * replays the cache. searchSpotList is the only path to the network; it runs on first display and
 * from the list's load-more and retry callbacks, and each response is appended to both the cache
 * and the list. Tapping a spot opens its detail, while the quick action turns it into a route
 * point.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.tel.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.SpotListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotBaseListViewManager;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.RoutePointCache;

import java.util.ArrayList;

import analytics.AnalyticsHub;

import app.net.request.GsonRequest;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class TelSearchResultFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    public static final String TAG = TelSearchResultFragment.class.getSimpleName();
    private static final String BUNDLE_KEY_NUMBER = "BUNDLE_KEY_NUMBER";

    private SpotBaseListViewManager mViewManager;
    private GsonRequest<SpotInfo> mRequest;
    private String mNumber;
    /**
     * Created with the fragment, not the view, so pages loaded before the view is destroyed are
     * still here when onViewCreated runs again and can be shown without a new request.
     */
    private SpotCacheData mCacheData = new SpotCacheData();

    /**
     * Accumulates the spots of every page received, together with the total and offset reported by
     * the last response.
     */
    private static class SpotCacheData {
        final ArrayList<Spot> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        void add(SpotInfo spotInfo) {
            // A null or empty response leaves the total, offset and list untouched, so an empty
            // page does not reset the counters.
            if (spotInfo == null || spotInfo.isEmpty()) {
                return;
            }
            // Total and offset are overwritten by each new page while items are appended, so the
            // list grows across pages.
            mTotal = spotInfo.getCount().getTotal();
            mOffset = spotInfo.getCount().getOffset();
            mList.addAll(spotInfo.getItems());
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        /**
         * The next page starts after the spots already held, so with 20 cached the next request
         * asks for offset 20; the stored mOffset is not read for this.
         */
        int getNextOffset() {
            return mList.size();
        }

        boolean isEnableSearch() {
            // True before any non-empty page has set a total, and afterwards while fewer spots are
            // held than the total; with a total of 45, holding 20 allows another request and
            // holding 45 does not.
            return mTotal == 0 || mTotal > mList.size();
        }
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
     * Needs the arguments built by newInstance; onViewCreated calls it before the number is used
     * for the title and the request.
     */
    private void initArgument() {
        mNumber = getArguments().getString(BUNDLE_KEY_NUMBER);
    }

    /**
     * rep becomes the phone number that is searched and shown as the title; the search options
     * travel in the same bundle through SpotSearchOptionsUtils.
     */
    public static Fragment newInstance(String rep, SpotSearchOptions spotSearchOptions) {
        Fragment fragment = new TelSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_NUMBER, rep);
        SpotSearchOptionsUtils.set(bundle, spotSearchOptions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_tel_search_result_fragment, container, false);
    }

    private void searchSpotList() {
        // Stops once every spot the server reported has been loaded.
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        // A request still in flight is not duplicated, so repeated load-more or retry callbacks
        // during loading add no second page with the same offset.
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        final SpotListUrlBuilder urlBuilder = new SpotListUrlBuilder(getActivity());
        urlBuilder.setPhone(mNumber);

        final String url = urlBuilder
                .setOffset(mCacheData.getNextOffset())
                .build();
        // The new request replaces the field, which onDestroyView uses to cancel it.
        mRequest = GsonRequest.get(getActivity(), url, SpotInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onComplete(SpotInfo spotInfo) {
                // The page goes into the cache first, so a later view recreation shows it too and
                // the next offset moves past it.
                mCacheData.add(spotInfo);
                // The second flag is the negation of this page's isMax; on restore the same
                // position receives isEnableSearch from the cache.
                mViewManager.addSpot(spotInfo.getItems(), !spotInfo.isMax());
            }

            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mViewManager.setConnectionError(error);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mViewManager.setContentsError(error);
            }
        });
        mRequest.enqueue(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any pending request when the view is torn down; the cache itself is kept for the
        // next view.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgument();

        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(mNumber);

        // A fresh view manager is made for each view, bound to the layout just created.
        mViewManager = new SpotBaseListViewManager();
        mViewManager.viewCreated(getActivity(), view, SpotSearchOptionsUtils.get(this));
        mViewManager.setListener(new SpotBaseListViewManager.OnViewActionListener() {
            @Override
            public void onSpotAction(Spot spot, SpotSearchOptions spotSearchOptions, int index) {
                // Opens the detail with the options this screen was started with, then logs the
                // selection.
                getMapActivity().getSpotActionHandler().showDetail(spot, null, spotSearchOptions);
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ActionEvent.Builder(
                                "【click】地点検索結果")
                                .setAction("地点選択")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder(
                                "【click】地点検索結果")
                                .setAction("地点選択")
                                .build());
            }

            @Override
            public void onQuickAction(Spot spot, SpotSearchOptions spotSearchOptions, int index) {

                // The spot is written to user data before any route handling, on every branch.
                UserDataDBAccessor.getInstance(getActivity()).saveSpot(spot);

                final IRoutePoint routePoint = RoutePointCreator.create(spot);
                // With a route point search type, the spot fills a point of an existing route;
                // without one, a route search to it is shown directly.
                if (spotSearchOptions != null && spotSearchOptions.routePointSearchType != null) {
                    // In group drive editing, the point is handed back to the group edit page, and
                    // the via index and cache update are skipped.
                    if (spotSearchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                        getMapActivity().getGarvaToActionHandler().backGroupEditPage(routePoint);
                        return;
                    }
                    routePoint.setIndex(spotSearchOptions.routePointViaIndex);
                    // The route top is shown only when the cache update returns true; otherwise
                    // the screen stays as it is.
                    if (RoutePointCache.updateRoutePoint(getContext(), spotSearchOptions.routePointSearchType, routePoint)) {
                        getMapActivity().getRouteActionHandler().showTop(true);
                    }
                } else {
                    getMapActivity().getRouteActionHandler().showRouteSearchResult(routePoint);
                }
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

        // An empty cache means nothing was loaded yet, so the first page is requested; otherwise
        // the cached spots are replayed, with load-more allowed according to isEnableSearch.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mViewManager.addSpot(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    private String getBackStackName() {
        return getClass().getName();
    }

    @Override
    public String getKddiGAScreenName() {
        // Both screen-name methods return the same label.
        return "050_地点検索結果";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "050_地点検索結果";
    }
}

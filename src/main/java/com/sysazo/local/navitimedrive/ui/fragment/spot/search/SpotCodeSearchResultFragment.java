/*
 * Shows a list of spots fetched for a fixed set of spot codes, and sends a picked spot either to
 * its detail page or into a route or group-drive editing flow. newInstance packs the codes, title
 * and search options into the arguments. onViewCreated reads them, builds the list view manager,
 * and then either replays the cached result or starts a request through searchSpotList. The
 * request's listener passes results, errors and the loading state to the view manager, and
 * onDestroyView cancels any request still held. mCache lives on the fragment rather than the view,
 * so a recreated view reuses it instead of fetching again.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.SpotUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotBaseListViewManager;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.RoutePointCache;

import java.util.ArrayList;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.AnalyticsHub;

import app.net.request.GsonRequest;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class SpotCodeSearchResultFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    public static final String TAG = "SpotCodeListSearchFragment";

    private static final String BUNDLE_KEY_SPOT_CODE_LIST = "BUNDLE_KEY_SPOT_CODE_LIST";

    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    private SpotBaseListViewManager mViewManager;

    private ArrayList<String> mSpotCodeList;

    private String mTitle;

    /**
     * Last non-empty response, kept across view recreation so the list can be refilled without a
     * network call. It stays null after an empty result, so an empty list is requested again the
     * next time a view is created.
     */
    private SpotInfo mCache;

    /**
     * Current request, kept so searchSpotList can avoid starting a duplicate and onDestroyView can
     * cancel it.
     */
    private GsonRequest<SpotInfo> mRequest;

    /**
     * The search options are written into the same Bundle by SpotSearchOptionsUtils.set and read
     * back in onViewCreated through SpotSearchOptionsUtils.get(this), so both sides must go
     * through that helper.
     */
    public static SpotCodeSearchResultFragment newInstance(final ArrayList<String> spotCodeList, final String title, final SpotSearchOptions searchOption) {
        SpotCodeSearchResultFragment fragment = new SpotCodeSearchResultFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(BUNDLE_KEY_SPOT_CODE_LIST, spotCodeList);
        args.putString(BUNDLE_KEY_TITLE, title);
        SpotSearchOptionsUtils.set(args, searchOption);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before the title or spot codes are used; onViewCreated calls it before anything
     * else reads them.
     */
    private void initArgument() {
        Bundle args = getArguments();

        mSpotCodeList = args.getStringArrayList(BUNDLE_KEY_SPOT_CODE_LIST);
        mTitle = args.getString(BUNDLE_KEY_TITLE);
    }

    /**
     * Requests all codes in mSpotCodeList in one URL unless a result is already cached or a
     * request is still in flight, so repeated calls from a retry or a recreated view never stack
     * requests.
     */
    private void searchSpotList() {
        if (mCache != null) {
            return;
        }

        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        String url = new SpotUrlBuilder(getActivity())
                .addCodes(mSpotCodeList)
                .build();

        mRequest = GsonRequest.get(getActivity(), url, SpotInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onComplete(final SpotInfo result) {
                // An empty result is not cached, yet its items are still passed to the list below
                // with the same false flag used when the cache is replayed.
                mCache = result.isEmpty() ? null : result;
                mViewManager.addSpot(result.getItems(), false);
            }

            @Override
            public void onContentsFail(final ContentsErrorValue errorValue) {
                mViewManager.setContentsError(errorValue);
            }

            @Override
            public void onHttpFail(final HttpErrorStatus httpErrorStatus) {
                mViewManager.setConnectionError(httpErrorStatus);
            }

            @Override
            public void onStartRequest() {
                // Shows the loading state before any result or error reaches the list.
                mViewManager.startLoading();
            }

            @Override
            public void onCancel() {
                // Do nothing.
            }
        });
        mRequest.enqueue(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the held request when the view goes away; mCache is kept, so a later view can
        // reuse a completed result.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_code_search_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read again on every view creation, including when the cached result is
        // replayed.
        initArgument();

        getMapActivity().getActionHandler().setMapButtonDefault();

        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(mTitle);

        mViewManager = new SpotBaseListViewManager();
        // The search options stored by newInstance configure the list for this view.
        mViewManager.viewCreated(getActivity(), view, SpotSearchOptionsUtils.get(this));
        mViewManager.setListener(new SpotBaseListViewManager.OnViewActionListener() {
            @Override
            public void onSpotAction(final Spot spot, final SpotSearchOptions option, final int position) {
                // Opens the spot's detail page, then logs the selection to both analytics event
                // types with the same category and action labels.
                getMapActivity().getSpotActionHandler().showDetail(spot, null, option);
                AnalyticsHub.trackEvents(getContext(),
                    new ActionEvent.Builder("【click】地点検索結果")
                        .setAction("地点選択")
                        .build(),
                    new ActionLogEvent.ActionLogEventBuilder("【click】地点検索結果")
                        .setAction("地点選択")
                        .build());
            }

            @Override
            public void onAddSearch() {
                // Do nothing.
            }

            @Override
            public void onQuickAction(final Spot spot, final SpotSearchOptions option, final int position) {
                // The spot is saved to user data first, whatever the search options say, and then
                // turned into a route point.
                UserDataDBAccessor.getInstance(getActivity()).saveSpot(spot);
                IRoutePoint point = RoutePointCreator.create(spot);
                // Without options or a route-point search type the point starts a new route
                // search; with them it replaces a point being edited.
                if (option != null && option.routePointSearchType != null) {
                    // Group drive editing sends the point back to the group edit page instead of
                    // writing it to the route point cache.
                    if (option.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                        getMapActivity().getGarvaToManager().setEditPoint(point);
                        getMapActivity().getGarvaToActionHandler().backGroupEditPage(point);
                    } else {
                        // The via index from the options tells the cache which point to replace;
                        // the route top page is shown only when updateRoutePoint returns true.
                        point.setIndex(option.routePointViaIndex);
                        if (RoutePointCache.updateRoutePoint(getContext(), option.routePointSearchType, point)) {
                            getMapActivity().getRouteActionHandler().showTop(true);
                        }
                    }
                } else {
                    getMapActivity().getRouteActionHandler().showRouteSearchResult(point);
                }
            }

            @Override
            public void onRetrySearch() {
                // Retry goes through the same guards, so it does nothing while a request is in
                // flight or once a non-empty result is cached.
                searchSpotList();
            }
        });

        // A cached result is shown directly instead of being requested again.
        if (mCache == null) {
            searchSpotList();
        } else {
            mViewManager.addSpot(mCache.getItems(), false);
        }
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Both analytics screen-name getters return the same text, since SCREEN_NAME_FOR_GA is
        // defined as the other constant below.
        return SCREEN_NAME_FOR_GA;
    }

    @Override
    public String getKddiGAScreenName() {
        return KDDI_GA_SCREEN_NAME;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    private static final String KDDI_GA_SCREEN_NAME = "050_地点検索結果";

    private static final String SCREEN_NAME_FOR_GA = KDDI_GA_SCREEN_NAME;
}

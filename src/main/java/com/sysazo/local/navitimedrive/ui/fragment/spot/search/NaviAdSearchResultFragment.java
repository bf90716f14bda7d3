/*
 * Lists the spots attached to an ad id and lets the user open one or use it as a route point.
 * newInstance stores the ad id, title and search options in the arguments and sets the spot ad
 * count type on the options. onViewCreated builds a SpotBaseListViewManager, wires its callbacks,
 * then either requests the list or redraws the cached one. searchSpotList sends one GET request,
 * and its callbacks hand the items or the error to the view manager. A non-empty response is
 * cached in mCache, which stops later requests and survives a recreated view.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.net.request.GsonRequest;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.contents.url.builder.AdSpotListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotBaseListViewManager;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.RoutePointCache;

public class NaviAdSearchResultFragment extends BaseFragment {

    /**
     * タグ.
     */
    public static final String TAG = "NaviAdSearchResultFragment";

    /**
     * アドID.
     */
    private static final String BUNDLE_KEY_AD_ID = "BUNDLE_KEY_AD_ID";

    /**
     * アドタイトル.
     */
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    private String mAdId;

    private String mTitle;

    /**
     * Last request sent; checked for in-flight state before a new one is sent and cancelled in
     * onDestroyView.
     */
    private GsonRequest<SpotInfo> mRequest;

    /**
     * The whole response, kept only when it has items.
     */
    private SpotInfo mCache;

    /**
     * Handles the list, its loading and error display, and the retry, tap and quick action
     * callbacks; a new one is built on each onViewCreated.
     */
    private SpotBaseListViewManager mViewManager;

    private void initArgument() {
        Bundle args = getArguments();
        mAdId = args.getString(BUNDLE_KEY_AD_ID);
        mTitle = args.getString(BUNDLE_KEY_TITLE);
    }

    public static NaviAdSearchResultFragment newInstance(String adId, String title, SpotSearchOptions spotSearchOptions) {
        NaviAdSearchResultFragment fragment = new NaviAdSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_AD_ID, adId);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        SpotSearchOptionsUtils.set(bundle, spotSearchOptions);

        // The options are read back after set, and adCountFromType is set to spot on them before
        // the arguments are attached.
        SpotSearchOptions internalSpotSearchOptions = SpotSearchOptionsUtils.get(bundle);
        internalSpotSearchOptions.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns at once when a list is cached or a request is in flight, so retry taps during
     * loading send no duplicates.
     */
    private void searchSpotList() {
        if (mCache != null) {
            return;
        }

        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        String url = new AdSpotListUrlBuilder(getActivity())
                .setAdId(mAdId)
                .build();

        mRequest = GsonRequest.get(getActivity(), url, SpotInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(SpotInfo response) {
                // The items go to the view manager even when empty, but an empty response is not
                // cached, so a later retry or a recreated view requests again.
                mCache = response.isEmpty() ? null : response;
                mViewManager.addSpot(response.getItems(), false);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                // Error display and its retry button belong to the view manager, which calls
                // onRetrySearch back into searchSpotList.
                mViewManager.setContentsError(error);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mViewManager.setConnectionError(error);
            }

            @Override
            public void onCancel() {
                // 何もしない.
            }
        });
        mRequest.enqueue(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequest != null) {
            // Cancelling stops callbacks from reaching the view manager of the destroyed view;
            // onCancel does nothing.
            mRequest.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_code_search_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments come first because the title and the ad id depend on them.
        initArgument();
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(mTitle);

        mViewManager = new SpotBaseListViewManager();
        mViewManager.viewCreated(getActivity(), view, SpotSearchOptionsUtils.get(this));
        mViewManager.setListener(new SpotBaseListViewManager.OnViewActionListener() {
            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onSpotAction(Spot spot, SpotSearchOptions searchOptions, int index) {
                // Opens the detail screen with a null second argument and the options supplied by
                // the view manager.
                getMapActivity().getSpotActionHandler().showDetail(spot, null, searchOptions);
            }

            // Saves the spot to the user data database, then turns it into a route point. When a
            // route point search type is set, the point either goes back to the group drive edit
            // page or replaces the point at routePointViaIndex. Without one, a route search starts
            // from the point.
            @Override
            public void onQuickAction(Spot spot, SpotSearchOptions searchOptions, final int index) {
                UserDataDBAccessor.getInstance(getActivity()).saveSpot(spot);
                IRoutePoint point = RoutePointCreator.create(spot);
                if ((searchOptions != null) && (searchOptions.routePointSearchType != null)) {
                    if (searchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                        getMapActivity().getGarvaToActionHandler().backGroupEditPage(point);
                    } else {
                        point.setIndex(searchOptions.routePointViaIndex);
                        // The route top screen is shown only when the cache update reports
                        // success; on false the screen stays as it is.
                        final boolean ret = RoutePointCache.updateRoutePoint(getContext(), searchOptions.routePointSearchType, point);
                        if (ret) {
                            getMapActivity().getRouteActionHandler().showTop(true);
                        }
                    }
                } else {
                    getMapActivity().getRouteActionHandler().showRouteSearchResult(point);
                }
            }

            // The add search callback is ignored, so this screen sends only the single list
            // request.
            @Override
            public void onAddSearch() {
                // 何もしない.
            }
        });

        // A cached list is redrawn without a request. Otherwise the first request starts here,
        // after the view manager exists, because the callbacks use it.
        if (mCache == null) {
            searchSpotList();
        } else {
            mViewManager.addSpot(mCache.getItems(), false);
        }
    }

    @Override
    protected String getScreenName() {
        return "NaviAdSearchResultFragment";
    }
}

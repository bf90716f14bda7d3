/*
 * Shows the My Spots stored in one folder as a list, loading them from the user-data database off
 * the main thread in the saved sort order. newInstance packs the search options and folder id into
 * arguments, onCreate reads them back along with the stored sort index, and onCreateView builds
 * the header, list and loading view before starting the first load. When a load finishes, a new
 * adapter is built whose callbacks either open spot detail or hand the chosen spot to route
 * search, group edit or a route-point update, depending on the options. The sort header button is
 * forwarded to a listener set by the owner, and the plot button queries the spots again and shows
 * them on the map.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.my;

import android.content.AsyncTaskLoader;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHub;
import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.MySpotConsts;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.RoutePointCache;
import com.sysazo.util.SharedPrefsHelper;

import java.util.ArrayList;

/**
 * マイスポットリストFragment
 */
public class MySpotListFragment extends BaseFragment {

    /**
     * Also returned as the screen name.
     */
    public static final String TAG = "MySpotListFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    protected static final String KEY_SEARCH_OPTION = "key_search_option";
    protected static final String KEY_FOLDER_ID = "key_folder_id";

    // スポットリスト
    private RecyclerView mRecyclerView;
    // アダプター
    private MySpotListAdapter mAdapter;
    // 選択オプション
    private SpotSearchOptions mOption = null;
    // ソート条件
    public MySpotConsts.SortType mSortType;
    // ローディング画面
    private LoadingLayout mLoadingLayout;
    // 表示状態の定義
    private enum DisplayStatus {
        /**
         * Loading hides the list behind the loading view; Normal shows either the list or the
         * no-result state.
         */
        Loading,
        Normal,
    }

    /**
     * Header that the scroll listener moves while the list scrolls.
     */
    private View mHeaderBaseView;
    /**
     * Folder whose spots are listed; overwritten from the arguments in onCreate.
     */
    private String mFolderId = null;
    private View rootView;
    private TextView mHeaderText;
    /**
     * Receives sort button taps; while it is null, taps are ignored.
     */
    private ListActionListener mListener;

    /**
     * Values go into the arguments Bundle so they are still there when the fragment is recreated;
     * onCreate depends on these arguments being set.
     */
    public static MySpotListFragment newInstance(SpotSearchOptions option, String folderId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SEARCH_OPTION, option);
        bundle.putString(KEY_FOLDER_ID, folderId);
        MySpotListFragment fragment = new MySpotListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 表示状態のレイアウトを調整します
     *
     * @param status 表示状態
     */
    protected void onChangeLayout(DisplayStatus status) {
        switch (status) {
            case Loading:
                mRecyclerView.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            case Normal:
                // An empty result, for example a folder with no spots, shows the no-result state
                // instead of a blank list.
                if (mAdapter.getItemCount() < 1) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears any offset left by the header scroll listener so the header is fully shown after
        // the configuration change.
        mHeaderBaseView.setTranslationY(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set, so the fragment has to be created through newInstance.
        mOption = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTION);
        // "01" is used when the key is missing or newInstance was given a null folder id.
        mFolderId = getArguments().getString(KEY_FOLDER_ID, "01");
        // The stored int is taken as an index into SortType, so the default 0 selects the first
        // constant, and an index outside the enum's range throws.
        mSortType = MySpotConsts.SortType.values()[SharedPrefsHelper.getIntPreference(getContext(), "state", "pref_key_sort_type", 0)];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_spot_list_fragment, container, false);
        mHeaderBaseView = rootView.findViewById(R.id.my_spot_list_header);
        mHeaderText = rootView.findViewById(R.id.my_spot_sort_header_text);
        // The header label comes from the same stored preference as mSortType.
        mHeaderText.setText(MySpotConsts.SortType.values()[SharedPrefsHelper.getIntPreference(getContext(), "state", "pref_key_sort_type", 0)].getDisplayResId());
        View headerBtn = rootView.findViewById(R.id.my_spot_sort_header_btn);
        headerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickSortButton();
                }
            }
        });

        View headerPlotBtn = rootView.findViewById(R.id.my_spot_plot_header_btn);
        headerPlotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A location is passed only for distance sorting; for other sort types the query
                // gets null.
                NTGeoLocation location = null;
                if (mSortType == MySpotConsts.SortType.DISTANCE) {
                    location = MapFragmentHelper.find(getActivity()).getLastLocation();
                }
                // Unlike the list load, this query runs on the main thread.
                ArrayList<MySpot> spots = UserDataDBAccessor.getInstance(getActivity()).getSpotsInFolder(mFolderId, mSortType, location);
                // With an empty folder the tap does nothing.
                if (spots.isEmpty()) {
                    return;
                }
                // The first spot in sorted order supplies the coordinates, and the whole list goes
                // along with it.
                getMapActivity().getSpotActionHandler().showDetailMySpotList(spots.get(0).lat, spots.get(0).lon, spots, SpotDetailDisplayMode.MAP, mOption);
            }
        });
        mRecyclerView = rootView.findViewById(R.id.my_spot_list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Moves the header in step with the list scroll; the sort button is passed to the listener
        // as well.
        mRecyclerView.addOnScrollListener(new RecyclerHeaderScrollListener(mHeaderBaseView, headerBtn));
        // A placeholder adapter with no listener, so the list has an adapter until the first load
        // delivers.
        mRecyclerView.setAdapter(new MySpotListAdapter(null));
        mLoadingLayout = rootView.findViewById(R.id.my_spot_loading_view);

        // The first load runs with no pre-step.
        updateListInBackground(null);
        return rootView;
    }

    /**
     * リスト更新処理
     */
    protected void updateListInBackground(@Nullable final Runnable beforeProc) {
        // The loader is not registered with a LoaderManager; forceLoad starts it directly, and
        // deliverResult runs on the main thread after loadInBackground returns.
        new AsyncTaskLoader<ArrayList<MySpot>>(getActivity()) {
            @Override
            public void deliverResult(ArrayList<MySpot> spots) {
                // If the fragment has been detached by the time the result arrives, the result is
                // dropped.
                if (getActivity() == null) return;
                // Each load builds a fresh adapter that replaces the placeholder or the previous
                // one.
                mAdapter = new MySpotListAdapter(new MySpotListAdapter.MySpotListListener() {
                    @Override
                    public void onSelectListBtn(final MySpot spot) {
                        final IRoutePoint point = RoutePointCreator.create(spot);
                        // Without options or a route-point search type, a route search to the spot
                        // is shown.
                        if (mOption == null || mOption.routePointSearchType == null) {
                            getMapActivity().getRouteActionHandler().showRouteSearchResult(point);
                        } else {
                            // In group drive editing, the point is sent back to the group edit
                            // page.
                            if(mOption.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT){
                                getMapActivity().getGarvaToActionHandler().backGroupEditPage(point);
                            }else{
                                // Otherwise the point takes the via index from the options, and
                                // the route top screen is shown only when the cache update returns
                                // true.
                                point.setIndex(mOption.routePointViaIndex);
                                if (RoutePointCache.updateRoutePoint(
                                        getContext(), mOption.routePointSearchType, point)) {
                                    getMapActivity().getRouteActionHandler().showTop(true);
                                }
                            }
                        }
                        // Whichever branch ran, the spot is then passed to recordMySpot and the
                        // selection is logged to both analytics events.
                        UserDataDBAccessor.getInstance(getContext()).recordMySpot(spot);
                        AnalyticsHub.trackEvents(getContext(),
                                new ActionEvent.Builder("\u3010click\u3011My\u5730\u70b9").setAction("My\u5730\u70b9\u9078\u629e").build(),
                                new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011My\u5730\u70b9").setAction("My\u5730\u70b9\u9078\u629e").build());

                    }

                    @Override
                    public void onSelectSpot(MySpot spot) {
                        // A tap on the row itself opens spot detail, then records and logs the
                        // same way as the list button.
                        getMapActivity().getSpotActionHandler().showDetail(spot, null, mOption);
                        UserDataDBAccessor.getInstance(getContext()).recordMySpot(spot);
                        AnalyticsHub.trackEvents(getContext(),
                                new ActionEvent.Builder("\u3010click\u3011My\u5730\u70b9").setAction("My\u5730\u70b9\u9078\u629e").build(),
                                new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011My\u5730\u70b9").setAction("My\u5730\u70b9\u9078\u629e").build());
                    }
                });
                mAdapter.setSpots(spots);
                mAdapter.setOption(mOption);
                mRecyclerView.setAdapter(mAdapter);
                // onChangeLayout below may hide the list again when the result is empty.
                mRecyclerView.setVisibility(View.VISIBLE);
                onChangeLayout(DisplayStatus.Normal);
            }

            @Override
            public ArrayList<MySpot> loadInBackground() {
                // The caller's pre-step runs on the loader thread before the query, so the query
                // sees its effects.
                if (beforeProc != null) {
                    beforeProc.run();
                }
                NTGeoLocation location = null;
                if (mSortType == MySpotConsts.SortType.DISTANCE) {
                    location = MapFragmentHelper.find(getActivity()).getLastLocation();
                }
                // The sort type and location decide the order of the returned spots.
                return UserDataDBAccessor.getInstance(getActivity()).getSpotsInFolder(mFolderId, mSortType, location);
            }
        }.forceLoad();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onPrepareFirstResume() {
        // On first resume, the map buttons are set back to their default state.
        getMapActivity().getActionHandler().setMapButtonDefault();
    }

    public void setActionListener(ListActionListener listener) {
        mListener = listener;
    }

    /**
     * Lets the owner, such as the pager adapter, receive sort button taps.
     */
    interface ListActionListener {
        void onClickSortButton();
    }
}

/*
 * Lists the live camera spots for an area, searched either by area code and road type or by
 * coordinates and radius, and groups them into one row per road. A search fetches pages of
 * SEARCH_LIMIT spots sorted by road name. Each completed page is merged into mResultAreaDataList
 * and starts the next page until the total is reached; then the adapter is set and the loading
 * layout hidden. The grouped result outlives the view, so a recreated view shows it without
 * searching again, while refresh and retry clear it first. Tapping a spot opens the spot screen
 * with that road's spots and the acquisition time.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.area;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataCount;
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.url.builder.BaseUrlBuilder;
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder;
import com.sysazo.contents.url.builder.LiveCameraSpotListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * エリア毎カメラ一覧表示画面.
 */
public class LiveCameraSelectAreaFragment extends BaseFragment implements LiveCameraSpotListScrollView.LiveCameraSelectSpotListener {
    private static final String TAG = "LiveCameraSelectAreaFragment";

    private static final String KEY_BUNDLE_AREANAME = "KEY_BUNDLE_AREANAME";
    private static final String KEY_BUNDLE_AREACODE = "KEY_BUNDLE_AREACODE";
    private static final String KEY_BUNDLE_LIVE_CAMERA_SPOTTYPE = "KEY_BUNDLE_ROADTYPE";
    private static final String KEY_BUNDLE_LON = "KEY_BUNDLE_LON";
    private static final String KEY_BUNDLE_LAT = "KEY_BUNDLE_LAT";

    /**
     * Sent unchanged as the term parameter of every page request.
     */
    private static final int SEARCH_TERM = 60;
    /**
     * Page size of each request, also used to decide whether another page remains.
     */
    private static final int SEARCH_LIMIT = 100;
    /**
     * Radius sent with the coordinate search; it is used only when no area code was given.
     */
    public static final int AROUND_SEARCH_RADIUS = 5000;

    /**
     * The request in flight, or null when idle. A non-null value when the view is destroyed means
     * paging stopped partway.
     */
    private GsonRequest<LiveCameraAreaDataList> mSearcher;
    /**
     * Road groups gathered across all pages. It survives view recreation and is the same list
     * object the adapter is given.
     */
    private ArrayList<ArrayList<LiveCameraSpotInfo>> mResultAreaDataList = new ArrayList<>();
    private LiveCameraSelectAreaAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mAcquisitionTimeView;
    private LoadingLayout mLoadingLayout;
    /**
     * Time of the last successful response, or null while loading. It is restored into a recreated
     * view and passed on when a spot is chosen.
     */
    private Calendar mAcquisitionTime;
    private String mAreaName;

    /**
     * Stores the area name and code and maps the area search type to the matching spot search
     * type: HIGHWAY stays HIGHWAY and any other type becomes LOCAL.
     */
    public static LiveCameraSelectAreaFragment newInstance(@NonNull String areaName, @NonNull String areaCode, LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType trafficCameraAreaSearchType) {
        LiveCameraSelectAreaFragment fragment = new LiveCameraSelectAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_AREANAME, areaName);
        bundle.putString(KEY_BUNDLE_AREACODE, areaCode);
        if (trafficCameraAreaSearchType.equals(LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.HIGHWAY)) {
            bundle.putSerializable(KEY_BUNDLE_LIVE_CAMERA_SPOTTYPE, LiveCameraSpotListUrlBuilder.LiveCameraSpotSearchType.HIGHWAY);
        } else {
            bundle.putSerializable(KEY_BUNDLE_LIVE_CAMERA_SPOTTYPE, LiveCameraSpotListUrlBuilder.LiveCameraSpotSearchType.LOCAL);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves the area code unset, which makes createUriBuilder fall back to a
     * coordinate-and-radius search.
     */
    public static LiveCameraSelectAreaFragment newInstance(@NonNull String areaName, int lon, int lat) {
        LiveCameraSelectAreaFragment fragment = new LiveCameraSelectAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_AREANAME, areaName);
        bundle.putInt(KEY_BUNDLE_LON, lon);
        bundle.putInt(KEY_BUNDLE_LAT, lat);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clearing the reference is what lets onDestroyView and onComplete tell whether paging is
     * still under way.
     */
    private void cancelRequest() {
        if (mSearcher != null) {
            mSearcher.cancel();
            mSearcher = null;
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.livecamera_select_area_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A search still running leaves partial pages, which are dropped so they are fetched again.
        if (mSearcher != null) {
            mResultAreaDataList.clear();
        }
        cancelRequest();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMapActivity().getActionHandler().setMapButtonDefault();

        createToolbar(view);
        createLayout(view);

        // Data kept from an earlier view is shown directly; an empty list starts a fresh search at
        // offset 0.
        if (mResultAreaDataList.size() > 0) {
            setAdapter(mResultAreaDataList);
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
        } else {
            execSearch(0);
        }
    }

    private void createToolbar(final View rootView) {
        final ToolbarHelper toolbarHelper = setToolbar(rootView);
        mAreaName = getArguments().getString(KEY_BUNDLE_AREANAME);
        toolbarHelper.setTitle(mAreaName);
        final Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_livecamera_select_area);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.livecamera_menu_info_update) {
                    // The adapter holds this same list, so scrolling is stopped before the list is
                    // emptied, which keeps the view from binding rows that no longer exist. A new
                    // adapter is set only after the new search finishes.
                    if (mResultAreaDataList != null && mResultAreaDataList.size() > 0) {
                        mRecyclerView.stopScroll();
                        mResultAreaDataList.clear();
                    }
                    execSearch(0);
                    return true;
                }
                return false;
            }
        });
    }

    private void createLayout(View rootView) {
        Drawable backgroundDrawable = AppThemeUtils.getTrafficAcquisitionTimeDrawable(getContext());
        if (backgroundDrawable != null) {
            View view = rootView.findViewById(R.id.livecamera_acquisition_time_views);
            view.setBackground(backgroundDrawable);
        }

        mAcquisitionTimeView = rootView.findViewById(R.id.livecamera_acquisition_time_textview);
        // Puts the last acquisition time back into the new view, or the no-data text when it is
        // null.
        setAcquisitionTime(mAcquisitionTime);

        mRecyclerView = rootView.findViewById(R.id.livecamera_acquisition_time_list);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mLoadingLayout = rootView.findViewById(R.id.livecamera_acquisition_time_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View rootView) {
                // Stops scrolling and clears the partial data for the same reason as the refresh
                // menu, so the retried search starts again from offset 0.
                mRecyclerView.stopScroll();
                mResultAreaDataList.clear();
                execSearch(0);
            }
        });
    }

    /**
     * LiveCameraSpotListUrlBuilderの作成.
     *
     * @param offset
     * @return LiveCameraSpotListUrlBuilder
     */
    private @Nullable LiveCameraSpotListUrlBuilder createUriBuilder(int offset) {
        LiveCameraSpotListUrlBuilder trafficCameraSpotListUrlBuilder = new LiveCameraSpotListUrlBuilder(getActivity());
        String areaCode = getArguments().getString(KEY_BUNDLE_AREACODE);

        // An area code selects an area search; otherwise the coordinates given to the second
        // factory are used.
        if (areaCode != null) {
            trafficCameraSpotListUrlBuilder.setArea(areaCode);
            LiveCameraSpotListUrlBuilder.LiveCameraSpotSearchType roadType = (LiveCameraSpotListUrlBuilder.LiveCameraSpotSearchType) getArguments().getSerializable(KEY_BUNDLE_LIVE_CAMERA_SPOTTYPE);
            if (roadType != null) {
                trafficCameraSpotListUrlBuilder.setRoadType(roadType);

            }
        } else {
            int lon = getArguments().getInt(KEY_BUNDLE_LON);
            int lat = getArguments().getInt(KEY_BUNDLE_LAT);
            // Bundle.getInt returns 0 for a missing key, so a zero coordinate counts as absent and
            // no location filter is set.
            if (lon != 0 && lat != 0) {
                trafficCameraSpotListUrlBuilder.setCoordinate(lat, lon);
                trafficCameraSpotListUrlBuilder.setRadius(AROUND_SEARCH_RADIUS);
            }
        }

        // Every page uses the same limit, sort and term and differs only in offset. Sorting by
        // road name is what lets setResultData group consecutive spots and join groups across
        // pages.
        trafficCameraSpotListUrlBuilder.setLimit(SEARCH_LIMIT);
        trafficCameraSpotListUrlBuilder.setSort(LiveCameraSpotListUrlBuilder.SortType.ROAD_NAME);
        trafficCameraSpotListUrlBuilder.setTerm(SEARCH_TERM);
        trafficCameraSpotListUrlBuilder.setOffset(offset);
        return trafficCameraSpotListUrlBuilder;
    }

    /**
     * ライブカメラエリア一覧の取得.
     *
     * @param offset オフセット値
     */
    private void execSearch(final int offset) {
        // Drops any earlier request first, so only one page request runs at a time. When called
        // from onComplete, this only releases the request that just finished.
        cancelRequest();
        final BaseUrlBuilder trafficCameraAreaListUrlBuilder = createUriBuilder(offset);
        if (trafficCameraAreaListUrlBuilder == null) {
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            return;
        }

        final String url = trafficCameraAreaListUrlBuilder.build();
        mSearcher = GsonRequest.get(getActivity(), url, LiveCameraAreaDataList.class);
        mSearcher.setListener(new GsonRequest.GsonListener<LiveCameraAreaDataList>() {

            @Override
            public void onStartRequest() {
                // Clearing the time while loading keeps an old time from showing beside a list
                // that is being rebuilt.
                setAcquisitionTime(null);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(@Nullable LiveCameraAreaDataList trafficCameraLiveCameraAreaDataList) {
                if (trafficCameraLiveCameraAreaDataList == null) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    return;
                }

                // The time is recorded before the count is checked, so a response with no usable
                // count still updates it.
                setAcquisitionTime(Calendar.getInstance());

                final LiveCameraAreaDataCount liveCameraAreaDataCount = trafficCameraLiveCameraAreaDataList.getCount();
                // A missing count ends the search with a contents error, and pages merged earlier
                // are left unshown.
                if (liveCameraAreaDataCount == null || trafficCameraLiveCameraAreaDataList.getCount().equals("0")) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    return;
                }

                // This page is merged before deciding on the next one, so the final page is always
                // included.
                setResultData(trafficCameraLiveCameraAreaDataList);
                // Paging continues while more than SEARCH_LIMIT spots remain from this page's
                // offset. With a total of 250, offsets 0 and 100 leave 250 and 150, so pages at
                // 100 and 200 are fetched. At offset 200 only 50 remain, so paging stops.
                if (SEARCH_LIMIT < liveCameraAreaDataCount.getTotalCount() - liveCameraAreaDataCount.getOffsetCount()) {
                    // 範囲外のデータが存在するのでそのまま取得
                    int nextOffset = trafficCameraLiveCameraAreaDataList.getCount().getOffsetCount() + SEARCH_LIMIT;
                    execSearch(nextOffset);
                } else {
                    // Marks the search finished, so onDestroyView keeps the completed list.
                    mSearcher = null;
                    if (mResultAreaDataList.size() > 0) {
                        setAdapter(mResultAreaDataList);
                        mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    } else {
                        mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                    }

                }
            }

            @Override
            public void onContentsFail(@Nullable ContentsErrorValue error) {
                // Failures keep the pages already merged; retry and refresh clear them before
                // searching again.
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }

            @Override
            public void onHttpFail(@Nullable HttpErrorStatus error) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onCancel() {
                // nop
            }
        });
        mSearcher.enqueue(getActivity());
    }

    /**
     * アダプターの作成.
     *
     * @param trafficCameraAreaList
     */
    private void setAdapter(ArrayList<ArrayList<LiveCameraSpotInfo>> trafficCameraAreaList) {
        // A new adapter is built on each call and wraps the shared list directly.
        mAdapter = new LiveCameraSelectAreaAdapter(getActivity(), trafficCameraAreaList, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 取得したデータの道路名ごとの分割.
     *
     * @param trafficCameraLiveCameraAreaDataList
     */
    public void setResultData(LiveCameraAreaDataList trafficCameraLiveCameraAreaDataList) {

        // A null page adds nothing.
        if (trafficCameraLiveCameraAreaDataList == null) {
            return;
        }
        ArrayList<LiveCameraSpotInfo> list = trafficCameraLiveCameraAreaDataList.getItems();
        // The last group is taken back out so the first spots of this page can join it when they
        // share its road name. For example, a previous page ending with road A as [a1, a2],
        // followed by a page that starts with a3 on road A, gives one group [a1, a2, a3].
        ArrayList<LiveCameraSpotInfo> temporaryList = mResultAreaDataList.isEmpty()
                ? new ArrayList<LiveCameraSpotInfo>() : mResultAreaDataList.remove(mResultAreaDataList.size() - 1);
        String roadName = temporaryList.isEmpty() ? null : temporaryList.get(0).getRoadName();

        // A change of road name closes the current group and starts a new one, so the same road
        // appearing in two separate runs forms two groups.
        for (LiveCameraSpotInfo cameraData : list) {
            if (roadName != null && roadName.equals(cameraData.getRoadName())) {
                temporaryList.add(cameraData);
            } else {
                // On the first spot the temporary list may still be empty, and this check keeps an
                // empty group from being added.
                if (temporaryList.size() != 0) {
                    mResultAreaDataList.add(temporaryList);
                    temporaryList = new ArrayList<>();
                }
                roadName = cameraData.getRoadName();
                temporaryList.add(cameraData);
            }
        }
        // Adds the last open group; an empty page with no earlier groups adds nothing.
        if (temporaryList.size() > 0) {
            mResultAreaDataList.add(temporaryList);
        }
    }

    /**
     * 取得日時の表示設定.
     *
     * @param trafficAcquisitionTime
     */
    private void setAcquisitionTime(Calendar trafficAcquisitionTime) {
        // Stored even when null, so a recreated view and onSelectSpot see the current state.
        mAcquisitionTime = trafficAcquisitionTime;
        String trafficAcquisitionTimeText = getResources().getString(R.string.livecamera_acquisition_time_for_no_data);
        if (trafficAcquisitionTime != null) {
            // The Calendar is passed to the format string resource, and the fixed suffix text is
            // appended after it.
            trafficAcquisitionTimeText = String.format(getResources().getString(R.string.livecamera_acquisition_time_format), trafficAcquisitionTime);
            trafficAcquisitionTimeText += getResources().getString(R.string.livecamera_acquisition_time_text);
        }
        mAcquisitionTimeView.setText(trafficAcquisitionTimeText);
    }

    @Override
    public void onSelectSpot(int position, ArrayList<LiveCameraSpotInfo> items) {
        // リスト一覧を渡して画面遷移
        getMapActivity().getTrafficActionHandler().showLiveCameraSelectSpot(mAreaName, position, items, mAcquisitionTime);
    }
}

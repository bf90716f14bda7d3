/*
 * Shows, for one road type and area, a list of names with their traffic event counts fetched by
 * HTTP, and asks the traffic action handler to show road info for a name when its row is tapped.
 * The road type, area code and area name travel in the arguments set by newInstance and are read
 * back each time the view is created. searchCount drives a single GsonRequest whose listener moves
 * the loading layout between loading, error, empty and content states and stamps the fetch time.
 * mData caches the last non-empty result so a recreated view redraws it without fetching again,
 * and the toolbar refresh item clears that cache to force a new request.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.count;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.net.request.GsonRequest;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.data.gson.traffic.TrafficCount;
import com.sysazo.contents.data.gson.traffic.TrafficCountInfo;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.builder.TrafficCountRoadUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 渋滞・規制件数一覧画面
 */
public class TrafficRoadCountFragment extends BaseFragment {

    /**
     * Also returned as the screen name.
     */
    public static final String TAG = "TrafficRoadCountFragment";
    private static final String BUNDLE_KEY_ROAD_TYPE = "BUNDLE_KEY_ROAD_TYPE";
    private static final String BUNDLE_KEY_AREA_CODE = "BUNDLE_KEY_AREA_CODE";
    private static final String BUNDLE_KEY_AREA_NAME = "BUNDLE_KEY_AREA_NAME";

    /**
     * Read back from the arguments in every onViewCreated; the area code's length also decides the
     * highway title.
     */
    private RoadType mRoadType;
    private String mAreaCode;
    private String mAreaName;

    /**
     * Last non-empty result; while it is set searchCount does nothing, and it is cleared only by
     * forceSearchCount.
     */
    private TrafficCountInfo mData;
    /**
     * Time the last result arrived, or null while loading; reapplied to the label when the view is
     * recreated.
     */
    private Calendar mVicsTime;
    /**
     * Latest request, kept so that a new search or destruction of the view can cancel it.
     */
    private GsonRequest<TrafficCountInfo> mRequest;

    private SectionRecyclerAdapter mAdapter;
    private LoadingLayout mLoadingLayout;
    private TextView mVicsTimeView;

    /**
     * Parameters go into the arguments bundle rather than fields so the system can rebuild the
     * fragment with them.
     */
    public static TrafficRoadCountFragment newInstance(RoadType roadType, String areaCode, String areaName) {
        TrafficRoadCountFragment fragment = new TrafficRoadCountFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_ROAD_TYPE, roadType);
        args.putString(BUNDLE_KEY_AREA_CODE, areaCode);
        args.putString(BUNDLE_KEY_AREA_NAME, areaName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_count_fragment, root, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 地図ボタンを初期状態に戻す
        getMapActivity().getActionHandler().setMapButtonDefault();

        Bundle args = getArguments();
        mRoadType = (RoadType) args.getSerializable(BUNDLE_KEY_ROAD_TYPE);
        mAreaCode = args.getString(BUNDLE_KEY_AREA_CODE);
        mAreaName = args.getString(BUNDLE_KEY_AREA_NAME);

        ToolbarHelper helper = setToolbar(view);
        // The area name is the fallback title. A local road type wraps it in the local format, a
        // highway type only when the area code is longer than two characters, so a two-character
        // code such as "01" keeps the plain name.
        String title = mAreaName;
        if (!TextUtils.isEmpty(title)) {
            if (mRoadType == RoadType.LOCAL) {
                title = getString(R.string.trafficroad_count_title_local, title);
            } else if (mRoadType == RoadType.HIGHWAY
                    && mAreaCode.length() > 2) {
                title = getString(R.string.trafficroad_count_title_highway, title);
            }
        }

        helper.setTitle(title);
        Toolbar toolbar = helper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_trafficroad_count);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.trafficroad_menu_count_update) {
                    forceSearchCount();
                    return true;
                }
                return false;
            }
        });

        mAdapter = new SectionRecyclerAdapter();
        mAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                // Only count rows open the info screen, passing the row's name along with the
                // stored road type, area code and area name.
                if (item instanceof CountItem) {
                    CountItem countItem = (CountItem) item;
                    getMapActivity().getTrafficActionHandler().showTrafficRoadInfo(mRoadType, mAreaCode, mAreaName, countItem.mValue.getName());
                }
            }
        });

        RecyclerView countList = (RecyclerView) view.findViewById(R.id.trafficroad_count_list);
        countList.setHasFixedSize(true);
        countList.setLayoutManager(new LinearLayoutManager(getActivity()));
        countList.setAdapter(mAdapter);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.trafficroad_count_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                searchCount();
            }
        });

        Drawable drawable = AppThemeUtils.getTrafficAcquisitionTimeDrawable(getContext());
        if(drawable != null) {
            View vicsTimeViews = view.findViewById(R.id.trafficroad_vicstime_views);
            vicsTimeViews.setBackground(drawable);
        }

        mVicsTimeView = (TextView) view.findViewById(R.id.trafficroad_vicstime_textview);

        // Redraws any cached result and time first, then searches. searchCount returns at once
        // when mData is set, so a recreated view shows the cached list without a request; with no
        // cache, setData(null) shows the no-result state until the request's start callback
        // switches it to loading.
        setData(mData);
        setVicsTime(mVicsTime);
        searchCount();
    }

    /**
     * 件数データを検索する
     */
    private void searchCount() {
        // A cached result stops the request here; forceSearchCount clears the cache first to get
        // past this check.
        if (mData != null) {
            return;
        }

        // Any earlier request is cancelled before mRequest is replaced, since only the newest one
        // is kept for later cancelling.
        if (mRequest != null) {
            mRequest.cancel();
        }

        String url = new TrafficCountRoadUrlBuilder(getActivity())
                .setRoadType(mRoadType)
                .setArea(mAreaCode)
                .build();
        mRequest = GsonRequest.get(getActivity().getApplicationContext(), url, TrafficCountInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<TrafficCountInfo>() {
            @Override
            public void onStartRequest() {
                // Clears the time label while loading, so it never shows the time of an older
                // result.
                setVicsTime(null);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(TrafficCountInfo data) {
                setData(data);
                // The stamped time is when the response arrived on the device, not a time taken
                // from the data.
                setVicsTime(Calendar.getInstance());
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                // Error text is set only when the service returned an error value; otherwise the
                // layout keeps the text it already had.
                if (error != null) {
                    mLoadingLayout.setContentsErrorText(error.getTitle(), error.getMessage());
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }
        });
        mRequest.enqueue(getActivity().getApplicationContext());
    }

    /**
     * 件数データの更新処理
     */
    private void forceSearchCount() {
        // 強制更新
        mData = null;
        searchCount();
    }

    /**
     * データを画面に反映する
     *
     * @param data 件数データ
     */
    private void setData(TrafficCountInfo data) {
        // Null or empty data shows the no-result state and leaves mData and the list as they were.
        if (data == null || data.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            // Only non-empty data is cached, so an empty answer is fetched again on the next
            // search.
            mData = data;

            ArrayList<SectionRecyclerItem> items = new ArrayList<>();
            for (TrafficCount value : data.getItems()) {
                items.add(new CountItem(value));
            }
            mAdapter.addItems(items, true);
        }
    }

    /**
     * データ更新時刻を画面に反映する
     *
     * @param time 更新時刻
     */
    private void setVicsTime(Calendar time) {
        mVicsTime = time;
        // getSearchTimeString turns null into the no-data text, so clearing the time also resets
        // the label.
        mVicsTimeView.setText(TrafficRoadResourceUtils.getSearchTimeString(getActivity(), time));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request's listener uses this view's layout and label, so it is cancelled along with
        // the view; mData is kept for the next view.
        if (mRequest != null) {
            mRequest.cancel();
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
     * List row wrapping one count entry; its label is the name followed by the count in brackets,
     * so a count of 3 reads "name (3)".
     */
    private class CountItem extends SectionRecyclerItem {
        final TrafficCount mValue;

        CountItem(TrafficCount value) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mValue = value;
        }

        @Override
        public String getItemName() {
            return mValue.getName() + " (" + mValue.getCount() + ")";
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public boolean isClickable() {
            // Rows with a count of zero or less report themselves as not clickable.
            return mValue.getCount() > 0;
        }
    }
}

/*
 * Shows local traffic areas from a TrafficAreaInfo as a flat list in a pager page, with one row
 * per item and no section headers. The owner calls setAreaInfo or restore, which build the rows,
 * store them and set the state. updateViews applies that state to the loading overlay and the
 * adapter once the view exists, and onViewCreated replays any state set earlier. A row tap sends
 * its TrafficArea to the listener as ACTION_CLICK_ITEM; the retry button sends ACTION_SEARCH_RETRY
 * with a null payload.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficArea;
import com.sysazo.contents.data.gson.traffic.TrafficAreaInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;

public class LocalTopPage extends Page {

    public static final int ACTION_SEARCH_RETRY = 1;
    public static final int ACTION_CLICK_ITEM = 2;

    final RoadPageListener mListener;
    SectionRecyclerAdapter mAreaAdapter;

    RecyclerView mRecyclerView;
    LoadingLayout mLoadingLayout;
    /**
     * Starts as LOADING, so a view created before data arrives shows the loading indicator until
     * changeState is called.
     */
    RoadPageState mState = RoadPageState.LOADING;

    /**
     * Non-null only after a non-empty info was accepted; hasAreaInfo and restore depend on it.
     */
    TrafficAreaInfo mInfo;
    ArrayList<TrafficAreaItem> mAreaList;

    public LocalTopPage(Context context, RoadPageListener listener) {
        super(context, LocalTopPage.class.getName(), context.getString(R.string.trafficroad_local));
        mListener = listener;
    }

    /**
     * LOADING, ERROR and CONTENTS_ERROR each map to an overlay state. Every other state, such as
     * SUCCESS, hides the overlay and replaces the adapter rows with mAreaList. Nothing happens
     * until the view exists, because the view fields are null before onCreateView.
     */
    private void updateViews() {
        if (!isViewCreated()) {
            return;
        }
        switch (mState) {
            default:
                mLoadingLayout.changeState(LoadingLayout.State.GONE);
                mAreaAdapter.addItems(mAreaList, true);
                break;
            case LOADING:
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            case ERROR:
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                break;
            case CONTENTS_ERROR:
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                break;
        }
    }

    public void changeState(RoadPageState state) {
        mState = state;
        updateViews();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.trafficroad_page_top_layout, container, false);

        mAreaAdapter = new SectionRecyclerAdapter();
        mAreaAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                // Any item that is not a TrafficAreaItem is ignored, so the listener always gets
                // the row's TrafficArea.
                if (!(item instanceof TrafficAreaItem)) {
                    return;
                }
                TrafficAreaItem areaItem = (TrafficAreaItem) item;
                mListener.onPageAction(LocalTopPage.this, ACTION_CLICK_ITEM, areaItem.mArea);
            }
        });

        mRecyclerView = view.findViewById(R.id.trafficroad_page_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAreaAdapter);

        mLoadingLayout = view.findViewById(R.id.trafficroad_page_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                mListener.onPageAction(LocalTopPage.this, ACTION_SEARCH_RETRY, null);
            }
        });
        return view;
    }

    /**
     * Reuses another instance's area data; a null page, or one without data, leaves the current
     * state as it is.
     */
    public void restore(LocalTopPage old) {
        if (old != null) {
            if (old.mInfo != null) {
                setAreaInfo(old.mInfo);
            }
        }
    }

    /**
     * A null or empty info clears the stored data and shows the connection-error state.
     */
    public void setAreaInfo(TrafficAreaInfo info) {

        if (info == null || info.isEmpty()) {
            mInfo = null;
            mAreaList = null;
            changeState(RoadPageState.ERROR);
            return;
        }

        ArrayList<TrafficAreaItem> areaList = new ArrayList<>();
        ArrayList<TrafficArea> areas = info.getItems();
        // Keeps the order of info's items, with one clickable row each.
        for (TrafficArea area : areas) {
            areaList.add(new TrafficAreaItem(area));
        }

        // Both fields are set before changeState, because updateViews reads mAreaList.
        mInfo = info;
        mAreaList = areaList;
        changeState(RoadPageState.SUCCESS);
    }

    public boolean hasAreaInfo() {
        return mInfo != null;
    }

    @Override
    protected void onViewCreated() {
        updateViews();
    }

    @Override
    protected void restoreState(Bundle state) {
        PageSaveStateUtils.restoreState(state, mRecyclerView);
    }

    @Override
    protected Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    /**
     * Always an area row; it is clickable only when it holds an area.
     */
    private class TrafficAreaItem extends SectionRecyclerItem {

        TrafficArea mArea;

        public TrafficAreaItem(TrafficArea area) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mArea = area;
        }

        @Override
        public String getItemName() {
            return mArea != null ? mArea.getName() : null;
        }

        @Override
        public String getSectionName() {
            // This page has no section headers, so every row reports no section name.
            return null;
        }

        @Override
        public boolean isClickable() {
            return mArea != null;
        }
    }
}

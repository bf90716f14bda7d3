/*
 * Shows highway traffic areas as a sectioned list inside a pager page, driven by a state field the
 * owner sets. The owner passes a TrafficAreaInfo to setAreaInfo or restore. That builds the header
 * and area rows, stores them and switches the state. updateViews then shows that state on the
 * loading overlay and, on success, fills the adapter. It returns early until the view exists, so a
 * state set before that is applied later from onViewCreated. Row taps and the retry button are
 * passed to the listener as ACTION_CLICK_ITEM or ACTION_SEARCH_RETRY.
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
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.TrafficRoadDefine;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;

public class HighwayTopPage extends Page {

    /**
     * Action codes for RoadPageListener.onPageAction: a retry carries a null payload, and an item
     * click carries the tapped TrafficArea.
     */
    public static final int ACTION_SEARCH_RETRY = 1;
    public static final int ACTION_CLICK_ITEM = 2;

    final RoadPageListener mListener;
    SectionRecyclerAdapter mAreaAdapter;

    RecyclerView mRecyclerView;
    LoadingLayout mLoadingLayout;
    /**
     * Starts as LOADING, so a view created before any data arrives shows the loading indicator.
     */
    RoadPageState mState = RoadPageState.LOADING;

    /**
     * The last non-empty info accepted by setAreaInfo, or null after a null or empty input;
     * hasAreaInfo and restore read it.
     */
    TrafficAreaInfo mInfo;
    ArrayList<TrafficAreaItem> mAreaList;

    public HighwayTopPage(Context context, RoadPageListener listener) {
        super(context, HighwayTopPage.class.getName(), context.getString(R.string.trafficroad_highway));
        mListener = listener;
    }

    /**
     * Any state except LOADING, ERROR and CONTENTS_ERROR (for example SUCCESS) takes the default
     * branch, which hides the overlay and replaces the adapter contents with mAreaList. The early
     * return keeps the view fields, which are null before onCreateView, from being touched.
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
                // Only TrafficAreaItem carries an area; any other item type is ignored.
                if (!(item instanceof TrafficAreaItem)) {
                    return;
                }
                TrafficAreaItem areaItem = (TrafficAreaItem) item;
                mListener.onPageAction(HighwayTopPage.this, ACTION_CLICK_ITEM, areaItem.mArea);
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
                mListener.onPageAction(HighwayTopPage.this, ACTION_SEARCH_RETRY, null);
            }
        });
        return view;
    }

    /**
     * Copies the area data of another instance of this page; a null page, or one without data,
     * leaves this page's state unchanged.
     */
    public void restore(HighwayTopPage old) {
        if (old != null) {
            if (old.mInfo != null) {
                setAreaInfo(old.mInfo);
            }
        }
    }

    /**
     * A null or empty info clears both fields and shows the connection-error state, so hasAreaInfo
     * then returns false.
     */
    public void setAreaInfo(TrafficAreaInfo info) {

        if (info == null || info.isEmpty()) {
            mInfo = null;
            mAreaList = null;
            changeState(RoadPageState.ERROR);
            return;
        }

        // The nationwide area lists its children under its own section;
        // every other area is listed under a single urban section.
        ArrayList<TrafficAreaItem> areaList = new ArrayList<>();
        ArrayList<TrafficArea> areas = info.getItems();
        // Walks HighwayRoadArea in declaration order, so rows follow the enum's order, not the
        // order of info's items. Items matching no enum value are dropped, and enum values with no
        // matching item are skipped.
        for (TrafficRoadDefine.HighwayRoadArea highwayArea : TrafficRoadDefine.HighwayRoadArea.values()) {

            TrafficArea area = null;
            // A linear search for each enum value; if codes repeat, the first matching item wins.
            for (TrafficArea searchArea : areas) {
                if (highwayArea.equal(searchArea.getCode())) {
                    area = searchArea;
                    break;
                }
            }
            if (area != null) {
                // The nationwide match adds its own header and then one row per child, not a row
                // for itself.
                if (highwayArea == TrafficRoadDefine.HighwayRoadArea.ZENKOKU) {
                    areaList.add(new TrafficAreaItem(getContext().getString(R.string.trafficroad_zenkoku)));
                    for (TrafficArea child : area.getChildren()) {
                        areaList.add(new TrafficAreaItem(child));
                    }
                } else {
                    // The urban header is added only while the list is still empty, so it appears
                    // at most once and only when no earlier match has added rows.
                    if (areaList.isEmpty()) {
                        areaList.add(new TrafficAreaItem(getContext().getString(R.string.trafficroad_urban)));
                    }
                    areaList.add(new TrafficAreaItem(area));
                }
            }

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
     * A row is either a section header (name, no area) or an area entry (area, no name). Only
     * entries are clickable, and a header's getItemName is null.
     */
    private class TrafficAreaItem extends SectionRecyclerItem {

        TrafficArea mArea;
        String mSectionName;

        public TrafficAreaItem(String sectionName) {
            super(SectionRecyclerAdapter.ViewType.SECTION);
            mSectionName = sectionName;
        }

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
            return mSectionName;
        }

        @Override
        public boolean isClickable() {
            return mArea != null;
        }
    }
}

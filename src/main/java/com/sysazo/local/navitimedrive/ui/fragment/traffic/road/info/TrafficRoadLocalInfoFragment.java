/*
 * Shows traffic for a local road as a single list, with a LoadingLayout for the loading, error and
 * empty states. On view creation it shows the manager's cached results if there are any, and
 * otherwise starts a search. A completed search updates the time, sorts the items and fills the
 * list. A tap opens the map at the tapped road's position in the cached items.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.adapter.RoadInfoAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager.RoadInfoCache;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager.RoadInfoListener;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.Calendar;

public class TrafficRoadLocalInfoFragment extends TrafficRoadInfoFragment {

    public static final String TAG = "TrafficRoadLocalInfoFragment";
    RecyclerView mRecyclerView;
    RoadInfoAdapter mInfoAdapter;
    LoadingLayout mLoadingLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInfoAdapter = new RoadInfoAdapter();
        mInfoAdapter.setOnItemClickListener(new RoadInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrafficRoad road) {
                // The index comes from the manager's cache, not the adapter. indexOf returns -1 if
                // the road is not found, and that value is passed on.
                RoadInfoCache cache = mInfoManager.getCache();
                if (!cache.isEmpty()) {
                    int index = cache.getItems().indexOf(road);
                    showRoadMap(cache.getItems(), index);
                }
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.trafficroad_page_info_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mInfoAdapter);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.trafficroad_page_info_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                mInfoManager.forceSearchInfo();
            }
        });
        // Hidden at first, so nothing shows until a search starts or cached results are set.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        // For example, a recreated view with a non-empty cache fills the list without a network
        // request.
        if (!mInfoManager.getCache().isEmpty()) {
            setInfo(mInfoManager.getCache());
        } else {
            mInfoManager.searchInfo();
        }
    }

    @Override
    RoadInfoListener getSearchListener() {
        return new RoadInfoListener() {
            @Override
            public void onSearchStart() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onSearchComplete(RoadInfoCache roadInfo) {
                setVicsTime(Calendar.getInstance());
                // The sort runs on the result's list before setInfo copies it into the adapter.
                RoadInfoAdapter.sortItems(roadInfo.getItems());
                setInfo(roadInfo);
            }

            @Override
            public void onSearchContentsFail(ContentsErrorValue error) {
                // A null error still gives the CONTENTS_ERROR state, only without custom text.
                if (error != null) {
                    mLoadingLayout.setContentsErrorText(error.getTitle(), error.getMessage());
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }

            @Override
            public void onSearchHttpFail(HttpErrorStatus error) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_local_info_fragment, container, false);
    }

    public void setInfo(RoadInfoCache roadInfo) {
        // The adapter gets a new list holding the same road objects. An empty result shows
        // NO_RESULT and clears the old rows.
        if (!roadInfo.isEmpty()) {
            ArrayList<TrafficRoad> roads = new ArrayList<>();
            for (TrafficRoad road : roadInfo.getItems()) {
                roads.add(road);
            }
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mInfoAdapter.addItems(roads, true);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            mInfoAdapter.clearItems();
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}

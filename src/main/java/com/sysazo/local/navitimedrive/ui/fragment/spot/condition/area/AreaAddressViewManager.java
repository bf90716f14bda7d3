/*
 * Drives the second-level area list, which shows the addresses from a spot-count response, each
 * with its count, and reports a tapped address or a retry request to the fragment through
 * OnAreaSelectListener. viewCreated must run before any other call: it creates the adapter, binds
 * the recycler, the empty-data view and the loading layout, and hides the last two. After that,
 * the fragment calls startLoading, one of the two error setters, or setData, which move the
 * loading layout between its states and fill the list.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.condition.area;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.SpotCountAddress;
import com.sysazo.contents.data.gson.spot.SpotCountAddressInfo;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.List;

class AreaAddressViewManager {

    /**
     * Implemented by the fragment. onSelectedArea receives a ConditionAreaData that carries only
     * the tapped address's code and name. onRetrySearch is fired by the loading layout's retry
     * button.
     */
    interface OnAreaSelectListener {

        void onSelectedArea(ConditionAreaData data);

        void onRetrySearch();

    }

    /**
     * Row for one address in the response. Its label is built once, from a format string that
     * takes the address name and its spot count as its two arguments.
     */
    private class AreaItem extends SectionRecyclerItem {

        final String mName;
        final SpotCountAddress mData;

        public AreaItem(SpotCountAddress data) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mData = data;
            mName = mFragment.getString(R.string.spot_search_condition_area_name_format, data.getAddress().getName(), data.getCount());
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public String getItemName() {
            return mName;
        }

        @Override
        public boolean isClickable() {
            return true;
        }
    }

    private SpotSearchConditionAreaFragment mFragment;

    private View mNoneView;

    private SectionRecyclerAdapter mListAdapter;

    private LoadingLayout mLoadingLayout;

    /**
     * May be null until setListener runs, so both click handlers check it before calling.
     */
    private OnAreaSelectListener mListener;

    AreaAddressViewManager(SpotSearchConditionAreaFragment fragment) {
        mFragment = fragment;
    }

    void setListener(OnAreaSelectListener listener) {
        mListener = listener;
    }

    void viewCreated(View baseView) {
        mListAdapter = new SectionRecyclerAdapter();
        mListAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                // Taps are ignored while the fragment is being removed, so a tap during closing
                // cannot report another selection.
                if(mFragment.isRemoving()) {
                    return;
                }
                // setData is the only place that adds rows, and it adds only AreaItem rows, so
                // this cast holds for every tapped item.
                AreaItem data = AreaItem.class.cast(item);
                SpotCountAddress address = data.mData;
                if(mListener != null) {
                    // A new object is built for each tap, and only the code and name are set here.
                    ConditionAreaData areaData = new ConditionAreaData();
                    areaData.setCode(address.getAddress().getCode());
                    areaData.setName(address.getAddress().getName());
                    mListener.onSelectedArea(areaData);
                }
            }
        });

        RecyclerView mListView = (RecyclerView) baseView.findViewById(R.id.spot_search_condition_area_recycler);
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));
        mListView.setAdapter(mListAdapter);

        mNoneView = baseView.findViewById(R.id.spot_search_condition_area_none_data);
        // The empty-data view starts hidden. Only setData shows it, for a null or empty result,
        // and nothing in this class hides it again.
        mNoneView.setVisibility(View.GONE);

        mLoadingLayout = (LoadingLayout) baseView.findViewById(R.id.spot_search_condition_area_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                if(mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });
        // The loading layout stays hidden until the fragment starts a request or passes data.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    void startLoading() {
        mLoadingLayout.changeState(LoadingLayout.State.LOADING);
    }

    /**
     * The error status is not used. Only the connection-error state is shown, and its retry button
     * leads back to onRetrySearch.
     */
    void setConnectionError(HttpErrorStatus errorStatus) {
        mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
    }

    void setContentsError(ContentsErrorValue errorValue) {
        // Shows the server-supplied title and message in the loading layout's contents-error
        // state.
        mLoadingLayout.setContentsErrorText(errorValue.getTitle(), errorValue.getMessage());
        mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
    }

    void setData(SpotCountAddressInfo info) {
        // The loading layout is hidden for both an empty result and a filled result.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        // A null or empty result shows the empty-data view and adds no rows.
        if(info == null || info.isEmpty()) {
            mNoneView.setVisibility(View.VISIBLE);
            return;
        }

        // One row is built for each address, in the order of the response, and all rows go to the
        // adapter in a single call.
        ArrayList<SectionRecyclerItem> newItems = new ArrayList<>();
        for(SpotCountAddress address : info.getItems()) {
            newItems.add(new AreaItem(address));
        }
        mListAdapter.addItems(newItems, true);
    }

}

/*
 * Builds the first-level area list: an optional around-the-selected-spot row, a current-location
 * row, then one row for each Prefecture value in enum order. Everything is built inside
 * viewCreated, with no network request. A tap is turned into a ConditionAreaData that has the
 * around-spot flag set, the current flag set, or a prefecture's code string and name, and it is
 * passed to the listener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.condition.area;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;
import java.util.List;

class AreaPrefectureViewManager {

    interface OnAreaSelectListener {

        void onAreaSelected(ConditionAreaData data);

    }

    /**
     * Row for one prefecture. Its label is read from resources once, when the row is built.
     */
    private class AreaItem extends SectionRecyclerItem {

        final Prefecture mPrefecture;
        final String mName;

        public AreaItem(Context context, Prefecture prefecture) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mPrefecture = prefecture;
            mName = prefecture.getName(context.getResources());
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

    /**
     * Row that chooses the current location instead of a named area. It carries no prefecture.
     */
    private class CurrentItem extends SectionRecyclerItem {

        final String mName;

        public CurrentItem(Context context) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mName = context.getString(R.string.spot_search_condition_area_current);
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

    /**
     * Row that chooses the area around the selected spot. It is added only when the manager was
     * built with isSpot set to true.
     */
    private class SelectedSpotItem extends SectionRecyclerItem {

        final String mName;

        public SelectedSpotItem(Context context) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mName = context.getString(R.string.spot_search_condition_area_spot);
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

    private SectionRecyclerAdapter mListAdapter;

    private final SpotSearchConditionAreaFragment mFragment;

    private OnAreaSelectListener mListener;

    /**
     * Set once in the constructor. It decides whether the around-spot row heads the list.
     */
    private final boolean mIsSpot;

    AreaPrefectureViewManager(SpotSearchConditionAreaFragment fragment, boolean isSpot) {
        mFragment = fragment;
        mIsSpot = isSpot;
    }

    void setListener(OnAreaSelectListener listener) {
        mListener = listener;
    }

    void viewCreated(View baseView) {
        mListAdapter = new SectionRecyclerAdapter();
        mListAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                // Taps are ignored while the fragment is being removed, so no selection is
                // reported during closing.
                if(mFragment.isRemoving()) {
                    return;
                }
                // A new object is built for each tap. Each row this manager adds matches exactly
                // one of the three branches below, so each branch sets only its own field.
                ConditionAreaData data = new ConditionAreaData();
                if(item instanceof SelectedSpotItem) {
                    data.setAroundSpot(true);

                } else if(item instanceof CurrentItem) {
                    data.setCurrent(true);

                } else if(item instanceof AreaItem) {
                    // The code is the prefecture's code string, and the name is looked up again
                    // from the fragment's resources instead of reusing the row label.
                    Prefecture prefecture = AreaItem.class.cast(item).mPrefecture;
                    data.setCode(prefecture.getCodeString());
                    data.setName(prefecture.getName(mFragment.getResources()));
                }

                // The fragment calls setListener only after viewCreated has attached this click
                // handler, so the listener is checked for null before use.
                if(mListener != null) {
                    mListener.onAreaSelected(data);
                }
            }
        });

        // The capacity counts the prefectures plus the current-location row. With isSpot the list
        // holds one row more, so for N prefectures it holds N+2 rows in a list sized N+1.
        ArrayList<SectionRecyclerItem> items = new ArrayList<>(Prefecture.values().length + 1);
        if (mIsSpot) {
            items.add(new SelectedSpotItem(mFragment.getActivity()));
        }
        items.add(new CurrentItem(mFragment.getActivity()));
        for(Prefecture prefecture : Prefecture.values()) {
            items.add(new AreaItem(mFragment.getActivity(), prefecture));
        }
        // The rows are added before the recycler is bound to the adapter.
        mListAdapter.addItems(items, false);

        RecyclerView mListView = (RecyclerView) baseView.findViewById(R.id.spot_search_condition_area_recycler);
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));
        mListView.setAdapter(mListAdapter);
    }
}

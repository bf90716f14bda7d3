/*
 * Lists the roads saved in the traffic-road history database and passes a tapped entry to the
 * listener as ACTION_CLICK_HISTORY_ITEM. Each time the view is created, a cursor loader from
 * TrafficRoadHistoryDBAccessor delivers the rows. The adapter then replaces its contents, and the
 * loading overlay either hides or shows a no-result state. The last row is drawn differently: it
 * has no divider, shows a shadow and gets extra bottom margin from a dimension resource.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.db.local.accessor.TrafficRoadHistoryDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;

import java.util.ArrayList;

import app.localdb.ConvertingCursorLoader;

public class HistoryPage extends Page {

    public static final int ACTION_CLICK_HISTORY_ITEM = 1;

    final RoadPageListener mListener;

    HistoryAdapter mAdapter;

    RecyclerView mRecyclerView;
    /**
     * Its state is changed only from the load callback in loadHistory.
     */
    LoadingLayout mLoadingLayout;

    public HistoryPage(Context context, RoadPageListener listener) {
        super(context, HistoryPage.class.getName(), context.getString(R.string.trafficroad_history));
        mListener = listener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.trafficroad_page_history_layout, container, false);

        // The extra space below the last row, in pixels; view holders read it back from the
        // adapter when binding.
        int bottomSpace = getContext().getResources().getDimensionPixelSize(R.dimen.trafficroad_history_bottom_space);
        mAdapter = new HistoryAdapter(bottomSpace);

        mRecyclerView = view.findViewById(R.id.trafficroad_page_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mLoadingLayout = view.findViewById(R.id.trafficroad_page_history_loading_layout);

        return view;
    }

    @Override
    protected void onViewCreated() {
        // Runs on every view creation, so the list is read fresh from the database each time.
        loadHistory();
    }

    private void loadHistory() {
        TrafficRoadHistoryDBAccessor.createListLoader(getContext(), new ConvertingCursorLoader.ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoadComplete(Object data) {
                ArrayList<RoadData> result = null;
                // The callback gets an untyped Object, and the cast does not check element types.
                // Only a non-list result throws here, and it is then handled like a null result.
                try {
                    result = (ArrayList<RoadData>) data;
                } catch (Exception e) {
                    // not a history list; treated as no result
                }
                // Even a null result clears the adapter, because reset is true.
                mAdapter.addItems(result, true);
                if (result == null || result.isEmpty()) {
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                }
            }
        }).startLoading();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        final int mLastItemBottomSpace;
        final ArrayList<RoadData> mItemList = new ArrayList<>();

        /**
         * Created from the first parent's context and reused for every later row.
         */
        LayoutInflater mInflater;

        HistoryAdapter(int lastItemBottomSpace) {
            mLastItemBottomSpace = lastItemBottomSpace;
        }

        /**
         * With reset, the old rows are dropped first. Null or empty items add nothing, but the
         * change is still signalled, so a cleared list redraws.
         */
        void addItems(ArrayList<RoadData> items, boolean reset) {
            if (reset) {
                mItemList.clear();
            }
            if (items != null && !items.isEmpty()) {
                mItemList.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View view = mInflater.inflate(R.layout.trafficroad_page_history_list_item, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // Last-row flag: with 3 items, only position 2 gets true.
            holder.setItem(getItem(position), position == mItemList.size() - 1);
        }

        RoadData getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View mItemView;
        final View mDivider;
        final View mShadow;
        final TextView mRoadName;
        final TextView mArea;

        /**
         * Null until the holder is first bound; a click before that is ignored.
         */
        RoadData mCurrentItem;

        HistoryViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mItemView.setOnClickListener(this);
            mRoadName = itemView.findViewById(R.id.trafficroad_page_history_list_item_roadname);
            mArea = itemView.findViewById(R.id.trafficroad_page_history_list_item_area);
            mDivider = itemView.findViewById(R.id.trafficroad_page_history_list_item_divider);
            mShadow = itemView.findViewById(R.id.trafficroad_page_history_list_item_shadow);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem == null) {
                return;
            }
            mListener.onPageAction(HistoryPage.this, ACTION_CLICK_HISTORY_ITEM, mCurrentItem);
        }

        /**
         * Every flag is set both ways because holders are recycled: a holder that was last may be
         * rebound to a middle row and must get its divider back and margin 0. Example with 3 rows:
         * row 2 gets divider GONE, shadow VISIBLE and margin mLastItemBottomSpace; rows 0 and 1
         * get the reverse and margin 0.
         */
        void setItem(RoadData item, boolean isLastItem) {
            mCurrentItem = item;
            mRoadName.setText(item.getName());
            mArea.setText(item.getAreaName());
            mDivider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
            mShadow.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
            // The margin is applied only when the item's layout params support margins; otherwise
            // spacing is left as it is.
            if (ViewGroup.MarginLayoutParams.class.isInstance(layoutParams)) {
                ViewGroup.MarginLayoutParams marginParams = ViewGroup.MarginLayoutParams.class.cast(layoutParams);
                marginParams.bottomMargin = isLastItem ? mAdapter.mLastItemBottomSpace : 0;
            }
        }


    }
}

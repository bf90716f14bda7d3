/*
 * Pager page that shows the live-camera viewing history stored in the local database.
 * onViewCreated calls loadHistory, which starts a cursor loader. The loader's result replaces the
 * adapter's list and sets the loading layout to no-result or hidden. Each row shows the spot,
 * road, area and a favourite icon. Tapping the row sends action 200 and tapping the icon sends
 * action 300, each with the row's data. The last row gets no divider, a shadow and an extra bottom
 * margin.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.top;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.localdb.ConvertingCursorLoader;

import com.sysazo.contents.data.internal.livecamera.LiveCameraData;
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;

import java.util.ArrayList;

public class LiveCameraHistoryPage extends Page {

    /**
     * Inner class, not static: the click handlers read mListener, and setInfo reads mAdapter, from
     * the page.
     */
    private class LiveCameraHistoryViewHolder extends RecyclerView.ViewHolder {
        final View mItemView;
        final TextView mSpotName;
        final TextView mRoadName;
        final TextView mArea;
        final ImageView mFavorite;
        final View mDivider;
        final View mShadow;
        /**
         * Reset by setInfo on each bind, so the click handlers report whatever data the recycled
         * view currently shows.
         */
        LiveCameraData mCurrentItem;
        public LiveCameraHistoryViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPageAction(200, mCurrentItem);
                }
            });
            mSpotName = (TextView)mItemView.findViewById(R.id.livecamera_top_history_list_item_spotname);
            mRoadName = (TextView)mItemView.findViewById(R.id.livecamera_top_history_list_item_roadname);
            mArea = (TextView)mItemView.findViewById(R.id.livecamera_top_history_list_item_area);
            mFavorite = (ImageView)mItemView.findViewById(R.id.livecamera_top_history_list_item_favorite);
            mFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPageAction(300, mCurrentItem);
                }
            });
            mDivider = mItemView.findViewById(R.id.livecamera_top_history_list_item_divider);
            mShadow = itemView.findViewById(R.id.livecamera_top_history_list_item_shadow);
        }

        /**
         * Example with three items: positions 0 and 1 get a divider and a bottom margin of 0,
         * while position 2 gets the shadow and a margin of mLastItemBottomSpace pixels. The margin
         * is reset for other rows because views are recycled.
         */
        void setInfo(final LiveCameraData data, boolean isLastData) {
            mCurrentItem = data;
            mSpotName.setText(data.getName());
            mRoadName.setText(data.getRoad());
            mArea.setText(data.getArea());
            mFavorite.setImageResource(data.isFavorite() ? R.drawable.contents_ic_favorite_on : R.drawable.contents_ic_favorite_off);
            mDivider.setVisibility(isLastData ? View.GONE : View.VISIBLE);
            mShadow.setVisibility(isLastData ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams lp = mItemView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams)ViewGroup.MarginLayoutParams.class.cast(lp);
                marginParam.bottomMargin = isLastData ? mAdapter.mLastItemBottomSpace : 0;
            }
        }
    }

    private class LiveCameraHistoryAdapter extends RecyclerView.Adapter<LiveCameraHistoryViewHolder> {
        ArrayList<LiveCameraData> mItemList = new ArrayList<LiveCameraData>();
        LayoutInflater mInflater;
        /**
         * Pixel size of the last row's bottom margin, read from a dimension resource in
         * onCreateView.
         */
        final int mLastItemBottomSpace;
        LiveCameraHistoryAdapter(int lastItemSpace) {
            super();
            mLastItemBottomSpace = lastItemSpace;
        }

        /**
         * With doClear true the list is replaced, and a null or empty input leaves it empty; the
         * whole list is then redrawn.
         */
        void addItems(ArrayList<LiveCameraData> items, boolean doClear) {
            if (doClear) {
                mItemList.clear();
            }
            if (items != null && !items.isEmpty()) {
                mItemList.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(LiveCameraHistoryViewHolder holder, int position) {
            holder.setInfo(mItemList.get(position), position == mItemList.size() - 1);
        }

        @Override
        public LiveCameraHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created from the first parent's context and reused for later rows.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View item = mInflater.inflate(R.layout.livecamera_top_history_page_list_item, parent, false);
            return new LiveCameraHistoryViewHolder(item);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }
    }

    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    private LiveCameraHistoryAdapter mAdapter;
    private LiveCameraAreaPageListener mListener;
    public LiveCameraHistoryPage(Context context, LiveCameraAreaPageListener listener) {
        super(context, LiveCameraHistoryPage.class.getName(), context.getString(R.string.livecamera_top_tab_title_history));
        mListener = listener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
        View layout = inflater.inflate(R.layout.livecamera_top_history_page_layout, viewGroup, false);
        // The adapter is created here, before onViewCreated starts loading into it.
        mAdapter = new LiveCameraHistoryAdapter(getContext().getResources().getDimensionPixelSize(R.dimen.livecamera_top_history_bottom_space));
        mRecyclerView = (RecyclerView)layout.findViewById(R.id.livecamera_top_page_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mLoadingLayout = (LoadingLayout)layout.findViewById(R.id.livecamera_top_page_history_loading_layout);
        // Stays visible until the load finishes and sets its state.
        mLoadingLayout.setVisibility(View.VISIBLE);
        return layout;
    }

    @Override
    protected void onViewCreated() {
        loadHistory();
    }

    /**
     * Each call starts a new loader whose result replaces the whole list.
     */
    public void loadHistory() {
        ConvertingCursorLoader.ResultCallback callback = new ConvertingCursorLoader.ResultCallback() {
            @Override
            public void onLoadComplete(Object result) {
                ArrayList<LiveCameraData> list = null;
                try {
                    list = (ArrayList<LiveCameraData>) result;
                } catch(Exception e) {
                    // a result that is not a list is treated as no history
                }
                mAdapter.addItems(list, true);

                // A null or empty result shows the no-result state; otherwise the loading layout
                // is hidden.
                if (list == null || list.isEmpty()) {
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                }
            }
        };
        LiveCameraHistoryDBAccessor.createListLoader(getContext(), callback).startLoading();
    }
}

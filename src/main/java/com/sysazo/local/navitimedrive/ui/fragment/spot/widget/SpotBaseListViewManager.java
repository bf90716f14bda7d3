/*
 * Shows a RecyclerView list of spots together with a LoadingLayout overlay. While the list is
 * empty, the overlay shows one full-area state: loading, no result, connection error or contents
 * error. Once spots exist, the overlay hides and the list's footer row carries those states
 * instead. viewCreated must run first, because it creates the adapter and finds the views that
 * every other method uses. Each page of results arrives through addSpot; when the footer is bound
 * in its LOADING state, it posts onAddSearch to the OnViewActionListener to ask for the next page.
 * Retry from the overlay or from the footer reaches the same onRetrySearch callback.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.ImageLoaderHelper;

import java.util.ArrayList;

/** スポットの一覧を表示するViewManager.
*/
public class SpotBaseListViewManager {

    /**
     * Holds every spot received so far; it is null until viewCreated, so addSpot, the error
     * setters and startLoading throw NullPointerException if called earlier.
     */
    private SpotAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    private OnViewActionListener mListener;
    private FragmentActivity mActivity;
    /**
     * Only attached inside viewCreated, so it has effect only when set before that call.
     */
    private RecyclerHeaderScrollListener mHeaderScrollListener;
    private SpotSearchOptions mSpotSearchOptions;
    /**
     * Top padding for the first spot row only; it is copied into each view holder when the holder
     * is created, so it should be set before rows are created.
     */
    private int mMarginTop = 0;

    public SpotBaseListViewManager() {
    }

    /**
     * Hides the overlay, then chooses between the empty-result state and appending. For example, a
     * first page of 20 with a token gives 20 rows plus a LOADING footer; a later empty page
     * without a token keeps the 20 rows and sets the footer to NONE.
     */
    public void addSpot(ArrayList<Spot> spotList, boolean hasNextToken) {
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        // An empty page shows NO_RESULT only when nothing is listed yet. Otherwise the adapter
        // updates its footer from hasNextToken.
        if (spotList.isEmpty() && mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
        } else {
            mAdapter.addItems(spotList, hasNextToken);
        }
    }

    /**
     * An empty list gets the full-area error; otherwise the loaded rows stay and only the footer
     * switches to ERROR, whose retry calls onRetrySearch.
     */
    public void setConnectionError(HttpErrorStatus errorStatus) {
        if (mAdapter.isEmpty())
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * The error's title and message are read only in the empty-list branch; with rows present, the
     * footer error is shown without them.
     */
    public void setContentsError(ContentsErrorValue contentsError) {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.setContentsErrorText(contentsError.getTitle(), contentsError.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * With rows present, passing null appends nothing but sets the footer to LOADING and clears
     * mIsAddSearchFinished, so the footer's next bind posts onAddSearch again.
     */
    public void startLoading() {
        if (mAdapter.isEmpty())
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addItems(null, true);
        }
    }

    public void viewCreated(FragmentActivity activity, View rootView, SpotSearchOptions spotSearchOptions) {
        mActivity = activity;
        mSpotSearchOptions = spotSearchOptions;
        mAdapter = new SpotAdapter(activity);

        mRecyclerView = rootView.findViewById(R.id.spot_search_list_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        if (mHeaderScrollListener != null) {
            mRecyclerView.addOnScrollListener(mHeaderScrollListener);
        }

        mLoadingLayout = rootView.findViewById(R.id.spot_search_list_loading_layout);
        // Covers the full-area error states shown while the list is empty; the footer's retry
        // handles the non-empty case.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                if (mListener != null)
                    mListener.onRetrySearch();
            }
        });
        // Starts hidden; startLoading or addSpot chooses the first visible state.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    public LoadingLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    /**
     * Needs viewCreated first, since mRecyclerView is assigned there.
     */
    public void restoreState(@Nullable Bundle savedInstanceState) {
        PageSaveStateUtils.restoreState(savedInstanceState, mRecyclerView);
    }

    public Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    public void setHeaderScrollListener(RecyclerHeaderScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    public void setListener(@Nullable OnViewActionListener listener) {
        mListener = listener;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public interface OnViewActionListener {
        /** 追加の読み込みを行うイベント */
        void onAddSearch();

        /** 一覧の右側のボタンが選択された時のイベント(簡単操作) */
        void onQuickAction(@NonNull final Spot spot, final SpotSearchOptions options, final int position);

        /** 読み込みに失敗した時に再読み込みするイベント */
        void onRetrySearch();

        /** 一覧のアイテムの選択された時のイベント */
        void onSpotAction(@NonNull final Spot spot, final SpotSearchOptions options, final int position);
    }

    /**
     * Rows are all spots in mItemList followed by exactly one footer row, so an empty adapter
     * still reports one row. mAddSearchState picks how the footer looks, and mIsAddSearchFinished
     * limits next-page requests to one per LOADING cycle.
     */
    private class SpotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final LayoutInflater mInflater;
        final ArrayList<Spot> mItemList = new ArrayList<>();
        final ImageLoader mImageLoader;

        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;

        SpotAdapter(FragmentActivity activity) {
            mInflater = LayoutInflater.from(activity);
            mImageLoader = ImageLoaderHelper.createImageLoader(activity);
        }

        /**
         * A null or empty list adds no rows but still updates the footer state;
         * mIsAddSearchFinished is reset only when another page is expected.
         */
        void addItems(ArrayList<Spot> spotList, boolean hasNextToken) {
            if (spotList != null && !spotList.isEmpty()) {
                mItemList.addAll(spotList);
            }
            if (hasNextToken) {
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            } else {
                mAddSearchState = AddSearchViewState.NONE;
            }
            notifyDataSetChanged();
        }

        void addSearchError() {
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        /**
         * Returns null for any index at or past the list size, such as the footer position.
         */
        public Spot getItem(int index) {
            final int size = mItemList.size();
            return size > 0 && size > index ? mItemList.get(index) : null;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer: with 3 spots, positions 0 to 2 are spots and
            // 3 is the footer. Spots whose getAd is non-null use the NaviAd row type.
            if (position == getItemCount() - 1)
                return ViewType.ADD_LOADING.getInt();

            if(getItem(position).getAd() != null) {
                return ViewType.SPOT_NAVIAD.getInt();
            } else {
                return ViewType.SPOT_NORMAL.getInt();
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder vH = AddLoadingViewHolder.class.cast(viewHolder);
                // A footer at position 0 means no spots are listed, so it is forced to NONE and no
                // next-page request is made.
                if (position == 0)
                    mAddSearchState = AddSearchViewState.NONE;
                switch (mAddSearchState) {
                    case NONE:
                        vH.none();
                        break;
                    case LOADING:
                        vH.loading();
                        break;
                    case ERROR:
                        vH.error();
                        break;
                }

                // Posting moves the listener call out of the bind pass. The runnable re-checks the
                // state, because an error or final page may change it before the call runs.
                // Setting mIsAddSearchFinished afterwards stops later rebinds, for example from
                // scrolling, from asking again until addItems resets it.
                if (mAddSearchState == AddSearchViewState.LOADING && !mIsAddSearchFinished) {
                    viewHolder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null && mAddSearchState ==  AddSearchViewState.LOADING) {
                                mListener.onAddSearch();
                            }
                        }
                    });
                }
                mIsAddSearchFinished = true;
            } else if (viewHolder instanceof SpotBaseItemViewHolder) {
                final Spot item = getItem(position);
                SpotBaseItemViewHolder vH = SpotBaseItemViewHolder.class.cast(viewHolder);
                // The first-row flag lets the holder apply the top margin.
                vH.onBindViewHolder(item, position == 0);
            } else if (viewHolder instanceof SpotNaviAdItemViewHolder) {
                final Spot item = getItem(position);
                SpotNaviAdItemViewHolder vH = SpotNaviAdItemViewHolder.class.cast(viewHolder);
                vH.onBindViewHolder(item, position == 0);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type ints are ViewType ordinals produced by getItemViewType; getType maps them
            // back.
            ViewType type = ViewType.getType(viewType);
            switch (type) {
                case SPOT_NORMAL:
                    SpotBaseItemViewHolder itemViewHolder = SpotBaseItemViewHolder.create(
                            mInflater, parent, mSpotSearchOptions);
                    itemViewHolder.setMarginTop(mMarginTop);
                    // The position is read with getLayoutPosition when the click happens, not at
                    // creation, because the holder is reused for other positions.
                    itemViewHolder.setListener(new SpotItemViewHolderListener(){
                        @Override
                        public void onClickItemAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if (mListener != null)
                                mListener.onSpotAction(spot, spotSearchOptions, itemViewHolder.getLayoutPosition());
                        }

                        @Override
                        public void onClickButtonAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if (mListener != null)
                                mListener.onQuickAction(spot, spotSearchOptions, itemViewHolder.getLayoutPosition());
                        }
                    });
                    return itemViewHolder;
                case SPOT_NAVIAD:
                    SpotNaviAdItemViewHolder naviAdItemViewHolder = SpotNaviAdItemViewHolder.create(
                            mInflater, parent, mImageLoader, mSpotSearchOptions);
                    naviAdItemViewHolder.setMarginTop(mMarginTop);
                    naviAdItemViewHolder.setListener(new SpotItemViewHolderListener(){
                        @Override
                        public void onClickItemAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if (mListener != null)
                                mListener.onSpotAction(spot, spotSearchOptions, naviAdItemViewHolder.getLayoutPosition());
                        }

                        @Override
                        public void onClickButtonAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if (mListener != null)
                                mListener.onQuickAction(spot, spotSearchOptions, naviAdItemViewHolder.getLayoutPosition());
                        }
                    });
                    return naviAdItemViewHolder;
                case ADD_LOADING:
                    AddLoadingViewHolder loadingViewHolder = AddLoadingViewHolder.create(mInflater, parent);
                    loadingViewHolder.setListener(new AddLoadingViewHolder.AddLoadingViewHolderListener() {
                        @Override
                        public void onRetryAction() {
                            if (mListener != null)
                                mListener.onRetrySearch();
                        }
                    });
                    return loadingViewHolder;
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return 1 + mItemList.size();
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        /**
         * Becomes true once the footer has been bound in the current LOADING cycle; addItems with
         * hasNextToken clears it.
         */
        boolean mIsAddSearchFinished;
    }

    /**
     * The ordinals double as RecyclerView view type values, so reordering the constants changes
     * those values; getType returns null for any out-of-range int.
     */
    private enum ViewType {
        SPOT_NORMAL,
        SPOT_NAVIAD,
        ADD_LOADING;

        static ViewType getType(int n) {
            ViewType[] values = ViewType.values();
            if (n >= 0 && n < values.length) {
                return values[n];
            }
            return null;
        }
        int getInt() {
            return ordinal();
        }
    }

    /**
     * Chooses which AddLoadingViewHolder method the footer bind calls; only LOADING can trigger
     * onAddSearch.
     */
    private enum AddSearchViewState {
        NONE,
        LOADING,
        ERROR
    }
}

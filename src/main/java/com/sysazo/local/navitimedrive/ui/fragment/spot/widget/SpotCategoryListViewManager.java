/*
 * Shows a paged list of spots in a RecyclerView, with a LoadingLayout covering the screen for
 * loading, empty and error states while no spot has been added yet. Once the list holds spots,
 * those states move into a footer row that the adapter always appends after the last spot. Callers
 * set listeners and margins, then call viewCreated, and only after that feed results through
 * startLoading, addSpot and the error setters, since those methods dereference the adapter and
 * LoadingLayout that viewCreated creates. When the footer row is bound in its LOADING state it
 * posts onAddSearch to the listener, so reaching the end of the list requests the next page.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerFooterScrollListener;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.ImageLoaderHelper;

import java.util.ArrayList;

public class SpotCategoryListViewManager {

    /**
     * Fixed for the manager's lifetime; PARKING makes every row without an ad use the parking row
     * type.
     */
    private final CategoryResource mCategory;
    private FragmentActivity mActivity;
    private SpotSearchOptions mSpotSearchOptions;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    private OnViewActionListener mListener;

    private SpotAdapter mAdapter;

    /**
     * Read in onCreateViewHolder, so a new value reaches only rows created afterwards; the
     * footer's bottom margin below works the same way.
     */
    private int mMarginTop = 0;

    private int mMarginBottom = 0;

    /**
     * Scroll listeners are attached only inside viewCreated, so setting one after that call does
     * not reach the current RecyclerView.
     */
    private RecyclerFooterScrollListener mFooterScrollListener;

    private RecyclerHeaderScrollListener mHeaderScrollListener;

    /**
     * Callbacks for the host; every call site checks for a null listener, so events are dropped
     * until setListener is called.
     */
    public interface OnViewActionListener {
        void onSpotAction(Spot spot, SpotSearchOptions optionBuilder);

        void onQuickAction(Spot spot, SpotSearchOptions optionBuilder);

        void onAddSearch();

        void onRetrySearch();
    }

    public SpotCategoryListViewManager(CategoryResource category) {
        mCategory = category;
    }

    /**
     * Hides the full-screen layout first; with isMore true the footer goes to LOADING and re-arms
     * the next-page trigger. For example 20 spots with isMore true give 21 rows, and binding row
     * 20 posts onAddSearch.
     */
    public void addSpot(ArrayList<Spot> spots, boolean isMore) {
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        // An empty page adds no spots and ends the list. NO_RESULT is shown only when
        // nothing was ever added.
        if (spots.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            } else {
                mAdapter.addItems(spots, false);
            }
            return;
        }
        mAdapter.addItems(spots, isMore);
    }

    /**
     * With no spots shown the full-screen error and its retry button are used; otherwise the list
     * stays visible and only the footer switches to its error look, whose retry also ends in
     * onRetrySearch.
     */
    public void setConnectionError(HttpErrorStatus status) {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * Same split as setConnectionError; only the full-screen variant shows the title and message
     * taken from result.
     */
    public void setContentsError(ContentsErrorValue result) {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.setContentsErrorText(result.getTitle(), result.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * For a later page, addItems(null, true) adds nothing and only sets the footer to LOADING and
     * clears mIsAddSearchFinished, so the next footer bind posts onAddSearch again.
     */
    public void startLoading() {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addItems(null, true);
        }
    }

    /**
     * Builds the adapter, which keeps the activity's inflater and an image loader, and wires the
     * RecyclerView and LoadingLayout found in view; optionBuilder is stored and handed to every
     * row holder and listener callback.
     */
    public void viewCreated(FragmentActivity activity, View view, SpotSearchOptions optionBuilder) {
        mActivity = activity;
        mSpotSearchOptions = optionBuilder;

        mAdapter = new SpotAdapter(activity);
        mRecyclerView = view.findViewById(R.id.spot_search_list_recycler);
        // Tells RecyclerView that adapter content changes do not change the view's own size, so it
        // can skip re-measuring itself on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        if(mHeaderScrollListener != null) mRecyclerView.addOnScrollListener(mHeaderScrollListener);
        if(mFooterScrollListener != null) mRecyclerView.addOnScrollListener(mFooterScrollListener);

        mLoadingLayout = view.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                if (mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });
        // Starts hidden; the first startLoading, result or error decides what is shown.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    /**
     * Both this and saveState pass the RecyclerView from viewCreated, so they must run after it.
     */
    public void restoreState(Bundle state) {
        PageSaveStateUtils.restoreState(state, mRecyclerView);
    }

    public Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    /**
     * Holds the spots plus one trailing footer row whose look comes from mAddSearchState and whose
     * next-page trigger is guarded by mIsAddSearchFinished.
     */
    private class SpotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ArrayList<Spot> mItemList = new ArrayList<>();

        final LayoutInflater mInflater;

        final ImageLoader mImageLoader;

        /**
         * One-shot guard: cleared by addItems with isMore true and set by any footer bind, so
         * onAddSearch is posted at most once per armed load.
         */
        boolean mIsAddSearchFinished;

        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;

        SpotAdapter(FragmentActivity activity) {
            mInflater = LayoutInflater.from(activity);
            mImageLoader = ImageLoaderHelper.createImageLoader(activity);
        }

        /**
         * A null or empty result adds nothing but still updates the footer state;
         * notifyDataSetChanged rebinds every row, the footer included.
         */
        void addItems(ArrayList<Spot> result, boolean isMore) {
            if (result != null && !result.isEmpty()) {
                mItemList.addAll(result);
            }

            if (isMore) {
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
         * Returns null for the footer position or anything past the spots, e.g. size 3 and
         * position 3.
         */
        public Spot getItem(int position) {
            final int size = mItemList.size();
            if (size <= 0 || size <= position) return null;
            return mItemList.get(position);
        }

        @Override
        public int getItemViewType(int position) {

            // The last row is always the footer, even with no spots, where position 0 is the
            // footer; every other position is below the size, so spot is never null.
            if (position == getItemCount() - 1) {
                return ViewType.ADD_LOADING.getInt();
            }

            final Spot spot = getItem(position);

            // Ads take priority over the category, so an ad spot in the PARKING category still
            // gets the ad layout.
            if (spot.getAd() != null) {
                return ViewType.SPOT_NAVIAD.getInt();
            }

            if (mCategory == CategoryResource.PARKING) {
                return ViewType.SPOT_PARKING.getInt();
            }

            return ViewType.SPOT_NORMAL.getInt();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder viewHolder = AddLoadingViewHolder.class.cast(holder);
                // A footer at position 0 means there are no spots; forcing NONE, which also
                // overwrites the stored state, keeps an empty list from showing a loading or error
                // footer or posting onAddSearch.
                if (position == 0) {
                    mAddSearchState = AddSearchViewState.NONE;
                }
                switch (mAddSearchState) {
                    case NONE:
                        viewHolder.none();
                        break;
                    case LOADING:
                        viewHolder.loading();
                        break;
                    case ERROR:
                        viewHolder.error();
                        break;
                }
                // Posting keeps the listener out of the bind pass; the runnable checks the state
                // again so nothing is requested if an error or final page moved it away from
                // LOADING before it ran.
                if (mAddSearchState == AddSearchViewState.LOADING && !mIsAddSearchFinished) {
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null && mAddSearchState == AddSearchViewState.LOADING) {
                                outerManager().mListener.onAddSearch();
                            }
                        }
                    });
                }
                // Set after every footer bind, so rebinding the same footer after
                // notifyDataSetChanged does not request the page again.
                mIsAddSearchFinished = true;
            }
            else if (holder instanceof SpotCategoryItemViewHolder) {
                final Spot spot = getItem(position);
                final SpotCategoryItemViewHolder viewHolder = SpotCategoryItemViewHolder.class.cast(holder);
                // isFirst marks the top row, the only one that gets the top margin.
                final boolean isFirst = position == 0;
                viewHolder.onBindViewHolder(spot, isFirst);
            }
            else if(holder instanceof ParkingCategoryItemViewHolder) {
                final Spot spot = getItem(position);
                final ParkingCategoryItemViewHolder viewHolder = ParkingCategoryItemViewHolder.class.cast(holder);
                final boolean isFirst = position == 0;
                viewHolder.onBindViewHolder(spot, isFirst);
            }
            else if(holder instanceof SpotNaviAdItemViewHolder) {
                final Spot spot = getItem(position);
                final SpotNaviAdItemViewHolder viewHolder = SpotNaviAdItemViewHolder.class.cast(holder);
                final boolean isFirst = position == 0;
                viewHolder.onBindViewHolder(spot, isFirst);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The int comes from getItemViewType through getInt, so getType maps it back to the
            // same constant.
            final ViewType type = ViewType.getType(viewType);
            switch (type) {

                case SPOT_NORMAL: {
                    // Each spot holder gets mMarginTop and a listener that sends row taps to
                    // onSpotAction and button taps to onQuickAction.
                    SpotCategoryItemViewHolder holder = SpotCategoryItemViewHolder.create(mInflater, parent, mCategory, mSpotSearchOptions);
                    holder.setMarginTop(mMarginTop);
                    holder.setListener(new SpotItemViewHolderListener() {
                        @Override
                        public void onClickItemAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if(mListener != null) mListener.onSpotAction(spot, spotSearchOptions);
                        }

                        @Override
                        public void onClickButtonAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if(mListener != null) mListener.onQuickAction(spot, spotSearchOptions);
                        }
                    });
                    return holder;
                }
                case SPOT_PARKING: {
                    ParkingCategoryItemViewHolder holder = ParkingCategoryItemViewHolder.create(mInflater, parent, mSpotSearchOptions);
                    holder.setMarginTop(mMarginTop);
                    holder.setListener(new SpotItemViewHolderListener() {
                        @Override
                        public void onClickItemAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if(mListener != null) mListener.onSpotAction(spot, spotSearchOptions);
                        }

                        @Override
                        public void onClickButtonAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if(mListener != null) mListener.onQuickAction(spot, spotSearchOptions);
                        }
                    });
                    return holder;
                }
                case SPOT_NAVIAD: {
                    SpotNaviAdItemViewHolder holder = SpotNaviAdItemViewHolder.create(mInflater, parent, mImageLoader, mSpotSearchOptions);
                    holder.setMarginTop(mMarginTop);
                    holder.setListener(new SpotItemViewHolderListener() {
                        @Override
                        public void onClickItemAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if(mListener != null) mListener.onSpotAction(spot, spotSearchOptions);
                        }

                        @Override
                        public void onClickButtonAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if(mListener != null) mListener.onQuickAction(spot, spotSearchOptions);
                        }
                    });
                    return holder;
                }
                case ADD_LOADING: {
                    // The footer gets the bottom margin, and its retry goes to onRetrySearch like
                    // the full-screen retry.
                    AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
                    holder.setMarginBottom(mMarginBottom);
                    holder.setListener(new AddLoadingViewHolder.AddLoadingViewHolderListener() {
                        @Override
                        public void onRetryAction() {
                            if (mListener != null) {
                                mListener.onRetrySearch();
                            }
                        }
                    });
                    return holder;
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, so the count is never below 1.
            return mItemList.size() + 1;
        }

        /**
         * Counts spots only, ignoring the footer; callers use it to choose between full-screen and
         * footer states.
         */
        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        /**
         * Gives the runnable posted in onBindViewHolder a reference to the enclosing manager.
         */
        final SpotCategoryListViewManager outerManager() {
            return SpotCategoryListViewManager.this;
        }
    }

    /**
     * View-type ints are the ordinals 0 to 3, so reordering constants changes the ints while
     * getType and getInt stay consistent.
     */
    private enum ViewType {
        SPOT_NORMAL,
        SPOT_PARKING,
        SPOT_NAVIAD,
        ADD_LOADING;

        /**
         * Example: getType(3) is ADD_LOADING, while getType(4) or getType(-1) is null.
         */
        static ViewType getType(int value) {
            if (value < 0 || value >= values().length) {
                return null;
            }

            return values()[value];
        }

        int getInt() {
            return ordinal();
        }
    }

    /**
     * Footer state; NONE, LOADING and ERROR select the footer holder's none, loading and error
     * looks, and only LOADING can lead to onAddSearch.
     */
    private enum AddSearchViewState {
        NONE, LOADING, ERROR
    }

    public void setHeaderScrollListener(RecyclerHeaderScrollListener headerScrollListener) {
        mHeaderScrollListener = headerScrollListener;
    }

    public void setFooterScrollListener(RecyclerFooterScrollListener footerScrollListener) {
        mFooterScrollListener = footerScrollListener;
    }

    /**
     * Can be set at any time, since every event reads the field when it fires.
     */
    public void setListener(OnViewActionListener listener) {
        mListener = listener;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
    }
}

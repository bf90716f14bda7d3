/*
 * Runs the view side of the address page: a LoadingLayout overlay for whole-page states, and a
 * RecyclerView whose adapter always adds one footer row after the items. While the adapter has no
 * items, the loading, no-result and error states go to the overlay. Once items exist, the overlay
 * is hidden and the same states show in the footer instead. viewCreated must run first, since it
 * creates the adapter and finds both views. When the footer is bound in its loading state, it
 * posts onAddSearch to the listener once per arming, which is how reaching the end of the list
 * requests the next batch.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.address;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.AddLoadingViewHolder;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

class ViewManager {

    private Context mContext;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private AddressAdapter mAdapter;
    private OnViewActionListener mListener;

    /**
     * The overlay is hidden first. An empty page shows "no result" only when nothing was listed
     * before; otherwise the footer state is cleared.
     */
    void add(ArrayList<Address> list, boolean moreLoad) {
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        if (list.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            } else {
                // An empty batch after earlier items adds nothing and sets the footer to NONE
                // whatever moreLoad says, so no further batch is requested.
                mAdapter.addItems(list, false);
            }
        } else {
            // With moreLoad true, the footer shows loading and the one-shot request for the next
            // batch is armed again.
            mAdapter.addItems(list, moreLoad);
        }
    }

    /**
     * A failure on the first batch shows a full-page error with a retry button; a failure on a
     * later batch keeps the listed items and turns the footer into an error row.
     */
    void setConnectionError(HttpErrorStatus error) {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    void setContentsError(ContentsErrorValue error) {
        if (mAdapter.isEmpty()) {
            // The text is set before the state change so the error view shows the server's title
            // and message.
            mLoadingLayout.setContentsErrorText(error.getTitle(), error.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    void startLoading() {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            // A null list adds no items; it only puts the footer into loading and arms the
            // next-batch trigger again.
            mAdapter.addItems(null, true);
        }
    }

    void viewCreated(Context context, View view) {
        mContext = context;
        mAdapter = new AddressAdapter(mContext);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.spot_search_list_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout
                .setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
                    @Override
                    public void onRetryButtonClick(View view) {
                        if (mListener != null) {
                            mListener.onRetrySearch();
                        }
                    }
                });
        // The overlay starts hidden; the page's first startLoading shows it.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    /**
     * Restores and saves the RecyclerView's state through PageSaveStateUtils, so both need
     * viewCreated to have run.
     */
    public void restoreState(Bundle savedState) {
        PageSaveStateUtils.restoreState(savedState, mRecyclerView);
    }

    public Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    void setListener(OnViewActionListener listener) {
        this.mListener = listener;
    }

    /**
     * onAddSearch comes from a footer bind, onRetrySearch from either retry button, and
     * onAddressAction from a tapped row with its position.
     */
    interface OnViewActionListener {

        void onAddSearch();

        void onRetrySearch();

        void onAddressAction(Address item, int position);
    }

    /**
     * The footer is always the last position, and every other position is an address row.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;
    private enum AddSearchViewState {
        NONE,
        LOADING,
        ERROR
    }

    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final ArrayList<Address> mItemList = new ArrayList<>();
        final LayoutInflater mInflater;

        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;
        /**
         * Set to false when a batch arms the trigger and to true after the first footer bind, so
         * rebinds caused by notifyDataSetChanged post at most one onAddSearch per arming.
         */
        boolean mIsAddSearchFinished;

        AddressAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        void addItems(ArrayList<Address> list, boolean moreLoad) {
            if (list != null && !list.isEmpty()) {
                mItemList.addAll(list);
            }

            if (moreLoad) {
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
         * Returns null for the footer position or anything past the list.
         */
        public Address getItem(int position) {
            int size = mItemList.size();
            if (size > 0 && size > position) {
                return mItemList.get(position);
            }
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == ITEM_LOADING) {
                AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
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

            View itemView = mInflater.inflate(
                    R.layout.spot_freeword_search_result_list_item, parent, false);
            return new AddressViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, present even with no items: zero items gives a count of
            // 1.
            return mItemList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, 20 items gives a count of 21, so position 20 is the footer.
            return (position == getItemCount() - 1) ? ITEM_LOADING : ITEM_NORMAL;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder loadingViewHolder
                        = AddLoadingViewHolder.class.cast(holder);
                // A footer at position 0 means the list is empty, so the state is forced to NONE
                // and kept there, leaving the footer blank while the overlay shows the page state.
                if (position == 0) {
                    mAddSearchState = AddSearchViewState.NONE;
                }
                switch (mAddSearchState) {
                    case NONE:
                        loadingViewHolder.none();
                        break;
                    case LOADING:
                        loadingViewHolder.loading();
                        break;
                    case ERROR:
                        loadingViewHolder.error();
                        break;
                }
                // 二重読み込み防止
                if (mAddSearchState == AddSearchViewState.LOADING && !mIsAddSearchFinished) {
                    // Posting runs the listener after this bind rather than inside it, because the
                    // resulting search calls back into this adapter to change its state.
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onAddSearch();
                            }
                        }
                    });
                }
                mIsAddSearchFinished = true;
            } else if (holder instanceof AddressViewHolder) {
                final Address item = getItem(position);
                // The last address sits at count minus 2: with 20 items, position 19 hides its
                // divider and shows the shadow.
                final boolean lastItem = (getItemCount() - 2 == position);
                AddressViewHolder viewHolder = AddressViewHolder.class.cast(holder);
                viewHolder.set(item, lastItem);
            }
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View mBottomDivider;
        final View mBottomShadow;
        final TextView mName;

        Address mCurrentItem;

        AddressViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mName = (TextView) itemView.findViewById(R.id.freeword_search_result_list_item_name);
            mBottomDivider = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_divider);
            mBottomShadow = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_shadow);

            // The shared row layout's button is hidden for address results.
            itemView.findViewById(R.id.spot_search_item_list_btn).setVisibility(View.GONE);
        }

        void set(Address item, boolean isLast) {
            mCurrentItem = item;
            mName.setText(mCurrentItem.getName());
            mBottomDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            mBottomShadow.setVisibility(isLast ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }

            if (v == itemView) {
                // The layout position matches the item index because the footer always comes after
                // every address row.
                mListener.onAddressAction(mCurrentItem, getLayoutPosition());
            }
        }
    }
}

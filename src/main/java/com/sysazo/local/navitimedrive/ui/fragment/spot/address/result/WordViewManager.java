/*
 * Shows address search results in a RecyclerView that ends in a footer row, and switches a
 * LoadingLayout overlay between loading, no-result, error and hidden. The owner calls viewCreated
 * first, then startLoading before each request and either add or one of the error setters with the
 * outcome. For startLoading and the error setters, the path depends on whether rows exist. With no
 * rows the full-screen overlay shows the state. With rows the overlay is hidden and the footer
 * shows loading or error instead. A loading footer asks for the next page through onAddSearch when
 * it is bound, and both retry buttons call onRetrySearch.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.content.Context;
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
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

/**
 * View管理用クラス
 */
public class WordViewManager {

    /**
     * View types for the adapter: ITEM_LOADING is the single footer row at the last position, and
     * ITEM_NORMAL is every address row before it.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;

    /**
     * What the footer shows: nothing, a loading indicator that also requests the next page, or an
     * error with a retry button.
     */
    private enum AddSearchViewState {
        NONE,
        LOADING,
        ERROR,
    }

    interface OnViewActionListener {
        void onAddressAction(Address address);
        void onAddSearch();
        void onRetrySearch();
    }

    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Created in viewCreated and read by every other method here, so viewCreated must run before
     * any of them.
     */
    private AddressAdapter mAdapter;
    private LoadingLayout mLoadingLayout;
    private OnViewActionListener mListener;

    /**
     * An empty page on an empty list shows NO_RESULT. An empty page after earlier results keeps
     * the rows and only sets the footer from hasNext. A non-empty page is appended.
     */
    void add(ArrayList<Address> result, boolean hasNext) {
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        if (result.isEmpty()) {
            if (mAdapter.isEmpty()) {
                // 一覧が空のまま結果0件の場合は該当なし表示
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            }
            // An empty page only updates the adapter's footer state.
            mAdapter.addItems(result, hasNext);
            return;
        }

        mAdapter.addItems(result, hasNext);
    }

    /**
     * With no rows yet the whole area shows the connection error. Otherwise the loaded rows stay
     * visible and only the footer switches to its error form, whose retry button calls
     * onRetrySearch.
     */
    void setConnectionError(HttpErrorStatus status) {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * Same split as setConnectionError, but in the empty case the error's title and message are
     * copied into the overlay before it is shown.
     */
    void setContentsError(ContentsErrorValue contentsError) {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.setContentsErrorText(contentsError.getTitle(), contentsError.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * For a later page, addItems(null, true) adds no rows but sets the footer to LOADING and
     * clears mIsAddSearchFinished.
     */
    void startLoading() {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addItems(null, true); // 追加読み込み中表示
        }
    }


    /**
     * Needs the inflated root view. It creates the adapter, binds both views and starts with the
     * overlay hidden.
     */
    void viewCreated(Context context, View rootView) {
        mContext = context;

        mAdapter = new AddressAdapter(context);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.spot_search_list_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                if (mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }


    void setListener(OnViewActionListener listener) {
        this.mListener = listener;
    }

    /**
     * アイテムクリック
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView mName;
        final View mBottomDivider;
        final View mBottomShadow;

        /**
         * Refreshed by set() on each bind, so a recycled holder reports the address it currently
         * shows.
         */
        Address mCurrentItem;

        AddressViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            mName = (TextView) view.findViewById(R.id.freeword_search_result_list_item_name);
            mBottomDivider = view.findViewById(R.id.freeword_search_result_list_item_bottom_divider);
            mBottomShadow = view.findViewById(R.id.freeword_search_result_list_item_bottom_shadow);

            // 不要なのでGone
            view.findViewById(R.id.spot_search_item_list_btn).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (mListener == null) {
                return;
            }

            // Only a click on the whole row forwards the address; the constructor registers this
            // listener on itemView.
            if (view == itemView) {
                mListener.onAddressAction(mCurrentItem);
            }
        }


        void set(Address item, boolean isLast) {
            this.mCurrentItem = item;

            mName.setText(item.getName());

            // The last address row drops its divider and shows a bottom shadow instead, while all
            // other rows show the divider.
            mBottomDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            mBottomShadow.setVisibility(isLast ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adapter
     */
    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Rows in arrival order; this class only appends to it.
         */
        final ArrayList<Address> mItemList = new ArrayList<>();
        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;
        /**
         * Set true each time the footer is bound, so later rebinds in LOADING do not request
         * another page; addItems with hasNext resets it to false.
         */
        boolean mIsAddSearchFinished;

        final LayoutInflater mInflater;


        AddressAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Null or empty items add no rows but still update the footer. Passing hasNext true gives
         * LOADING with a new page request allowed, and false hides the footer.
         */
        void addItems(ArrayList<Address> items, boolean hasNext) {
            if (items != null && !items.isEmpty()) {
                mItemList.addAll(items);
            }

            if (hasNext) {
                // 追加検索中表示
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            } else {
                // フッタ非表示処理
                mAddSearchState = AddSearchViewState.NONE;
            }

            notifyDataSetChanged();
        }

        void addSearchError() {
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        /**
         * Returns null when the index is past the end, e.g. size 3 and index 3.
         */
        public Address getItem(int index) {
            int size = mItemList.size();
            if (size <= 0 || size <= index) {
                return null;
            }

            return mItemList.get(index);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer's retry button leads to the same onRetrySearch as the overlay's.
            if (viewType == ITEM_LOADING) {
                final AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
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

            final View view = mInflater.inflate(R.layout.spot_freeword_search_result_list_item, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddLoadingViewHolder) {
                final AddLoadingViewHolder addLoadingViewHolder = AddLoadingViewHolder.class.cast(holder);
                // The footer sits at position 0 only when there are no rows, so in that case it is
                // forced to show nothing.
                if (position == 0) {
                    // 最初に追加された場合
                    mAddSearchState = AddSearchViewState.NONE;
                }

                // 現在の状態にあった表示に変更
                switch (mAddSearchState) {
                    case NONE:
                        addLoadingViewHolder.none();
                        break;
                    case ERROR:
                        addLoadingViewHolder.error();
                        break;
                    case LOADING:
                        addLoadingViewHolder.loading();
                        break;
                }

                if (mAddSearchState == AddSearchViewState.LOADING && !mIsAddSearchFinished) {
                    // Posting runs onAddSearch after the current bind pass, so a listener that
                    // changes the adapter does not do so while RecyclerView is still binding.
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
                // getItemCount includes the footer, so the last address is at count - 2; with 3
                // addresses the count is 4 and index 2 is last.
                final boolean isLastItem = (getItemCount() - 2) == position; // フッタも含む
                AddressViewHolder.class.cast(holder).set(item, isLastItem);
            }
        }

        @Override
        public int getItemCount() {
            // Always at least 1, so the footer row exists even with no addresses.
            return mItemList.size() + 1; // フッタを付与
        }

        @Override
        public int getItemViewType(int position) {
            if (position == (getItemCount() - 1)) {
                return ITEM_LOADING;
            }
            return ITEM_NORMAL;
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }
    }
}

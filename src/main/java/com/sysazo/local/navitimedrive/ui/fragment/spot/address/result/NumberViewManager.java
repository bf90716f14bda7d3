/*
 * Shows a paged list of addresses in a RecyclerView, plus one trailing footer row that shows
 * loading, error or nothing and asks for the next page. The owner drives it through startLoading,
 * add, setConnectionError and setContentsError. While the list is empty these calls use the
 * full-screen LoadingLayout; once rows exist they hide that layout and put the state in the footer
 * instead. Taps on an address, the header button, retry, footer loading and scroll drags are all
 * forwarded to an OnViewActionListener. viewCreated must run before any other method, because it
 * builds the adapter and finds the views the others use.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressLevel;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.AddLoadingViewHolder;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

public class NumberViewManager extends AbstractAddressAutoCompleteViewManager {

    /**
     * Picks which footer call runs when it binds: none(), loading() or error(). Only LOADING can
     * fire an onAddSearch request.
     */
    private enum AddSearchViewState {
        NONE,
        LOADING,
        ERROR
    }

    /**
     * View types: the last adapter position is always ITEM_LOADING, and every position before it
     * is ITEM_NORMAL.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;

    private View mNoneView;
    private LoadingLayout mLoadingLayout;

    private View mRepresentativeView;
    private AddressAdapter mAddressAdapter;
    private OnViewActionListener mListener;
    private RecyclerHeaderScrollListener mHeaderScrollListener;
    private LinearLayout mSideIndexLayout;
    private SpotSearchOptions mSpotSearchOptions;

    /**
     * Holds every loaded address plus one extra footer row. The footer is counted even when the
     * list is empty, so an empty list still has a single row at position 0.
     */
    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final LayoutInflater mInflater;
        final ArrayList<Address> mItemList = new ArrayList<>();

        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;
        /**
         * One-shot guard for the page request. addItems(..., true) sets it to false, and every
         * footer bind sets it to true, so rebinding the footer cannot fire onAddSearch twice for
         * one LOADING state.
         */
        boolean mIsAddSearchFinished;
        /**
         * Pixel size of the header-height dimension. It is used as top padding on the first
         * address row only.
         */
        final int mMarginTop;

        AddressAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mMarginTop = context.getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
        }

        /**
         * Appends the page; null or empty input leaves the list as it is. existsAddItem true sets
         * LOADING and re-arms the one-shot request, false sets NONE. startLoading calls this with
         * (null, true) only to switch the footer to loading.
         */
        void addItems(ArrayList<Address> itemList, boolean existsAddItem) {
            if (null != itemList && !itemList.isEmpty()) {
                mItemList.addAll(itemList);
            }
            if (existsAddItem) {
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            } else {
                mAddSearchState = AddSearchViewState.NONE;
            }

            notifyDataSetChanged();
        }

        /**
         * Keeps all loaded rows and only turns the footer to ERROR. Its retry control then reaches
         * onRetrySearch.
         */
        void addSearchError() {
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        /**
         * Returns null for any position at or beyond the list size, which includes the footer
         * position.
         */
        public Address getItem(int position) {
            final int size = mItemList.size();

            if (size > 0 && size > position) {
                return mItemList.get(position);
            }

            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The retry listener is attached once per footer holder. It goes through the outer
            // mListener field, so it uses whatever listener is set at click time.
            if (viewType == ITEM_LOADING) {
                final AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
                holder.setListener(new AddLoadingViewHolder.AddLoadingViewHolderListener() {
                    @Override
                    public void onRetryAction() {
                        if (null != mListener) {
                            mListener.onRetrySearch();
                        }
                    }
                });
                return holder;
            } else {
                View view = mInflater.inflate(R.layout.spot_address_search_number_result_item, parent, false);
                return new AddressViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AddLoadingViewHolder) {
                final AddLoadingViewHolder loadingViewHolder = AddLoadingViewHolder.class.cast(holder);
                if (position == 0) {
                    // 0番目の位置にいる時はすべてのItemを開放したとき。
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
                // post defers onAddSearch until after the current bind. The owner's reaction, such
                // as startLoading calling notifyDataSetChanged, then does not change the adapter
                // while RecyclerView is still binding.
                if (mAddSearchState == AddSearchViewState.LOADING && !mIsAddSearchFinished) {
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mListener) {
                                mListener.onAddSearch();
                            }
                        }
                    });
                }
                // Set even for NONE and ERROR. Only a later addItems with existsAddItem true
                // allows another request.
                mIsAddSearchFinished = true;
                return;
            } else if (holder instanceof AddressViewHolder) {
                // Example: with 3 addresses, positions 0 to 2 are address rows and only position 0
                // gets the top padding; position 3 is the footer.
                final Address item = getItem(position);
                final boolean isFirst = (position == 0);
                AddressViewHolder.class.cast(holder).set(item, isFirst);
            }
        }

        @Override
        public int getItemCount() {
            return mItemList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: 3 addresses give a count of 4, so position 3 returns ITEM_LOADING.
            if (position == getItemCount() - 1) {
                return ITEM_LOADING;
            }
            return ITEM_NORMAL;
        }

        ArrayList<Address> getItems() {
            return mItemList;
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

    }

    /**
     * One address row. Its title is the name of the last level in the address's level list.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {
        Address mCurrentItem;
        final TextView mAddressTitle;

        AddressViewHolder(View view) {
            super(view);
            mAddressTitle = view.findViewById(R.id.address_search_result_item_title);
            mAddressTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address is read from the tag that set() stores. The listener is created
                    // once per holder, yet it always acts on the currently bound address.
                    final Address item = (Address) v.getTag(R.string.spot_address_search_select_address_tag);
                    mListener.onCheckNextAddress(item, mSpotSearchOptions);
                }
            });
        }

        void set(Address item, boolean isTopItem) {
            mCurrentItem = item;

            ArrayList<AddressLevel> addressList = item.getAddress();
            AddressUtils.getLastAddressKanaName(addressList);

            // Other rows get their top padding reset to 0. Holders are recycled, so a holder that
            // was once the first row would otherwise keep the extra padding.
            itemView.setPadding(0, isTopItem ? mAddressAdapter.mMarginTop : 0, 0, 0);
            mAddressTitle.setText(AddressUtils.getLastAddressName(addressList));
            mAddressTitle.setTag(R.string.spot_address_search_select_address_tag, item);
        }

    }

    /**
     * An autocomplete selection goes straight to onHandleAddressSearch.
     */
    @Override
    protected void autoCompleteItemClick(Address address) {
        mListener.onHandleAddressSearch(address);
    }

    /**
     * An empty page only updates the adapter's footer state. The "none" view appears only if
     * nothing was shown before.
     */
    void add(ArrayList<Address> addresses, boolean existsNext) {
        // Any arriving page hides the full-screen loading or error state first.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        if (addresses.isEmpty()) {
            if (mAddressAdapter.isEmpty()) {
                mNoneView.setVisibility(View.VISIBLE);
            }
            mAddressAdapter.addItems(addresses, existsNext);
            return;
        }

        mAddressAdapter.addItems(addresses, existsNext);
    }

    /**
     * With no rows yet, the full-screen connection error is shown and its retry button calls
     * onRetrySearch. Otherwise the loaded rows stay visible and only the footer shows the error.
     */
    void setConnectionError(HttpErrorStatus errorStatus) {
        if (mAddressAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAddressAdapter.addSearchError();
        }
    }

    void setContentsError(ContentsErrorValue errorValue) {
        if (mAddressAdapter.isEmpty()) {
            // The title and message are set before the state change, so the contents-error screen
            // shows this error's text.
            mLoadingLayout.setContentsErrorText(errorValue.getTitle(), errorValue.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAddressAdapter.addSearchError();
        }
    }

    /**
     * The first page shows full-screen loading; later pages keep the rows and show loading in the
     * footer.
     */
    void startLoading() {
        if (mAddressAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAddressAdapter.addItems(null, true);
        }
    }

    @Override
    protected void switchToAutoCompleteList(boolean isAutoCompleting) {
        super.switchToAutoCompleteList(isAutoCompleting);
        // The header button is hidden while autocompleting. On leaving autocomplete, the address
        // adapter is put back if the RecyclerView holds another one, then the button is shown.
        if (isAutoCompleting) {
            mRepresentativeView.setVisibility(View.GONE);
        } else {
            if (mRecyclerView.getAdapter() != mAddressAdapter) {
                mRecyclerView.setAdapter(mAddressAdapter);
            }
            mRepresentativeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void viewCreated(Context context, View rootView, Address parentAddress, SpotSearchOptions spotSearchOptions) {
        super.viewCreated(context, rootView, parentAddress, spotSearchOptions);
        mContext = context;
        mSpotSearchOptions = spotSearchOptions;
        mAddressAdapter = new AddressAdapter(context);

        mRecyclerView = rootView.findViewById(R.id.address_search_result_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAddressAdapter);
        if (null != mHeaderScrollListener) {
            mRecyclerView.addOnScrollListener(mHeaderScrollListener);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a user drag notifies the listener; fling and settle states do
                // not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mListener.onScrollRecyclerView();
                }
            }
        });

        mNoneView = rootView.findViewById(R.id.address_search_result_none_data);
        mNoneView.setVisibility(View.GONE);

        mLoadingLayout = rootView.findViewById(R.id.address_search_result_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                if (null != mListener) {
                    mListener.onRetrySearch();
                }
            }
        });
        // Starts hidden; startLoading or an error call decides what it shows.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        mRepresentativeView = rootView.findViewById(R.id.address_search_result_header_btn);
        mRepresentativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelectModelSpot(mSpotSearchOptions);
            }
        });
    }

    /**
     * Takes effect only when called before viewCreated, because that is where the listener is
     * added to the RecyclerView.
     */
    void setHeaderScrollListener(RecyclerHeaderScrollListener headerScrollListener) {
        mHeaderScrollListener = headerScrollListener;
    }

    void setListener(OnViewActionListener listener) {
        mListener = listener;
    }

    interface OnViewActionListener {

        void onRetrySearch();

        void onAddSearch();

        void onHandleAddressSearch(Address address);

        void onCheckNextAddress(Address address, SpotSearchOptions spotSearchOptions);

        void onSelectModelSpot(SpotSearchOptions spotSearchOptions);

        void onHeaderAction(boolean isHide);

        void onScrollRecyclerView();

    }


}

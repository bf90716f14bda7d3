/*
 * Shows a city-level address list in a RecyclerView with a kana side index, and reports taps,
 * header jumps and drags to an OnViewActionListener. add replaces the adapter's items.
 * createSideIndex then maps each kana line heading to the first row that has it. displayIndex
 * turns those headings into side labels that scroll the list when tapped. The adapter binds one
 * extra trailing row, which is always hidden, and draws a heading whenever a row's kana line
 * differs from the row before it. setHeaderScrollListener must be called before viewCreated,
 * because the adapter reads it once at construction to pick its top margin.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressLevel;
import com.sysazo.contents.data.gson.spot.address.AddressMulti;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 市区町村検索結果画面を管理します。
 */
public class CityViewManager extends AbstractAddressAutoCompleteViewManager {

    /**
     * Owns the bound item list; getItems and the side index both read from it.
     */
    private AddressAdapter mAddressAdapter;
    private SpotSearchOptions mSpotSearchOptions;
    private View mRepresentativeView;
    /**
     * Optional; while it is null the adapter uses a top margin of zero and no header scroll
     * listener is registered.
     */
    private RecyclerHeaderScrollListener mHeaderScrollListener;
    /**
     * Maps each kana line heading to the first list position that carries it; a LinkedHashMap
     * keeps the side labels in list order.
     */
    private Map<String, Integer> mapIndex;
    private LinearLayout mSideIndexLayout;
    private LinearLayout mSideIndexLayoutBackground;

    /**
     * onScrollRecyclerView fires only when a drag begins, and onHeaderAction(true) fires just
     * before a side-index jump.
     */
    interface OnViewActionListener {
        void onCheckNextAddress(Address address, SpotSearchOptions spotSearchOptions);

        void onShowAddressSearchLoading(Address address);

        void onSelectModelSpot(SpotSearchOptions spotSearchOptions);

        void onHeaderAction(boolean isTop);

        void onScrollRecyclerView();
    }

    /**
     * Every click and drag handler calls this without a null check, so it must be set before the
     * view takes input.
     */
    private OnViewActionListener mListener;

    /**
     * リストのインデックスを作成します。
     */
    private void createSideIndex() {
        // The reused map is cleared so that headings from an earlier result do not survive.
        if (mapIndex == null) {
            mapIndex = new LinkedHashMap<>();
        } else {
            mapIndex.clear();
        }
        ArrayList<String> kanaAddressList = new ArrayList<>();
        for (Address address : getItems()) {
            kanaAddressList.add(AddressUtils.getLastAddressKanaName(address.getAddress()));
        }
        // Only the first position of each heading is stored: for headings A, A, B the map ends up
        // as A→0 and B→2.
        final int length = kanaAddressList.size();
        for (int i = 0; i < length; i++) {
            String index = AddressUtils.getKanaLine(kanaAddressList.get(i));
            if (mapIndex.get(index) == null) {
                mapIndex.put(index, i);
            }
        }
    }

    /**
     * マップに設定されたindexの値を表示する
     */
    private void displayIndex() {
        // Old labels are removed first, so repeated add calls do not stack duplicate headings.
        mSideIndexLayout.removeAllViews();
        List<String> indexList = new ArrayList<>(mapIndex.keySet());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (String index : indexList) {
            TextView tv = (TextView) inflater.inflate(R.layout.spot_address_search_city_side_index_item, null);
            tv.setText(index);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lookup uses the label's own text, which is the key the label was created
                    // from.
                    if (mapIndex.get(((TextView) v).getText()) == null) {
                        return;
                    }
                    mListener.onHeaderAction(true);
                    int position = mapIndex.get(((TextView) v).getText());
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Row 0 already has mMarginTop as its top padding, so it scrolls to offset 0.
                    // Any other row is offset by mMarginTop so it lands below the header instead
                    // of under it.
                    int shift = position == 0 ? 0 : mAddressAdapter.mMarginTop;
                    layoutManager.scrollToPositionWithOffset(position, shift);
                }
            });
            mSideIndexLayout.addView(tv);
        }
    }

    /**
     * リスト結果を追加します。
     *
     * @param addressMulti 市区町村情報
     */
    void add(final AddressMulti addressMulti, final boolean enableSearch) {
        // An empty result returns before clear, so the list from the previous call stays on
        // screen.
        if (addressMulti.isEmpty()) {
            return;
        }
        // Clearing first makes each call replace the list rather than append to it; the side index
        // is then rebuilt from the new items.
        mAddressAdapter.clear();
        final ArrayList<Address> addressList = addressMulti.getMergeAllAddressInfo().getItems();
        mAddressAdapter.addItems(addressList, enableSearch);
        createSideIndex();
        displayIndex();
    }

    /**
     * The text area's tag holds the bound Address, so the one click listener made here serves
     * whatever item is bound later.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {

        final ImageView mAddressIndexShadow;
        final ImageView mAddressLastShadow;
        final TextView mAddressIndex;
        final TextView mAddressTitle;
        final TextView mAddressSub;
        final LinearLayout mAddressItemTextLayout;

        Address mCurrentItem;

        AddressViewHolder(View itemView) {
            super(itemView);
            mAddressIndexShadow = itemView.findViewById(R.id.address_search_result_item_index_shadow);
            mAddressLastShadow = itemView.findViewById(R.id.address_search_result_item_shadow);
            mAddressIndex = itemView.findViewById(R.id.address_search_result_item_index);

            mAddressItemTextLayout = itemView.findViewById(R.id.address_search_result_item_text_layout);
            mAddressItemTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the item stored by set, so the click reports the current binding
                    // rather than the binding at construction.
                    Address address = (Address) view.getTag(R.string.spot_address_search_select_address_tag);
                    mListener.onCheckNextAddress(address, mSpotSearchOptions);
                }
            });

            mAddressTitle = itemView.findViewById(R.id.address_search_result_item_title);
            mAddressSub = itemView.findViewById(R.id.address_search_result_item_sub);
        }

        void set(Address item, boolean isFirst, boolean isLast, boolean isIndex, String indexString) {

            // Reset to visible first, because a recycled holder may have been hidden for the
            // trailing null row.
            itemView.setVisibility(View.VISIBLE);
            if (item == null) {
                itemView.setVisibility(View.GONE);
                return;
            }

            ArrayList<AddressLevel> addressList = item.getAddress();
            String kana = AddressUtils.getLastAddressKanaName(addressList);

            mCurrentItem = item;

            // Only the first row gets top padding equal to the header margin; other rows reset it
            // to 0, clearing padding left on a recycled holder.
            itemView.setPadding(0, isFirst ? mAddressAdapter.mMarginTop : 0, 0, 0);

            if (isIndex) {
                mAddressIndexShadow.setVisibility(View.VISIBLE);
                mAddressIndex.setVisibility(View.VISIBLE);
                mAddressIndex.setText(indexString);
            } else {
                mAddressIndex.setVisibility(View.GONE);
                mAddressIndexShadow.setVisibility(View.GONE);
            }

            mAddressLastShadow.setVisibility(isLast ? View.VISIBLE : View.GONE);

            mAddressItemTextLayout.setTag(R.string.spot_address_search_select_address_tag, item);
            mAddressTitle.setText(AddressUtils.getLastAddressName(addressList));
            mAddressSub.setText(kana);
        }
    }

    /**
     * 市区町村のリストView用アダプタ。
     */
    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds only real items; the extra trailing row is not stored here.
         */
        final ArrayList<Address> mItemList = new ArrayList<>();

        final LayoutInflater mInflater;
        final int mMarginTop;

        AddressAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // Read once, so a header listener set after this constructor runs does not change the
            // margin.
            mMarginTop = mHeaderScrollListener == null ? 0 : context.getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
        }

        void addItems(ArrayList<Address> items, final boolean enableSearch) {
            if (items != null && !items.isEmpty()) {
                mItemList.addAll(items);
            }
            notifyDataSetChanged();
        }

        public Address getItem(int position) {
            final int size = mItemList.size();
            // Positions at or past the item count return null; this is how the trailing row, at
            // position equal to size, binds as hidden.
            if (size <= 0 || size <= position) {
                return null;
            }
            return mItemList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.spot_address_search_city_result_item, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Address item = getItem(position);
            boolean frontHasIndex = false; // インデックスを表示するか
            boolean isLast = false; // 最後の項目か
            String indexText = ""; // 表示するインデックス文字列
            // Row 0 always shows its heading and returns early, so it is never compared with a
            // previous row.
            if (position == 0 && item != null) {
                final boolean isFirst = true;
                frontHasIndex = true;
                final String kanaName = AddressUtils.getLastAddressKanaName(item.getAddress());
                indexText = AddressUtils.getKanaLine(kanaName);

                ((AddressViewHolder)
                        AddressViewHolder.class.cast(holder)).set(item, isFirst, isLast, frontHasIndex, indexText);
                return;
            } else if (item != null) {
                // 前の要素と比較してインデックスの値の変更を見つける
                final Address frontItem = getItem(position - 1);
                // Here position is at least 1 and item is non-null, so position - 1 is a real item
                // and frontItem is not null.
                final String frontKanaName = AddressUtils.getLastAddressKanaName(frontItem.getAddress());
                final String kanaName = AddressUtils.getLastAddressKanaName(item.getAddress());
                final String frontIndex = AddressUtils.getKanaLine(frontKanaName);
                indexText = AddressUtils.getKanaLine(kanaName);
                // If either heading is empty, no heading is drawn. Otherwise a heading is drawn
                // only where it differs from the previous row's, so headings A, A, B appear on
                // rows 0 and 2.
                if (TextUtils.isEmpty(frontIndex) || TextUtils.isEmpty(indexText)) {
                    frontHasIndex = false;
                } else {
                    frontHasIndex = !indexText.equals(frontIndex);
                }

                // getItemCount is size + 1, so this marks the last real item: with 3 items the
                // count is 4 and position 2 gets the bottom shadow. The null trailing row skips
                // this branch and set hides it.
                isLast = position == getItemCount() - 2;
            }
            ((AddressViewHolder)
                    AddressViewHolder.class.cast(holder)).set(item, false, isLast, frontHasIndex, indexText);
        }

        @Override
        public int getItemCount() {
            // データ件数に加えて空の項目を1つ持つ
            return mItemList.size() + 1;
        }

        /**
         * Does not notify the adapter; add follows it with addItems, which calls
         * notifyDataSetChanged.
         */
        void clear() {
            mItemList.clear();
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        /**
         * Returns the live list rather than a copy, so callers see later changes.
         */
        ArrayList<Address> getItems() {
            return mItemList;
        }
    }

    @Override
    protected void switchToAutoCompleteList(boolean isAutoComplete) {
        super.switchToAutoCompleteList(isAutoComplete);
        if (isAutoComplete) {
            mRepresentativeView.setVisibility(View.GONE);
            mSideIndexLayout.setVisibility(View.GONE);
            mSideIndexLayoutBackground.setVisibility(View.GONE);
        } else {
            // When leaving autocomplete, this adapter is reattached if the recycler shows another
            // one, and the header button and side index are shown again.
            if (mRecyclerView.getAdapter() != mAddressAdapter) {
                mRecyclerView.setAdapter(mAddressAdapter);
            }
            mRepresentativeView.setVisibility(View.VISIBLE);
            mSideIndexLayout.setVisibility(View.VISIBLE);
            mSideIndexLayoutBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void viewCreated(Context context, View rootView, Address address, SpotSearchOptions options) {
        super.viewCreated(context, rootView, address, options);

        mContext = context;
        mSpotSearchOptions = options;

        // Built before the recycler is set up so setAdapter below can use it; its margin depends
        // on mHeaderScrollListener already being set.
        mAddressAdapter = new AddressAdapter(context);

        mRecyclerView = rootView.findViewById(R.id.address_search_result_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAddressAdapter);
        if (mHeaderScrollListener != null) {
            mRecyclerView.addOnScrollListener(mHeaderScrollListener);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a user drag notifies the listener; settling and programmatic
                // scrolls such as side-index jumps do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mListener.onScrollRecyclerView();
                }
            }
        });

        mRepresentativeView = rootView.findViewById(R.id.address_search_result_header_btn);
        mRepresentativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelectModelSpot(mSpotSearchOptions);
            }
        });
        mSideIndexLayout = rootView.findViewById(R.id.address_side_index);
        mSideIndexLayoutBackground = rootView.findViewById(R.id.address_side_index_background);
    }

    @Override
    protected void autoCompleteItemClick(Address address) {
        // Autocomplete picks go to the loading callback instead of onCheckNextAddress.
        mListener.onShowAddressSearchLoading(address);
    }

    /**
     * The same live list the adapter binds; createSideIndex iterates over it.
     */
    ArrayList<Address> getItems() {
        return mAddressAdapter.getItems();
    }

    void setHeaderScrollListener(RecyclerHeaderScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    void setListener(OnViewActionListener listener) {
        mListener = listener;
    }
}

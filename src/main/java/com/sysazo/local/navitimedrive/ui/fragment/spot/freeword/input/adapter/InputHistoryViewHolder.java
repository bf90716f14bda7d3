/*
 * Holds one row of the input-history list: a title, a history entry or the upsell (VIA) row. The
 * constructor looks up child views and registers listeners according to the row type. onClick and
 * onLongClick forward to the adapter's listener. setItem binds a history entry's word and shows
 * the divider or the shadow depending on whether the row is last.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.spot.SpotSearchInputData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.product.UpSellProductCarSysazo;

public class InputHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The number of rows before the first history entry, which is the title row. The adapter uses
     * it for index mapping and for the row count.
     */
    final static int ListCorrection = 1;

    final InputHistoryAdapter mAdapter;
    final InputHistoryAdapter.ViewType mViewType;

    /**
     * This field and mLeftUpButton, mShadow and mDivider are set only for ITEM rows; they stay
     * null for the other row types.
     */
    TextView mName;
    View mLeftUpButton;

    View mShadow;
    View mDivider;

    /**
     * This field and mUpSellName are set only for VIA rows.
     */
    View mUpSellView;
    TextView mUpSellName;

    SpotSearchInputData mData;

    public InputHistoryViewHolder(InputHistoryAdapter adapter, InputHistoryAdapter.ViewType type, View itemView) {
        super(itemView);
        mAdapter = adapter;
        mViewType = type;
        // The entry text gets both click and long-click listeners; the left-up button gets click
        // only.
        if (InputHistoryAdapter.ViewType.ITEM.match(mViewType)) {
            mName = (TextView) itemView.findViewById(R.id.spot_search_input_history_item_text);
            mName.setOnClickListener(this);
            mName.setOnLongClickListener(this);
            mLeftUpButton = itemView.findViewById(R.id.spot_search_spot_left_up_button);
            mLeftUpButton.setOnClickListener(this);
            mDivider = itemView.findViewById(R.id.spot_search_input_history_item_divider);
            mShadow = itemView.findViewById(R.id.spot_search_input_history_item_shadow);
        } else if (InputHistoryAdapter.ViewType.VIA.match(mViewType)) {
            mUpSellView = itemView.findViewById(R.id.route_search_via_up_sell);
            mUpSellName = (TextView) itemView.findViewById(R.id.route_search_via_upsell_cnsp_title);
            String productName = itemView.getContext().getString(R.string.upsell_cnsp_title_route_search_via_free_word, Integer.valueOf(4));
            mUpSellName.setText(productName);
            mUpSellView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Read before the type check because VIA rows are never bound and their data stays null.
        // For that reason the upsell branch does not require data.
        final SpotSearchInputData data = mData;
        if (mAdapter.mClickListener == null) {
            return;
        }

        // Dispatches by view id, since a single listener serves every clickable child.
        final int id = v.getId();
        if (InputHistoryAdapter.ViewType.VIA.match(mViewType)) {
            if (id == R.id.route_search_via_up_sell) {
                final UpSellProductCarSysazo product = new UpSellProductCarSysazo(UpSellProductCarSysazo.CarSysazoUpSellType.ROUTE_SEARCH_VIA_FREE_WORD);
                mAdapter.mClickListener.onCarSysazoUpSellClick(product);
            }
        } else {
            // Clicks on an entry row do nothing until setItem has bound non-null data.
            if (data == null) {
                return;
            }
            if (id == R.id.spot_search_input_history_item_text) {
                mAdapter.mClickListener.onItemClick(data);
            } else if (id == R.id.spot_search_spot_left_up_button) {
                mAdapter.mClickListener.onInputAssistButtonClick(data);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final SpotSearchInputData data = mData;
        if (data != null) {
            if (mAdapter.mClickListener != null) {
                mAdapter.mClickListener.onItemLongClick(data);
            }
        }
        // Returns true even without data or a listener. This consumes the long press, so Android
        // does not fire a click after it.
        return true;
    }

    /**
     * Rows other than ITEM ignore this call. Null data clears mData, which disables clicks, but
     * leaves the previous text and visibility in place.
     */
    void setItem(SpotSearchInputData data, boolean isLast) {
        if (mViewType != InputHistoryAdapter.ViewType.ITEM) {
            return;
        }
        mData = data;
        if (data == null) {
            return;
        }
        mName.setText(data.getWord());
        // The last row hides its divider and shows the shadow; every other row does the reverse.
        mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        mShadow.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

}

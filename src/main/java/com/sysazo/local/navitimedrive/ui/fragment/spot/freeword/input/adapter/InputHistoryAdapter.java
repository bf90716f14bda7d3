/*
 * Lists past search inputs under a title row and can append a single upsell row (VIA) at the end.
 * Rows are laid out as position 0 for the title, positions 1 to n for history entries, and, once
 * addUpSell has been called, position n+1 for the upsell row. addItems, removeItem and addUpSell
 * each change the data and then call notifyDataSetChanged. InputHistoryViewHolder reads
 * mClickListener directly to dispatch clicks.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.spot.SpotSearchInputData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.AbstractUpSellProduct;

import java.util.ArrayList;

public class InputHistoryAdapter extends RecyclerView.Adapter<InputHistoryViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(SpotSearchInputData item);
        void onItemLongClick(SpotSearchInputData item);
        void onInputAssistButtonClick(SpotSearchInputData item);
        void onCarSysazoUpSellClick(AbstractUpSellProduct product);
    }

    /**
     * Owned by the adapter; addItems copies elements into it, and removeItem deletes from it.
     */
    ArrayList<SpotSearchInputData> mItemList = new ArrayList<>();
    LayoutInflater mInflater;
    OnItemClickListener mClickListener;

    /**
     * Set only by addUpSell, and nothing in this class sets it back to false.
     */
    private boolean mIsShowUpSell;

    /**
     * VIA marks the upsell row. The int overload of match compares against a RecyclerView view
     * type, and the enum overload compares holder types.
     */
    enum ViewType {
        ITEM,
        TITLE,
        VIA;
        public boolean match(int viewType) {
            return ordinal() == viewType;
        }
        public boolean match(ViewType viewType) {
            return this == viewType;
        }
    }

    /**
     * Replaces all history entries. The upsell flag is left unchanged.
     */
    public void addItems(ArrayList<SpotSearchInputData> list) {
        mItemList.clear();
        if (list != null && !list.isEmpty()) {
            mItemList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addUpSell() {
        mIsShowUpSell = true;
        notifyDataSetChanged();
    }

    /**
     * Both bounds are checked, so the title row (index -1) and the upsell row (index n) get null.
     * For example, with 2 entries and the upsell shown, getItem(3) computes index 2 and returns
     * null.
     */
    SpotSearchInputData getItem(int position) {
        int index = position - InputHistoryViewHolder.ListCorrection;
        if (mItemList.size() > index && index >= 0) {
            return mItemList.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Entries plus the title row, plus 1 more when the upsell row is shown.
        int count = mItemList.size() + InputHistoryViewHolder.ListCorrection;
        if (mIsShowUpSell) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The title check comes first. With an empty list and the upsell shown, the count is 2 and
        // position 1 is the VIA row.
        if (position == 0) {
            return ViewType.TITLE.ordinal();
        }
        if (mIsShowUpSell && (getItemCount() - 1) == position) {
            return ViewType.VIA.ordinal();
        }
        return ViewType.ITEM.ordinal();
    }

    /**
     * Matches entries by equal getWord values and removes only the first match. It returns right
     * after removing, so the for-each loop never continues over the modified list. A null argument
     * returns false.
     */
    public boolean removeItem(SpotSearchInputData data){
        if (data == null) {
            return false;
        }
        for (SpotSearchInputData item : mItemList) {
            if (item.getWord().equals(data.getWord())) {
                mItemList.remove(item);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(InputHistoryViewHolder holder, int position) {
        if (holder.mViewType == ViewType.ITEM) {
            // When the upsell row is shown, it occupies the last position, so no history entry
            // receives isLast true.
            holder.setItem(getItem(position), position == getItemCount() - 1);
        }
    }

    @Override
    public InputHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        // False because RecyclerView attaches row views itself; the parent is used only for layout
        // params.
        boolean parentAttachToRoot = false;
        if (ViewType.TITLE.match(viewType)) {
            final TextView view = (TextView) mInflater.inflate(R.layout.spot_search_widget_title_l1_item, parent, parentAttachToRoot);
            view.setText(R.string.spot_freeword_search_input_history_title);
            return new InputHistoryViewHolder(this, ViewType.TITLE, view);
        } else if (ViewType.VIA.match(viewType)) {
            final View view = mInflater.inflate(R.layout.widget_route_search_via_up_sell_item, parent, parentAttachToRoot);
            return new InputHistoryViewHolder(this, ViewType.VIA, view);
        } else {
            final View view = mInflater.inflate(R.layout.spot_search_widget_input_history_item, parent, parentAttachToRoot);
            return new InputHistoryViewHolder(this, ViewType.ITEM, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

}

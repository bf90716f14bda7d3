/*
 * Shows autocomplete candidates in a RecyclerView as a fixed title row at position 0 followed by
 * one row per Candidate. addItems replaces the backing list and rebinds everything.
 * onCreateViewHolder picks the title or item layout from the view type, and for item rows the
 * ItemType chooses the spot row or the simple row. Every candidate position is shifted by
 * AutoCompleteViewHolder.ListCorrection, so adapter position 1 maps to list index 0. Clicks are
 * handled in AutoCompleteViewHolder, which reads mClickListener and mSpotSearchOptions straight
 * from this adapter.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.Candidate;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SimpleItemViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotSimpleItemViewHolder;

import java.util.ArrayList;

public class AutoCompleteAdapter extends RecyclerView.Adapter<AutoCompleteViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Candidate item, SpotSearchOptions options, int index);
        void onInputAssistButtonClick(Candidate data);
    }

    public enum ItemType {
        DEFAULT,
        SPOT,
    }

    /**
     * The item type and search options stay fixed for the adapter's lifetime. The options go to
     * spot rows and are passed back through onItemClick.
     */
    public AutoCompleteAdapter(ItemType type, SpotSearchOptions options) {
        mItemType = type;
        mSpotSearchOptions = options;
    }

    final ItemType mItemType;
    final SpotSearchOptions mSpotSearchOptions;
    /**
     * Owned by the adapter: addItems clears it and copies the caller's elements in, so the
     * caller's list object is not kept.
     */
    ArrayList<Candidate> mItemList = new ArrayList<>();
    /**
     * Created lazily from the first parent's context, then reused for every later row.
     */
    LayoutInflater mInflater;
    /**
     * Read directly by AutoCompleteViewHolder when a row is clicked; while it is null, clicks are
     * ignored.
     */
    OnItemClickListener mClickListener;

    /**
     * The ordinals serve as RecyclerView view type ints: getItemViewType returns an ordinal and
     * match compares an int against one.
     */
    enum ViewType {
        ITEM,
        TITLE;
        public boolean match(int viewType) {
            return ordinal() == viewType;
        }
    }

    /**
     * A null or empty list leaves only the title row, for a count of 1. notifyDataSetChanged runs
     * in every case.
     */
    public void addItems(ArrayList<? extends Candidate> list) {
        mItemList.clear();
        if (list != null && !list.isEmpty()) {
            mItemList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Subtracts the title offset, so position 3 maps to index 2. An index at or past the end
     * returns null.
     */
    Candidate getItem(int position) {
        int index = position - AutoCompleteViewHolder.ListCorrection;
        if (mItemList.size() <= index) {
            return null;
        }
        return mItemList.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the title, even when there are no candidates.
        if (position == 0) {
            return ViewType.TITLE.ordinal();
        }
        return ViewType.ITEM.ordinal();
    }

    @Override
    public void onBindViewHolder(AutoCompleteViewHolder holder, int position) {
        // Title rows have nothing to bind. With 3 candidates, getItemCount is 4, so only position
        // 3 gets isLast true.
        if (holder.mViewType == ViewType.ITEM) {
            holder.setItem(getItem(position), position == getItemCount() - 1);
        }
    }

    @Override
    public AutoCompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        if (ViewType.TITLE.match(viewType)) {
            final TextView view = (TextView) mInflater.inflate(R.layout.spot_search_widget_title_l1_item, parent, false);
            view.setText(R.string.spot_freeword_search_auto_complete_title);
            return new AutoCompleteViewHolder(this, ViewType.TITLE, mItemType, view, null);
        } else {
            // Spot rows receive the search options; simple rows do not.
            if (mItemType == ItemType.SPOT) {
                return new AutoCompleteViewHolder(this, ViewType.ITEM, mItemType, SpotSimpleItemViewHolder.inflate(mInflater, parent), mSpotSearchOptions);
            }
            return new AutoCompleteViewHolder(this, ViewType.ITEM, mItemType, SimpleItemViewHolder.inflate(mInflater, parent), mSpotSearchOptions);
        }
    }

    @Override
    public int getItemCount() {
        // Candidates plus the leading title row; for example, 5 candidates give 6 rows.
        return mItemList.size() + AutoCompleteViewHolder.ListCorrection;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

}

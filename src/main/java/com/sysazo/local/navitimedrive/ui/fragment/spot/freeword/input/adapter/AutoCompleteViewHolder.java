/*
 * Holds one autocomplete row, either the title or a candidate. For item rows it wraps itemView in
 * a spot or simple row widget, shows the input-assist button, and routes clicks on the name and on
 * that button through onClick to the adapter's listener. setItem stores the bound Candidate, which
 * onClick reads when a click arrives.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.Candidate;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter.AutoCompleteAdapter.ItemType;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter.AutoCompleteAdapter.ViewType;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.AbstractAutoCompleteItemViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SimpleItemViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotSimpleItemViewHolder;

public class AutoCompleteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The number of rows before the first candidate, which is the title row. The adapter subtracts
     * it in getItem and adds it in getItemCount.
     */
    final static int ListCorrection = 1;

    /**
     * Null for title rows. Only item rows register listeners, so onClick never runs for a title
     * row.
     */
    final AbstractAutoCompleteItemViewHolder mViewHolder;
    final AutoCompleteAdapter mAdapter;
    final ViewType mViewType;

    /**
     * The candidate last bound by setItem. It is read at click time, so a recycled row reports its
     * current binding.
     */
    Candidate mData;

    public AutoCompleteViewHolder(AutoCompleteAdapter adapter, ViewType type, ItemType itemType, View itemView, SpotSearchOptions options) {
        super(itemView);
        mAdapter = adapter;
        mViewType = type;
        if (mViewType == ViewType.ITEM) {
            if (itemType == ItemType.SPOT) {
                mViewHolder = new SpotSimpleItemViewHolder(itemView, options);
            } else {
                mViewHolder = new SimpleItemViewHolder(itemView);
            }
            mViewHolder.getName().setOnClickListener(this);
            mViewHolder.getInputAssistButton().setVisibility(View.VISIBLE);
            mViewHolder.getInputAssistButton().setOnClickListener(this);
        } else {
            mViewHolder = null;
        }

    }

    @Override
    public void onClick(View v) {
        final Candidate data = mData;
        if (data == null) {
            return;
        }

        if (mAdapter.mClickListener == null) {
            return;
        }

        // Compares view identity to tell the two targets apart. getLayoutPosition counts the title
        // row, so the first candidate reports 1.
        if (v == mViewHolder.getName()) {
            mAdapter.mClickListener.onItemClick(data, mAdapter.mSpotSearchOptions, getLayoutPosition());
        } else if (v == mViewHolder.getInputAssistButton()) {
            mAdapter.mClickListener.onInputAssistButtonClick(data);
        }
    }

    /**
     * Title holders ignore this call. A null candidate clears mData, which disables clicks, but
     * the row's previous text stays on screen.
     */
    void setItem(Candidate data, boolean isLast) {
        if (mViewType != ViewType.ITEM) {
            return;
        }
        mData = data;
        if (mData != null) {
            mViewHolder.set(data.getName(), isLast);
        }
    }

}

/*
 * Keeps a list of candidate roads for a RecyclerView and binds each one to a
 * RouteCustomPassedRoadViewHolder with a 1-based row number and a last-row flag. Taps on a row's
 * unused button are reported to one registered listener. Items come in through addItems or
 * clearItems, and both redraw the whole list. Each holder remembers the item it was last bound to,
 * so the click handler, set once when the holder is created, reports whatever that row shows at
 * tap time.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;
import com.sysazo.local.audrive.gl.R;

import java.util.ArrayList;
import java.util.List;

public class RouteCustomPassedRoadAdapter extends RecyclerView.Adapter<RouteCustomPassedRoadViewHolder> {

    /**
     * The adapter owns this list; addAll copies the caller's elements in, so later changes to the
     * caller's list do not change the rows.
     */
    private final ArrayList<CandidateRoadData> mItemList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    private LayoutInflater mInflater;

    public void addItems(List<CandidateRoadData> itemList, boolean isClear) {
        // With isClear false, new items are appended after the existing ones. A null or empty list
        // still triggers the full refresh below; with isClear true that simply leaves the list
        // empty.
        if (isClear) mItemList.clear();

        if (itemList != null && !itemList.isEmpty()) {
            mItemList.addAll(itemList);
        }

        notifyDataSetChanged();
    }

    @Override
    public RouteCustomPassedRoadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later
        // holder.
        if (mInflater == null) mInflater = LayoutInflater.from(parent.getContext());

        View view = mInflater.inflate(R.layout.route_custom_passed_road_list_item_layout, parent, false);
        final RouteCustomPassedRoadViewHolder holder = new RouteCustomPassedRoadViewHolder(view);
        View unusedButton = view.findViewById(R.id.route_custom_passed_road_list_item_unused_button);
        unusedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read when the tap happens, not when the holder is created, because a
                // recycled holder may have been rebound since. A holder that was never bound has
                // no item, so its tap is ignored.
                if (mOnItemClickListener != null && holder.getCurrentItem() != null) {
                    mOnItemClickListener.onItemClick(holder.getCurrentItem());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public void onBindViewHolder(RouteCustomPassedRoadViewHolder holder, int position) {
        // The displayed number is position + 1, so position 0 shows 1. The last-row flag is true
        // only at size - 1, for example position 2 in a three-item list.
        holder.setItem(getItem(position), position + 1, (position == mItemList.size() - 1));
    }

    private CandidateRoadData getItem(int position) {
        return mItemList.get(position);
    }

    public void clearItems() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(CandidateRoadData candidateRoadData);
    }
}

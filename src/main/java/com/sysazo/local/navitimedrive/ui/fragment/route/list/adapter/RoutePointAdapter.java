/*
 * Backs a RecyclerView list of route point rows. The adapter owns one item list: addItems appends
 * to it or replaces it, and clearItems empties it. Every change calls notifyDataSetChanged, so all
 * rows rebind. Each bind passes the holder its item plus whether it is first or last, which lets
 * the holder draw the ends of the list. The click listener is attached once for each created
 * holder and reads that holder's current item at click time, so a recycled row reports whatever it
 * last bound.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.helper.type.RoutePointDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * 経由案内地点向けのリストアダプタ
 */
public class RoutePointAdapter extends RecyclerView.Adapter<RoutePointViewHolder> {

    /**
     * This is the only source for getItemCount and getItem. Incoming lists are added with addAll,
     * so a caller that later changes its own list does not change this one.
     */
    private final ArrayList<RoutePointDetailData> mItemList = new ArrayList<>();
    /**
     * Created lazily from the first parent's context and reused for every later inflation.
     */
    private LayoutInflater mInflater;
    // 項目選択時の処理向け
    private OnItemClickListener mOnItemClickListener;

    /**
     * アイテムを追加する
     *
     * @param newList      追加する案内情報リスト
     * @param isResultList true の場合、既存のアイテムをクリアしてから追加する
     */
    public void addItems(@Nullable List<RoutePointDetailData> newList, boolean isResultList) {
        // リスト追加とあわせアイテムをリセットする
        if (isResultList) {
            mItemList.clear();
        }
        // A null or empty newList adds nothing, but a clear has already happened. For example,
        // addItems(null, true) leaves the list empty and still notifies.
        if (newList != null && !newList.isEmpty()) {
            mItemList.addAll(newList);
        }
        notifyDataSetChanged();
    }

    /**
     * アイテムをクリアする
     */
    public void clearItems() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RoutePointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        final View itemView = mInflater.inflate(R.layout.route_point_list_widget_list_item, parent, false);
        RoutePointViewHolder holder = new RoutePointViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so setting it later also affects
                // rows that already exist. A holder that has not been bound yet ignores clicks.
                if (mOnItemClickListener != null && holder.getCurrentItem() != null) {
                    mOnItemClickListener.onItemClick(holder.getCurrentItem());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RoutePointViewHolder holder, final int position) {
        boolean isTop = position == 0;
        // With a single item, position 0 is both top and bottom, so both end spacers show.
        boolean isBottom = position == mItemList.size() - 1;
        RoutePointDetailData item = getItem(position);
        holder.setItem(item, isTop, isBottom);
    }

    public RoutePointDetailData getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(RoutePointDetailData item);
    }
}

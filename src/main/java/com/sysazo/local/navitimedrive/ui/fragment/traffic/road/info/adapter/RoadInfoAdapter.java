/*
 * Backs a RecyclerView list of TrafficRoad rows: addItems and clearItems change the list and
 * refresh the whole view, and onBindViewHolder passes each row plus a last-row flag to
 * RoadInfoViewHolder. A click listener is set once per created holder and reports the item that
 * holder shows at click time. The static sortItems orders a list in place by congestion code,
 * highest first, through the private comparator.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 交通情報一覧のリストアダプター.
 */
public class RoadInfoAdapter extends RecyclerView.Adapter<RoadInfoViewHolder> {

    /**
     * 表示リスト.
     */
    final ArrayList<TrafficRoad> mItemList = new ArrayList<>();

    /**
     * Created from the first parent's context in onCreateViewHolder and reused for every later
     * row.
     */
    LayoutInflater mInflater;

    /**
     * ソートします.
     *
     * @param data ソート対象データ
     * @return ソート済みデータ
     */
    public static ArrayList<TrafficRoad> sortItems(ArrayList<TrafficRoad> data) {
        // Null or single-element lists come back untouched; otherwise the same list object is
        // sorted in place and returned, not a copy.
        if (data != null && data.size() > 1) {
            Collections.sort(data, new RoadSortComparator());
        }
        return data;
    }

    /**
     * リストデータをセットします.
     *
     * @param items   データリスト
     * @param isClear リストクリアするか
     */
    public void addItems(ArrayList<TrafficRoad> items, boolean isClear) {
        // With isClear the rows are replaced; without it the new items are appended after the
        // existing ones.
        if (isClear) {
            mItemList.clear();
        }
        if (items != null && !items.isEmpty()) {
            mItemList.addAll(items);
        }
        // Runs even when nothing was added, so clearing with an empty list still refreshes the
        // view.
        notifyDataSetChanged();
    }

    /**
     * リストデータをクリアします.
     */
    public void clearItems() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RoadInfoViewHolder holder, int position) {
        // The flag is true only for the final position, which the holder uses to swap its divider
        // for a shadow.
        holder.setItem(getItem(position), position == mItemList.size() - 1);
    }

    @Override
    public RoadInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        View view = mInflater.inflate(R.layout.trafficroad_page_info_list_item, parent, false);
        final RoadInfoViewHolder holder = new RoadInfoViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the holder when the click happens, so a recycled holder
                // reports the row it shows now; a holder not yet bound reports nothing.
                if (mOnItemClickListener != null && holder.getCurrentItem() != null) {
                    mOnItemClickListener.onItemClick(holder.getCurrentItem());
                }
            }
        });
        return holder;
    }

    /**
     * 指定位置のデータを取得します.
     */
    public TrafficRoad getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * クリックイベントリスナー.
     */
    OnItemClickListener mOnItemClickListener;

    /**
     * クリックイベントリスナーを設定します.
     *
     * @param l リスナー
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * リストクリックイベントリスナー.
     */
    public interface OnItemClickListener {
        /**
         * クリックイベント.
         *
         * @param item リストアイテム
         */
        void onItemClick(TrafficRoad item);
    }

    /**
     * リストソート.
     */
    @SuppressWarnings("WeakerAccess")
    static private class RoadSortComparator implements Comparator<TrafficRoad> {

        /**
         * Codes "3", "2" and "1" map to the same number; a missing congestion or any other code
         * gives 0.
         */
        private int getCompareValue(TrafficRoad item) {
            if (item.getCongestion() != null) {
                String code = item.getCongestion().getCode();
                if ("3".equals(code)) {
                    return 3;
                } else if ("2".equals(code)) {
                    return 2;
                } else if ("1".equals(code)) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int compare(TrafficRoad item1, TrafficRoad item2) {
            int obj1 = getCompareValue(item1);
            int obj2 = getCompareValue(item2);
            // Reversed order, so a larger value sorts earlier: "3", "2", "1", then everything
            // else; equal values return 0, and the stable Collections.sort keeps their input
            // order.
            if (obj1 < obj2) {
                return 1;
            } else if (obj1 == obj2) {
                return 0;
            }
            return -1;
        }
    }
}

/*
 * Holds the views of one passed-road row and fills them from a CandidateRoadData: the row number,
 * road name and short name, plus a divider between rows and a shadow under the last row. The item
 * given to setItem is kept so that the adapter's click handler can ask which road this row
 * currently shows.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.custom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;
import com.sysazo.local.audrive.gl.R;

public class RouteCustomPassedRoadViewHolder extends RecyclerView.ViewHolder {

    private final TextView mIndexView;
    private final TextView mRoadNameView;
    private final TextView mRoadShortNameView;
    private final View mDivider;
    private final View mShadow;

    /**
     * This is null until setItem is first called, and the adapter treats null as "no item to
     * report".
     */
    private CandidateRoadData mCurrentItem;

    RouteCustomPassedRoadViewHolder(View itemView) {
        super(itemView);
        mIndexView = itemView.findViewById(R.id.route_custom_passed_road_list_item_index);
        mRoadNameView = itemView.findViewById(R.id.route_custom_passed_road_list_item_name);
        mRoadShortNameView = itemView.findViewById(R.id.route_custom_passed_road_list_item_short_name);
        mDivider = itemView.findViewById(R.id.route_custom_passed_road_list_divider);
        mShadow = itemView.findViewById(R.id.route_custom_passed_road_list_shadow);
    }

    public void setItem(CandidateRoadData item, int index, boolean isLastItem) {
        this.mCurrentItem = item;
        mIndexView.setText(String.valueOf(index));
        mRoadNameView.setText(item.getRoadName());
        mRoadShortNameView.setText(item.getShortName());
        // The divider and the shadow never show together: every row except the last shows the
        // divider, and the last row shows only the shadow.
        mDivider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        mShadow.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
    }

    public CandidateRoadData getCurrentItem() {
        return mCurrentItem;
    }
}

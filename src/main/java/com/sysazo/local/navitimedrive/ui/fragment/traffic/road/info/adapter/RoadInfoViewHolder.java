/*
 * Holds the views of one traffic list row and fills them from a TrafficRoad, taking the icon,
 * section, detail and distance text from TrafficRoadResourceUtils.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.TrafficRoadResourceUtils;

public class RoadInfoViewHolder extends RecyclerView.ViewHolder {
    final View mItemView;
    final ImageView mIcon;
    final TextView mSection, mDetail, mDistance;
    final View mDivider, mShadow;

    /**
     * Set by setItem and read by the adapter's click listener; null until the holder is first
     * bound.
     */
    TrafficRoad mCurrentItem;

    RoadInfoViewHolder(View v) {
        super(v);
        mItemView = v;
        mIcon = (ImageView) mItemView.findViewById(R.id.trafficroad_info_list_item_icon);
        mSection = (TextView) mItemView.findViewById(R.id.trafficroad_info_list_item_section);
        mDetail = (TextView) mItemView.findViewById(R.id.trafficroad_info_list_item_detail);
        mDistance = (TextView) mItemView.findViewById(R.id.trafficroad_info_list_item_distance);
        mDivider = mItemView.findViewById(R.id.trafficroad_info_list_item_divider);
        mShadow = mItemView.findViewById(R.id.trafficroad_info_list_item_shadow);
    }

    /**
     * isLast hides the divider and shows the shadow on the final row, and every other row gets the
     * reverse, so a recycled holder never keeps the previous row's setting.
     */
    void setItem(TrafficRoad item, boolean isLast) {
        mCurrentItem = item;
        mIcon.setImageResource(TrafficRoadResourceUtils.getIconResourceId(item));
        mSection.setText(TrafficRoadResourceUtils.getSectionString(mItemView.getContext(), item));
        mDetail.setText(TrafficRoadResourceUtils.getDetailString(item));
        mDistance.setText(TrafficRoadResourceUtils.getDistanceString(item));
        mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        mShadow.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    TrafficRoad getCurrentItem() {
        return mCurrentItem;
    }
}

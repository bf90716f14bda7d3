/*
 * A single pager page for one traffic road item, showing its icon and one line of text built from
 * section, detail and distance. Both strings passed to the Page constructor are the item's index
 * as text, so page i gets "i" for both.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.map.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;

public class RoadItemPage extends Page {

    final TrafficRoad mData;
    final int mIndex;

    public RoadItemPage(@NonNull Context context, @NonNull TrafficRoad data, int index) {
        super(context, String.valueOf(index), String.valueOf(index));
        mData = data;
        mIndex = index;
    }

    /**
     * Joins the section, detail and distance strings with single spaces and skips any that are
     * empty. For example, section "A", no detail and distance "3km" give "A 3km". An empty section
     * with a non-empty detail gives a string that starts with a space.
     */
    private static String getDetailString(@NonNull Context context, @NonNull TrafficRoad data) {
        StringBuilder sb = new StringBuilder();
        String section = TrafficRoadResourceUtils.getSectionString(context, data);
        if (!TextUtils.isEmpty(section)) {
            sb.append(section);
        }

        String detail = TrafficRoadResourceUtils.getDetailString(data);
        if (!TextUtils.isEmpty(detail)) {
            sb.append(" ");
            sb.append(detail);
        }

        String distance = TrafficRoadResourceUtils.getDistanceString(data);
        if (!TextUtils.isEmpty(distance)) {
            sb.append(" ");
            sb.append(distance);
        }
        return sb.toString();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Each call inflates a new view and fills it from mData.
        View root = inflater.inflate(R.layout.trafficroad_widget_road_item, container, false);
        ImageView icon = (ImageView) root.findViewById(R.id.trafficroad_road_item_icon);
        icon.setImageResource(TrafficRoadResourceUtils.getIconResourceId(mData));
        TextView detail = (TextView) root.findViewById(R.id.trafficroad_road_item_text);
        detail.setText(getDetailString(getContext(), mData));
        return root;
    }
}

/*
 * Binds each goal or via entry to a list row that shows an icon picked from its guide point type
 * and via position, its name, a colon-separated time and a distance string. A row is inflated only
 * when no recycled view is offered, and its child views are cached in a holder kept as the view
 * tag, so later calls only rebind values.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.util.DateUtils;

import java.util.List;

public class NaviPartsRouteInfoGoalViaListAdapter extends ArrayAdapter<NaviPartsGoalViaData> {

    private LayoutInflater mInflater;

    public NaviPartsRouteInfoGoalViaListAdapter(final Context context, final List<NaviPartsGoalViaData> viaPointData) {
        // The resource id is -1 because getView is overridden and inflates its own layout, so the
        // base class never creates rows from a resource.
        super(context, -1, viaPointData);
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means there is no recycled row, so a new one is inflated and its four
        // child views are looked up once into a holder.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.route_info_goal_via_layout, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.route_info_goal_via_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.route_info_goal_via_name);
            holder.timeView = (TextView)convertView.findViewById(R.id.route_info_goal_via_time);
            holder.distanceView = (TextView)convertView.findViewById(R.id.route_info_goal_via_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // When the lookup yields -1 the icon is left as it is, so a recycled row keeps the icon of
        // the entry it showed before.
        int imageResId = NaviPartsCommonRouteInfoLayout.GoalViaImage.getGoalViaImage(
                getItem(position).getGuidePointType(),
                getItem(position).getViaPosition()).getListImgResId();
        // 不明な場合はもともとあった画像を使い続ける.
        if (imageResId != -1) {
            holder.iconView.setImageResource(imageResId);
        }
        holder.nameView.setText(getItem(position).getName());

        holder.timeView.setText(
                DateUtils.formatDate(getItem(position).getTime(),
                        DateUtils.DateFormat.TIME_SPLIT_COLON));

        holder.distanceView.setText(
                RouteResultUtils.createDistanceString(getContext(),
                        getItem(position).getDistance()));
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView timeView;
        private TextView distanceView;
    }
}

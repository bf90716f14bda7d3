/*
 * Turns a list of route point details into pager pages, one page for each list entry.
 * instantiateItem inflates a page and fills its direction icon, intersection name, passed time,
 * road name and distance from the first point. Each page view is also its own key, which is why
 * isViewFromObject compares by identity and destroyItem casts the key back to a view. The list
 * reference given to the constructor is kept as is, so getCount and getRoutePointDetailData read
 * that same list, letting the fragment map a pager position back to its data.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.confirm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.util.DateUtils;

import java.util.List;

/**
 * 経路詳細表示画面のアダプターです
 */
public class RouteConfirmPagerAdapter extends PagerAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;

    private final List<RoutePointDetailData> mSectionDatas;

    public RouteConfirmPagerAdapter(final Context context, final List<RoutePointDetailData> sectionDatas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mSectionDatas = sectionDatas;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final RoutePointDetailData routePointDetailData = mSectionDatas.get(position);

        // Inflated without a parent and then added below with MATCH_PARENT in both directions, so
        // the page fills the pager.
        final View view = mInflater.inflate(R.layout.route_confirm_page_layout, null, false);

        final ImageView directionIcon = (ImageView) view.findViewById(R.id.route_comfirm_guide_info_direction_icon);
        directionIcon.setImageResource(getDirectionIcon(routePointDetailData.targetPointType, routePointDetailData.direction));

        final TextView intersectionName = (TextView) view.findViewById(R.id.route_comfirm_guide_info_intersection_name);
        intersectionName.setText(routePointDetailData.intersectionName);

        final TextView schedule = (TextView) view.findViewById(R.id.route_comfirm_guide_info_passed_time);
        final String scheduleText = DateUtils.formatDate(routePointDetailData.passedTime, DateUtils.DateFormat.TIME_SPLIT_COLON);
        schedule.setText(scheduleText);

        final TextView roadName = (TextView) view.findViewById(R.id.route_comfirm_guide_info_road_name);
        roadName.setText(routePointDetailData.roadName);

        final TextView distance = (TextView) view.findViewById(R.id.route_comfirm_guide_info_distance);
        // The distance shown is measured from the first point, not from the previous page's point.
        final String distanceText = RouteResultUtils.createDistanceString(view.getContext(), routePointDetailData.distanceFromFirstGp);
        distance.setText(distanceText);

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The returned view serves as the page key checked in isViewFromObject.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mSectionDatas.size();
    }

    /**
     * Any targetPointType outside the first switch falls through to the direction icon, and any
     * unknown direction gives the unknown icon. For example, targetPointType 2 with direction 5
     * returns the via icon because the first switch returns at once. Type 0 with direction 5
     * returns the right-turn icon, and type 0 with direction 9 returns the unknown icon.
     */
    private static int getDirectionIcon(final int targetPointType, final int direction) {
        // 地点種別のアイコンが優先され、それ以外は進行方向のアイコン
        switch (targetPointType) {
            case 38:
                return R.drawable.route_confirm_type_start;
            case 2:
                return R.drawable.route_confirm_type_via;
            case 1:
                return R.drawable.route_confirm_type_goal;
            case 3:
                return R.drawable.route_confirm_type_highway_in;
            case 4:
                return R.drawable.route_confirm_type_highway_out;
            default:
                break;
        }

        switch (direction) {
            case 0:
                return R.drawable.route_confirm_direction_straight;
            case 5:
                return R.drawable.route_confirm_direction_right;
            case 2:
                return R.drawable.route_confirm_direction_left;
            case 1:
                return R.drawable.route_confirm_direction_uturn;
            case 4:
                return R.drawable.route_confirm_direction_tleft;
            case 6:
                return R.drawable.route_confirm_direction_sright;
            case 3:
                return R.drawable.route_confirm_direction_sleft;
            case 7:
                return R.drawable.route_confirm_direction_tright;

            default:
                return R.drawable.route_confirm_direction_unknown;
        }
    }

    /**
     * Position must lie between 0 and getCount() - 1, or List.get throws
     * IndexOutOfBoundsException.
     */
    public RoutePointDetailData getRoutePointDetailData(int position) {
        return mSectionDatas.get(position);
    }
}

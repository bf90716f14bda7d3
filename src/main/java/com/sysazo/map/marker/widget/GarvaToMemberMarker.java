/*
 * Shows a group-drive member on the map as a rotating icon pointing along the member's heading,
 * with a balloon callout giving the member's name, route status and, while moving, arrival time.
 * The constructor reads a MemberInfo out of the location data, inflates the balloon layout, fills
 * it through createCalloutView, then attaches it. Tapping the icon or the balloon toggles the
 * balloon, which starts shown only when the data asks for that.
 */
package com.sysazo.map.marker.widget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.garvato.GroupMemberStatus;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.GarvaToMemberLocationData;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.util.DateUtils;

import java.util.Date;

public class GarvaToMemberMarker extends MapMarker {

    private GarvaToMemberLocationData mMapSpotPointData;

    public GarvaToMemberMarker(MapContext mapContext, GarvaToMemberLocationData mapSpotPointData) {
        // The icon drawable and position come from the location data; the MemberInfo inside it
        // supplies the heading and the balloon content.
        super(mapContext, MapMarkerType.MEMBER_ICON, mapSpotPointData.getResId(), mapSpotPointData.getLocation());
        mMapSpotPointData = mapSpotPointData;
        View view = mMapContext.getActivity().getLayoutInflater().inflate(R.layout.group_drive_member_balloon, null);

        setDragable(false);
        setRotateble(true);
        setProjectionEnabled(true);
        // The cast requires getData to hold a MemberInfo; anything else throws ClassCastException
        // and ends construction.
        MemberInfo data = (MemberInfo) mapSpotPointData.getData();
        // The angle is stored as text; a non-numeric value makes Float.parseFloat throw
        // NumberFormatException.
        setDirection(Float.parseFloat(data.getAngle()));

        setOnMarkerClickListener(new Marker.MarkerClickListener() {
            @Override
            public void onMarkerClick(Marker marker) {
                if (isShowCallout()) {
                    hideCallout();
                } else {
                    showCallout();
                }
            }

            @Override
            public void onMarkerDrag(Marker marker, float v, float v1) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDragCancel(Marker marker) {

            }
        });
        // Filled before setCallout so the balloon is complete when attached.
        createCalloutView(view);
        setCallout(view);
        setCalloutClickable(true);
        setCalloutPosition(NTMapDataType.NTPosition.ABOVE);
        setOnMarkerCalloutListener(new Marker.MarkerCalloutListener() {
            @Override
            public void onCalloutClick(Marker marker) {
                if (isShowCallout()) {
                    hideCallout();
                } else {
                    showCallout();
                }
            }

            @Override
            public void onCalloutShow(Marker marker) {

            }
        });

        // Otherwise the balloon stays hidden until the first tap.
        if (mMapSpotPointData.isShowCallout()) {
            showCallout();
        }
    }

    private void createCalloutView(View calloutView) {

        MemberInfo data = (MemberInfo) mMapSpotPointData.getData();

        TextView nameTv = calloutView.findViewById(R.id.group_drive_member_ic_name);
        TextView statusTv = calloutView.findViewById(R.id.group_drive_member_ic_status);
        TextView arrivalTimeTextView = calloutView.findViewById(R.id.group_drive_member_ic_arrival_time);

        Drawable balloonIcon = ContextCompat.getDrawable(mContext,R.drawable.group_drive_member_ic_baloon_grey);
        // mutate gives this drawable its own state, so tinting it does not recolor the same grey
        // balloon used elsewhere.
        balloonIcon = DrawableCompat.wrap(balloonIcon).mutate();
        // The icon color string must be one Color.parseColor accepts, such as #RRGGBB, or it
        // throws IllegalArgumentException; SRC_IN keeps the balloon's shape and replaces its
        // color.
        DrawableCompat.setTint(balloonIcon, Color.parseColor(data.getIconColor()));
        DrawableCompat.setTintMode(balloonIcon, PorterDuff.Mode.SRC_IN);

        ImageView balloonIv = calloutView.findViewById(R.id.group_drive_member_ic_balloon);
        balloonIv.setImageDrawable(balloonIcon);

        nameTv.setText(data.getName());
        statusTv.setText(GroupMemberStatus.getStatusById(data.getRouteStatus()).getStringId());

        // Arrival time is written only for a MOVING member with a non-empty arrival string;
        // otherwise the text view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(data.getArrivalTime()) && GroupMemberStatus.getStatusById(data.getRouteStatus()) == GroupMemberStatus.MOVING) {
            // The ISO 8601 timestamp is reformatted as a colon-separated time and placed into the
            // arrival string resource.
            Date date = DateUtils.parseDate(data.getArrivalTime(), DateUtils.DateFormat.DATETIME_ISO8601);
            String arrivalTimeStr = DateUtils.formatDate(date, DateUtils.DateFormat.TIME_SPLIT_COLON);
            arrivalTimeTextView.setText(calloutView.getResources().getString(R.string.group_drive_member_icon_balloon_arrival_time, arrivalTimeStr));
        }
    }

    /**
     * Returns the location data given at construction, typed as MapSpotPointData.
     */
    public MapSpotPointData getMapSpotPointData() {
        return mMapSpotPointData;
    }

}

/*
 * Shows a balloon above a map point comparing a new route with the current one: the minute
 * difference, whether it is faster or later, and whether it uses toll or ordinary roads. The
 * marker icon is the empty_shape drawable, so the balloon set as the callout is what appears.
 * Tapping the balloon either opens a confirmation dialog or switches route, depending on
 * RealTimeRerouteHandler.
 */
package com.sysazo.map.marker.widget;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.handler.RealTimeRerouteHandler;
import com.sysazo.map.marker.MapMarkerType;

public class RouteComparedBalloonMarker extends MapMarker {


    public RouteComparedBalloonMarker(final MapContext mapContext,
                                      final NTGeoLocation location,
                                      final int time,
                                      final boolean toll) {
        super(mapContext, MapMarkerType.NEW_ROUTE_INFO_BALOON, R.drawable.empty_shape, location);
        setDragable(false);
        // Inflated with no parent, so the root layout's own layout parameters are not applied; the
        // view is handed to the callout instead.
        View balloon = mMapContext.getActivity().getLayoutInflater().inflate(R.layout.map_layout_new_route_balloon, null);
        TextView minutes = balloon.findViewById(R.id.baloon_minutes);
        TextView sub_minutes = balloon.findViewById(R.id.baloon_minutes_sub);
        TextView charge = balloon.findViewById(R.id.baloon_charge);
        // Only the magnitude is shown and the sign picks the caption below: time -5 shows 5 with
        // the faster text, 7 shows 7 with the later text, and 0 counts as faster.
        minutes.setText(String.valueOf(Math.abs(time)));
        if (time <= 0) {
            sub_minutes.setText(mMapContext.getResources().getString(R.string.map_baloon_change_new_route_faster));
        } else {
            sub_minutes.setText(mMapContext.getResources().getString(R.string.map_baloon_change_new_route_later));
        }
        if (toll) {
            charge.setText(mMapContext.getResources().getString(R.string.map_baloon_change_new_route_toll_road));
        } else {
            charge.setText(mMapContext.getResources().getString(R.string.map_baloon_change_new_route_ordinary_road));
        }

        setCallout(balloon);
        setCalloutPressColor(ContextCompat.getColor(mContext, R.color.route_custom_map_passed_btn_pressed_over_color));
        setCalloutPosition(NTMapDataType.NTPosition.ABOVE);
        this.setOnMarkerCalloutListener(new MarkerCalloutListener() {
            @Override
            public void onCalloutShow(Marker marker) {

            }

            @Override
            public void onCalloutClick(Marker marker) {
                // When this check returns false the user is asked first; otherwise the route is
                // switched without a dialog.
                if (!RealTimeRerouteHandler.isCheckedChangingNewRoute(mContext)) {
                    mMapContext.getDialogManager().showDialog(MapDialogType.CHANGE_NEW_ROUTE_CONFIRM);
                } else {
                    mMapContext.getRouteManager().switchToNewRoute();
                }
            }
        });
        showCallout();
    }

}

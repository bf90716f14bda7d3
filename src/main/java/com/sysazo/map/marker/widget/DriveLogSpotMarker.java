/*
 * Marks a spot from a drive log with a fixed, non-rotating icon whose callout shows the spot title
 * and a formatted time. The callout is built only when a time is given and starts hidden. Tapping
 * the marker, or the callout once it exists, toggles it between shown and hidden.
 */
package com.sysazo.map.marker.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DriveLogSpotMarker extends MapMarker {

    private static String TIME_FORMAT = "HH:mm";

    public DriveLogSpotMarker(MapContext context, NTGeoLocation location, String title, Calendar time, @DrawableRes int drawableResId) {
        super(context, MapMarkerType.DRIVE_LOG_SPOT, drawableResId, location);
        setDragable(false);
        setRotateble(false);
        setProjectionEnabled(true);

        // Only the click handler acts; dragging is disabled above, so the drag callbacks are
        // empty.
        setOnMarkerClickListener(new Marker.MarkerClickListener() {
            public void onMarkerClick(Marker marker) {
                // Toggles on the marker's current callout state, so two taps return it to where it
                // started.
                if (isShowCallout()) {
                    hideCallout();
                } else {
                    showCallout();
                }
            }

            public void onMarkerDragCancel(Marker marker) {

            }

            public void onMarkerDrag(Marker marker, float x, float y) {

            }

            public void onMarkerDragEnd(Marker marker) {

            }

            public void onMarkerDragStart(Marker marker) {

            }
        });

        View view = createCalloutView(title, time);
        if (view != null) {
            setCallout(view);
            // Clickable so that a tap on the callout itself also hides it, through the listener
            // below.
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
        }
    }

    private View createCalloutView(String title, Calendar time) {
        // A null time means no callout at all; the title is never shown on its own.
        if (time == null) {
            return null;
        }

        LayoutInflater layoutInflater = mMapContext.getMapActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.map_layout_drive_log_spot_callout, null);
        TextView tvtext = view.findViewById(R.id.map_layout_drive_log_spot_callout_text);
        tvtext.setText(title);
        TextView tvtime = view.findViewById(R.id.map_layout_drive_log_spot_callout_time);
        // The time is formatted as HH:mm, for example 14:30, and then inserted into a string
        // resource rather than shown bare.
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.JAPAN);
        tvtime.setText(mMapContext.getString(R.string.drive_log_map_illegal_point_dialog_time, dateFormat.format(time.getTime())));
        return view;
    }
}

/*
 * Draws the start or end point of a drive log as a fixed, non-rotating marker.
 * DriveLogPointMarkerType supplies the icon, the callout background, the text color and where the
 * callout sits. The constructor uses those values to build a time callout only when a save time is
 * given. That callout is not clickable and is shown immediately.
 */
package com.sysazo.map.marker.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DriveLogPointMarker extends MapMarker {

    private static String TIME_FORMAT = "HH:mm";

    public DriveLogPointMarker(MapContext mapContext,
                               DriveLogPointMarkerType markerType, NTGeoLocation geoLocation, Date saveTime) {
        super(mapContext, MapMarkerType.DRIVE_LOG_POINT, markerType.mIcon, geoLocation);
        setDragable(false);
        setRotateble(false);
        setProjectionEnabled(true);

        // A null saveTime yields no view, leaving the marker without a callout.
        View view = createCalloutView(markerType, saveTime);
        if (view != null) {
            setCallout(view);
            setCalloutClickable(false);
            setCalloutPosition(markerType.mPosition);
            showCallout();
        }
    }

    private View createCalloutView(DriveLogPointMarkerType markerType, Date saveTime) {
        if (saveTime == null) {
            return null;
        }

        LayoutInflater layoutInflater = mMapContext.getMapActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.map_layout_drive_log_callout, null);
        TextView tv = view.findViewById(R.id.map_layout_drive_log_callout_time);
        tv.setTextColor(ContextCompat.getColor(mMapContext, markerType.mTextColor));
        tv.setBackgroundResource(markerType.mCallout);
        // Formats hours and minutes on a 24-hour clock, for example 08:05 or 17:40.
        tv.setText(new SimpleDateFormat(TIME_FORMAT, Locale.JAPAN).format(saveTime));

        // Runs after setBackgroundResource, which applies the background's own padding, so these
        // calls replace it: START's callout sits above the point and gets bottom padding, END's
        // sits below and gets top padding.
        if (markerType == DriveLogPointMarkerType.START) {
            tv.setPadding(0, 0, 0, mMapContext.getResources().getDimensionPixelSize(R.dimen.drive_log_callout_margin));
        }
        if (markerType == DriveLogPointMarkerType.END) {
            tv.setPadding(0, mMapContext.getResources().getDimensionPixelSize(R.dimen.drive_log_callout_margin), 0, 0);
        }

        return view;
    }

    /**
     * Each constant bundles the point icon, callout background drawable, text color resource and
     * callout position; START places its callout ABOVE, END BELOW.
     */
    public enum DriveLogPointMarkerType {
        START(R.drawable.map_feature_drive_log_point_start,
                R.drawable.map_drive_log_point_balloon_start,
                R.color.drive_log_route_point_start_text_color,
                NTMapDataType.NTPosition.ABOVE),
        END(R.drawable.map_feature_drive_log_point_end,
                R.drawable.map_drive_log_point_balloon_end,
                R.color.drive_log_route_point_end_text_color,
                NTMapDataType.NTPosition.BELOW);

        private final int mIcon;
        private final int mCallout;
        private final int mTextColor;
        private final NTMapDataType.NTPosition mPosition;

        DriveLogPointMarkerType(int icon, int callout, int textColor, NTMapDataType.NTPosition position) {
            mIcon = icon;
            mCallout = callout;
            mTextColor = textColor;
            mPosition = position;
        }
    }
}

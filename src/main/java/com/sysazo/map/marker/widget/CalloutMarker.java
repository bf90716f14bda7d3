/*
 * Base for markers drawn only as a callout view: the icon is an empty shape, and the constructor
 * asks the subclass for the view and its press color, places the callout over the point and shows
 * it at once.
 */
package com.sysazo.map.marker.widget;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;

public abstract class CalloutMarker extends MapMarker {

    protected View mCalloutView;

    public CalloutMarker(MapContext mapContext, MapMarkerType type, NTGeoLocation geoLocation) {
        super(mapContext, type, R.drawable.empty_shape, geoLocation);
        // Runs inside the superclass constructor, so subclass fields are not yet initialized when
        // createCalloutView executes.
        mCalloutView = createCalloutView();
        setCallout(mCalloutView);
        setCalloutPressColor(ContextCompat.getColor(mContext, getCalloutPressColorResId()));
        setCalloutPosition(NTMapDataType.NTPosition.OVER);
        showCallout();
    }

    protected abstract int getCalloutPressColorResId();

    protected abstract View createCalloutView();
}

/*
 * Marks a candidate road on the route-customization map with a callout button showing the road's
 * name. Tapping the callout tells the contents manager which road was picked and logs an analytics
 * action. The callout layout and its pressed color come from the two overrides, and the name is
 * written into the inherited callout view before updateCallout is called.
 */
package com.sysazo.map.marker.widget;

import android.view.View;
import android.widget.TextView;

import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapCandidateRouteMarkerData;
import com.sysazo.map.marker.MapMarkerType;

import analytics.event.ActionLogEvent;
import analytics.AnalyticsHub;

public class RouteCustomPassedRoadMarker extends CalloutMarker {

    private MapCandidateRouteMarkerData mData;
    private TextView mNameView;

    public RouteCustomPassedRoadMarker(final MapContext mapContext, final MapCandidateRouteMarkerData data) {
        super(mapContext, MapMarkerType.ROUTE_CUSTOM_UNUSE_ROAD, data.getLocation());
        mData = data;

        // ドラッグを不可とする
        setDragable(false);
        // mCalloutView comes from the superclass and must already be set here, or this call throws
        // NullPointerException.
        mNameView = (TextView) mCalloutView.findViewById(R.id.route_custom_passed_btn_name);
        mNameView.setText(data.getName());

        // コールアウトのクリックイベント
        setOnMarkerCalloutListener(new MarkerCalloutListener() {
            @Override
            public void onCalloutShow(Marker marker) {
            }

            @Override
            public void onCalloutClick(Marker marker) {
                mMapContext.getContentsManager().notifyClickPassedRoadMarker(mData);
                // The label is the road name with a _false suffix, and the value is always 0.
                AnalyticsHub.trackEvents(
                        mContext,
                        new ActionLogEvent.ActionLogEventBuilder("\u30eb\u30fc\u30c8\u30ab\u30b9\u30bf\u30de\u30a4\u30ba")
                                .setAction("\u9053\u8def\u9078\u629e")
                                .setLabel(mData.getName() + "_false")
                                .setValue(0L)
                                .build()
                );
            }
        });

        updateCallout();
    }

    @Override
    protected View createCalloutView() {
        return mMapContext.getActivity().getLayoutInflater().inflate(R.layout.route_custom_passed_btn_layout, null);
    }

    @Override
    protected int getCalloutPressColorResId() {
        // Returns the resource id, not a resolved color value.
        return R.color.route_custom_map_passed_btn_pressed_over_color;
    }

    public MapCandidateRouteMarkerData getData() {
        return mData;
    }
}

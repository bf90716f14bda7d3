/*
 * Hosts the rainfall controller. init finds the RainfallLayout child, gives it the viewer and
 * refreshes it once through updateState, which later calls reuse to refresh it again. Guidance
 * updates go only to the superclass, and scroll status, restore and fin are ignored, so these
 * controls do not react to tracking mode and keep no saved state.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.map.subparts.RainfallLayout;
import com.sysazo.map.route.search.AbstractRouteInfo;

public final class MapPartsRainfallLayout extends AbstractMapPartsLayout {

    private RainfallLayout mRainfallLayout;

    public MapPartsRainfallLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        super.init(mapPartsViewer);
        mRainfallLayout = (RainfallLayout) findViewById(R.id.map_rainfall_controller_layout);
        mRainfallLayout.setMapPartsRootView(mapPartsViewer);
        // updateState dereferences mRainfallLayout, so it can only run after the lookup and the
        // setMapPartsRootView call.
        updateState();
    }

    @Override
    public void updateState() {
        mRainfallLayout.update();
    }

    @Override
    public void updateGuideView(final LibraBasicNavigationViewHelper.GuidanceView guideView, final AbstractRouteInfo routeInfo) {
        super.updateGuideView(guideView, routeInfo);
    }

    @Override
    public void restore(final MapPartsDisplaySavedData data) {
        // なにもしない
    }

    @Override
    public void setScrollStatus(final boolean isTrackingOff) {
        // 何もしない
    }

    @Override
    public void fin(final MapPartsDisplaySavedData data) {
        // なにもしない
    }
}

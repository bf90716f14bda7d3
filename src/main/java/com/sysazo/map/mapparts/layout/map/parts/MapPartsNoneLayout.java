/*
 * A map-parts layout with no parts of its own: init and updateGuideView only call the superclass,
 * and restore, setScrollStatus and fin do nothing. Switching to it leaves no child views to show,
 * animate, save or release.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.route.search.AbstractRouteInfo;

public final class MapPartsNoneLayout extends AbstractMapPartsLayout {

    public MapPartsNoneLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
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
        // なにもしない
    }

    @Override
    public void fin(final MapPartsDisplaySavedData data) {
        // なにもしない
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        super.init(mapPartsViewer);
    }
}

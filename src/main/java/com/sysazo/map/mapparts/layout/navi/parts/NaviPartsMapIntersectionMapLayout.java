/*
 * Hosts the enlarged intersection map view, taken from the viewer's intersection map manager,
 * inside a frame, and keeps it shown only while both the viewer and this layout are visible.
 * showIntersectionMap and hideIntersectionMap toggle a separate space view in the opposite
 * direction to the request, and guide updates only resync the map view's visibility.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysazo.components.map3.view.NTMapBaseLayout;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * 交差点拡大図表示部分.<br/>
 */
public final class NaviPartsMapIntersectionMapLayout extends LinearLayout implements INaviPartsLayout {

    private FrameLayout mMapPartsParentView;
    private View mMapSpace;

    private MapPartsViewer mMapPartsViewer;
    private NTMapBaseLayout mMapView;

    public NaviPartsMapIntersectionMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mMapPartsParentView = (FrameLayout) findViewById(R.id.navi_intersection_map);
        mMapSpace = findViewById(R.id.navi_intersection_map_space);
        // Must run after inflation, since the frame has to exist before the map view is attached.
        addMapView();
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // The map view is removed from the frame only when it has a parent.
        if (mMapView != null && mMapView.getParent() != null) {
            mMapPartsParentView.removeView(mMapView);
        }
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {

    }

    /**
     * 交差点拡大図を表示する.<br/>
     */
    public void showIntersectionMap() {
        // Showing the map hides the space view, and hiding the map shows it again; the map view
        // itself is not touched.
        mMapSpace.setVisibility(View.GONE);
    }

    /**
     * 交差点拡大図を非表示する.<br/>
     */
    public void hideIntersectionMap() {
        mMapSpace.setVisibility(View.VISIBLE);
    }

    /**
     * 地図Viewの表示/非表示を変更する.<br/>
     */
    public void updateMapViewVisibility() {
        if (mMapView == null) {
            return;
        }
        // Both the viewer and this layout must be VISIBLE; INVISIBLE on either one sets the map
        // view to GONE.
        if (mMapPartsViewer.getVisibility() == VISIBLE && getVisibility() == VISIBLE) {
            mMapView.setVisibility(View.VISIBLE);
        } else {
            mMapView.setVisibility(View.GONE);
        }
    }

    /**
     * 拡大図を地図中に追加する.<br/>
     */
    private void addMapView() {
        mMapView = mMapPartsViewer.getIntersectionMapManager().getIntersectionMapView();
        if (mMapView != null) {
            // A view can have only one parent, and addView throws when the child already has one,
            // so the map view is detached first.
            if (mMapView.getParent() != null) {
                ((ViewGroup) mMapView.getParent()).removeView(mMapView);
            }
            mMapPartsParentView.addView(mMapView);
            updateMapViewVisibility();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change of this layout resyncs the map view.
        updateMapViewVisibility();
    }

    @Override
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guide, AbstractRouteInfo routeInfo) {
        // The guidance data is ignored; each update only resyncs the map view's visibility.
        updateMapViewVisibility();
    }

}

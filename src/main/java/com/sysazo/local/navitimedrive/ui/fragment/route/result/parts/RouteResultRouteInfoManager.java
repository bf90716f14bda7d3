/*
 * Manages the route summary, shown in two variants: one laid out for portrait and one for
 * landscape. Both variants always receive the same route data and page mode.
 * setRouteResultPageMode makes exactly one of them visible, according to the isPortrait flag.
 * Tapping either variant calls the same listener method, and getHeight reports the height of
 * whichever variant is visible.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.parts;

import android.view.View;

import com.sysazo.consts.route.AdvantageSummaryData;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPage;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPageMode;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.widget.RouteResultRouteInfoLayout;
import com.sysazo.map.helper.type.RouteResultData;

public class RouteResultRouteInfoManager {

    private RouteResultPage mPage;
    private RouteResultRouteInfoLayoutListener mListener;
    private ViewHolder mRouteInfoHolder;

    /**
     * Checks only the portrait layout; any state other than VISIBLE falls back to the landscape
     * layout's height. View heights read 0 until layout has run.
     */
    public int getHeight() {
        if (mRouteInfoHolder.mPotraitRouteInfoLayout.getVisibility() == View.VISIBLE) {
            return mRouteInfoHolder.mPotraitRouteInfoLayout.getHeight();
        } else {
            return mRouteInfoHolder.mLandscapeRouteInfoLayout.getHeight();
        }
    }

    /**
     * Must run before any other method, because getHeight and the setters read the holder it
     * creates.
     */
    public void initialize(RouteResultPage page, View rootView) {
        mPage = page;
        mRouteInfoHolder = new ViewHolder(rootView);
    }

    public void setListener(RouteResultRouteInfoLayoutListener listener) {
        mListener = listener;
    }

    public void setRouteData(RouteSearchParameter searchParam,
                             RouteResultData routeResultData,
                             AdvantageSummaryData advantageSummaryData) {
        mRouteInfoHolder.setRouteData(searchParam, routeResultData, advantageSummaryData);
    }

    public void setRouteResultPageMode(RouteResultPageMode pageMode,
                                       boolean isPortrait) {
        mRouteInfoHolder.setRouteResultPageMode(pageMode, isPortrait);
    }

    /**
     * ViewHolder.
     */
    private class ViewHolder implements View.OnClickListener {
        private RouteResultRouteInfoLayout mPotraitRouteInfoLayout;
        private RouteResultRouteInfoLayout mLandscapeRouteInfoLayout;

        ViewHolder(View view) {
            mPotraitRouteInfoLayout = (RouteResultRouteInfoLayout) view.findViewById(R.id.route_result_portrait_route_info_layout);
            mPotraitRouteInfoLayout.setOnClickListener(this);

            mLandscapeRouteInfoLayout = (RouteResultRouteInfoLayout) view.findViewById(R.id.route_result_landscape_route_info_layout);
            mLandscapeRouteInfoLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }

            int id = v.getId();
            // Both branches make the same call; the two ids only tell which variant was tapped.
            if (id == mPotraitRouteInfoLayout.getId()) {
                mListener.onClickRouteInfo();
            } else if (id == mLandscapeRouteInfoLayout.getId()) {
                mListener.onClickRouteInfo();
            }
        }

        /**
         * Both variants are updated even though only one is visible, so a switch of orientation
         * needs no new data.
         */
        void setRouteData(RouteSearchParameter searchParam,
                          RouteResultData routeResultData,
                          AdvantageSummaryData advantageSummaryData) {
            mPotraitRouteInfoLayout.setRouteData(searchParam, routeResultData, advantageSummaryData);
            mLandscapeRouteInfoLayout.setRouteData(searchParam, routeResultData, advantageSummaryData);
        }

        public void setRouteResultPageMode(RouteResultPageMode pageMode,
                                           boolean isPortrait) {
            // With isPortrait true the portrait layout is VISIBLE and the landscape one GONE; with
            // false it is the reverse.
            mPotraitRouteInfoLayout.setRouteResultPageMode(pageMode);
            mPotraitRouteInfoLayout.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
            mLandscapeRouteInfoLayout.setRouteResultPageMode(pageMode);
            mLandscapeRouteInfoLayout.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * リスナ.
     */
    public interface RouteResultRouteInfoLayoutListener {

        void onClickRouteInfo();

    }
}

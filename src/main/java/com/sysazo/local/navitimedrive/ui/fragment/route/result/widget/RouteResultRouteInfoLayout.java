/*
 * Fills a route summary row from one route result: total time, start-to-goal time span, distance
 * and toll, plus an ETC mark and a ticket indicator. It also toggles which of two mode-switch
 * images is visible. Data and page mode may arrive before or after inflation. The setters store
 * their arguments and call the matching update, and onFinishInflate runs both updates again once
 * the views exist, so whichever comes last draws the row. Values equal to the figures in
 * AdvantageSummaryData are drawn in the annotation color.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.consts.route.AdvantageSummaryData;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPageMode;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.map.helper.type.RouteResultData;

public class RouteResultRouteInfoLayout extends LinearLayout {

    /**
     * Inputs kept so the update methods can redraw once inflation has found the views.
     */
    private RouteSearchParameter mRouteSearchParameter;
    private RouteResultData mRouteResultData;
    private AdvantageSummaryData mAdvantageSummaryData;
    private RouteResultPageMode mPageMode;
    /**
     * Highlight color, resolved once in the constructor.
     */
    private int mAdvantageColor;

    private TextView mTotalTime;
    private TextView mTimeTable;
    private TextView mTotalDistance;
    private TextView mTotalCost;

    private TextView mEtcMark;
    private View mTicket;

    private ImageView mChangeDetailMode;
    private ImageView mChangeSummaryMode;

    public RouteResultRouteInfoLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mAdvantageColor = context.getResources().getColor(R.color.text_color_annotation);
    }

    private void updateRouteInfo() {
        // Returns early until both the data is set and inflation has run; the other call site then
        // supplies whichever was missing.
        if ((mRouteResultData == null) || (mAdvantageSummaryData == null)
                || (mTotalTime == null) || (mTimeTable == null) || (mChangeDetailMode == null) || (mChangeSummaryMode == null)) {
            return;
        }

        mTotalTime.setText(RouteResultUtils.createTimeString(getContext(), mRouteResultData.totalTime));
        // A route whose total time equals the summary's total time is highlighted, e.g. 42 against
        // 42; the color is changed only when they match.
        if (mRouteResultData.totalTime == mAdvantageSummaryData.getTotalTime()) {
            mTotalTime.setTextColor(mAdvantageColor);
        }
        mTimeTable.setText(RouteResultUtils.createTimeTableString(getContext(), mRouteResultData.startTime, mRouteResultData.goalTime));
        mTotalDistance.setText(RouteResultUtils.createDistanceString(getContext(), mRouteResultData.totalDistance));
        if (mRouteResultData.totalDistance == mAdvantageSummaryData.getTotalDistance()) {
            mTotalDistance.setTextColor(mAdvantageColor);
        }
        mTotalCost.setText(RouteResultUtils.createFareString(getContext(), mRouteResultData.totalToll));
        if (mRouteResultData.totalToll == mAdvantageSummaryData.getTotalCost()) {
            mTotalCost.setTextColor(mAdvantageColor);
        }

        // The ETC mark needs both ETC enabled in the search and a positive toll, so a toll of 0
        // hides it even with ETC on.
        if (mRouteSearchParameter.isEtcEnabled() && mRouteResultData.totalToll > 0) {
            mEtcMark.setVisibility(VISIBLE);
        } else {
            mEtcMark.setVisibility(GONE);
        }

        // Ticket visibility depends only on the search parameters, not on this route's result.
        if (RouteResultUtils.hasTicketInfo(mRouteSearchParameter)) {
            mTicket.setVisibility(VISIBLE);
        } else {
            mTicket.setVisibility(GONE);
        }
    }

    /**
     * Shows the image that switches to the other mode: in SUMMARY the detail-mode image, in any
     * other mode the summary-mode image.
     */
    private void updatePageMode() {
        if (mPageMode == null) {
            return;
        }

        if ((mChangeDetailMode == null) || (mChangeSummaryMode == null)) {
            return;
        }

        if (mPageMode == RouteResultPageMode.SUMMARY) {
            mChangeSummaryMode.setVisibility(View.GONE);
            mChangeDetailMode.setVisibility(View.VISIBLE);

        } else {
            mChangeSummaryMode.setVisibility(View.VISIBLE);
            mChangeDetailMode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTotalTime = findViewById(R.id.route_info_total_time);
        mTimeTable = findViewById(R.id.route_info_time_table);
        mTotalDistance = findViewById(R.id.route_info_total_distance);
        mTotalCost = findViewById(R.id.route_info_total_cost);
        mEtcMark = findViewById(R.id.route_info_etc_icon);
        mTicket = findViewById(R.id.route_info_ticket);
        mChangeDetailMode = findViewById(R.id.route_result_chage_detail_mode_image);
        mChangeSummaryMode = findViewById(R.id.route_result_chage_summary_mode_image);

        // Draws any data or mode that was set before inflation.
        updateRouteInfo();
        updatePageMode();
    }

    public void setRouteData(final RouteSearchParameter routeSearchParameter, final RouteResultData routeResultData, final AdvantageSummaryData advantageSummaryData) {
        mRouteSearchParameter = routeSearchParameter;
        mRouteResultData = routeResultData;
        mAdvantageSummaryData = advantageSummaryData;
        updateRouteInfo();
    }

    public void setRouteResultPageMode(final RouteResultPageMode mode) {
        mPageMode = mode;
        updatePageMode();
    }
}

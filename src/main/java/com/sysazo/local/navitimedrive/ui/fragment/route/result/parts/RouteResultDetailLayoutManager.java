/*
 * Drives the route detail panel of the route result page: the route list entry, a no-route
 * placeholder, and toll, fuel and CO2 text for the current route. initialize builds an inner
 * holder that looks up each view once. It must run before setRouteData or setRouteResultPageMode,
 * which only forward to that holder. Taps on the route list entry go to the listener set with
 * setListener, and taps made before a listener is set are ignored.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.parts;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPage;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPageMode;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.map.helper.type.RouteResultData;

public class RouteResultDetailLayoutManager {

    private RouteResultPage mPage;
    private RouteResultDetailLayoutListener mListener;
    /**
     * Created in initialize and null until then.
     */
    private ViewHolder mRouteDetailViewHolder;

    public void initialize(RouteResultPage page, View rootView) {
        mPage = page;
        mRouteDetailViewHolder = new ViewHolder(rootView);
    }

    public void setListener(RouteResultDetailLayoutListener listener) {
        mListener = listener;
    }

    public void setRouteData(RouteResultData routeResultData) {
        mRouteDetailViewHolder.setRouteData(routeResultData);
    }

    public void setRouteResultPageMode(RouteResultPageMode pageMode) {
        mRouteDetailViewHolder.setRouteResultPageMode(pageMode);
    }

    /**
     * ViewHolder.
     */
    private class ViewHolder implements View.OnClickListener {
        private Context mContext;
        private View mDetailLayout;

        private FrameLayout mRouteListLayout;
        private TextView mRouteListText;

        private LoadingLayout mNoRouteLayout;
        private View mHasRouteLayout;
        private View mTotallTallLayout;
        private TextView mTotalTallDescription;
        private View mTotalTallDivider;
        private View mGasLayout;
        private TextView mGasDescription;
        private TextView mCo2Description;
        private View mGasDivider;

        /**
         * Finds each view under the given root once. The placeholder is put into its no-result
         * state here, and only its visibility changes later.
         */
        ViewHolder(View view) {
            mContext = view.getContext();

            mDetailLayout = view.findViewById(R.id.route_result_detail_layout);

            mRouteListLayout = (FrameLayout) view.findViewById(R.id.route_result_route_list_layout);
            mRouteListLayout.setOnClickListener(this);
            mRouteListText = (TextView) view.findViewById(R.id.route_result_route_point_list_text);

            mNoRouteLayout = (LoadingLayout) view.findViewById(R.id.route_result_detail_no_route_layout);
            mNoRouteLayout.changeState(LoadingLayout.State.NO_RESULT);
            mHasRouteLayout = view.findViewById(R.id.route_result_detail_has_route_layout);
            mTotallTallLayout = view.findViewById(R.id.route_result_additional_info_total_tall_layout);
            mTotalTallDescription = (TextView) view.findViewById(R.id.route_result_additional_info_total_tall_description);
            mTotalTallDivider = view.findViewById(R.id.route_result_additional_info_total_tall_divider);
            mGasLayout = view.findViewById(R.id.route_result_additional_info_gas);
            mGasDescription = (TextView) view.findViewById(R.id.route_result_additional_info_gas_description);
            mGasDivider = view.findViewById(R.id.route_result_additional_info_gas_divider);
            mCo2Description = (TextView) view.findViewById(R.id.route_result_additional_info_co2_description);
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set or replaced after construction still
            // receives taps.
            if (mListener == null) {
                return;
            }

            int id = v.getId();
            // Only the route list layout registers this holder as its click listener, but the id
            // is still checked.
            if (id == mRouteListLayout.getId()) {
                mListener.onClickRouteList();
            }
        }

        /**
         * A null result disables the route list entry and its text and shows only the placeholder,
         * while the info views keep whatever text they had. A non-null result enables the entry
         * and refreshes the info rows.
         */
        void setRouteData(RouteResultData routeResultData) {
            if (routeResultData != null) {
                mRouteListLayout.setEnabled(true);
                mRouteListText.setEnabled(true);
                mNoRouteLayout.setVisibility(View.GONE);
                mHasRouteLayout.setVisibility(View.VISIBLE);

                // The toll row and its divider appear only when toll details exist. With an empty
                // list the total toll is not shown at all.
                if (routeResultData.tollDetailDataList.isEmpty()) {
                    mTotallTallLayout.setVisibility(View.GONE);
                    mTotalTallDivider.setVisibility(View.GONE);
                } else {
                    mTotallTallLayout.setVisibility(View.VISIBLE);
                    mTotalTallDivider.setVisibility(View.VISIBLE);
                    String tollInfo = RouteResultUtils.creatTollInfoString(mContext, routeResultData.totalToll, routeResultData.tollDetailDataList);
                    mTotalTallDescription.setText(tollInfo);
                }

                // The fuel and CO2 rows are always filled for a route. The CO2 text comes from
                // fuel consumption alone, and the fuel text also uses total distance.
                mGasLayout.setVisibility(View.VISIBLE);
                String gasInfo = RouteResultUtils.createGasInfoString(mContext, routeResultData.gasConsumption, routeResultData.totalDistance);
                mGasDescription.setText(gasInfo);

                String co2Info = RouteResultUtils.createCo2String(mContext, routeResultData.gasConsumption);
                mCo2Description.setText(co2Info);

            } else {
                mRouteListLayout.setEnabled(false);
                mRouteListText.setEnabled(false);
                mNoRouteLayout.setVisibility(View.VISIBLE);
                mHasRouteLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The whole detail layout is visible only in DETAIL mode and gone in every other mode.
         */
        public void setRouteResultPageMode(RouteResultPageMode pageMode) {
            if (pageMode == RouteResultPageMode.DETAIL) {
                mDetailLayout.setVisibility(View.VISIBLE);
            } else {
                mDetailLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * リスナ.
     */
    public interface RouteResultDetailLayoutListener {

        /**
         * Called when the route list entry is tapped.
         */
        void onClickRouteList();

    }
}

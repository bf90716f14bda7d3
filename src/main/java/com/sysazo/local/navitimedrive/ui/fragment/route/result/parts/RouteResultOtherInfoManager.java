/*
 * Manages the extra-info section of the route result page: an ETC discount entry with its divider,
 * and a route report entry. initialize must run first to create the view holder. Taps on either
 * entry go to the listener, if one is set.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.parts;

import android.content.Context;
import android.view.View;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPage;

public class RouteResultOtherInfoManager {

    private RouteResultPage mPage;
    private RouteResultOtherInfoListener mListener;
    private ViewHolder mOtherInfoViewHolder;

    public void initialize(RouteResultPage page, View rootView) {
        mPage = page;
        mOtherInfoViewHolder = new ViewHolder(rootView);
    }

    /**
     * Forwards to the holder, so initialize must have run.
     */
    public void hasEtcDiscontData(boolean hasData) {
        mOtherInfoViewHolder.hasEtcDiscontData(hasData);
    }

    public void setListener(RouteResultOtherInfoListener listener) {
        mListener = listener;
    }

    /**
     * ViewHolder.
     */
    private class ViewHolder implements View.OnClickListener {
        Context mContext;
        View mEtcDiscontLayout;
        View mDivider;
        View mRouteReportLayout;

        ViewHolder(View view) {
            mContext = view.getContext();

            mEtcDiscontLayout = view.findViewById(R.id.route_result_etc_discont_layout);
            mEtcDiscontLayout.setOnClickListener(this);

            mDivider = view.findViewById(R.id.route_result_other_info_divider);

            mRouteReportLayout = view.findViewById(R.id.route_result_route_report_layout);
            mRouteReportLayout.setOnClickListener(this);
        }

        public void hasEtcDiscontData(boolean hasData) {
            // The divider and the discount entry are shown or hidden together, so no stray divider
            // is left when there is no discount data.
            mDivider.setVisibility(hasData ? View.VISIBLE : View.GONE);
            mEtcDiscontLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }

            int id = v.getId();
            // Dispatches by view id and ignores any id other than the two entries.
            if (id == mEtcDiscontLayout.getId()) {
                mListener.onClickEtcDiscont();
            } else if (id == mRouteReportLayout.getId()) {
                mListener.onClickRouteReport();
            }
        }
    }

    /**
     * リスナ.
     */
    public interface RouteResultOtherInfoListener {

        void onClickEtcDiscont();

        void onClickRouteReport();

    }
}

/*
 * Shows ticket sales info on the route result page: the first ticket's name, the type and price of
 * its first detail when both are present, and a "more" text that carries the total ticket count.
 * setRouteData gets the ticket list and spot code from the search parameter and hides the whole
 * section when the list is empty. Tapping the ticket entry hands the stored spot code to the
 * listener. initialize must run before setRouteData.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.parts;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.sysazo.contents.data.gson.spot.item.TicketSalesContents;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPage;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;

import java.util.ArrayList;

public class RouteResultTicketInfoManager {

    private RouteResultPage mPage;
    private RouteResultTicketInfoListener mListener;
    private ViewHolder mTicketInfoViewHolder;

    public void initialize(RouteResultPage page, View rootView) {
        mPage = page;
        mTicketInfoViewHolder = new ViewHolder(rootView);
    }

    public void setListener(RouteResultTicketInfoListener listener) {
        mListener = listener;
    }

    public void setRouteData(RouteSearchParameter searchParameter) {
        mTicketInfoViewHolder.setRouteData(searchParameter);
    }

    /**
     * ViewHolder.
     */
    private class ViewHolder implements View.OnClickListener {
        Context mContext;
        View mTicketInfoRootLayout;
        View mTicketLayout;
        TextView mTicketGoodsName;
        View mTicketDetailMoreLayout;
        TextView mTicketDetailGoodsType;
        TextView mTicketDetailGoodsPrice;
        TextView mTicketDetailMoreText;
        /**
         * Set in setRouteData only when tickets exist, then read on click and passed to the
         * listener. It therefore holds the code from the last call that found tickets.
         */
        String spotCode;

        ViewHolder(View view) {
            mContext = view.getContext();

            mTicketInfoRootLayout = view.findViewById(R.id.route_result_ticket_info_root_layout);

            mTicketLayout = view.findViewById(R.id.route_result_ticket_layout);
            mTicketLayout.setOnClickListener(this);
            mTicketGoodsName = (TextView) view.findViewById(R.id.route_result_ticket_goods_name);

            mTicketDetailMoreLayout = view.findViewById(R.id.route_result_ticket_detail_layout);
            mTicketDetailGoodsType = (TextView) view.findViewById(R.id.route_result_ticket_detail_goods_type);
            mTicketDetailGoodsPrice = (TextView) view.findViewById(R.id.route_result_ticket_detail_goods_price);
            mTicketDetailMoreText = (TextView) view.findViewById(R.id.route_result_ticket_detail_more_text);
        }

        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }

            int id = v.getId();
            if (id == mTicketLayout.getId()) {
                mListener.onClickTicketMore(spotCode);
            }
        }

        public void setRouteData(RouteSearchParameter searchParameter) {
            // An empty list hides the section and returns early. spotCode and the texts from any
            // earlier call are left untouched.
            ArrayList<TicketSalesContents> ticketInfoList = RouteResultUtils.getTicketInfoList(searchParameter);
            int ticketCount = ticketInfoList.size();
            if (ticketCount == 0) {
                mTicketInfoRootLayout.setVisibility(View.GONE);
                return;
            }

            mTicketInfoRootLayout.setVisibility(View.VISIBLE);
            spotCode = RouteResultUtils.getTicketSpotCode(searchParameter);
            // Only the first ticket is displayed; the others count only toward the "more" text.
            TicketSalesContents ticketSalesContents = ticketInfoList.get(0);

            mTicketGoodsName.setText(ticketSalesContents.getGoodsName());
            ArrayList<TicketSalesContents.Details> details = ticketSalesContents.getDetails();
            // The detail row needs a non-empty detail list whose first entry has both a type and
            // an offered price. Otherwise the row is hidden.
            if (details == null || details.isEmpty()) {
                mTicketDetailMoreLayout.setVisibility(View.GONE);
            } else {
                TicketSalesContents.Details detail = ticketSalesContents.getDetails().get(0);
                if (detail.getType() == null || detail.getOfferedPrice() == null) {
                    mTicketDetailMoreLayout.setVisibility(View.GONE);
                } else {
                    mTicketDetailMoreLayout.setVisibility(View.VISIBLE);
                    mTicketDetailGoodsType.setText(mContext.getString(R.string.route_result_ticket_type, detail.getType()));
                    // The offered price is a string, parsed as a decimal integer before it is
                    // formatted as a fare; "1500", for example, becomes 1500.
                    mTicketDetailGoodsPrice.setText(RouteResultUtils.createFareString(
                            mContext, Integer.valueOf(detail.getOfferedPrice())));
                }
            }

            Resources res = mContext.getResources();
            // The count includes the ticket already shown: with three tickets, 3 is inserted into
            // the more text.
            mTicketDetailMoreText.setText(res.getString(R.string.route_result_ticket_more, ticketCount));
        }
    }

    /**
     * リスナ.
     */
    public interface RouteResultTicketInfoListener {

        /**
         * Receives the spot code captured by the last setRouteData call that found tickets.
         */
        void onClickTicketMore(String spotCode);
    }
}

/*
 * Shows a spot's ticket information section: one ticket's name, type, price and a link to see
 * more. onUpdate maps the spot search state to loading, error or hidden views. On the first
 * SUCCESS it calls showTicketInfoView, which fills the texts from SpSiteUtils.getTicketData and
 * wires the "more" link. Analytics events record whether ticket data was present when the section
 * is first drawn, and record each tap on the link. mDrewSuccess keeps the views from being
 * refilled on later updates.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.detail.add.StateData;
import com.sysazo.contents.url.builder.SPSiteJTBTicketLinkUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SpSiteUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * チケット情報ViewHolderクラス.
 */
public class TicketInfoViewHolder extends SpotDetailViewHolder {

    private final View mTitle;
    private final View mLoading;
    private final View mError;

    private final LinearLayout mItemContainer;
    private final TextView mItemName;
    private final TextView mItemType;
    private final TextView mItemPrice;
    private final TextView mItemMore;

    /**
     * Set on the first SUCCESS so repeated updates neither refill the views nor log another
     * display event.
     */
    private boolean mDrewSuccess;

    public TicketInfoViewHolder(SpotDetailBasePage page, View view) {
        super(page, view);
        mTitle = view.findViewById(R.id.spot_detail_ticket_info_subtitle);
        mLoading = view.findViewById(R.id.spot_detail_ticket_info_loading);
        mError = view.findViewById(R.id.spot_detail_ticket_info_error);
        mItemContainer = (LinearLayout) view.findViewById(R.id.spot_detail_ticket_info_item_container);
        mItemName = (TextView) view.findViewById(R.id.spot_detail_ticket_info_item_name);
        mItemType = (TextView) view.findViewById(R.id.spot_detail_ticket_info_item_type);
        mItemPrice = (TextView) view.findViewById(R.id.spot_detail_ticket_info_item_price);
        mItemMore = (TextView) view.findViewById(R.id.spot_detail_ticket_info_item_more);
    }

    public static TicketInfoViewHolder create(SpotDetailBasePage page, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spot_detail_vh_ticket_info, parent, false);
        return new TicketInfoViewHolder(page, view);
    }

    /**
     * Returns false, leaving the views untouched, when SpSiteUtils.getTicketData returns null for
     * the spot.
     */
    private boolean showTicketInfoView(final Spot spot) {
        final Context c = getContext();
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();

        final SpSiteUtils.TicketData ticketData = SpSiteUtils.getTicketData(spot);
        if (ticketData == null) {
            return false;
        }

        mItemName.setText(ticketData.name);
        mItemType.setText(c.getString(R.string.spot_detail_ticket_info_type_fmt, ticketData.type));
		mItemPrice.setText(c.getString(R.string.spot_detail_ticket_info_price_fmt,
				ticketData.price));
        // The ticket count goes into the "more" text as a string; for example a num of 3 is passed
        // to the format as "3".
        mItemMore.setText(c.getString(R.string.spot_detail_ticket_info_more_fmt, String.valueOf(ticketData.num)));
        mItemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps after the spot detail has finished are ignored before any event is logged
                // or page opened.
                if(sdContext.isFinished()){
                    return;
                }
				AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("地点詳細")
						.setAction("チケット情報あり").setLabel("チケット_詳しく見る").setValue(0L).build());
                // The URL carries the spot code and a count parameter marking the spot detail
                // screen, and it opens in the app's web view page.
                String url = new SPSiteJTBTicketLinkUrlBuilder(c)
                        .setSpotIdAndProvId(spot.getCode())
                        .setCountParam(SPSiteJTBTicketLinkUrlBuilder.CountParam.SpotDetail)
                        .buildUrl();
                sdContext.getFragment().getMapActivity().getActionHandler().showWebViewPage(url);
            }
        });

        return true;
    }

    @Override
    public void onUpdate() {
        StateData<Spot> spot = mPage.getData().getSpot();
        switch (spot.getState()) {
            case UNKNOWN:
                // While the state is unknown only the loading view shows.
                mTitle.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
                mItemContainer.setVisibility(View.GONE);
                break;
            case SEARCH_NONE:
                // A search with no result hides the whole item.
                hideItem();
                break;
            case SEARCH_ERROR:
                // On error the title stays visible next to the error view, so the section keeps
                // its heading.
                mTitle.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                mItemContainer.setVisibility(View.GONE);
                break;
            case SUCCESS:
                if(mDrewSuccess){
                    break;
                }
                // Marked before drawing, so a spot without tickets is not checked again on later
                // updates.
                mDrewSuccess = true;
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                // Both outcomes log a display event, and the action value tells present from
                // absent.
                if (showTicketInfoView(spot.getData())) {
                    mTitle.setVisibility(View.VISIBLE);
                    mItemContainer.setVisibility(View.VISIBLE);
					AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("地点詳細")
							.setAction("チケット情報あり").setLabel("チケット_表示回数").setValue(0L).build());
				} else {
					AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("地点詳細")
							.setAction("チケット情報なし").setLabel("チケット_表示回数").setValue(0L).build());
					hideItem();
                }
                break;
        }
    }
}

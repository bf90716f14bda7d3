/*
 * Reads two kinds of booking data from a spot. One is a hotel reservation link, available only
 * when the spot's extra code marks it as a hotel. The other is a summary of the spot's first
 * ticket offer. Both return null when the data is missing or incomplete.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.TicketSalesContents;
import com.sysazo.contents.url.builder.AdHotelLinkUrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class SpSiteUtils {

    private static final String SPOT_EXTRA_HOTEL_CODE = "00008";

    /**
     * @param spot スポット詳細データ.
     * @return ホテルの予約可能なテナントを持っているか判別する.
     */
    public static boolean hasHotelReserveData(Spot spot) {
        // The extra's code must equal 00008. A spot with no extra gives false.
        return spot.getExtra() != null && SPOT_EXTRA_HOTEL_CODE.equals(spot.getExtra().getCode());
    }

    /**
     * @param context context.
     * @param spot    スポット詳細.
     * @return ホテルなら予約に関するURLを取得する.
     */
    public static String getHotelReserveUrl(Context context, Spot spot) {
        if (!hasHotelReserveData(spot)) {
            return null;
        }
        // The link is built from the spot code alone with from set to "ja". The extra is used only
        // for the check above.
        return new AdHotelLinkUrlBuilder(context)
                .setProvIdAndSpotId(spot.getCode())
                .setFrom("ja")
                .buildUrl();
    }

    /**
     * @param spot スポットデータ.
     * @return 予約チケットデータのモデルを取得する.
     */
    public static TicketData getTicketData(Spot spot) {
        ArrayList<TicketSalesContents> ticketSalesContents = spot.getTicketSalesContents();
        if (ticketSalesContents == null || ticketSalesContents.isEmpty()) {
            return null;
        }
        // Only the first ticket content and its first detail are read.
        TicketSalesContents topData = ticketSalesContents.get(0);
        if (topData.getDetails() == null || topData.getDetails().isEmpty()) {
            return null;
        }
        TicketSalesContents.Details detailsData = topData.getDetails().get(0);
        TicketData ticketData = new TicketData();
        ticketData.name = topData.getGoodsName();
        ticketData.type = detailsData.getType();
        ticketData.price = detailsData.getOfferedPrice();
        // num counts ticket contents, not details. A spot with three contents, whose first content
        // has two details, gives num 3.
        ticketData.num = ticketSalesContents.size();

        // Returns null if name, type or price is empty, even when num is above zero.
        if (TextUtils.isEmpty(ticketData.name)
                || TextUtils.isEmpty(ticketData.type)
                || TextUtils.isEmpty(ticketData.price)) {
            return null;
        }
        return ticketData;
    }

    /**
     * Summary shown for a ticket offer: goods name, ticket type, offered price and the number of
     * offers.
     */
    public static class TicketData implements Serializable {
        private static final long serialVersionUID = -1L;
        public String name;
        public String type;
        public String price;
        public int num;
    }
}

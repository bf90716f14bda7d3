/*
 * A sold good with its name, number and price details. Gson's SerializedName binds each field to a
 * JSON key equal to its own name, so renaming a field keeps its mapping.
 */
package com.sysazo.contents.data.gson.spot.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketSalesContents implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null if the JSON has no details key; getDetails returns this list itself.
     */
    @SerializedName("details")
    ArrayList<Details> details;
    @SerializedName("goodsName")
    String goodsName;
    @SerializedName("goodsNumber")
    String goodsNumber;

    public ArrayList<Details> getDetails() {
        return this.details;
    }

    public String getGoodsName() {
        return this.goodsName;
    }

    public String getGoodsNumber() {
        return this.goodsNumber;
    }

    /**
     * Prices stay as the strings received, so any arithmetic needs parsing first.
     */
    public static class Details implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("offeredPrice")
        String offeredPrice;
        @SerializedName("regularPrice")
        String regularPrice;
        @SerializedName("type")
        String type;

        public String getOfferedPrice() {
            return this.offeredPrice;
        }

        public String getRegularPrice() {
            return this.regularPrice;
        }

        public String getType() {
            return this.type;
        }

    }
}

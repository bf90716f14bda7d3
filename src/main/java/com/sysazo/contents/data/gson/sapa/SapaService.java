/*
 * One service facility at an area, as Gson reads it: corner name, service code and icon, phone
 * number, a comment, a gas stand code and opening times for weekdays, holidays and peak season,
 * plus an open24Hours value. Every field is a String, so open24Hours holds the raw JSON text
 * rather than a boolean, and no value is parsed or checked.
 */
package com.sysazo.contents.data.gson.sapa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SapaService implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private fields let code in this package set them directly; the key on each
     * annotation stays fixed even if the field is renamed.
     */
    @SerializedName("comment")
    String comment;

    @SerializedName("cornerName")
    String cornerName;

    @SerializedName("gasStandCode")
    String gasStandCode;

    @SerializedName("holidayOpenTime")
    String holidayOpenTime;

    @SerializedName("open24Hours")
    String open24Hours;

    @SerializedName("peakSeasonOpenTime")
    String peakSeasonOpenTime;

    @SerializedName("serviceCode")
    String serviceCode;

    @SerializedName("serviceIcon")
    String serviceIcon;

    @SerializedName("tel")
    String tel;

    @SerializedName("weekdayOpenTime")
    String weekdayOpenTime;

    public String getComment() {
        return comment;
    }

    public String getCornerName() {
        return cornerName;
    }

    public String getGasStandCode() {
        return gasStandCode;
    }

    public String getHolidayOpenTime() {
        return holidayOpenTime;
    }

    public String getOpen24Hours() {
        return open24Hours;
    }

    public String getPeakSeasonOpenTime() {
        return peakSeasonOpenTime;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public String getTel() {
        return tel;
    }

    public String getWeekdayOpenTime() {
        return weekdayOpenTime;
    }

}

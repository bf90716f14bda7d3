/*
 * One tenant at an area as read by Gson: name, exposition, picture URL, phone number, a comment
 * and opening times for weekdays, holidays and peak season, plus open24Hours. All values are
 * Strings kept as they arrive, with no parsing, so an absent key leaves its getter returning null.
 */
package com.sysazo.contents.data.gson.sapa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SapaTenant implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("comment")
    String comment;

    @SerializedName("exposition")
    String exposition;

    @SerializedName("holidayOpenTime")
    String holidayOpenTime;

    @SerializedName("name")
    String name;

    /**
     * Shares its key and String type with SapaService.open24Hours, so both hold the same raw form.
     */
    @SerializedName("open24Hours")
    String open24Hours;

    @SerializedName("peakSeasonOpenTime")
    String peakSeasonOpenTime;

    @SerializedName("pictureUrl")
    String pictureUrl;

    @SerializedName("tel")
    String tel;

    @SerializedName("weekdayOpenTime")
    String weekdayOpenTime;

    public String getComment() {
        return comment;
    }

    public String getExposition() {
        return exposition;
    }

    public String getHolidayOpenTime() {
        return holidayOpenTime;
    }

    public String getName() {
        return name;
    }

    public String getOpen24Hours() {
        return open24Hours;
    }

    public String getPeakSeasonOpenTime() {
        return peakSeasonOpenTime;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTel() {
        return tel;
    }

    public String getWeekdayOpenTime() {
        return weekdayOpenTime;
    }
}

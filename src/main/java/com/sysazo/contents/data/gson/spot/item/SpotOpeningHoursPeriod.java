/*
 * One opening period, with an open time and a close time kept as unparsed strings and read through
 * plain getters.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

public class SpotOpeningHoursPeriod implements Serializable {
    private static final long serialVersionUID = 1L;

    String closeTime;
    String openTime;

    public String getCloseTime() {
        return this.closeTime;
    }

    public String getOpenTime() {
        return this.openTime;
    }

}

/*
 * One schedule entry keyed by a day id string. It holds a list of open/close periods and two
 * boolean flags, all read through getters with no setters.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotOpeningHoursSchedule implements Serializable {
    private static final long serialVersionUID = 1L;

    boolean applied;
    boolean close;
    String dayId;
    ArrayList<SpotOpeningHoursPeriod> periods;

    public String getDayId() {
        return this.dayId;
    }

    public ArrayList<SpotOpeningHoursPeriod> getPeriods() {
        return this.periods;
    }

    public boolean isApplied() {
        return this.applied;
    }

    public boolean isClose() {
        return this.close;
    }

}

/*
 * Read-only holder for opening hours: per-day schedules, a status string and two open flags. Its
 * getters return the stored values unchanged, and there are no setters.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotOpeningHours implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when never filled; getSchedule hands back this same list, not a copy.
     */
    ArrayList<SpotOpeningHoursSchedule> schedule;
    String status;
    boolean open;
    boolean open24h;

    public ArrayList<SpotOpeningHoursSchedule> getSchedule() {
        return this.schedule;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isOpen() {
        return this.open;
    }

    public boolean isOpen24h() {
        return this.open24h;
    }

}

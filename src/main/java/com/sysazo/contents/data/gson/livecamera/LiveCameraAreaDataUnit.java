/*
 * Holds three string descriptors, coord, datum and time, that form the unit block of a camera area
 * response; each is read-only and null unless deserialization set it.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;

public class LiveCameraAreaDataUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String coord;
    private String datum;
    private String time;

    public String getCoord() {
        return coord;
    }

    public String getDatum() {
        return datum;
    }

    public String getTime() {
        return time;
    }

}

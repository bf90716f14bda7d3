/*
 * Holds one image entry of a camera spot: a standard path, a thumbnail path and a time string,
 * each read-only and null unless deserialization filled it.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;

public class LiveCameraSpotInfoImages implements Serializable {

    private static final long serialVersionUID = 1L;

    private String standard_path;
    private String thumbnail_path;
    private String time;

    public String getStandardPath() {
        return standard_path;
    }

    public String getThumbnailPath() {
        return thumbnail_path;
    }

    public String getTime() {
        return time;
    }

}

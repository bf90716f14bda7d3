/*
 * Joins a DriveMappingInfo with the SapaDetailInfo of an area, so one JSON response yields both;
 * either field stays null if its key, driveMapping or sapaDetail, is missing.
 */
package com.sysazo.contents.data.gson.sapa;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.other.DriveMappingInfo;

import java.io.Serializable;

public class SapaMappingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("driveMapping")
    DriveMappingInfo driveMapping;

    @SerializedName("sapaDetail")
    SapaDetailInfo sapaDetail;

    public DriveMappingInfo getDriveMapping() {
        return driveMapping;
    }

    public SapaDetailInfo getSapaDetail() {
        return sapaDetail;
    }

}

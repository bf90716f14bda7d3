/*
 * Gson model of a vehicle registration reply: url and status carry no annotations, so they are
 * filled from the JSON keys "url" and "status".
 */
package com.sysazo.contents.data.gson.cartype.old;

import java.io.Serializable;

/**
 * 車両登録返却値
 */
@Deprecated
public class VehicleRegistrationResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private VehicleRegistrationResultMessage status;

    public VehicleRegistrationResult() {

    }

    public VehicleRegistrationResultMessage getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}

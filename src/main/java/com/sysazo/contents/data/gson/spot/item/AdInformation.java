/*
 * Caption and message pair, used by AdUnique both as list entries and as the coupon.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 広告情報
 */
public class AdInformation implements Serializable {

    private static final long serialVersionUID = 1L;
    String caption;
    String message;

    public String getCaption() {
        return caption;
    }

    public String getMessage() {
        return message;
    }

}

/*
 * Parking availability states for search, each returning its lowercase query value, such as
 * crowded, from getParam.
 */
package com.sysazo.contents.url.builder;

public enum SearchParkingStatus {
    VACANT("vacant"),
    CROWDED("crowded"),
    FULL("full"),
    ;

    private final String mParam;

    private SearchParkingStatus(String param) {
        mParam = param;
    }

    public String getParam() {
        return mParam;
    }
}

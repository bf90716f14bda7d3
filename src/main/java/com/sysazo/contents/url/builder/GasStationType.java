/*
 * Gas station service types, each exposing its query value, full or self, through getParam.
 */
package com.sysazo.contents.url.builder;

public enum GasStationType {
    FULL("full"),
    SELF("self"),
    ;

    private final String mParameter;

    private GasStationType(String parameter) {
        mParameter = parameter;
    }

    public String getParam() {
        return mParameter;
    }
}

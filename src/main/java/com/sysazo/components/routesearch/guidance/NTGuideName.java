/*
 * Holds one guide-point name string, which getName returns or null.
 */
package com.sysazo.components.routesearch.guidance;

/**
 * 案内地点の名称(交差点名、方面名)。案内エンジンが作成する。
 */
public class NTGuideName {

    /** 名称 */
    private String mName;

    public String getName() {
        return mName;
    }
}

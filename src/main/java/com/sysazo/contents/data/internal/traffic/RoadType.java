/*
 * Road categories, each with a string key and a minJam threshold, plus a lookup from the key.
 */
package com.sysazo.contents.data.internal.traffic;

public enum RoadType {

    HIGHWAY("highway", 1000),
    LOCAL("local", 500);

    public final String value;
    public final int minJam;

    // 定数設定
    private RoadType(String value, int minJam) {
        this.value = value;
        this.minJam = minJam;
    }

    /**
     * Returns null for an unknown key or a null key, since equals on the constant's value is false
     * in both cases.
     */
    public static RoadType match(String value) {
        for (RoadType sortType : RoadType.values()) {
            if (sortType.value.equals(value)) {
                return sortType;
            }
        }
        return null;
    }
}

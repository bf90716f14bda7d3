/*
 * Serializable home location holding area name, integer longitude and latitude, zip code, address
 * and area code, plus a copy method that duplicates every field.
 */
package com.sysazo.contents.data.internal.userdata;

import java.io.Serializable;

/**
 * マイホームのデータモデルです.
 * 
 */
public class MyHome implements Serializable {

    private static final long serialVersionUID = 1L;

    public String areaName;

    public int areaLon;

    public int areaLat;

    public String zipCode;

    public String addressName;

    public String areaCode;

    /**
     * インスタンスのコピーを生成します.
     * 
     * @return コピーされたインスタンス
     */
    public MyHome copy() {
        // Every field is a String or an int, so the copy shares no mutable state with the
        // original.
        MyHome instance = new MyHome();
        instance.areaName = this.areaName;
        instance.areaLon = this.areaLon;
        instance.areaLat = this.areaLat;
        instance.zipCode = this.zipCode;
        instance.addressName = this.addressName;
        instance.areaCode = this.areaCode;
        return instance;
    }
}

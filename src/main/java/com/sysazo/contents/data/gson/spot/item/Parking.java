/*
 * Parking facility limits from spot detail data. This is distinct from EventSpot.Parking.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 到着時駐車場情報.
 * 詳細情報の駐車場情報を表します。
 */
public class Parking implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The lot count is an int that defaults to 0, while the four size limits are strings with
     * units and format left to the caller.
     */
    int lotCount; // 台数
    String maxHeight; // 車高Max
    String maxLength; // 車長Max
    String maxWeight; // 車重Max
    String maxWidth; // 車幅Max

    public int getLotCount() {
        return lotCount;
    }

    public String getMaxHeight() {
        return maxHeight;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getMaxWeight() {
        return maxWeight;
    }

    public String getMaxWidth() {
        return maxWidth;
    }
}

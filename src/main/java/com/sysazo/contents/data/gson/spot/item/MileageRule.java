/*
 * One mileage rule: points awarded within a start and end time.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

public class MileageRule implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Times are raw strings; nothing here checks that start precedes end.
     */
    String startTime; // 開始時間
    String endTime; // 終了時間
    /**
     * Defaults to 0 when absent.
     */
    int point; // ポイント

    public String getEndTime() {
        return endTime;
    }

    public int getPoint() {
        return point;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}

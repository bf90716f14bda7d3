/*
 * Parking status at arrival, as a code, status text and update time, all strings.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 到着時駐車場状況
 */
public class ParkingStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    String code; // 駐車場コード
    String text; // 状態テキスト
    String updateTime; // 更新日時

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}

package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * Live status of a spot: a reservation flag, status text, update time, waiting groups and wait
 * time.
 */
public class RealtimeStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    boolean reserve; // 予約有無
    String status; // 状態情報
    String updateTime; // 更新日
    /**
     * Wait counts and times are strings, so the caller must parse them and handle null.
     */
    String waitGroup; // 待ち組数
    String waitTime; // 待ち時間

    public String getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWaitGroup() {
        return waitGroup;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public boolean isReserve() {
        return reserve;
    }
}

/*
 * Restaurant seat capacity and budget, both int, reading as 0 when absent.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * レストラン情報
 */
public class Restaurant implements Serializable {

    private static final long serialVersionUID = 1L;
    int seat; // 収容人数
    int badget; // 予算

    public int getBadget() {
        return badget;
    }

    public int getSeat() {
        return seat;
    }

}

package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;

/**
 * 道路ごとの渋滞情報の件数
 */
public class TrafficCount implements Serializable {

    private static final long serialVersionUID = 1L;

    String name;
    int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}

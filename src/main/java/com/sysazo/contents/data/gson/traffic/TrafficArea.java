package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 渋滞情報のエリア. 全国のエリアは子エリアを持つ.
 */
public class TrafficArea implements Serializable {

    private static final long serialVersionUID = 1L;

    String code;
    String name;
    ArrayList<TrafficArea> children;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ArrayList<TrafficArea> getChildren() {
        return children;
    }
}

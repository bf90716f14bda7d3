/*
 * Provider id and name, shared by event spots, affiliates, spot details and spot mileage.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * プロバイダ
 */
public class Provider implements Serializable {

    private static final long serialVersionUID = 1L;
    String id; // プロバイダID
    String name; // プロバイダ名称

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Groups a spot's linked entries by kind: gateway, tenant, parking and relational partnerships.
 * Each list may be null when the input omits that kind.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 紐付け
 */
public class Partnerships implements Serializable {

    private static final long serialVersionUID = 1L;
    ArrayList<GatewayPartnership> gateway; // ゲートウェイ
    ArrayList<TenantPartnership> tenant; // テナント
    ArrayList<ParkingPartnership> parking; // 駐車場
    /**
     * Relation entries carry full spot data such as name, coordinates and distance, unlike the
     * code-only gateway and parking entries.
     */
    ArrayList<RelationalPartnership> relation; // リレーション

    public ArrayList<GatewayPartnership> getGateway() {
        return gateway;
    }

    public ArrayList<ParkingPartnership> getParking() {
        return parking;
    }

    public ArrayList<RelationalPartnership> getRelation() {
        return relation;
    }

    public ArrayList<TenantPartnership> getTenant() {
        return tenant;
    }
}

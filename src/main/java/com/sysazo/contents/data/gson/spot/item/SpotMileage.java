/*
 * Mileage campaign for one spot: provider, name, code, coordinates, a point cap, a group id, a
 * beacon id and a validity window. It holds per-weekday schedules in mileages and per-date
 * schedules in specificMileages. Every field has a setter, so the object can be assembled in code
 * as well as loaded.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.List;

public class SpotMileage implements Serializable {

    private static final long serialVersionUID = 1L;

    Provider provider; // プロバイダー情報
    String name; // スポット名称
    String code; // スポットコード
    Coordinate coord; // 座標
    /**
     * Defaults to 0 when absent; nothing in this class enforces the cap against earned points.
     */
    int maxPoint; // 有効期間中の獲得ポイント上限値
    String pointGroupId; // ポイントグループID
    String beaconId; // ビーコンID
    /**
     * Validity bounds are raw strings; nothing here parses them or checks their order.
     */
    String fromDate; // 有効期間開始日時
    String toDate; // 有効期間終了日時
    List<Mileage> mileages; // 曜日ごとの獲得可能ポイント

    /**
     * This class does not decide whether a specific-day entry overrides the weekday rules for the
     * same date.
     */
    List<SpecificMileage> specificMileages; // 特定日の獲得可能ポイント

    public String getBeaconId() {
        return beaconId;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public String getFromDate() {
        return fromDate;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public List<Mileage> getMileages() {
        return mileages;
    }

    public String getName() {
        return name;
    }

    public String getPointGroupId() {
        return pointGroupId;
    }

    public Provider getProvider() {
        return provider;
    }

    public List<SpecificMileage> getSpecificMileages() {
        return specificMileages;
    }

    public String getToDate() {
        return toDate;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoord(Coordinate coord) {
        this.coord = coord;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setMileages(List<Mileage> mileages) {
        this.mileages = mileages;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointGroupId(String pointGroupId) {
        this.pointGroupId = pointGroupId;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    /**
     * The setter name is singular while the field and getter use specificMileages; callers must
     * use this exact name.
     */
    public void setSpecificMileage(List<SpecificMileage> specificMileages) {
        this.specificMileages = specificMileages;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

}

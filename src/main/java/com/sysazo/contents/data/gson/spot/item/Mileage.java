/*
 * One weekday's mileage schedule for SpotMileage: a day id, an applied flag and a list of
 * time-window point rules.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.List;

public class Mileage implements Serializable {

    private static final long serialVersionUID = 1L;

    String dayId; // 曜日
    /**
     * Unlike most types here, this class has setters, so the flag and rules can also be set or
     * replaced in code after loading.
     */
    boolean applied; // 一覧表示対象項目
    List<MileageRule> rules; // マイレージポイントデータ

    public String getDayId() {
        return dayId;
    }

    public List<MileageRule> getRules() {
        return rules;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public void setRules(List<MileageRule> rules) {
        this.rules = rules;
    }

}

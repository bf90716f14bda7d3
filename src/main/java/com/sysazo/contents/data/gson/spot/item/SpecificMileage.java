/*
 * Mileage rules for one specific date, as opposed to Mileage, which keys its rules by weekday.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.List;

public class SpecificMileage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The day is a raw string; nothing here parses it or matches it against Mileage entries.
     */
    String specificDay; // 特定日
    List<MileageRule> rules; // マイレージポイントデータ

    public List<MileageRule> getRules() {
        return rules;
    }

    public String getSpecificDay() {
        return specificDay;
    }

    public void setRules(List<MileageRule> rules) {
        this.rules = rules;
    }

    public void setSpecificDay(String specificDay) {
        this.specificDay = specificDay;
    }
}

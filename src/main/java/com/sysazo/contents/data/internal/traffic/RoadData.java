/*
 * Plain serializable record of one road in traffic jam information. It holds a name, area code and
 * area name, road type, a date and a favorite flag, with getters, setters and a copy method that
 * builds a new instance field by field.
 */
package com.sysazo.contents.data.internal.traffic;

import java.io.Serializable;
import java.util.Date;

/**
 * 渋滞情報の道路データクラス.
 */
public class RoadData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are package-private, so classes in this package can read and write them directly,
     * bypassing the accessors.
     */
    Date date;

    /** 道路名. */
    String name;

    String areaCode;

    String areaName;

    /** 道路種別. */
    RoadType type;

    boolean favorite;

    /**
     * Each field is copied into a new instance. The Date object is shared rather than cloned, so
     * changing it through one instance changes it in the other.
     */
    public RoadData deepCopy() {
        RoadData copy = new RoadData();
        copy.setName(name);
        copy.setType(type);
        copy.setAreaCode(areaCode);
        copy.setAreaName(areaName);
        copy.setDate(date);
        copy.setFavorite(favorite);
        return copy;
    }

    public Date getDate() {
        return date;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getName() {
        return name;
    }

    public RoadType getType() {
        return type;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(RoadType type) {
        this.type = type;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

}

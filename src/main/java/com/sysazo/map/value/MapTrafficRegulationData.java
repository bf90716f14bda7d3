/*
 * Mutable, serializable holder of a traffic regulation's type, event text and street, with a
 * getter and a setter for each field.
 */
package com.sysazo.map.value;

import com.sysazo.components.map3.config.NTMapDataType;

import java.io.Serializable;

/**
 * 交通規制データを保持するクラス.
 */
public class MapTrafficRegulationData implements Serializable {

    private String mStreet;
    private String mEvent;
    private NTMapDataType.NTTrafficRegulationType mRegulationType;

    /**
     * Arguments arrive as type, event, street; the two text values are both Strings, so passing
     * them swapped compiles without error.
     */
    public MapTrafficRegulationData(NTMapDataType.NTTrafficRegulationType regulationType, String event, String street){
        this.mRegulationType = regulationType;
        this.mStreet = street;
        this.mEvent = event;
    }

    public String getEvent() {
        return mEvent;
    }

    public NTMapDataType.NTTrafficRegulationType getRegulationType() {
        return mRegulationType;
    }

    public String getStreet() {
        return mStreet;
    }

    /**
     * Setters change the record after creation, so every holder of a shared instance sees the new
     * value.
     */
    public void setEvent(String event) {
        mEvent = event;
    }

    public void setRegulationType(NTMapDataType.NTTrafficRegulationType regulationType) {
        mRegulationType = regulationType;
    }

    public void setStreet(String street) {
        mStreet = street;
    }
}

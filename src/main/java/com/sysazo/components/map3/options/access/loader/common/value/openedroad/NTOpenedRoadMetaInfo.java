package com.sysazo.components.map3.options.access.loader.common.value.openedroad;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.parse.NTOpenedRoadAvailabilityParseData;

import java.util.List;

/**
 * An object class of a Meta information
 */
public class NTOpenedRoadMetaInfo {

    /**
     * Gson fills these fields by their SerializedName keys, and keys missing from the JSON leave
     * them null.
     */
    @SerializedName("serial")
    private String mSerial = null;
    @SerializedName("identifier")
    private String mIdentifier = null;
    @SerializedName("availability")
    private NTOpenedRoadAvailabilityParseData mAvailability;
    /**
     * Has no SerializedName. It is set from the raw input after parsing, so the original JSON text
     * is kept beside the parsed fields.
     */
    private String mMetaJson = null;

    private NTOpenedRoadMetaInfo() {
    }

    /**
     * Create from JSON format string.
     *
     * @param json JSON format string
     * @return Meta information of opened roads
     */
    public static NTOpenedRoadMetaInfo createFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        try {
            // Every failure, including fromJson returning null, ends in the catch and returns
            // null.
            NTOpenedRoadMetaInfo meta = gson.fromJson(json, NTOpenedRoadMetaInfo.class);
            meta.mMetaJson = json;
            return meta;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Check whether the specified meshcode is listed in the scale 2 or scale 3 mesh names
     */
    public boolean isAvailableMesh(String meshCode) {
        // Without an availability block no mesh counts as available. Otherwise, a listing in
        // either scale list is enough.
        if (mAvailability == null) {
            return false;
        }

        List<String> scale2MeshNames = mAvailability.getScale2MeshNames();
        if (scale2MeshNames != null && scale2MeshNames.contains(meshCode)) {
            return true;
        }
        List<String> scale3MeshNames = mAvailability.getScale3MeshNames();
        return scale3MeshNames != null && scale3MeshNames.contains(meshCode);
    }

    /**
     * @return Availability status
     */
    public NTOpenedRoadAvailabilityParseData getAvailability() {
        return mAvailability;
    }

    /**
     * @return Meta information
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * @return Meta information of Json
     */
    public String getMetaJson() {
        return mMetaJson;
    }

    /**
     * @return Serial number
     */
    public String getSerial() {
        return mSerial;
    }

    /**
     * @return true if both Serial number and Meta information are not empty
     */
    public boolean isValid() {
        // Only serial and identifier are required, and availability may be absent.
        return !TextUtils.isEmpty(mSerial) && !TextUtils.isEmpty(mIdentifier);
    }

}

package com.sysazo.components.map3.options.access.loader.common.value.satellite;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 衛星画像の共通JSON
 */
public class NTMapSatelliteMetaInfo {

    /**
     * These initializers survive parsing because Gson builds the object through the private no-arg
     * constructor, so keys absent from the JSON keep these defaults.
     */
    @SerializedName("serial")
    private String mSerial = null;
    @SerializedName("copyright")
    private Map<String, List<String>> mCopyright = new HashMap<>();
    @SerializedName("tilesize")
    public List<String> mTileSize = new ArrayList<>();

    /**
     * Not mapped by a SerializedName; create fills it after parsing with the exact input text.
     */
    private String mMetaJson;

    private NTMapSatelliteMetaInfo() {
    }

    public static NTMapSatelliteMetaInfo createDefault() {
        return new NTMapSatelliteMetaInfo();
    }

    /**
     * Returns null for null or empty input, for malformed JSON (the exception is swallowed) and
     * when Gson itself yields null.
     */
    public static NTMapSatelliteMetaInfo create(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        NTMapSatelliteMetaInfo satelliteMetainfo = null;
        try {
            satelliteMetainfo = gson.fromJson(json, NTMapSatelliteMetaInfo.class);
            if (satelliteMetainfo != null) {
                satelliteMetainfo.mMetaJson = json;
            }
        } catch (Exception e) {
            // 何もしない
        }
        return satelliteMetainfo;
    }

    public String getMetaJson() {
        return mMetaJson;
    }

    public String getSerial() {
        return mSerial;
    }

    public Map<String, List<String>> getCopyright() {
        return mCopyright;
    }

    public List<String> getTileSize() {
        return mTileSize;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTMapSatelliteMetaInfo)) {
            return false;
        }
        NTMapSatelliteMetaInfo other = (NTMapSatelliteMetaInfo) o;
        return TextUtils.equals(mSerial, other.getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial == null ? 0 : mSerial.hashCode();
    }

    /**
     * Needs a non-empty serial, so createDefault instances and JSON without "serial" are invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mSerial);
    }

}

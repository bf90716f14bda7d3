package com.sysazo.components.map3.options.access.loader.common.value.busroute;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * バス路線のメタ情報. 取得した JSON から作り、元の JSON も保持する.
 */
public class NTBusRouteMetaInfo {

    @SerializedName("serial")
    private String mSerial = null;

    /** 元の JSON */
    private String mMetaJson = null;

    private NTBusRouteMetaInfo() {
    }

    /**
     * JSON から作る.
     *
     * @param json メタ情報の JSON
     * @return メタ情報. 空または不正な JSON では null
     */
    public static NTBusRouteMetaInfo createFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            NTBusRouteMetaInfo info = new Gson().fromJson(json, NTBusRouteMetaInfo.class);
            if (info == null) {
                return null;
            }
            info.mMetaJson = json;
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public String getSerial() {
        return mSerial;
    }

    public String getMetaJson() {
        return mMetaJson;
    }

    /**
     * シリアルがあれば有効.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mSerial);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTBusRouteMetaInfo)) {
            return false;
        }
        return TextUtils.equals(mSerial, ((NTBusRouteMetaInfo) o).mSerial);
    }

    @Override
    public int hashCode() {
        return mSerial == null ? 0 : mSerial.hashCode();
    }
}

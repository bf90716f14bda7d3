package com.sysazo.components.map3.options.access.loader.common.value.additiontile;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.options.access.loader.online.additiontile.NTAdditionTileServerInfoListener;

import java.util.ArrayList;
import java.util.List;

public class NTAdditionTileMetaInfo {

    @SerializedName("serial")
    private String mSerial = "";

    @SerializedName("copyright")
    private List<String> mCopyright = new ArrayList<>();

    private String mMetaJson = null;

    private NTAdditionTileMetaInfo() {

    }

    public static NTAdditionTileMetaInfo create(NTAdditionTileServerInfoListener metaRequestResultListener) {
        NTAdditionTileMetaInfo metaInfo = new NTAdditionTileMetaInfo();
        // A null serial becomes the empty string, which isValid() then rejects.
        if (metaRequestResultListener.getSerial() == null) {
            metaInfo.mSerial = "";
        } else {
            metaInfo.mSerial = metaRequestResultListener.getSerial();
        }

        metaInfo.mCopyright = new ArrayList<>(metaRequestResultListener.getCopyright());
        Gson gson = new Gson();
        try {
            metaInfo.mMetaJson = gson.toJson(metaInfo);
        } catch (Exception e) {
            return null;
        }
        return metaInfo;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof NTAdditionTileMetaInfo)) return false;
        NTAdditionTileMetaInfo metaInfo = (NTAdditionTileMetaInfo) object;
        return TextUtils.equals(mSerial, metaInfo.getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial == null ? 0 : mSerial.hashCode();
    }

    public static NTAdditionTileMetaInfo create(String metaJson) {
        if (TextUtils.isEmpty(metaJson)) return null;

        Gson gson = new Gson();
        try {
            NTAdditionTileMetaInfo metaInfo = gson.fromJson(metaJson, NTAdditionTileMetaInfo.class);
            metaInfo.mMetaJson = metaJson;
            return metaInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    public List<String> getCopyright() {
        return mCopyright;
    }

    public String getMetaJson() {
        return mMetaJson;
    }

    @NonNull
    public String getSerial() {
        return mSerial;
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(mSerial)) return false;
        return true;
    }
}

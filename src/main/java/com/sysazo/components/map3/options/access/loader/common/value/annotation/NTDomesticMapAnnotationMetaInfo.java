package com.sysazo.components.map3.options.access.loader.common.value.annotation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 国内の注記のメタ情報. シリアル、暗号化の識別子、著作権表記を持つ.
 */
public class NTDomesticMapAnnotationMetaInfo {

    @SerializedName("serial")
    private String mSerial;

    @SerializedName("identifier")
    private String mIdentifier;

    @SerializedName("copyright")
    private Map<String, List<String>> mCopyright;

    /** 元の JSON */
    private String mMetaJson;

    private NTDomesticMapAnnotationMetaInfo() {
    }

    /**
     * @return メタ情報. 空または不正な JSON では null
     */
    public static NTDomesticMapAnnotationMetaInfo createFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            NTDomesticMapAnnotationMetaInfo info = new Gson().fromJson(json, NTDomesticMapAnnotationMetaInfo.class);
            // fromJson can yield null without throwing, and the early return keeps the next line
            // from dereferencing null.
            if (info == null) {
                return null;
            }
            // The input text is stored as given, so getMetaJson returns the exact JSON that was
            // parsed, not a re-serialization.
            info.mMetaJson = json;
            return info;
        } catch (Exception e) {
            // Malformed JSON or a type mismatch ends as null instead of an exception.
            return null;
        }
    }

    public String getSerial() {
        return mSerial;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public Map<String, List<String>> getCopyright() {
        return mCopyright;
    }

    public String getMetaJson() {
        return mMetaJson;
    }
}

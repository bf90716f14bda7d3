/*
 * Holds one region's annotation meta information. It is filled either by Gson from the JSON fields
 * region, available_languages, default_language, identifier and details, or by hand from domestic
 * meta info. Both factories set mMetaJson after the object is built. isValid requires all five
 * serialized fields, and equals compares only region, language list and details.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaInfoDetail;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * アノテーションMetaInfoの保持クラス。
 */
public class NTMapAnnotationMetaInfo {

    @SerializedName("region")
    private String mRegion = null;

    @SerializedName("available_languages")
    private List<String> mAvailableLangs = null;

    @SerializedName("default_language")
    private String mDefaultLang;

    @SerializedName("identifier")
    private String mIdentifier;

    @SerializedName("details")
    private Map<String, NTMapAnnotationMetaInfoDetail> mDetails = null;

    /**
     * メタ情報のJSON文字列。
     */
    private String mMetaJson = null;

    private NTMapAnnotationMetaInfo() {
    }

    public static NTMapAnnotationMetaInfo createDefault() {
        return new NTMapAnnotationMetaInfo();
    }

    public static NTMapAnnotationMetaInfo createFromDomesticMetaInfo(NTDomesticMapAnnotationMetaInfo metaInfo,
                                                                     String lang) {
        if (metaInfo == null) {
            return null;
        }
        final NTMapAnnotationMetaInfo mapAnnotationMetaInfo = NTMapAnnotationMetaInfo.createDefault();
        mapAnnotationMetaInfo.mDetails = Collections.singletonMap(lang,
                new NTMapAnnotationMetaInfoDetail(metaInfo.getSerial(), metaInfo.getCopyright()));
        mapAnnotationMetaInfo.mIdentifier = metaInfo.getIdentifier();
        mapAnnotationMetaInfo.mRegion = "jp";
        mapAnnotationMetaInfo.mAvailableLangs = Collections.singletonList(lang);
        mapAnnotationMetaInfo.mDefaultLang = lang;
        mapAnnotationMetaInfo.mMetaJson = metaInfo.getMetaJson();
        return mapAnnotationMetaInfo;
    }

    public static NTMapAnnotationMetaInfo createFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        NTMapAnnotationMetaInfo metaInfo;
        try {
            metaInfo = gson.fromJson(json, NTMapAnnotationMetaInfo.class);
            // Keeps the raw JSON alongside the parsed fields. If fromJson returns null, this
            // assignment throws NullPointerException, and the catch turns that into a null result.
            metaInfo.mMetaJson = json;
        } catch (Exception e) {
            return null;
        }

        return metaInfo;
    }

    public List<String> getAvailableLangs() {
        return mAvailableLangs;
    }

    public String getDefaultLang() {
        return mDefaultLang;
    }

    public Map<String, NTMapAnnotationMetaInfoDetail> getDetails() {
        return mDetails;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getMetaJson() {
        return mMetaJson;
    }

    public String getRegion() {
        return mRegion;
    }

    /**
     * Example: JSON with an empty "available_languages" array still passes, because the list and
     * details are only checked for null. Region, default language and identifier must be
     * non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mRegion) &&
                mAvailableLangs != null &&
                !TextUtils.isEmpty(mDefaultLang) &&
                !TextUtils.isEmpty(mIdentifier) &&
                mDetails != null;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof NTMapAnnotationMetaInfo)) {
            return false;
        }
        NTMapAnnotationMetaInfo other = (NTMapAnnotationMetaInfo) object;
        // Default language, identifier and meta JSON are not compared, so two infos with the same
        // region, languages and details are equal even when their identifiers differ.
        return TextUtils.equals(mRegion, other.getRegion()) &&
                (mAvailableLangs == null ? other.getAvailableLangs() == null
                        : mAvailableLangs.equals(other.getAvailableLangs())) &&
                (mDetails == null ? other.getDetails() == null : mDetails.equals(other.getDetails()));
    }

    @Override
    public int hashCode() {
        // Uses region and language list, which are a subset of the fields equals compares, so
        // equal objects still hash alike.
        int result = mRegion != null ? mRegion.hashCode() : 0;
        result = 31 * result + (mAvailableLangs != null ? mAvailableLangs.hashCode() : 0);
        return result;
    }
}

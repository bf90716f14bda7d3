/*
 * Holds a list of per-region meta infos. The list is parsed by Gson either from one JSON object
 * whose "header" array holds the entries, or from one JSON string per region. getMetaInfo finds a
 * region's entry by exact name, and isValid requires a non-empty list in which each entry passes
 * its own isValid.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * リージョンごとのアノテーションMetaInfoの保持クラス。
 */
public class NTMapAnnotationMetaInfoGroup {

    @SerializedName("header")
    private List<NTMapAnnotationMetaInfo> mAnnotationMetaInfoList;

    public NTMapAnnotationMetaInfoGroup(List<NTMapAnnotationMetaInfo> annotationMetaInfoList) {
        mAnnotationMetaInfoList = annotationMetaInfoList;
    }

    public static NTMapAnnotationMetaInfoGroup createFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        NTMapAnnotationMetaInfoGroup infoGroup;
        try {
            infoGroup = gson.fromJson(json, NTMapAnnotationMetaInfoGroup.class);
        } catch (Exception e) {
            return null;
        }
        return infoGroup;
    }

    public static NTMapAnnotationMetaInfoGroup createFromJson(List<String> jsonList) {
        // jsonList must be non-null because it is dereferenced before any check.
        if (jsonList.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        List<NTMapAnnotationMetaInfo> metaInfoList = new ArrayList<>();
        try {
            for (String json : jsonList) {
                metaInfoList.add(gson.fromJson(json, NTMapAnnotationMetaInfo.class));
            }
        } catch (Exception e) {
            // A failure on any one string discards every entry parsed so far.
            metaInfoList = null;
        }

        // A group is returned both when parsing failed, in which case it holds a null list and
        // reports isValid false, and when parsing produced entries.
        if (metaInfoList == null || !metaInfoList.isEmpty()) {
            return new NTMapAnnotationMetaInfoGroup(metaInfoList);
        }

        return null;
    }

    public NTMapAnnotationMetaInfo getMetaInfo(String region) {
        // Returns the first entry whose region exactly equals the argument. Entries without a
        // region are skipped, and a null argument matches nothing.
        for (NTMapAnnotationMetaInfo metaInfo : mAnnotationMetaInfoList) {
            if (metaInfo.getRegion() != null && metaInfo.getRegion().equals(region)) {
                return metaInfo;
            }
        }
        return null;
    }

    public List<NTMapAnnotationMetaInfo> getMapAnnotationMetaInfoList() {
        return mAnnotationMetaInfoList;
    }

    public boolean isValid() {
        if (mAnnotationMetaInfoList == null || mAnnotationMetaInfoList.isEmpty()) {
            return false;
        }
        for (NTMapAnnotationMetaInfo metaInfo : mAnnotationMetaInfoList) {
            if (!metaInfo.isValid()) {
                return false;
            }
        }
        return true;
    }
}

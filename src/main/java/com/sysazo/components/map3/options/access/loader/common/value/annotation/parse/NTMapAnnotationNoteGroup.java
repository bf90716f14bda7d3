/*
 * Gson target for one group of text notes: the grouping_id string and the notes array, read as
 * NTMapAnnotationNote objects; a missing key leaves its field null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * まとめて表示・非表示する文字注記のグループ.
 */
public class NTMapAnnotationNoteGroup implements Serializable {

    @SerializedName("grouping_id")
    private String mGroupingId;

    @SerializedName("notes")
    private List<NTMapAnnotationNote> mGroupList;

    public String getGroupingId() {
        return mGroupingId;
    }

    public List<NTMapAnnotationNote> getGroupList() {
        return mGroupList;
    }
}

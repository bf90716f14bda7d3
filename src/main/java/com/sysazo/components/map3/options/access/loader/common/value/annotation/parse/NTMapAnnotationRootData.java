/*
 * Top-level Gson target for one mesh's annotation JSON, holding note groups, marks and decorations
 * in three lists, each null when its key is absent.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 1メッシュ分の注記データ. 文字注記のグループ、記号、装飾の一覧.
 */
public class NTMapAnnotationRootData implements Serializable {

    @SerializedName("note")
    private List<NTMapAnnotationNoteGroup> mNoteList;

    @SerializedName("mark")
    private List<NTMapAnnotationMark> mMarkList;

    @SerializedName("decoration")
    private List<NTMapAnnotationDecoration> mDecorationList;

    public List<NTMapAnnotationNoteGroup> getNoteList() {
        return mNoteList;
    }

    public List<NTMapAnnotationMark> getMarkList() {
        return mMarkList;
    }

    public List<NTMapAnnotationDecoration> getDecorationList() {
        return mDecorationList;
    }

    /**
     * 注記を1件でも持つか.
     */
    public boolean hasRootData() {
        // True when at least one list is non-null and non-empty, so a root parsed from {} gives
        // false. Only the top-level lists are checked, so a note group with an empty notes list
        // still counts.
        return !isEmpty(mNoteList) || !isEmpty(mMarkList) || !isEmpty(mDecorationList);
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

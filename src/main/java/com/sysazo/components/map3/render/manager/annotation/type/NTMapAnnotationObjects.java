/*
 * Holds the three annotation lists for a map render: marks as bitmap annotations, notes as
 * annotation groups and one-way markers as point annotations. Each setter stores the list
 * reference it is given, and each getter returns that same reference, so a caller that changes a
 * returned list changes the one held here.
 */
package com.sysazo.components.map3.render.manager.annotation.type;

import java.util.List;

import mapannotation.AnnotationGroup;
import mapannotation.BitmapAnnotation;
import mapannotation.PointAnnotation;

public class NTMapAnnotationObjects {
    /**
     * The fields have package access and stay null until their setter is called, so a reader must
     * allow for a null list.
     */
    List<BitmapAnnotation> mMarkList;
    List<AnnotationGroup> mNoteList;
    List<PointAnnotation> mOneWayList;

    public List<BitmapAnnotation> getMarkList() {
        return mMarkList;
    }

    public List<AnnotationGroup> getNoteList() {
        return mNoteList;
    }

    public List<PointAnnotation> getOneWayList() {
        return mOneWayList;
    }

    public void setMarkList(List<BitmapAnnotation> markList) {
        mMarkList = markList;
    }

    public void setNoteList(List<AnnotationGroup> noteList) {
        mNoteList = noteList;
    }

    public void setOneWayList(List<PointAnnotation> oneWayList) {
        mOneWayList = oneWayList;
    }
}

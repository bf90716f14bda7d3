/*
 * Holds the note labels, markers and one-way marker infos built for one region, plus a refresh
 * flag. Producers append whole batches through the add methods. The getters hand back the live
 * lists, so changes a caller makes to them show up here. dispose releases the GL resources of
 * labels and markers with the given GL11 and then empties all three lists.
 */
package com.sysazo.components.map3.render.manager.annotation.tool;

import app.pool.GlDrawable;

import com.sysazo.components.map3.render.layer.annotation.note.AnnotationLabel;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map.marker.Marker;

import mapannotation.ImageAnnotation;

import app.map.sprite.MarkerInfo;

public class NTMapAnnotationItem {

    private LinkedList<AnnotationLabel> mNoteLabelList;
    private LinkedList<Marker> mMarkItemList;
    private LinkedList<MarkerInfo> mOnewayItemList;

    /**
     * Only stored here; it starts false and changes only through setIsRefresh.
     */
    private boolean mIsRefresh;

    public NTMapAnnotationItem() {
        mNoteLabelList = new LinkedList<>();
        mMarkItemList = new LinkedList<>();
        mOnewayItemList = new LinkedList<>();

        mIsRefresh = false;
    }

    public void dispose(GL11 gl) {
        for (AnnotationLabel label : mNoteLabelList) {
            // Labels carrying an ImageAnnotation have its icon released first; every label then
            // gets releaseGl.
            if (label.getData() instanceof ImageAnnotation) {
                GlDrawable icon = ((ImageAnnotation) label.getData()).getIcon();
                if (icon != null) {
                    icon.release(gl);
                }
            }
            label.releaseGl(gl);
        }
        mNoteLabelList.clear();
        for (Marker item : mMarkItemList) {
            item.release(gl);
        }
        mMarkItemList.clear();
        // MarkerInfo entries get no release call in this method; they are only removed from the
        // list.
        mOnewayItemList.clear();
    }

    public void addMarkItemList(List<Marker> markList) {
        mMarkItemList.addAll(markList);
    }

    public void addNoteLabelList(List<AnnotationLabel> noteLabelList) {
        mNoteLabelList.addAll(noteLabelList);
    }

    public void addOneWayItemList(List<MarkerInfo> oneWayList) {
        mOnewayItemList.addAll(oneWayList);
    }

    public LinkedList<Marker> getMarkItemList() {
        return mMarkItemList;
    }

    public LinkedList<AnnotationLabel> getNoteLabelList() {
        return mNoteLabelList;
    }

    public LinkedList<MarkerInfo> getOnewayItemList() {
        return mOnewayItemList;
    }

    public boolean isRefresh() {
        return mIsRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        mIsRefresh = isRefresh;
    }
}

/*
 * Maps each region to its annotation item and presents all items as one combined view. Each of the
 * three list getters builds a fresh list on every call by concatenating the items' lists in the
 * map's iteration order. Editing such a result therefore does not reach the items. The refresh
 * flag is derived: it reads true only when every item is refreshed, and setting it writes the same
 * value into every item.
 */
package com.sysazo.components.map3.render.manager.annotation.tool;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.layer.annotation.note.AnnotationLabel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map.marker.Marker;

import app.map.sprite.MarkerInfo;

/**
 * アノテーションアイテムのグループクラス.
 */
public class NTMapAnnotationItemGroup {

    /** アノテーションアイテム一覧. */
    private Map<NTMapRegion, NTMapAnnotationItem> mAnnotationItemMap = new HashMap<>();

    public void dispose(GL11 gl) {
        for (NTMapAnnotationItem annotationItem : mAnnotationItemMap.values()) {
            annotationItem.dispose(gl);
        }
    }

    public LinkedList<Marker> getMarkItemList() {
        LinkedList<Marker> markList = new LinkedList<>();
        for (NTMapAnnotationItem annotationItem : mAnnotationItemMap.values()) {
            markList.addAll(annotationItem.getMarkItemList());
        }
        return markList;
    }

    public LinkedList<AnnotationLabel> getNoteLabelList() {
        LinkedList<AnnotationLabel> noteList = new LinkedList<>();
        for (NTMapAnnotationItem annotationItem : mAnnotationItemMap.values()) {
            noteList.addAll(annotationItem.getNoteLabelList());
        }
        return noteList;
    }

    public LinkedList<MarkerInfo> getOnewayItemList() {
        LinkedList<MarkerInfo> onewayList = new LinkedList<>();
        for (NTMapAnnotationItem annotationItem : mAnnotationItemMap.values()) {
            onewayList.addAll(annotationItem.getOnewayItemList());
        }
        return onewayList;
    }

    /**
     * With no items the loop body never runs, so an empty group reports true.
     */
    public boolean isRefresh() {
        for (NTMapAnnotationItem annotationItem : mAnnotationItemMap.values()) {
            if (!annotationItem.isRefresh()) {
                return false;
            }
        }
        return true;
    }

    public void setIsRefresh(boolean isRefresh) {
        for (NTMapAnnotationItem annotationItem : mAnnotationItemMap.values()) {
            annotationItem.setIsRefresh(isRefresh);
        }
    }

    /**
     * put replaces any item already stored for the same region.
     */
    public void addAnnotationItem(NTMapRegion region, NTMapAnnotationItem annotationItem) {
        mAnnotationItemMap.put(region, annotationItem);
    }

    /**
     * A HashMap key set is a view backed by the map. Regions added later appear in it, and
     * removing a region from it removes that region's item from the group.
     */
    public Set<NTMapRegion> getRegionSet() {
        return mAnnotationItemMap.keySet();
    }
}

/*
 * Keeps an unordered list of axis-aligned float rectangles, each tagged with an optional data
 * object, and tests them by point, by data, or for overlap when adding. The addNonOverlapping
 * methods give first-come placement: a rectangle is stored only if it meets none already stored.
 * Each lookup scans entries in insertion order and stops at the first hit, so its cost grows with
 * the list.
 */
package com.sysazo.components.map3.util;

import android.graphics.RectF;

import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;

import java.util.ArrayList;
import java.util.List;

public class RectList {

    private class Entry {

        RectF bounds;

        Object data;

        /**
         * Keeps the given RectF reference, so later changes the caller makes to that object move
         * this entry.
         */
        Entry(Object obj, RectF rect) {
            data = obj;
            bounds = rect;
        }

        boolean containsPoint(float x, float y) {
            // A point on the left or top edge counts as inside and one on the right or bottom edge
            // does not; empty rectangles contain nothing.
            return bounds.contains(x,  y);
        }

        boolean intersectsCoords(float minx, float miny, float maxx, float maxy) {
            // Needs a positive-area overlap, so rectangles that only share an edge do not
            // intersect; it also returns false when the given rectangle has zero width or height.
            return bounds.intersects(minx, miny, maxx, maxy);
        }

        boolean intersectsRect(RectF rect) {
            // The static form compares edges strictly but does not check either rectangle for
            // emptiness.
            return RectF.intersects(bounds, rect);
        }
    }

    private final List<Entry> entries;

    public RectList() {
        // 1 is only the initial ArrayList capacity; the list grows as entries are added.
        this(1);
    }

    public RectList(int capacity) {
        entries = new ArrayList<>(capacity);
    }

    public void applyReductor(NTNvPolygonReductor reductor) {
        for (Entry entry : entries) {
            // Hands each stored rectangle's bounds to the reductor in insertion order.
            reductor.isSpace(entry.bounds);
        }
    }

    public void addRect(float left, float top, float right, float bottom, Object data) {
        Entry entry = new Entry(data, new RectF(left, top, right, bottom));
        entries.add(entry);
    }

    /**
     * Stores rect itself, unlike addRect, which builds a new RectF.
     */
    public void addEntry(RectF rect, Object data) {
        Entry entry = new Entry(data, rect);
        entries.add(entry);
    }

    public void clear() {
        entries.clear();
    }

    public boolean containsPoint(float mx, float my) {
        for (Entry e : entries) {
            if (e.containsPoint(mx, my)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching uses data.equals, so a null argument never matches, even entries that were added
     * with null data.
     */
    public boolean containsData(Object data) {
        if (data == null) {
            return false;
        }
        for (Entry e : entries) {
            if (data.equals(e.data)) {
                return true;
            }
        }
        return false;
    }

    public boolean addNonOverlapping(float minx, float miny, float maxx, float maxy) {
        return addNonOverlappingWithData(minx, miny, maxx, maxy, null);
    }

    public boolean addNonOverlappingRect(RectF rect) {
        return addNonOverlappingRectWithData(rect, null);
    }

    public boolean addNonOverlappingWithData(float minx, float miny, float maxx, float maxy, Object data) {
        for (Entry e : entries) {
            // Example: with [0,0,10,10] stored, [10,0,20,10] touches only an edge and is accepted,
            // while [9,0,20,10] overlaps and is rejected.
            if (e.intersectsCoords(minx, miny, maxx, maxy)) {
                return false;
            }
        }
        addRect(minx, miny, maxx, maxy, data);
        return true;
    }

    public boolean addNonOverlappingRectWithData(RectF r, Object data) {
        for (Entry e : entries) {
            if (e.intersectsRect(r)) {
                return false;
            }
        }
        // Stores r itself, as addEntry does.
        addEntry(r, data);
        return true;
    }
}

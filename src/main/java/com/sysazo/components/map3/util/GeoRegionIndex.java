/*
 * Collects geographic rectangles in a RectList, mapping longitude to x and latitude to y, and
 * answers whether a location falls inside any of them. Coordinates are narrowed from double to
 * float both when adding and when querying.
 */
package com.sysazo.components.map3.util;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;

import android.graphics.RectF;

/**
 * 地理的な矩形の集合を保持し、位置の包含判定を行うクラス。
 */
public class GeoRegionIndex {

    private final RectList entries = new RectList();

    public void add(NTGeoRect rect, Object data) {
        // Null rectangles and those whose existValue() is false are dropped without notice.
        if (rect == null || !rect.existValue()) {
            return;
        }

        RectF rectF = new RectF();
        rectF.left = (float)rect.getMinLocation().getLongitude();
        // top takes the minimum latitude and bottom the maximum, so top <= bottom for an ordered
        // rectangle, as RectF expects.
        rectF.top = (float)rect.getMinLocation().getLatitude();
        rectF.right = (float)rect.getMaxLocation().getLongitude();
        rectF.bottom = (float)rect.getMaxLocation().getLatitude();

        entries.addEntry(rectF, data);
    }

    public void clear() {
        entries.clear();
    }

    /**
     * 登録された矩形のいずれかが指定位置を含むかを判定する。
     * @param location 判定する地理的な位置。
     * @return いずれかの矩形が位置を含む場合は true、それ以外は false。
     */
    public boolean contains(NTGeoLocation location) {
        if (location == null) {
            return false;
        }
        // RectF.contains counts the left and top edges as inside but the right and bottom edges as
        // outside; for example, a longitude equal to the maximum is not contained.
        return entries.containsPoint((float)location.getLongitude(),(float)location.getLatitude());
    }


}

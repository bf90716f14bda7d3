/*
 * Holds the screen data that the AR views read on each update: base, nearest and cross
 * coordinates, a list of route coordinates, two screen points, a transform matrix and a screen
 * rectangle. A producer fills it through the package-private setters, and NTARRoadNameView and
 * NTARRouteLayout read it through the getters. The point, coordinate and matrix setters store a
 * new object built from the argument, or null when given null. The getters hand back the stored
 * instance itself, so a reader that mutates a returned object changes what later readers see.
 */
package com.sysazo.components.navi.ar;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.sysazo.components.common.graphics.NTPoint;

import java.util.ArrayList;

/**
 * AR画面に関する画面情報を格納するクラスです。
 */
class ARDisplayInfo {
    /** 基準点 */
    private NTARCoordinate baseCoordinate;
    /**
     * Cross point. NTARRoadNameView interpolates between the base point and this point to place
     * the current-street label.
     */
    private NTARCoordinate crossCoordinate;
    /** 最寄点 */
    private NTARCoordinate nearestCoordinate;
    /** スクリーン上の座標 */
    private NTPoint screenPoint;
    /**
     * Label display center. It is passed together with screenPoint to every screen projection in
     * the road name and route views.
     */
    private NTPoint labelPoint;
    /**
     * When this is null, NTARRouteLayout shows the direction arrow instead of the route path.
     */
    private Matrix transformMatrix;
    /**
     * Rectangle against which projected points are classified as on or off the display.
     */
    private Rect screenRect;
    /** 座標点群 */
    private ArrayList<NTARCoordinate> coordinateList = new ArrayList<>();

    /**
     * 基準点を設定します。
     *
     * @param coordinate 基準点
     */
    void setBaseCoordinate(final NTARCoordinate coordinate) {
        if (coordinate != null) {
            // The angle is set explicitly after construction, so the stored instance carries the
            // argument's angle whatever the constructor takes over.
            baseCoordinate = new NTARCoordinate(coordinate);
            baseCoordinate.setAngle(coordinate.getAngle());
        } else {
            baseCoordinate = null;
        }
    }

    /**
     * 最寄点を設定します。
     *
     * @param coordinate 最寄点
     */
    void setNearestCoordinate(final NTARCoordinate coordinate) {
        if (coordinate != null) {
            nearestCoordinate = new NTARCoordinate(coordinate);
            nearestCoordinate.setAngle(coordinate.getAngle());
        } else {
            nearestCoordinate = null;
        }
    }

    /**
     * スクリーン上の座標を設定します。
     *
     * @param screenPoint スクリーン上の座標
     */
    void setScreenPoint(final NTPoint screenPoint) {
        if (screenPoint != null) {
            this.screenPoint = new NTPoint(screenPoint);
        } else {
            this.screenPoint = null;
        }
    }

    /**
     * 座標点群を設定します。
     *
     * @param coordinateList 座標点群
     */
    void setCoordinateList(final ArrayList<NTARCoordinate> coordinateList) {
        // A null or empty argument leaves the previous contents in place, so this setter cannot
        // empty the list. The list object itself is never replaced, only cleared and refilled.
        if (coordinateList != null && !coordinateList.isEmpty()) {
            this.coordinateList.clear();
            this.coordinateList.addAll(coordinateList);
        }
        this.coordinateList.trimToSize();
    }

    /**
     * 交点を設定します。
     *
     * @param crossCoordinate 交点
     */
    void setCrossCoordinate(final NTARCoordinate crossCoordinate) {
        if (crossCoordinate != null) {
            this.crossCoordinate = new NTARCoordinate(crossCoordinate);
            this.crossCoordinate.setAngle(crossCoordinate.getAngle());
        } else {
            this.crossCoordinate = null;
        }
    }

    /**
     * 座標変換マトリックスを設定します。
     *
     * @param transformMatrix 変換マトリックス
     */
    void setTransformMatrix(final Matrix transformMatrix) {
        if (transformMatrix == null) {
            this.transformMatrix = null;
        } else {
            this.transformMatrix = new Matrix(transformMatrix);
        }
    }

    /**
     * ラベル表示中心を設定します。
     *
     * @param labelPoint スクリーン上の座標
     */
    void setLabelPoint(final NTPoint labelPoint) {
        if (labelPoint != null) {
            this.labelPoint = new NTPoint(labelPoint);
        } else {
            this.labelPoint = null;
        }
    }

    /**
     * 基準点を取得します。
     *
     * @return 基準点
     */
    NTARCoordinate getBaseCoordinate() {
        return this.baseCoordinate;
    }

    /**
     * 最寄点を取得します。
     *
     * @return 最寄点
     */
    NTARCoordinate getNearestCoordinate() {
        return this.nearestCoordinate;
    }

    /**
     * スクリーン上の座標を取得します。
     *
     * @return スクリーン上の座標
     */
    NTPoint getScreenPoint() {
        return this.screenPoint;
    }

    /**
     * 座標点群を取得します。
     *
     * @return 座標点群
     */
    ArrayList<NTARCoordinate> getCoordinateList() {
        // Returns the live internal list, not a copy. A later setCoordinateList call clears and
        // refills this same object under any holder of the reference.
        return this.coordinateList;
    }

    /**
     * 交点を取得します。
     *
     * @return 交点
     */
    NTARCoordinate getCrossCoordinate() {
        return this.crossCoordinate;
    }

    /**
     * 座標変換マトリックスを取得します。
     *
     * @return 変換マトリックス
     */
    Matrix getTransformMatrix() {
        return this.transformMatrix;
    }

    /**
     * ラベル表示中心を取得します。
     *
     * @return スクリーン上の座標
     */
    NTPoint getLabelPoint() {
        return this.labelPoint;
    }

    /**
     * 矩形を取得します。
     *
     * @return 矩形
     */
    Rect getScreenRect() {
        return this.screenRect;
    }

    /**
     * 矩形を設定します。
     *
     * @param screenRect スクリーン上の矩形
     */
    void setScreenRect(final Rect screenRect) {
        // Stores a new Rect with the argument's bounds, so later changes to the caller's Rect do
        // not reach this one.
        this.screenRect = new Rect(screenRect);
    }
}

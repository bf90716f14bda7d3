/*
 * Draws route guidance from ARDisplayInfo in one of two modes, chosen in setDirectionInfo by
 * whether a transform matrix is present. With a matrix, the coordinate list is projected into a
 * screen Path that goes to the route view at child 0. Without one, an angle toward where the route
 * leaves the screen goes to the direction view at child 1. The mode not in use is reset, and
 * invalid or empty input resets both through resetChildren. The casts of child 0 and child 1 rely
 * on that child order.
 */
package com.sysazo.components.navi.ar;

import static java.lang.Math.PI;
import static java.lang.Math.atan;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.sysazo.components.common.graphics.NTPoint;

import java.util.ArrayList;

/**
 * AR画面のルートを表示させるLayoutです。
 */
class NTARRouteLayout extends NTARAbstractLayout {

    NTARRouteLayout(Context context) {
        super(context);
    }

    /**
     * Clears the path of every route view and moves every direction view to Integer.MIN_VALUE
     * coordinates with angle 0.
     */
    private void resetChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NTARRouteView) {
                ((NTARRouteView) child).setRoute(null, null);
            } else if (child instanceof NTARDirectionView) {
                ((NTARDirectionView) child).updatePosition(Integer.MIN_VALUE, Integer.MIN_VALUE, 0d);
            }
        }
    }

    /**
     * Starts the path where the route is first on screen or first changes display type, extends it
     * through on-screen nodes, and stops after the first off-screen one. Returns false only for a
     * null or empty list. A path that never starts stays empty, and NTARRouteView.onDraw then
     * draws nothing.
     */
    private boolean updateRoutePath(ARDisplayInfo displayInfo) {
        ArrayList<NTARCoordinate> coordinateList = displayInfo.getCoordinateList();
        if (coordinateList == null || coordinateList.isEmpty()) {
            return false;
        }

        NTARCoordinate baseCoordinate = displayInfo.getBaseCoordinate();
        NTPoint labelPoint = displayInfo.getLabelPoint();
        NTPoint imageCenterPoint = displayInfo.getScreenPoint();
        Rect rect = displayInfo.getScreenRect();
        Matrix matrix = displayInfo.getTransformMatrix();

        Path path = new Path();
        boolean isFirstPoint = false;
        NTPoint prevScreenPoint = null;
        NTARGeoUtil.OnDisplayType prevDisplayType = NTARGeoUtil.OnDisplayType.onDisplay;
        for (NTARCoordinate nodeCoordinate : coordinateList) {
            NTPoint currentScreenPoint = NTARGeoUtil.calcScreenPoint(labelPoint, imageCenterPoint, baseCoordinate, nodeCoordinate);
            NTARGeoUtil.OnDisplayType currentDisplayType = NTARGeoUtil.getOnDisplayType(currentScreenPoint, rect, matrix);

            if (!isFirstPoint) {
                // 始点が決まるまでは表示状態の切り替わる点を探す
                if (currentDisplayType != prevDisplayType && prevScreenPoint == null
                        || currentDisplayType == prevDisplayType && prevScreenPoint != null) {
                    prevScreenPoint = currentScreenPoint;
                    prevDisplayType = currentDisplayType;
                    continue;
                }
                // prevScreenPoint is null only on the first node, so an on-screen first node
                // starts the path at itself. A later type change starts it at the edge crossing
                // between the two nodes, computed from the previous node's type.
                if (prevScreenPoint == null) {
                    path.moveTo(currentScreenPoint.x, currentScreenPoint.y);
                    isFirstPoint = true;
                    prevScreenPoint = currentScreenPoint;
                    continue;
                } else {
                    prevScreenPoint = NTARGeoUtil.getEdgeIntersection(currentScreenPoint, prevScreenPoint, prevDisplayType, rect);
                    path.moveTo(prevScreenPoint.x, prevScreenPoint.y);
                }
                // After an edge start, the current node falls through and is drawn in the same
                // iteration.
                isFirstPoint = true;
            }

            if (currentDisplayType == NTARGeoUtil.OnDisplayType.outSideBottom) {
                Point crossPoint = NTARGeoUtil.getEdgeIntersection(currentScreenPoint, prevScreenPoint, currentDisplayType, rect);
                // A node below the screen ends the path at the edge crossing, with its y scaled by
                // 0.88; for example, 1000 becomes 880.
                path.lineTo(crossPoint.x, (float)(crossPoint.y * 0.88));
                break;
            } else if (currentDisplayType == NTARGeoUtil.OnDisplayType.onDisplay) {
                path.lineTo(currentScreenPoint.x, currentScreenPoint.y);
            } else {
                // Any other off-screen type draws to the node itself and ends the path.
                path.lineTo(currentScreenPoint.x, currentScreenPoint.y);
                break;
            }

            prevScreenPoint = currentScreenPoint;
            prevDisplayType = currentDisplayType;
        }


        ((NTARRouteView) getChildAt(0)).setRoute(path, matrix);

        return true;
    }

    /**
     * Points the direction view from the first node toward the first later node that is off screen
     * with a type different from the first node's; prevDisplayType is never updated after the
     * first node. Returns true even when no such node exists, leaving the direction view where it
     * was.
     */
    private boolean updateDirection(ARDisplayInfo displayInfo) {
        ArrayList<NTARCoordinate> coordinateList = displayInfo.getCoordinateList();
        if (coordinateList == null || coordinateList.isEmpty()) {
            return false;
        }

        NTARCoordinate location = displayInfo.getBaseCoordinate();
        NTPoint labelPoint = displayInfo.getLabelPoint();
        NTPoint imageCenterPoint = displayInfo.getScreenPoint();
        Rect rect = displayInfo.getScreenRect();


        boolean isFirstPoint = false;
        int nextScreenX = 0, nextScreenY = 0;
        NTARGeoUtil.OnDisplayType prevDisplayType = NTARGeoUtil.OnDisplayType.onDisplay;
        for (NTARCoordinate nodeCoordinate : coordinateList) {
            NTPoint screenPoint = NTARGeoUtil.calcScreenPoint(labelPoint, imageCenterPoint, location, nodeCoordinate);
            NTARGeoUtil.OnDisplayType displayType = NTARGeoUtil.getOnDisplayType(screenPoint, rect, null);
            if (!isFirstPoint) {
                isFirstPoint = true;
                nextScreenX = screenPoint.x;
                nextScreenY = screenPoint.y;
                prevDisplayType = displayType;
                continue;
            } else if (displayType != NTARGeoUtil.OnDisplayType.onDisplay && prevDisplayType != displayType) {
                // Turns the offset into a clockwise angle from screen-up in y-down coordinates.
                // For example, dx 10, dy 0 gives 0 + π/2. dx 0, dy 10 gives π/2 + π/2 = π. dx 10,
                // dy 10 gives π/4 + π/2 = 3π/4. Negative dx adds 3π/2 instead.
                double dy = (double) screenPoint.y - nextScreenY;
                double dx = (double) screenPoint.x - nextScreenX;
                double rad = atan(dy / dx);
                if (dx < 0 && dy < 0) {
                    rad += (PI * 3 / 2);
                } else if (dx < 0 && dy > 0) {
                    rad = rad + PI / 2 + PI;
                } else if (dx >= 0 && dy >= 0) {
                    rad += PI / 2;
                } else if (dx >= 0 && dy < 0) {
                    rad = PI / 2 + rad;
                }

                ((NTARDirectionView) getChildAt(1)).updatePosition(getWidth() / 2, getHeight() / 2, rad);
                break;
            }
        }

        return true;
    }

    /**
     * Checks only the fields both modes need. The matrix is left out because its presence selects
     * the mode.
     */
    private boolean isDataValid(ARDisplayInfo displayInfo) {
        if (displayInfo == null) {
            return false;
        }
        if (displayInfo.getBaseCoordinate() == null) {
            return false;
        }
        if (displayInfo.getLabelPoint() == null) {
            return false;
        }
        if (displayInfo.getScreenPoint() == null) {
            return false;
        }
        if (displayInfo.getScreenRect() == null) {
            return false;
        }
        return true;
    }

    /**
     * Clears only children whose class lists ARUpdatableView as the first interface it declares
     * directly, because getInterfaces omits inherited ones. It then resets the route and direction
     * views.
     */
    @Override
    void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getClass().getInterfaces()[0].equals(ARUpdatableView.class)) {
                ((ARUpdatableView) child).clear();
            }
        }
        resetChildren();
    }

    /**
     * A false return from either mode's update falls through to resetChildren.
     */
    @Override
    void setDirectionInfo(ARDisplayInfo displayInfo) {
        if (isDataValid(displayInfo)) {
            if (displayInfo.getTransformMatrix() != null) {
                if (updateRoutePath(displayInfo)) {
                    ((NTARDirectionView) getChildAt(1)).updatePosition(Integer.MIN_VALUE, Integer.MIN_VALUE, 0d);
                    return;
                }
            } else {
                if (updateDirection(displayInfo)) {
                    ((NTARRouteView) getChildAt(0)).setRoute(null, null);
                    return;
                }
            }
        }
        resetChildren();
    }

}

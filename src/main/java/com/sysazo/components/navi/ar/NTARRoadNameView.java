/*
 * Positions road name labels in the AR view. For each mark, update picks a placement routine by
 * the mark's road name type and projects a geographic point derived from the shared ARDisplayInfo
 * onto the screen. It then hands the result to the mark, or null when the label should not show.
 * The current-street label sits minDistance from the base point toward the cross point, or at the
 * current location when one is held. The next-cross label sits on the nearest route point, and the
 * next-street label sits streetLength along the coordinate list past the nearest point. Each
 * routine first runs the shared displayability check and then applies its own range and visibility
 * rules.
 */
package com.sysazo.components.navi.ar;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.sysazo.components.common.graphics.NTPoint;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;

import java.util.ArrayList;

/**
 * AR画面の道路名を表示するViewです。
 */
class NTARRoadNameView extends NTARMarkView {

    /**
     * Mark carrying the road name type that update uses to choose a placement routine. update
     * casts every entry of marks to this class.
     */
    protected class RoadNameMark extends MarkItem {
        public NTARRoadNameInfo.RoadNameType roadNameType;
    }

    /**
     * Distance from the base point, along the base-to-cross segment, at which the current-street
     * label is placed when no current location is held.
     */
    private int minDistance;
    /**
     * Path length past the nearest point at which the next-street label is placed.
     */
    private int streetLength;
    /**
     * When non-null, getCurrentStreetPoint places the current-street label at this location
     * instead of interpolating toward the cross point.
     */
    private NTGeoLocation currentLocation;

    /**
     * Returns false for a null info, and for NONE or any unlisted type through the default branch.
     * For the listed types it also returns false when any of the base, cross, screen, label,
     * matrix or rectangle values is missing. The two list-based types additionally need a
     * non-empty list and a nearest point whose longitude and latitude are not both -1.
     */
    private boolean isRoadNameDisplayable(NTARRoadNameInfo.RoadNameType type, ARDisplayInfo displayInfo) {
        if (displayInfo == null) {
            return false;
        }

        if (type != NTARRoadNameInfo.RoadNameType.NONE) {
            if (displayInfo.getBaseCoordinate() == null) {
                return false;
            }
            if (displayInfo.getCrossCoordinate() == null) {
                return false;
            }
            if (displayInfo.getScreenPoint() == null) {
                return false;
            }
            if (displayInfo.getLabelPoint() == null) {
                return false;
            }
            if (displayInfo.getTransformMatrix() == null) {
                return false;
            }
            if (displayInfo.getScreenRect() == null) {
                return false;
            }
        }

        switch (type) {
            case CURRENTSTREET:
                break;
            case NEXTCROSS:
            case NEXTSTREET:
                if (displayInfo.getCoordinateList() == null || displayInfo.getCoordinateList().isEmpty()) {
                    return false;
                }
                if (displayInfo.getNearestCoordinate() == null) {
                    return false;
                }
                if (displayInfo.getNearestCoordinate().getLongitude() == -1 && displayInfo.getNearestCoordinate().getLatitude() == -1)  {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns the current-street label position or null. With a current location, the label goes
     * there only when it is within range and its direction type is forward. Otherwise it goes
     * minDistance from the base toward the cross point, falling back to the view's bottom center
     * when that projection is null or off screen.
     */
    private NTPoint getCurrentStreetPoint(ARDisplayInfo displayInfo, int range) {
        if (!isRoadNameDisplayable(NTARRoadNameInfo.RoadNameType.CURRENTSTREET, displayInfo)) {
            return null;
        }
        NTPoint screenPoint = null;
        NTARCoordinate baseCoordinate = displayInfo.getBaseCoordinate();
        NTARCoordinate crossCoordinate = displayInfo.getCrossCoordinate();
        NTPoint labelPoint = displayInfo.getLabelPoint();
        NTPoint imageCenterPoint = displayInfo.getScreenPoint();
        Matrix matrix = displayInfo.getTransformMatrix();
        Rect rect = displayInfo.getScreenRect();

        if (currentLocation != null) {
            NTARCoordinate currentCoordinate = new NTARCoordinate(currentLocation);
            if (NTLocationUtil.getDistance(baseCoordinate, currentCoordinate) > range) {
                return null;
            }
            // The bearing from the base point is stored on the coordinate before it is handed to
            // the projection and before its direction type is read.
            currentCoordinate.setAngle(NTARGeoUtil.getBearing(baseCoordinate, currentCoordinate));
            NTPoint calcScreenPoint = NTARGeoUtil.getScreenPoint(labelPoint, imageCenterPoint, baseCoordinate, currentCoordinate, matrix, rect);
            if (calcScreenPoint != null && NTARGeoUtil.isForwardType(currentCoordinate.getDirectionType())) {
                screenPoint = calcScreenPoint;
            }
        } else {
            NTGeoLocation nearestCoordinate = displayInfo.getNearestCoordinate();
            // When a nearest point lies closer than 10 by getDistance, the label is suppressed.
            // This test compares each axis with != -1, so a point with only one axis at -1 skips
            // it.
            if (nearestCoordinate != null && nearestCoordinate.getLatitude() != -1 && nearestCoordinate.getLongitude() != -1 && NTLocationUtil.getDistance(baseCoordinate, nearestCoordinate) < 10) {
                return null;
            }
            int totalDistance = NTLocationUtil.getDistance(baseCoordinate, crossCoordinate);
            // A base-to-cross segment shorter than minDistance leaves the label hidden. Otherwise
            // the point minDistance from the base is interpolated, with the remainder passed
            // alongside: a 120 segment with minDistance 30 interpolates at 30 with 90 remaining.
            if (totalDistance >= minDistance) {
                NTARCoordinate coordinate = NTARGeoUtil.interpolateLocation(baseCoordinate, crossCoordinate, minDistance, totalDistance - minDistance);
                if (coordinate != null) {
                    if (NTLocationUtil.getDistance(baseCoordinate, coordinate) > range) {
                        return null;
                    }
                    coordinate.setAngle(NTARGeoUtil.getBearing(baseCoordinate, coordinate));
                    NTPoint calcScreenPoint = NTARGeoUtil.getScreenPoint(labelPoint, imageCenterPoint, baseCoordinate, coordinate, matrix, rect);
                    if (calcScreenPoint == null || NTARGeoUtil.OnDisplayType.onDisplay != NTARGeoUtil.getOnDisplayType(calcScreenPoint, rect, null)) {
                        // Fallback at the horizontal center and 80% of the view height, with
                        // integer division. A 1080 by 1920 view gives (540, 1536).
                        screenPoint = new NTPoint(getWidth() / 2, getHeight() * 80 / 100);
                    } else {
                        screenPoint = calcScreenPoint;
                    }
                }
            }
        }

        return screenPoint;
    }

    /**
     * Returns the projected nearest point. It returns null when that point is out of range, absent
     * from the list or off screen, or when the route before it leaves the screen.
     */
    private NTPoint getNextCrossPoint(ARDisplayInfo displayInfo, int range) {
        if (!isRoadNameDisplayable(NTARRoadNameInfo.RoadNameType.NEXTCROSS, displayInfo)) {
            return null;
        }

        NTPoint screenPoint = null;
        NTARCoordinate baseCoordinate = displayInfo.getBaseCoordinate();
        NTARCoordinate nearestCoordinate = displayInfo.getNearestCoordinate();

        if (NTLocationUtil.getDistance(baseCoordinate, nearestCoordinate) > range) {
            return null;
        }

        NTPoint labelPoint = displayInfo.getLabelPoint();
        NTPoint imageCenterPoint = displayInfo.getScreenPoint();
        Matrix matrix = displayInfo.getTransformMatrix();
        Rect rect = displayInfo.getScreenRect();

        ArrayList<NTARCoordinate> coordinateList = displayInfo.getCoordinateList();

        // prevDisplayType is set only from the first node, so each later node before the nearest
        // one is compared with the first node, not its predecessor. The label is dropped as soon
        // as one of them is off screen with a different type.
        boolean isBackward = true;
        NTARGeoUtil.OnDisplayType prevDisplayType = NTARGeoUtil.OnDisplayType.onDisplay;
        for (NTARCoordinate coordinate : coordinateList) {
            // The nearest point is found by equals. A list that never matches leaves screenPoint
            // null.
            if (coordinate.equals(nearestCoordinate)) {
                NTPoint calcScreenPoint = NTARGeoUtil.getScreenPoint(labelPoint, imageCenterPoint, baseCoordinate, nearestCoordinate, matrix, rect);
                if (calcScreenPoint == null || NTARGeoUtil.OnDisplayType.onDisplay != NTARGeoUtil.getOnDisplayType(calcScreenPoint, rect, null)) {
                    isBackward = false;
                } else {
                    screenPoint = calcScreenPoint;
                }
                break;
            } else {
                // Nodes before the nearest one are projected with calcScreenPoint, which takes no
                // matrix, and are classified with the matrix. The nearest point itself goes
                // through getScreenPoint with matrix and rectangle.
                NTPoint calcScreenPoint = NTARGeoUtil.calcScreenPoint(labelPoint, imageCenterPoint, baseCoordinate, coordinate);
                NTARGeoUtil.OnDisplayType currentDisplayType = NTARGeoUtil.getOnDisplayType(calcScreenPoint, rect, matrix);

                if (coordinateList.indexOf(coordinate) == 0) {
                    prevDisplayType = currentDisplayType;
                    continue;
                }

                if (currentDisplayType != prevDisplayType && currentDisplayType != NTARGeoUtil.OnDisplayType.onDisplay) {
                    isBackward = false;
                    break;
                }
            }
        }

        if (!isBackward) {
            screenPoint = null;
        }

        return screenPoint;
    }

    /**
     * Walks the list from the nearest point, summing segment lengths until they reach
     * streetLength, then interpolates inside the segment that crosses it. With streetLength 50 and
     * segments 20, 25 and 30, the totals run 20, 45 and 75. At 75 the loop stops with foreDistance
     * 45, so the point lies 5 into the 30 segment with 25 remaining.
     */
    private NTPoint getNextStreetPoint(ARDisplayInfo displayInfo, int range) {
        if (!isRoadNameDisplayable(NTARRoadNameInfo.RoadNameType.NEXTSTREET, displayInfo)) {
            return null;
        }
        NTPoint screenPoint = null;
        NTARCoordinate baseCoordinate = displayInfo.getBaseCoordinate();
        NTGeoLocation nearestCoordinate = displayInfo.getNearestCoordinate();
        NTPoint labelPoint = displayInfo.getLabelPoint();
        NTPoint imageCenterPoint = displayInfo.getScreenPoint();
        Matrix matrix = displayInfo.getTransformMatrix();
        Rect rect = displayInfo.getScreenRect();

        ArrayList<NTARCoordinate> coordinateList = displayInfo.getCoordinateList();

        NTARCoordinate backwardCoordinate = null;
        NTARCoordinate afterCoordinate = null;
        int totalDistance = 0;
        int foreDistance = 0;
        int distanceLength = 0;
        final int distance = streetLength;

        for (NTARCoordinate coordinate : coordinateList) {
            // Nodes before the nearest point are skipped. Once it is found it becomes
            // backwardCoordinate, and distances accumulate from there.
            if (backwardCoordinate == null) {
                if (!nearestCoordinate.equals(coordinate)) {
                    continue;
                }
            } else {
                totalDistance += NTLocationUtil.getDistance(backwardCoordinate, coordinate);
                if (totalDistance >= distance) {
                    afterCoordinate = coordinate;
                    distanceLength = distance - foreDistance;
                    // Breaking before the assignment below leaves backwardCoordinate at the start
                    // of the crossing segment.
                    break;
                }
                foreDistance = totalDistance;
            }
            backwardCoordinate = coordinate;
        }
        // No element equals the nearest point, so there is nothing to walk from.
        if (backwardCoordinate == null) {
            return null;
        }
        // If the list ends before reaching streetLength, backwardCoordinate is already the last
        // node and distanceLength is still 0. Interpolation then runs from the last node to
        // itself.
        if (afterCoordinate == null) {
            afterCoordinate = coordinateList.get(coordinateList.size() - 1);
        }

        NTARCoordinate coordinate = NTARGeoUtil.interpolateLocation(backwardCoordinate, afterCoordinate, distanceLength, NTLocationUtil.getDistance(backwardCoordinate, afterCoordinate) - distanceLength);
        if (coordinate == null) {
            return null;
        }
        if (NTLocationUtil.getDistance(baseCoordinate, coordinate) > range) {
            return null;
        }
        coordinate.setAngle(NTARGeoUtil.getBearing(baseCoordinate, coordinate));
        NTPoint calcScreenPoint = NTARGeoUtil.getScreenPoint(labelPoint, imageCenterPoint, baseCoordinate, coordinate, matrix, rect);
        // Unlike the current-street label, an off-screen next-street point hides the label instead
        // of using a fallback position.
        if (calcScreenPoint != null && NTARGeoUtil.OnDisplayType.onDisplay == NTARGeoUtil.getOnDisplayType(calcScreenPoint, rect, null)) {
            screenPoint = calcScreenPoint;
        }

        return screenPoint;
    }

    /**
     * Holds the marks lock across the whole pass, including the final requestLayout.
     */
    @Override
    public void update(ARDisplayInfo displayInfo) {
        synchronized (marks) {
            for (MarkItem markItem : marks) {
                NTPoint screenPoint = null;
                // A type other than the three listed leaves screenPoint null, which clears the
                // mark's position below.
                if (((RoadNameMark)markItem).roadNameType == NTARRoadNameInfo.RoadNameType.CURRENTSTREET) {
                    screenPoint = getCurrentStreetPoint(displayInfo, markItem.info.getMaxDistance());
                } else if (((RoadNameMark)markItem).roadNameType == NTARRoadNameInfo.RoadNameType.NEXTCROSS) {
                    screenPoint = getNextCrossPoint(displayInfo, markItem.info.getMaxDistance());
                } else if (((RoadNameMark)markItem).roadNameType == NTARRoadNameInfo.RoadNameType.NEXTSTREET) {
                    screenPoint = getNextStreetPoint(displayInfo, markItem.info.getMaxDistance());
                }

                if (screenPoint != null) {
                    markItem.updatePosition(screenPoint);
                    // A current-street label placed without a current location must fit completely
                    // inside the view. If its bounds stick out after moving, it goes to the same
                    // bottom-center fallback used in getCurrentStreetPoint.
                    if (((RoadNameMark)markItem).roadNameType == NTARRoadNameInfo.RoadNameType.CURRENTSTREET && currentLocation == null) {
                        if (!new Rect(0, 0, getWidth(), getHeight()).contains(markItem.bounds)) {
                            markItem.updatePosition(new NTPoint(getWidth() / 2, getHeight() * 80 / 100));
                        }
                    }
                    // The overlap test runs after any fallback move, so it checks the final
                    // position. An overlapping label is cleared with null.
                    if (intersectsPrevious(markItem)) {
                        markItem.updatePosition(null);
                    }
                } else {
                    markItem.updatePosition(null);
                }
            }
            requestLayout();
        }
    }

}

/*
 * Collects the points of a route: one start, one goal, an ordered list of via points, and a time
 * with its basis. setRoutePoint and getRoutePoint take a RoutePointType to choose which slot to
 * touch. The via list is handed out and taken in by reference, so callers that edit a returned
 * list edit this object's state. completeViaFirstByLocation works on that same live list to flag
 * via points as passed.
 */
package com.sysazo.contents.data.internal.route;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoutePointParameter implements Serializable{


    private static final long serialVersionUID = 1;

    private IRoutePoint mStartPoint;

    private IRoutePoint mGoalPoint;

    private ArrayList<IRoutePoint> mViaPoints = new ArrayList<>();

    /**
     * Stays null until setTime is called or is reset by clear.
     */
    private Date mTime;

    /**
     * Has no initial value, so it is null until setBasis or clear runs; clear sets it to
     * DEPARTURE.
     */
    private TimeBasis mBasis;

    /**
     * インスタンスの状態を初期化します。
     */
    public void clear() {
        mStartPoint = null;
        mGoalPoint = null;
        // A fresh list is assigned rather than clearing in place, so lists previously returned by
        // getRoutePoint(VIA) keep their contents.
        mViaPoints = new ArrayList<>();
        mTime = null;
        mBasis = TimeBasis.DEPARTURE;
    }

    /**
     * Flags every via point whose coordinates equal lat and lon exactly and that is not yet
     * passed, not only the first match. The cast is valid because mViaPoints is always declared as
     * an ArrayList.
     */
    public void completeViaFirstByLocation(int lat, int lon) {
        ArrayList<IRoutePoint> routePoints = (ArrayList<IRoutePoint>) getRoutePoint(RoutePointType.VIA);

        for (IRoutePoint point : routePoints) {
            if (point.getLatitude() == lat && point.getLongitude() == lon && !point.isPassedPoint()) {
                point.setPassedPoint(true);
            }
        }

        // Assigns back the very list it just read, so the field keeps the same reference.
        setViaPointList(routePoints);
    }

    /**
     * 経由地リストを空にします。
     */
    public void clearViaPointList() {
        // Clears in place, so any list obtained earlier from getRoutePoint(VIA) also becomes
        // empty.
        this.mViaPoints.clear();
    }

    /**
     * 引数のポイントタイプに基づくIRoutePointインターフェースリストを返します。
     *
     * @param type ポイントタイプ
     * @return IRoutePointインターフェースリスト
     */
    public List<IRoutePoint> getRoutePoint(RoutePointType type) {
        // START and GOAL return a new one-element list that holds null when that point is unset;
        // VIA returns the internal list itself.
        List<IRoutePoint> points = new ArrayList<>();

        switch (type) {
            case START:
                points.add(mStartPoint);
                break;
            case GOAL:
                points.add(mGoalPoint);
                break;
            case VIA:
                points = mViaPoints;
                break;
        }
        return points;
    }

    public TimeBasis getBasis() {
        return mBasis;
    }

    public Date getTime() {
        return mTime;
    }

    public void setTime(Date time) {
        mTime = time;
    }

    public void setRoutePoint(RoutePointType type, IRoutePoint pointData) {
        switch (type) {
            case START:
                mStartPoint = pointData;
                break;
            case GOAL:
                mGoalPoint = pointData;
                break;
            case VIA:
                // VIA appends rather than replaces, so calling it twice with the same point stores
                // it twice.
                mViaPoints.add(pointData);
                break;
        }
    }


    public void setViaPointList(ArrayList<IRoutePoint> point) {
        mViaPoints = point;
    }


    public void setBasis(TimeBasis timeBasis) {
        mBasis = timeBasis;


    }
}

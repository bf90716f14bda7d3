/*
 * Holds the map screen's per-activity data: a route point parameter that is saved to and restored
 * from the instance-state bundle, an optional route search time and basis, and cached home and
 * office records. The home and office records are read from the user data database on a background
 * thread. updateUserInfo and clearUserInfo coordinate through a lock and a generation counter, so
 * a load that started before a clear cannot write back the cleared values. Both methods also add
 * or remove the home shortcut and send analytics custom dimensions. isMyArea compares coordinates
 * against whichever records are cached.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.shortcut.ShortcutType;
import com.sysazo.util.member.MemberStateManager;

import java.util.Date;

import analytics.AnalyticsHub;

import analytics2.NamedValue;

import app.shortcut.ShortcutHelper;

/**
 * MapActivity内で使用するユーザーデータ等の取得元。
 */
public class MapActivityDataManager {

    /**
     * Bundle key that onSaveInstanceState writes the route point parameter under and the
     * constructor reads it back from.
     */
    private static final String SAVED_INSTANCE_KEY_ROUTE_POINT = "MapActivityDataManager.SAVED_INSTANCE_KEY_ROUTE_POINT";

    /**
     * Never null, because the constructor falls back to a fresh instance when nothing was saved.
     * The field is final, so callers change only its contents.
     */
    private final RoutePointParameter mRoutePointParameter;

    private Date mRouteSearchTimeDate;
    private TimeBasis mRouteSearchBasis;
    private MapActivity mMapActivity;

    /**
     * volatile because the worker thread in updateUserInfo writes these while UI-side callers read
     * them through getMyHome, getMyOffice and isMyArea.
     */
    private volatile MyHome mMyHome = null;
    private volatile MyOffice mMyOffice = null;

    private final Object mUserInfoLock = new Object();
    /**
     * clearUserInfo raises this under mUserInfoLock. A load publishes only if the value is
     * unchanged: a load captures 3, a clear raises it to 4, and the load then drops its results.
     */
    private int mUserInfoGeneration = 0;

    MapActivityDataManager(MapActivity mapActivity, Bundle savedInstanceState) {
        mMapActivity = mapActivity;

        RoutePointParameter parameter = null;
        if(savedInstanceState != null) {
            // A missing key yields null, which the next line replaces with a new parameter.
            parameter = (RoutePointParameter) savedInstanceState.getSerializable(SAVED_INSTANCE_KEY_ROUTE_POINT);
        }
        mRoutePointParameter = (parameter != null) ? parameter : new RoutePointParameter();

        clearRouteSearchTime();

        // Home and office are loaded only for members. Otherwise they stay null until
        // updateUserInfo or a setter runs.
        if (MemberStateManager.isMember(mMapActivity)) {
            updateUserInfo();
        }
    }

    private void addMyHomeShortcut() {
        ShortcutHelper helper = new ShortcutHelper(mMapActivity);
        helper.addShortcut(ShortcutType.MY_HOME);
    }

    private boolean isHome(int lon,int lat) {
        if (mMyHome == null) {
            return false;
        } else if (lon == mMyHome.areaLon && lat == mMyHome.areaLat) {
            return true;
        }
        return false;
    }

    private boolean isOffice(int lon,int lat) {
        if (mMyOffice == null) {
            return false;
        } else if (lon == mMyOffice.areaLon && lat == mMyOffice.areaLat) {
            return true;
        }
        return false;
    }

    private void removeMyHomeShortcut() {
        ShortcutHelper helper = new ShortcutHelper(mMapActivity);
        helper.removeShortcut(ShortcutType.MY_HOME);
    }

    public void clearRouteSearchTime() {
        mRouteSearchTimeDate = null;
        mRouteSearchBasis = null;
    }

    public void clearUserInfo() {
        synchronized (mUserInfoLock) {
            // Raising the generation before nulling makes any load already in flight discard its
            // results instead of restoring the old records.
            mUserInfoGeneration++;
            mMyHome = null;
            mMyOffice = null;
        }

        // The shortcut removal and the analytics call run outside the lock.
        removeMyHomeShortcut();

        AnalyticsHub.sendCustomDimensions(new NamedValue("\u81ea\u5b85\u767b\u9332", "\u672a\u5b8c\u4e86")
                                        , new NamedValue("\u4f1a\u793e\u767b\u9332", "\u672a\u5b8c\u4e86"));
    }

    public TimeBasis getRouteSearchTimeBasis() {
        // Falls back to DEPARTURE when no basis has been set or after clearRouteSearchTime.
        return mRouteSearchBasis != null ? mRouteSearchBasis : TimeBasis.DEPARTURE;
    }

    public Date getRouteSearchTimeDate() {
        // A missing or already-past time is replaced by the current time, and the stored value is
        // left unchanged. For example, a time set for one hour ago now returns the current time.
        if (mRouteSearchTimeDate == null || mRouteSearchTimeDate.getTime() < System.currentTimeMillis()) {
            return new Date();
        } else {
            return mRouteSearchTimeDate;
        }
    }

    public boolean setRouteSearchTime(Date date,TimeBasis basis) {
        // Null input is rejected and leaves the previous time and basis in place.
        if(date == null || basis == null)
            return false;

        // Copies the Date, so later changes to the caller's object do not alter the stored time.
        mRouteSearchTimeDate = new Date(date.getTime());
        mRouteSearchBasis = basis;
        return true;
    }

    public void updateUserInfo() {
        final int generation;
        synchronized (mUserInfoLock) {
            // Captures the generation before the thread starts, so a clear issued after this call
            // invalidates this load.
            generation = mUserInfoGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMapActivity == null) {
                    return;
                }
                // Both database reads run outside the lock, so clearUserInfo is not blocked while
                // they run.
                final MyHome myHome = UserDataDBAccessor.getInstance(mMapActivity).getMyHome();
                final MyOffice myOffice = UserDataDBAccessor.getInstance(mMapActivity).getMyOffice();
                synchronized (mUserInfoLock) {
                    if (generation != mUserInfoGeneration) {
                        return;
                    }
                    mMyHome = myHome;
                    mMyOffice = myOffice;
                }
                if (myHome != null) {
                    addMyHomeShortcut();

                    AnalyticsHub.sendCustomDimensions(new NamedValue("\u81ea\u5b85\u767b\u9332", "\u5b8c\u4e86"));
                    // Sends the first seven characters only when the address has at least seven.
                    // Shorter or empty names send nothing.
                    if (!TextUtils.isEmpty(myHome.addressName) && myHome.addressName.length() >= 7) {
                        AnalyticsHub.sendCustomDimensions(new NamedValue("\u81ea\u5b85\u60c5\u5831(\u90fd\u9053\u5e9c\u770c)", myHome.addressName.substring(0, 7)));
                    }
                }
                if (myOffice != null) {
                    AnalyticsHub.sendCustomDimensions(new NamedValue("\u4f1a\u793e\u767b\u9332", "\u5b8c\u4e86"));
                }

                // The final shortcut state follows membership at the end of the load, whether or
                // not a home was found.
                if(MemberStateManager.isMember(mMapActivity)){
                    addMyHomeShortcut();
                } else {
                    removeMyHomeShortcut();
                }
            }
        }).start();
    }

    @Nullable
    public MyHome getMyHome() {
        return mMyHome;
    }

    @Nullable
    public MyOffice getMyOffice() {
        return mMyOffice;
    }

    public RoutePointParameter getRouteSearchParameter() {
        return mRoutePointParameter;
    }

    public boolean isMyArea(int lon, int lat) {
        // True when the point matches either the cached home or the cached office.
        return isHome(lon, lat) || isOffice(lon, lat);
    }

    protected void onSaveInstanceState(final Bundle outState) {
        // Only the route point parameter is saved. The search time, basis, home and office are
        // rebuilt after recreation.
        outState.putSerializable(SAVED_INSTANCE_KEY_ROUTE_POINT, mRoutePointParameter);
    }

    public void setMyHome(@Nullable MyHome myHome) {
        mMyHome = myHome;
    }

    public void setMyOffice(MyOffice office) {
        mMyOffice = office;
    }
}

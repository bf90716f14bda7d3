/*
 * Eagerly created process-wide singleton that keeps the map screen's orientation lock and vehicle
 * view flag outside any one activity. Calls that pass an activity which is not an IMapActivity are
 * ignored. Locking applies the orientation and the map view type together. Leaving vehicle view,
 * either directly or through a map context change, clears the lock.
 */
package com.sysazo.setting;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.MapFragmentHelper;

/**
 * 画面の向き変更の管理クラス
 * <p/>
 * 単一のInstanceで画面の向きを保持し、複数のActivityを経由した場合に同じ向きであることを保証する。
 * Activity個々に向きを保持していると前画面に戻った時に意図せず画面の向きが変更されてしまう為、画面の向きをActivityに紐づかないようここで保持する。
 */
public class ScreenOrientationController {

    /**
     * マップアクティビティの向きをロックするかどうか
     */
    private boolean orientationLocked = false;
    /**
     * マップの向き。有効なのはOrientationLock時のみ（現時点ではVehicle時のみ有効）
     */
    private boolean mapViewType = false;

    private static final ScreenOrientationController INSTANCE = new ScreenOrientationController();

    public static ScreenOrientationController getInstance() {
        return INSTANCE;
    }

    /**
     * 画面の向き変更をロックするかどうかを設定
     *
     * @param activity          起点Activity
     * @param isOrientationLock 画面の向き変更をロックするかどうか
     */
    public void lockScreenOrientation(FragmentActivity activity, boolean isOrientationLock) {
        if (!(activity instanceof IMapActivity)) return;

        // The lock is set before the view change, so applyScreenOrientation hands the new lock
        // value to the action handler.
        orientationLocked = isOrientationLock;
        changeMapViewType(activity, isOrientationLock);
    }

    public void changeMapViewType(FragmentActivity activity, boolean isVehicle) {
        if (!(activity instanceof IMapActivity)) return;

        // The orientation is applied before the map helper and the field are updated, and for a
        // non-vehicle view this step also clears the lock.
        applyScreenOrientation((IMapActivity) activity, isVehicle);

        MapFragmentHelper helper = MapFragmentHelper.find(activity);
        if (helper != null) helper.setMapViewType(isVehicle);
        mapViewType = isVehicle;
    }

    public void onMapContextChanged(final MapContext mapContext, boolean isVehicle) {
        if (orientationLocked && !isVehicle) {
            // Acts only while locked and leaving vehicle view; the switch to the non-vehicle view
            // is posted through the map context instead of running inline.
            mapContext.post(new Runnable() {
                @Override
                public void run() {
                    changeMapViewType(mapContext.getMapActivity(), false);
                }
            });
        }
    }

    private void applyScreenOrientation(IMapActivity activity, boolean isVehicle) {
        activity.getActionHandler().changeScreenOrientaion(isVehicle, orientationLocked);
        // Leaving vehicle view always unlocks, after the handler has already received the previous
        // lock value.
        if (!isVehicle) orientationLocked = false;
    }

    public boolean isMapViewType() {
        return mapViewType;
    }
}

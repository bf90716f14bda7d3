/*
 * Maintains the ordered route-point list for the route screen: index 0 is the start, the last
 * index is the goal, and the entries between them are vias. Empty slots hold points with latitude
 * and longitude of -1 instead of null. initRoutPointDisplayList must run first; it loads the
 * cached list (keeping at most 5 entries) or creates three empty slots, and it may set the start
 * to the current location. The other methods then read or change that list in place.
 * deleteRoutePoint updates and saves the list afterwards, and updateRoutePointDisplayList keeps
 * one empty via slot available while there are fewer than 5 entries.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.top.parts;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteMyHomeData;
import com.sysazo.contents.data.internal.route.point.RouteMyOfficeData;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.FileUtil;
import com.sysazo.util.RoutePointCache;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ルートのポイントリスト内の表示用データ取得or作成をするクラス
 */
public class RoutePointDisplayListHandler {

    // ViaにおいてGoalから2つ目以降から削除を行う
    private static final int VIA_MAX_FROM_GOAL = 2;
    // 緯度無効値
    private static final int INVALID_LAT = -1;
    // 経度無効値
    private static final int INVALID_LON = -1;

    // 表示用のキャッシュデータ
    private ArrayList<IRoutePoint> mRoutePointDisplayList;

    private Context mContext;

    public RoutePointDisplayListHandler(Context context) {
        mContext = context;
    }

    /**
     * ポイントが空の状態かを判定する
     */
    private boolean isEmptyDisplayList() {
        // Also returns true when the list is null or empty, or when every entry is either null or
        // an empty placeholder.
        if(mRoutePointDisplayList != null && !mRoutePointDisplayList.isEmpty()) {
            for (IRoutePoint point : mRoutePointDisplayList) {
                if (point != null && !isEmptyRoutePoint(point)) {
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * ポイント削除
     */
    public void deleteRoutePoint(RoutePointType type, int index) {
        // タイプに応じて削除処理をする
        switch (type) {
            case START:
                // The start and goal are blanked rather than removed, so the list always keeps
                // both of its ends.
                mRoutePointDisplayList.set(0, createEmptyRoutePoint());
                break;
            case GOAL:
                mRoutePointDisplayList.set(mRoutePointDisplayList.size() - 1, createEmptyRoutePoint());
                break;
            case VIA:
                // size - 2 is the via just before the goal. For example, with S,V1,V2,G, deleting
                // index 2 blanks V2, while deleting index 1 removes V1, leaving S,V2,G; the update
                // that follows then adds an empty via because V2 is filled.
                if (index == mRoutePointDisplayList.size() - VIA_MAX_FROM_GOAL) {
                    // 目的地直前のViaは削除でなく空の状態にする
                    mRoutePointDisplayList.set(index, createEmptyRoutePoint());
                } else {
                    // 上記ケース以外は削除と判断し詰める
                    mRoutePointDisplayList.remove(index);
                }
                break;
        }
        //表示データを更新する
        updateRoutePointDisplayList();
        //データ保存
        saveRoutePointDisplayList();
    }

    /**
     * 指定されたタイプからルートポイントを取得する
     */
    public ArrayList<IRoutePoint> getRoutePoint(RoutePointType type) {
        // A new list is returned each time. START and GOAL always yield exactly one element, even
        // when it is empty, while VIA yields only the non-empty vias.
        ArrayList<IRoutePoint> routePointList = new ArrayList<>();
        switch (type) {
            case START:
                //出発点
                routePointList.add(mRoutePointDisplayList.get(0));
                break;
            case GOAL:
                //目的地
                routePointList.add(mRoutePointDisplayList.get(mRoutePointDisplayList.size() - 1));
                break;
            case VIA:
                //経由地
                // リストの先頭(出発地)と末尾(目的地)を除いた空でないViaポイントを格納
                for (int i = 1; i <= mRoutePointDisplayList.size() - VIA_MAX_FROM_GOAL; i++) {
                    IRoutePoint viaPoint = mRoutePointDisplayList.get(i);
                    if (!isEmptyRoutePoint(viaPoint)) {
                        routePointList.add(mRoutePointDisplayList.get(i));
                    }
                }
                break;
        }
        return routePointList;
    }

    /**
     * ポイント表示リストを作成する
     */
    public void initRoutPointDisplayList() {
        // The cache is read only when no list is held yet, so repeated calls keep the current
        // in-memory list.
        if(mRoutePointDisplayList == null || mRoutePointDisplayList.isEmpty()) {
            //前回のデータ取得
            mRoutePointDisplayList = (ArrayList<IRoutePoint>) FileUtil.readSerializable(mContext, "CacheFileSKGPoints.dat");

            // キャッシュデータが5より多い場合はデータ切り取る処理を行う
            if(mRoutePointDisplayList != null && mRoutePointDisplayList.size() > 5) {
                ArrayList<IRoutePoint> tmpList = new ArrayList<>();
                // Only indices 0 to 4 of the cached list are kept.
                for(int i = 0; i < 5; i++) {
                    tmpList.add(mRoutePointDisplayList.get(i));
                }

                // 切り取ったら前のメモリは削除
                mRoutePointDisplayList.clear();
                mRoutePointDisplayList = tmpList;
            }
        }

        //データ初期化
        if (mRoutePointDisplayList == null) {
            // With no cached data, the list starts as three empty slots: start, one via and goal.
            mRoutePointDisplayList = new ArrayList<>();
            //出発空データ
            mRoutePointDisplayList.add(createEmptyRoutePoint());
            //経由空データ
            mRoutePointDisplayList.add(createEmptyRoutePoint());
            //目的地空データ
            mRoutePointDisplayList.add(createEmptyRoutePoint());
        }


        //全ポイントが空の場合は出発地を自動で"現在地"にする
        if (mRoutePointDisplayList.isEmpty() || mRoutePointDisplayList.get(0) == null || isEmptyRoutePoint(mRoutePointDisplayList.get(0))) {
            //出発点
            if(isEmptyDisplayList()) {
                // The start becomes the current location only when every point is empty. A
                // non-empty start whose name equals the current-location string is also rebuilt as
                // a new current-location point.
                mRoutePointDisplayList.set(0, RoutePointCreator.createMyLocation(mContext));
            }

        } else if (TextUtils.equals(mRoutePointDisplayList.get(0).getName(), mContext.getString(R.string.route_current_location))) {
            //名称が"現在地"の場合のみMyLocation状態にする
            mRoutePointDisplayList.set(0, RoutePointCreator.createMyLocation(mContext));
        }

    }

    /**
     * 表示リスト内のMyHomeを更新する
     */
    public void syncMyHome(MyHome myHome) {
        for (int i = 0; i < mRoutePointDisplayList.size(); i++) {
            if (mRoutePointDisplayList.get(i) instanceof RouteMyHomeData) {
                // Every home-type entry is replaced with a point built from the given home; a null
                // home leaves those entries unchanged.
                if(myHome != null) {
                    mRoutePointDisplayList.set(i, RoutePointCreator.create(myHome));
                }
            }
        }
    }

    /**
     * 表示リスト内のMyOfficeを更新する
     */
    public void syncMyOffice(MyOffice myOffice) {
        for (int i = 0; i < mRoutePointDisplayList.size(); i++) {
            if (mRoutePointDisplayList.get(i) instanceof RouteMyOfficeData) {
                // Works the same way as syncMyHome, but for office-type entries.
                if(myOffice != null) {
                    mRoutePointDisplayList.set(i, RoutePointCreator.create(myOffice));
                }
            }
        }
    }

    /**
     * 表示リスト内のデータを更新する
     */
    public void updateRoutePointDisplayList() {
        //経由地がすべて埋まっていて、リストが5件未満の場合は空の経由地を追加する
        boolean hasNoEmptyVia = true;
        // Checks only the via range (indices 1 to size - 2) and stops at the first empty via.
        for (int i = 1; i <= mRoutePointDisplayList.size() - VIA_MAX_FROM_GOAL; i++) {
            if (isEmptyRoutePoint(mRoutePointDisplayList.get(i))) {
                hasNoEmptyVia = false;
                break;
            }
        }

        if (hasNoEmptyVia && mRoutePointDisplayList.size() < 5) {
            // The empty via is inserted just before the goal. For example, S,V1,G with V1 filled
            // has size 3, so it becomes S,V1,empty,G; at size 5 nothing is added, which caps the
            // list at three vias.
            mRoutePointDisplayList.add(mRoutePointDisplayList.size() - 1, createEmptyRoutePoint());
        }
    }

    /**
     * 空のルートポイントを作成する(0,0)ではなく、-1,-1で
     */
    public static IRoutePoint createEmptyRoutePoint() {
        // -1 marks an empty slot because 0,0 is a real coordinate.
        return RoutePointCreator.createDisplayEmptyRoutePoint(INVALID_LAT, INVALID_LON);
    }

    /**
     * 指定した空ポイントかを判定する
     *
     * @return true:空データ false:通常データ
     */
    public static boolean isEmptyRoutePoint(IRoutePoint routePoint) {
        // Both coordinates must equal -1. The argument must not be null.
        return (routePoint.getLatitude() == INVALID_LAT && routePoint.getLongitude() == INVALID_LON);
    }

    /**
     * ポイント表示リストを取得する
     */
    public ArrayList<IRoutePoint> getRoutePointDisplayList() {
        // Returns the live list, so callers that change it change this handler's state.
        return mRoutePointDisplayList;
    }

    /**
     * ポイント表示リストを逆転させる(出発地⇔目的地の逆転)
     */
    public void reverseRoutePointDisplayList() {
        // Reverses the list in place, which swaps the start and goal and also reverses the order
        // of the vias.
        Collections.reverse(mRoutePointDisplayList);
    }

    /**
     * ポイント表示リストのデータを保存する
     */
    public void saveRoutePointDisplayList() {
        RoutePointCache.saveRoutePointList(mContext, mRoutePointDisplayList);
    }
}

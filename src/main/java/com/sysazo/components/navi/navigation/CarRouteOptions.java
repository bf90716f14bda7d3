/*
 * Holds the car type, vehicle spec, road-alert settings and an enabled flag for car routes,
 * exposed through getters. FollowRoadMode reads the first three when it builds a follow-road
 * search section.
 */
package com.sysazo.components.navi.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.routesearch.search.NTCarRoadAlert;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.CarType;
import com.sysazo.components.routesearch.search.NTCarSection;

/**
 * 車ルートの経路オプションを指定します。
 */
public class CarRouteOptions {

    private CarType carType = CarType.STANDARD;

    /**
     * Starts as null, so callers of getCarSpec, and likewise of getRoadAlert, must handle null.
     */
    private NTCarSection.NTCarSpec carSpec;

    private NTCarRoadAlert roadAlert;

    private boolean enabled = true;

    /**
     * 道路アラート情報
     *
     * @return 道路アラート情報
     */
    @Nullable
    public NTCarRoadAlert getRoadAlert() {
        return roadAlert;
    }

    /**
     * 車両情報
     *
     * @return 車両情報
     */
    @Nullable
    public NTCarSection.NTCarSpec getCarSpec() {
        return carSpec;
    }

    /**
     * 車タイプ
     *
     * @return 車タイプ
     */
    @NonNull
    public CarType getCarType() {
        return carType;
    }

    /**
     * 車ルートオプションが有効化されているかを取得します。<br>
     * 初期値はtrueです。
     *
     * @return 有効化されていたらtrue、無効化されていたらfalse
     */
    public boolean isEnabled() {
        return enabled;
    }
}

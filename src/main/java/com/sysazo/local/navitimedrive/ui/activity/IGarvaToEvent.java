/*
 * Callback contract that passes group member positions and group member routes to a listener as
 * lists, with one method for each kind.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.map.helper.type.GarvaToMemberLocationData;

import java.util.List;

public interface IGarvaToEvent {

    /**
     * グループメンバーの位置を更新する.
     *
     * @param data 位置情報
     */
    void onUpdateGroupMemberLocation(List<GarvaToMemberLocationData> data);

    /**
     * グループメンバーの経路を更新する.
     * @param routeList 経路情報
     */
    void onUpdateGroupMemberRoute(List<LocationsRoute> routeList);
}

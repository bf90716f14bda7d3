/*
 * Routes group events (GarvaTo) from MapActivity to the group manager, the map helpers and the
 * content pages. Navigation start, navigation end and route deletion change the member's group
 * status only while in a group, and the navigation cases also require the spot to be the group
 * destination. The show methods add a page only when a page of that class is not already shown.
 * Member location and route updates go only to the current page, and only if it implements
 * IGarvaToEvent.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.garvato.GroupMemberStatus;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.local.navitimedrive.ui.fragment.garvato.GarvaToDetailFragment;
import com.sysazo.local.navitimedrive.ui.fragment.garvato.GarvaToStartFragment;
import com.sysazo.local.navitimedrive.ui.fragment.garvato.GroupEditFragment;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.GarvaToMemberLocationData;

import java.util.List;

public class MapActivityGarvaToActionHandler {

    private final MapActivity mMapActivity;
    /**
     * Taken once in the constructor, so the activity's controller must exist before this handler
     * is built.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    MapActivityGarvaToActionHandler(MapActivity mapActivity) {
        mMapActivity = mapActivity;
        mContentsPageController = mapActivity.getContentsPageController();
    }

    public void backGroupEditPage(IRoutePoint routePoint) {
        // The goal is stored even when no edit page is open. Then no page change happens.
        mMapActivity.getGarvaToManager().setGoalRoutePoint(routePoint);
        // The edit page is closed through the activity's action handler, identified by the
        // fragment class name.
        if (mContentsPageController.isShown(GroupEditFragment.class)) {
            mMapActivity.getActionHandler().backPage(GroupEditFragment.class.getName());
        }
    }

    public void deleteRoute() {
        if (!mMapActivity.getGarvaToManager().isInGroup()) {
            return;
        }
        // A member who has arrived keeps ARRIVE. Any other status returns to BEFORE when the route
        // is deleted.
        if (mMapActivity.getGarvaToManager().getMemberStatus() == GroupMemberStatus.ARRIVE) {
            return;
        }
        mMapActivity.getGarvaToManager().updateMemberStatus(GroupMemberStatus.BEFORE);
    }

    public void endNavigation(final NTRouteSpot goalSpot, final LibraNavigationHandler.EndNavigationReason reason) {
        if (!mMapActivity.getGarvaToManager().isInGroup()) {
            return;
        }
        // Only ending at the group destination marks ARRIVE. Ending anywhere else leaves the
        // status unchanged.
        if (!mMapActivity.getGarvaToManager().isGroupDestination(goalSpot)) {
            return;
        }
        mMapActivity.getGarvaToManager().updateMemberStatus(GroupMemberStatus.ARRIVE);
    }

    public void hideMemberRoute(List<LocationsRoute> routeList) {
        if (routeList == null || routeList.isEmpty()) {
            return;
        }
        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(mMapActivity);
        // When no route helper is found, nothing is removed.
        if (helper == null) {
            return;
        }
        for (LocationsRoute route : routeList) {
            // Routes are removed from the map but not destroyed, unlike removeMemberRoute, so the
            // same objects can be shown again.
            helper.removeRoute(route);
        }
    }

    public void removeMemberLocationIcon() {
        MapFragmentMarkerHelper helper = MapFragmentMarkerHelper.find(mMapActivity);
        // When no marker helper is found, the icons stay as they are.
        if (helper == null) {
            return;
        }

        helper.removeGroupMemberLocationIcon();
    }

    public void removeMemberRoute(List<LocationsRoute> routeList) {
        if (routeList == null || routeList.isEmpty()) {
            return;
        }
        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(mMapActivity);
        if (helper == null) {
            return;
        }
        for (NTAbstractRoute route : routeList) {
            helper.removeRoute(route);
            // Each route is destroyed after removal, so these objects must not be used again.
            route.destroy();
        }
    }

    public void showGroupDetailPage(boolean isClearBackStack) {
        if (!mContentsPageController.isShown(GarvaToDetailFragment.class)) {
            // With the flag set, every content page is closed first, leaving the detail page as
            // the only one.
            if (isClearBackStack) {
                mMapActivity.getActionHandler().closeAllContentsPage();
            }
            Fragment fragment = GarvaToDetailFragment.newInstance();
            mContentsPageController.addPage(fragment);
        }
    }

    public void showGarvaToStartPage(boolean isClearBackStack) {
        if (!mContentsPageController.isShown(GarvaToStartFragment.class)) {
            if (isClearBackStack) {
                mMapActivity.getActionHandler().closeAllContentsPage();
            }
            Fragment fragment = GarvaToStartFragment.newInstance();
            mContentsPageController.addPage(fragment);
        }
    }

    public void showGroupEditPage(String groupId, String password, String userName, IRoutePoint goalRoutePoint, boolean isLocationShared) {
        // The edit, create and join variants all use GroupEditFragment, so an edit page already
        // shown in any mode blocks another one.
        if (!mContentsPageController.isShown(GroupEditFragment.class)) {
            GroupEditFragment fragment = GroupEditFragment.newInstanceAsEdit(groupId, password, userName, goalRoutePoint, isLocationShared);
            mContentsPageController.addPage(fragment);
        }
    }

    public void showGroupEditPageAsCreate() {
        if (!mContentsPageController.isShown(GroupEditFragment.class)) {
            GroupEditFragment fragment = GroupEditFragment.newInstanceAsCreate();
            mContentsPageController.addPage(fragment);
        }
    }

    public void showGroupEditPageAsJoin() {
        if (!mContentsPageController.isShown(GroupEditFragment.class)) {
            GroupEditFragment fragment = GroupEditFragment.newInstanceAsJoin();
            mContentsPageController.addPage(fragment);
        }
    }

    public void startNavigation(final NTRouteSpot startSpot) {
        if (!mMapActivity.getGarvaToManager().isInGroup()) {
            return;
        }
        // Navigation counts only toward the group destination. The status becomes MOVING before
        // the manager is told that navigation started.
        if (!mMapActivity.getGarvaToManager().isGroupDestination(startSpot)) {
            return;
        }
        mMapActivity.getGarvaToManager().updateMemberStatus(GroupMemberStatus.MOVING);
        mMapActivity.getGarvaToManager().onStartNavigation();
    }

    public void updateMemberLocationIcon(List<GarvaToMemberLocationData> locationDataList) {
        Fragment fragment = mContentsPageController.getCurrentPage();
        // Only the current page gets the update, and only if it implements IGarvaToEvent.
        // Otherwise the data is dropped.
        if (fragment instanceof IGarvaToEvent) {
            ((IGarvaToEvent) fragment).onUpdateGroupMemberLocation(locationDataList);
        }
    }

    public void updateMemberRoute(List<LocationsRoute> routeList) {
        Fragment fragment = mContentsPageController.getCurrentPage();
        // Like updateMemberLocationIcon, the routes are dropped when the current page does not
        // implement IGarvaToEvent.
        if (fragment instanceof IGarvaToEvent) {
            ((IGarvaToEvent) fragment).onUpdateGroupMemberRoute(routeList);
        }
    }

    public void showGroupEditPageAsJoin(String groupId, String password) {
        // When an edit page is shown, the id and key are handed to the current page under
        // "groupid" and "groupkey", and no new page is added. Nothing happens if the current page
        // does not implement OnIntentActionListener.
        if (mContentsPageController.isShown(GroupEditFragment.class)) {
            Fragment fragment = mContentsPageController.getCurrentPage();
            if (fragment instanceof OnIntentActionListener) {
                Bundle bundle = new Bundle();
                bundle.putString("groupid", groupId);
                bundle.putString("groupkey", password);
                ((OnIntentActionListener) fragment).onIntentAction(bundle);
            }
        } else {
            // Otherwise a new join page is created with the id and key passed in.
            Fragment fragment = GroupEditFragment.newInstanceAsJoin(groupId, password);
            mContentsPageController.addPage(fragment);
        }
    }

}

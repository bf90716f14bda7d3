/*
 * Puts the map into its initial state by pushing the saved map settings into the map, traffic,
 * navigation and my-location managers. in() sets the arrival flag, queues a switch to the NONE
 * parts layout, then applies each setting in turn. out() only clears the arrival flag and undoes
 * nothing that in() set up.
 */
package com.sysazo.map.state.type;

import android.os.Bundle;

import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.state.IMapStateController;
import com.sysazo.map.state.MapStateType;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.util.member.MemberStateManager;

public class InitMapState extends AbstractBaseMapState {

    public InitMapState(MapContext mapContext, IMapStateController stateController, MapStateType stateType) {
        super(mapContext, stateController, stateType);
    }

    @Override
    public boolean in(Bundle args) {
        mIsArrive = true;
        // The layout change is handed to mMapContext.post instead of being run inline, so it is
        // deferred rather than done during in().
        mMapContext.post(new Runnable() {
            @Override
            public void run() {
                changeMapPartsLayout(MapPartsManager.MapPartsType.NONE);
            }
        });
        setTrackingInternal(true, false);
        setNorthUpStatusInternal(mMapSetting.getMapNorthUp(), true, false);
        mMapManager.setPaletteMode(mMapSetting.getMapPaletteMode().dayNightMode);
        mMapManager.changeStringRatio(mMapSetting.getMapFontSize().ratio);

        // Satellite mode always turns 3D buildings off, whatever the building setting says. Every
        // other mode follows the saved building flag.
        if (mMapSetting.getMapMode() != MapDataType.MapMode.SATELLITE) {
            mMapManager.setBuildingEnabled(mMapSetting.isMapBuildingEnabled());
        } else {
            mMapManager.setBuildingEnabled(false);
        }
        mMapManager.setLandmarkEnabled(mMapSetting.isMapLandmarkEnabled());
        // Live traffic lines need two things: a member account and the traffic setting turned on.
        // If either one fails, the traffic display is hidden.
        if (MemberStateManager.isMember(mMapContext)
                && mMapSetting.isMapTrafficInfoEnabled()) {
            mTrafficInfomationManager.startUpdateTrafficInformation();
            mTrafficInfomationManager.changeTrafficInfoLine(mMapSetting.getMapTrafficInfoType());
        } else {
            mTrafficInfomationManager.hideTrafficInformation();
        }
        mMapManager.setMapMode(mMapSetting.getMapMode().ntMapMode);
        mMapPartsManager.setAutoExpressModeEnabled(mMapSetting.isMapAutoExpressModeEnabled());
        mMapPartsManager.setMaxSpeedEnabled(mMapSetting.isMaxSpeedEnabled());
        // Auto zoom is only started here when the setting is on. Nothing stops it when the setting
        // is off.
        if (mMapSetting.isMapAutoIntersectionZoomEnabled()) {
            mNavigationManager.getAutoZoomNaviHandler().startAutoZoomMode();
        }
        mMapManager.setSkyViewEnabled(mMapSetting.isMapSkyViewEnabled());
        mNavigationManager.getScreenBrightnessHandler().setEnabled(new AppSettingStore(mMapContext).isEcoMode());
        mMyLocationManager.setSweptPathVisible(mMapSetting.isMapSweptPathEnabled());
        // The GPS-acquired flag is reset to false on entry, so the location display starts in its
        // no-fix state.
        mMyLocationManager.setIsGpsGot(false);

        mMyLocationManager.setGoalLineNavigatorVisible(mMapSetting.isGoalLineEnabled());
        return true;
    }

    @Override
    public boolean out() {
        mIsArrive = false;
        return true;
    }

    @Override
    public final void updateFrontWide(boolean isReset) {
        updateFrontWideInternal(isReset);
    }

}

/*
 * Contract through which the map screen's host exposes, by getter, its many action handlers, its
 * data manager, its mode, campaign, notice and group managers, and its helpers. Implementers
 * return shared instances that other code reaches through this interface.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import androidx.annotation.Nullable;

import app.campaign.CampaignLoader;
import app.garvato.GarvaToManager;
import app.notice.NoticeBadgeChecker;
import com.sysazo.local.navitimedrive.ui.widget.crop.ProfileIconHelper;
import com.sysazo.mode.AppModeManager;
import curation.CurationHelper;

public interface IMapActivity {

    MapActivityMapEventHandler getMapEventHandler();

    MapActivityDataManager getDataManager();

    MapActivityUserDataActionHandler getUserDataActionHandler();

    MapActivitySpotActionHandler getSpotActionHandler();

    MapActivityCarTypeActionHandler getCarTypeActionHandler();

    MapActivityActionHandler getActionHandler();

    MapActivityRouteActionHandler getRouteActionHandler();

    MapActivityTrafficActionHandler getTrafficActionHandler();

    MapActivityEvvoToActionHandler getEvvoToActionHandler();

    MapActivitySettingActionHandler getSettingActionHandler();

    MapActivityOptionActionHandler getOptionActionHandler();

    MapActivityGarvaToActionHandler getGarvaToActionHandler();

    /**
     * This may return null, so callers must check it before use; the same holds for
     * getContentsAvailabilityHandler, getCurationHelper and getProfileIconHelper.
     */
    @Nullable
    MapActivityCurationActionHandler getCurationActionHandler();

    MapActivityTutorialHandler getTutorialHandler();

    @Nullable
    ContentsAvailabilityHandler getContentsAvailabilityHandler();

    AppModeManager getAppModeHelper();

    CampaignLoader getCampaignInfoHelper();

    NoticeBadgeChecker getAppNoticeHelper();

    GarvaToManager getGarvaToManager();

    /**
     * Returns the root activity's class name as a String, not as a Class.
     */
    String getClassNameOfRootActivity();

    @Nullable
    CurationHelper getCurationHelper();

    /** プロフィールアイコンのHelperクラス. */
    @Nullable
    ProfileIconHelper getProfileIconHelper();
}

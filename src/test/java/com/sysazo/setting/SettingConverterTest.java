/*
 * Checks two paths that carry old settings into the current stores under Robolectric. One path
 * records initialize types and runs InitializeMigration.migrateSettings: the reroute flag is
 * removed from the "config" file, the old eco mode key is dropped without being converted, and
 * realtime reroute stays OFF. The other path calls SettingConverter.migrateAll directly: eco mode,
 * the car id and auto reroute arrive in AppSettingStore, the "config" file and NaviSetting, and
 * the old user key is removed.
 */
package com.sysazo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sysazo.initialize.initialize.InitializeMigration;
import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.SharedPrefsHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An update moves the settings of older versions into the current setting stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingConverterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anUpdateFromSixEightTakesTheRealtimeRerouteSwitchOverButANonMemberStaysOff() {
        SharedPrefsHelper.setBooleanPreference(context, "config", "navi_realtime_reroute", true);
        SharedPrefsHelper.setBooleanPreference(context, "CONFIG_APP_SETTINGS", "ECO_MODE", true);
        // migrateSettings decides what to convert from the initialize types recorded here, so they
        // must be written before it runs.
        InitializeUtils.recordInitializeTypes(context, Arrays.asList(6, 8, 0), null);

        InitializeMigration.migrateSettings(context);

        // taken over (into NaviSetting) and removed
        assertFalse(SharedPrefsHelper.containsPreference(context, "config", "navi_realtime_reroute"));
        // the other old files are dropped unconverted
        assertFalse(SharedPrefsHelper.containsPreference(context, "CONFIG_APP_SETTINGS", "ECO_MODE"));
        // Eco mode was true in the old file, so false here shows the value was dropped rather than
        // moved into AppSettingStore.
        assertFalse(new AppSettingStore(context).isEcoMode());
        // realtime reroute is a members' feature
        assertEquals(NaviDataType.RealTimeRerouteMode.OFF, NaviSetting.getInstance(context).getRealtimeRerouteMode());
    }

    @Test
    public void anUpdateFromVersionFourConvertsTheOldSettingsAndDropsTheOldFiles() {
        SharedPrefsHelper.setBooleanPreference(context, "CONFIG_GUIDANCE_SETTINGS", "AUTO_REROUTE", false);
        SharedPrefsHelper.setBooleanPreference(context, "CONFIG_APP_SETTINGS", "ECO_MODE", true);
        SharedPrefsHelper.setStringPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CAR_ID", "car-7");

        // Unlike the first test, migrateAll is called directly with no recorded initialize types,
        // and it does convert the old app, guidance and user files.
        new SettingConverter(context).migrateAll();

        assertTrue(new AppSettingStore(context).isEcoMode());
        assertEquals("car-7", SharedPrefsHelper.getStringPreference(context, "config", "PREF_KEY_CAR_ID", null));
        // AUTO_REROUTE set to false in the old guidance file arrives as auto reroute disabled in
        // NaviSetting.
        assertFalse(NaviSetting.getInstance(context).isNaviAutoRerouteEnabled());
        // The car id now lives only under "config", and its old key in the user file is gone.
        assertFalse(SharedPrefsHelper.containsPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CAR_ID"));
    }
}

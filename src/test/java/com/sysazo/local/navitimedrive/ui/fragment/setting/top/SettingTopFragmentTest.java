package com.sysazo.local.navitimedrive.ui.fragment.setting.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.map.helper.MapSettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import start.Device;

/**
 * The settings page, opened over the map: without a page it starts on the navigation tab; on its
 * map tab the heading-up row flips its check box and the saved north-up setting of the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTopFragmentTest {

    @Test
    public void theMapTabSwitchesBetweenNorthUpAndHeadingUp() {
        Device.setUp(RuntimeEnvironment.getApplication());
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        map.getSettingActionHandler().showSettingTop(SettingTopFragment.SettingPage.MAP);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        assertTrue(page instanceof SettingTopFragment);
        assertEquals(1, ((ViewPager) page.requireView().findViewById(R.id.pager)).getCurrentItem());

        MapSettingsHelper settings = MapSettingsHelper.find(map);
        boolean northUp = settings.isMapNorthUp();
        BaseCheckBox headingUp = page.requireView().findViewById(R.id.setting_map_display_hedding_up_cb);
        assertEquals(!northUp, headingUp.isChecked());

        page.requireView().findViewById(R.id.setting_map_display_hedding_up).performClick();
        assertEquals(northUp, headingUp.isChecked());
        assertEquals(!northUp, settings.isMapNorthUp());
    }

    @Test
    public void openedWithoutAPageItStartsOnTheNavigationTab() {
        MapActivity map = MapPages.startMap();
        map.getSettingActionHandler().showSettingTop();
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof SettingTopFragment);
        assertEquals(0, ((ViewPager) page.requireView().findViewById(R.id.pager)).getCurrentItem());
    }
}

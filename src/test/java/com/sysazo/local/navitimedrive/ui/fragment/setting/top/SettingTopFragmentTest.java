package com.sysazo.local.navitimedrive.ui.fragment.setting.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;

import com.sysazo.contents.url.builder.MyLocationIconUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.setting.AppSettingConst;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.local.navitimedrive.ui.fragment.setting.notice.SettingNoticeFragment;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.setting.RoutePreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings page, opened over the map: without a page it starts on the navigation tab; on its
 * map tab the heading-up row flips its check box and the saved north-up setting of the map, and the
 * my-location icon row opens the icon choice that the web API serves; every
 * row of its pages and of the notification page says what it sets, and the choices made there are
 * saved and shown again when the settings are next opened; a member picks the car category in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTopFragmentTest {

    /** The map tab: heading up; the my-location icon row opens the web API's icon choice, which a choice closes. */
    @Test
    public void theMapTabSwitchesBetweenNorthUpAndHeadingUp() throws Exception {
        ApiServer.start();
        try {
            MapActivity map = MapPages.startMap();
            map.getSettingActionHandler().showSettingTop(SettingTopFragment.SettingPage.MAP);
            Fragment page = MapPages.currentPage(map);
            assertTrue(page instanceof SettingTopFragment);
            assertEquals(1, ((ViewPager) page.requireView().findViewById(R.id.pager)).getCurrentItem());

            MapSettingsHelper settings = MapSettingsHelper.find(map);
            boolean northUp = settings.isMapNorthUp();
            BaseCheckBox headingUp = page.requireView().findViewById(R.id.setting_map_display_hedding_up_cb);
            assertEquals(!northUp, headingUp.isChecked());

            page.requireView().findViewById(R.id.setting_map_display_hedding_up).performClick();
            assertEquals(northUp, headingUp.isChecked());
            assertEquals(!northUp, settings.isMapNorthUp());

            page.requireView().findViewById(R.id.setting_map_display_switch_car_icon).performClick();
            WebView choice = PageViews.find(MapPages.currentPage(map).requireView(), WebView.class);
            assertEquals(new MyLocationIconUrlBuilder().getMyLocationIconUrl(map), shadowOf(choice).getLastLoadedUrl());
            MapPages.followLink(map, "device:mylocationicon?");
            assertTrue(MapPages.currentPage(map) instanceof SettingTopFragment);
        } finally {
            ApiServer.stop();
        }
    }

    /** An icon choice whose link gives no colour (a car type of one colour) is taken, and closes the choice. */
    @Test
    public void anIconChoiceWithoutAColourClosesTheChoice() {
        MapActivity map = MapPages.startMap();
        map.getSettingActionHandler().showSettingTop(SettingTopFragment.SettingPage.MAP);
        MapPages.currentPage(map).requireView().findViewById(R.id.setting_map_display_switch_car_icon).performClick();
        WebView choice = PageViews.find(MapPages.currentPage(map).requireView(), WebView.class);
        shadowOf(choice).getWebViewClient().shouldOverrideUrlLoading(choice, "device:mylocationicon?type=2&isClose=true");
        assertTrue(MapPages.currentPage(map) instanceof SettingTopFragment);
    }

    @Test
    public void everyRowIsLabelledAndTheChoicesAreKept() {
        MapActivity map = MapPages.startMap();
        map.getSettingActionHandler().showSettingTop();
        View top = MapPages.currentPage(map).requireView();
        // Opened without a page, the settings start on the navigation tab.
        assertEquals(0, ((ViewPager) top.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(Collections.emptyList(), unlabelledRows(top));

        NaviSetting navi = NaviSetting.getInstance(map);
        boolean autoReroute = navi.isNaviAutoRerouteEnabled();
        top.findViewById(R.id.setting_navi_navi_auto_reroute).performClick();
        MapSettingsHelper mapSettings = MapSettingsHelper.find(map);
        boolean swept = mapSettings.isMapSweptPathEnabled();
        top.findViewById(R.id.setting_map_display_switch_swept).performClick();
        AppSettingStore app = new AppSettingStore(map);
        boolean eco = app.isEcoMode();
        top.findViewById(R.id.setting_app_power_save_enegy_saving).performClick();
        top.findViewById(R.id.setting_app_screen_orientation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog orientations = (AlertDialog) ShadowDialog.getLatestDialog();
        orientations.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!autoReroute, navi.isNaviAutoRerouteEnabled());
        assertEquals(!swept, mapSettings.isMapSweptPathEnabled());
        assertEquals(!eco, app.isEcoMode());
        assertEquals(AppSettingConst.ScreenOrientation.values()[2], app.getScreenOrientation());

        top.findViewById(R.id.setting_notify).performClick();
        Fragment notify = MapPages.currentPage(map);
        assertTrue(notify instanceof SettingNoticeFragment);
        assertEquals(Collections.emptyList(), unlabelledRows(notify.requireView()));
        boolean news = app.isNotificationEnabled();
        notify.requireView().findViewById(R.id.setting_app_notification_news).performClick();
        assertEquals(!news, app.isNotificationEnabled());

        map.getActionHandler().closeAllContentsPage();
        assertNull(MapPages.currentPage(map));
        map.getSettingActionHandler().showSettingTop();
        View again = MapPages.currentPage(map).requireView();
        assertEquals(!autoReroute, ((BaseCheckBox) again.findViewById(R.id.setting_navi_navi_auto_reroute_cb)).isChecked());
        assertEquals(!swept, ((BaseCheckBox) again.findViewById(R.id.setting_map_display_switch_swept_cb)).isChecked());
        assertEquals(!eco, ((BaseCheckBox) again.findViewById(R.id.setting_app_power_save_enegy_saving_cb)).isChecked());
        assertEquals(map.getString(AppSettingConst.ScreenOrientation.values()[2].getText()),
                ((TextView) again.findViewById(R.id.setting_app_screen_orientation_value_text)).getText().toString());
    }

    /** Asked for no particular page, the settings open on the navigation tab. */
    @Test
    public void openedWithNoPageTheSettingsStartOnTheNavigationTab() {
        MapActivity map = MapPages.startMap();
        map.getSettingActionHandler().showSettingTop(null);
        assertEquals(0, ((ViewPager) MapPages.currentPage(map).requireView().findViewById(R.id.pager)).getCurrentItem());
    }

    /** The car category is a member's choice: it is picked in its own dialog and kept for the route search. */
    @Test
    public void aMemberPicksTheCarCategory() throws Exception {
        MapActivity map = MapPages.startMapAsMember();
        map.getSettingActionHandler().showSettingTop();
        View top = MapPages.currentPage(map).requireView();
        top.findViewById(R.id.setting_navi_route_condition_car_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog cars = ShadowDialog.getLatestDialog();
        cars.findViewById(R.id.dialog_car_type_setting_light_car)
                .findViewById(R.id.dialog_car_type_setting_car_name_area).performClick();
        cars.findViewById(R.id.dialog_car_type_setting_decide_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BaseCarDivision.LIGHT, RoutePreferences.getInstance(map).getCarCategory());
        assertEquals(map.getString(R.string.car_category_light),
                ((TextView) top.findViewById(R.id.setting_navi_route_condition_car_category_sub_text)).getText().toString());
    }

    /** A member's kept own-car category, with no car registered, is decided again in the dialog and shown as standard. */
    @Test
    public void theOwnCarCategoryWithoutACarIsShownAsStandard() throws Exception {
        MapActivity map = MapPages.startMapAsMember();
        RoutePreferences.getInstance(map).setCarCategory(BaseCarDivision.USERS);
        map.getSettingActionHandler().showSettingTop();
        View top = MapPages.currentPage(map).requireView();
        top.findViewById(R.id.setting_navi_route_condition_car_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_car_type_setting_decide_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(map.getString(BaseCarDivision.STANDARD.getNameResId()),
                ((TextView) top.findViewById(R.id.setting_navi_route_condition_car_category_sub_text)).getText().toString());
    }

    @After
    public void dropMemberCookie() {
        MapPages.dropMember();
    }

    /** The ids of the shown rows (views that take a tap, the toolbar aside) that hold no text saying what they are. */
    private static List<String> unlabelledRows(View view) {
        List<String> unlabelled = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || view instanceof Toolbar) {
            return unlabelled;
        }
        if (view instanceof ViewGroup && view.hasOnClickListeners() && !hasText(view)) {
            unlabelled.add(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unlabelled.addAll(unlabelledRows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return unlabelled;
    }

    private static boolean hasText(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}

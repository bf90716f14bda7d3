package com.sysazo.local.navitimedrive.ui.fragment.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sysazo.app.NaviApplication;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.beltanix.RouteResultBeltaNixManager;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.service.navi.NaviActionService;
import com.sysazo.setting.RoutePreferences;
import com.sysazo.util.DateUtils;
import com.sysazo.util.member.MemberStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import apiserver.ApiServer;
import app.ralletro.EvvoToPrefs;
import app.tracking.SelroRixRepository;
import start.Device;
import valrorio.SelroRixHeader;

/**
 * The route jobs from the map screen, against the web API stand-in and the route engine stand-ins: a search from
 * the current position shows its results per priority, the demo drive moves along the route, navigation guides
 * along it as GPS fixes arrive, re-searches on the navigation's reroute action, goes on in the background and stops
 * on its notification's stop action, and is offered again on the next start when the app was closed during it; the
 * tolls by car, the custom page, quick re-search, the route report, the drive diagnosis of a navigation and the
 * dashcam during navigation (the device's camera).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
        MapPages.dropMember();
        EvvoToPrefs.getInstance(RuntimeEnvironment.getApplication()).setDiagnosisEnabled(false);
        RoutePreferences.getInstance(RuntimeEnvironment.getApplication()).resetCarCategory();
        SelroRixRepository records = new SelroRixRepository(RuntimeEnvironment.getApplication());
        records.deleteHeaders(30).blockingAwait();
        records.deleteResults(1800).blockingAwait();
    }

    @Test
    public void aGoalAndAViaPickedBySearchShowEachPrioritysDistanceTimesAndTolls() throws Exception {
        MapActivity map = RouteTrip.startMap();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        map.getRouteActionHandler().showTop(false);
        RouteTrip.pickBySearch(map, 2, "東京 タワー", "東京タワー");
        View page = RouteTrip.search(map).requireView();

        // One page a priority: recommended, express, ordinary roads, distance.
        List<String> distances = RouteTrip.texts(page, R.id.route_info_total_distance);
        List<String> times = RouteTrip.texts(page, R.id.route_info_total_time);
        List<String> tolls = RouteTrip.texts(page, R.id.route_info_total_cost);
        assertEquals(4, distances.size());
        assertEquals(1, distances.stream().distinct().count());
        assertTrue(times + "", minutes(times.get(1)) < minutes(times.get(0)) && minutes(times.get(0)) < minutes(times.get(2)));
        assertTrue(tolls + "", yen(tolls.get(1)) > yen(tolls.get(0)) && yen(tolls.get(0)) > 0);
        assertEquals("0円", tolls.get(2));
        assertEquals(4, RouteTrip.texts(page, R.id.route_info_time_table).size());

        // By a via out of the way, the route is longer.
        PageViews.find(page, Toolbar.class).getMenu().performIdentifierAction(R.id.route_result_edit, 0);
        RouteTrip.settle();
        RouteTrip.pickBySearch(map, 1, "東京 スカイツリー", "東京スカイツリー");
        List<String> byVia = RouteTrip.texts(RouteTrip.search(map).requireView(), R.id.route_info_total_distance);
        assertTrue(byVia + " " + distances, RouteTrip.metres(byVia.get(0)) > RouteTrip.metres(distances.get(0)) + 3000);
    }

    /** On a screen tall enough for the custom page's list of passed roads. */
    @Test
    @Config(qualifiers = "w360dp-h1280dp")
    public void theCustomPageSearchesAgainWithoutAPassedRoad() throws Exception {
        MapActivity map = RouteTrip.startMap();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(null, RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        RouteResultFragment result = RouteTrip.search(map);
        PageViews.find(result.requireView(), Toolbar.class).getMenu().performIdentifierAction(R.id.route_result_custom, 0);
        RouteTrip.settle();

        // The roads that the route runs along, from the candidate roads of the web API stand-in.
        View page = MapPages.currentPage(map).requireView();
        RecyclerView roads = page.findViewById(R.id.route_custom_passed_road_list);
        MapPages.waitFor(() -> roads.getChildCount() > 0);
        RouteTrip.settle();
        assertEquals(List.of("日比谷通り", "桜田通り"), RouteTrip.texts(roads, R.id.route_custom_passed_road_list_item_name));
        assertEquals("3.2", RouteTrip.texts(page, R.id.route_custom_summary_distance).get(0));

        roads.getChildAt(0).findViewById(R.id.route_custom_passed_road_list_item_unused_button).performClick();
        MapPages.waitFor(() -> !RouteTrip.texts(page, R.id.route_custom_summary_distance).get(0).equals("3.2"));
        // Round the road left out, the route is longer and takes longer.
        assertTrue(Double.parseDouble(RouteTrip.texts(page, R.id.route_custom_summary_distance).get(0)) > 3.2);
        assertTrue(Integer.parseInt(RouteTrip.texts(page, R.id.route_custom_summary_diff_distance).get(0)) > 0);
        assertTrue(Integer.parseInt(RouteTrip.texts(page, R.id.route_custom_summary_diff_minute).get(0)) > 0);
    }

    @Test
    public void aRouteReportPostsThePointAndComment() throws Exception {
        MapActivity map = RouteTrip.startMap();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(null, RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        RouteTrip.search(map).requireView().findViewById(R.id.route_result_route_report_layout).performClick();
        // The form shows once the route, the positioning log and the map's snapshot are packed.
        MapPages.waitFor(() -> MapPages.currentPage(map).requireView().findViewById(R.id.route_report_display_layout).isShown());
        View form = MapPages.currentPage(map).requireView();
        assertTrue(RouteTrip.texts(form, R.id.route_report_skg).get(0).endsWith("Tokyo Tower"));

        form.findViewById(R.id.route_report_send_btn).performClick();
        assertEquals(map.getString(R.string.route_report_route_no_point_annotation), ShadowToast.getTextOfLatestToast());
        PageViews.click(form, map.getString(R.string.route_report_route_goal));
        ((EditText) form.findViewById(R.id.route_report_comment)).setText("The road by the tower is closed");
        form.findViewById(R.id.route_report_send_btn).performClick();
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof RouteResultFragment);
        assertEquals(map.getString(R.string.route_report_route_send_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDemoDriveMovesAlongTheRoute() throws Exception {
        MapActivity map = RouteTrip.startMap();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(null, RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        RouteResultFragment result = RouteTrip.search(map);

        PageViews.find(result.requireView(), Toolbar.class).getMenu().performIdentifierAction(R.id.route_result_demo, 0);
        RouteTrip.clickDialog(DialogInterface.BUTTON_POSITIVE);
        View screen = map.getWindow().getDecorView();
        MapPages.waitFor(() -> !RouteTrip.texts(screen, R.id.navi_distance_to_goal).isEmpty());
        int first = RouteTrip.metres(RouteTrip.texts(screen, R.id.navi_distance_to_goal).get(0));
        MapPages.waitFor(() -> RouteTrip.metres(RouteTrip.texts(screen, R.id.navi_distance_to_goal).get(0)) < first - 150);
        assertTrue(RouteTrip.metres(RouteTrip.texts(screen, R.id.navi_distance_to_goal).get(0)) < first - 150);
    }

    @Test
    public void navigationGuidesToTheNextPointAsFixesArriveAndStops() throws Exception {
        MapActivity map = navigate();
        View screen = map.getWindow().getDecorView();
        RouteTrip.fix(RouteTrip.START, RouteTrip.VIA, 0.2);
        int goal = RouteTrip.metres(RouteTrip.texts(screen, R.id.navi_distance_to_goal).get(0));
        int via = nearestGuidePoint(screen);
        assertTrue(via + " " + goal, via > 0 && via < goal);

        RouteTrip.fix(RouteTrip.START, RouteTrip.VIA, 0.8);
        assertTrue(RouteTrip.metres(RouteTrip.texts(screen, R.id.navi_distance_to_goal).get(0)) < goal - 300);
        assertTrue(nearestGuidePoint(screen) < via - 300);

        // Past the via, the goal is the guide point left.
        RouteTrip.fix(RouteTrip.VIA, RouteTrip.GOAL, 0.5);
        assertEquals(RouteTrip.texts(screen, R.id.navi_distance_to_goal).get(0),
                RouteTrip.texts(screen, R.id.navi_distance_to_next_point).get(0));

        // With background navigation on, the map sent to the background leaves the navigation going on in the
        // ongoing notification, whose Stop ends it and takes the notification away.
        ((NaviApplication) map.getApplication()).getNaviSettingsController().setBackgroundNaviEnabled(true);
        RouteTrip.settle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(map);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(map);
        Notification ongoing = shadowOf(map.getSystemService(NotificationManager.class)).getNotification(10000);
        assertEquals(map.getString(R.string.navi_notification_action_stop_navigation), ongoing.actions[0].title.toString());
        ongoing.actions[0].actionIntent.send();
        Device.runStartedServices(map.getApplication());
        RouteTrip.settle();
        assertFalse(MapFragmentRouteHelper.find(map).isDuringNavigation());
        assertNull(shadowOf(map.getSystemService(NotificationManager.class)).getNotification(10000));
    }

    /** A navigation keeps its route: when the app was closed during it, the map's next start offers it again. */
    @Test
    public void aRouteKeptByANavigationIsOfferedOnTheNextStartAndNavigated() throws Exception {
        MapActivity closed = navigate();
        closed.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(closed);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(closed);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);

        MapActivity map = RouteTrip.startMapAsMember();
        assertEquals(map.getString(R.string.map_dialog_restore_reroute_confirm_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        RouteTrip.clickDialog(DialogInterface.BUTTON_POSITIVE);
        MapPages.waitFor(() -> MapFragmentRouteHelper.find(map).isDuringNavigation());
        assertTrue(MapFragmentRouteHelper.find(map).isDuringNavigation());
    }

    /** The tolls follow the car's toll class: an extra-large car pays more than an ordinary car on the same route. */
    @Test
    public void anExtraLargeCarPaysMoreTollsThanAnOrdinaryCar() throws Exception {
        MapActivity map = RouteTrip.startMapAsMember();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(null, RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        View ordinary = RouteTrip.search(map).requireView();
        List<String> distances = RouteTrip.texts(ordinary, R.id.route_info_total_distance);
        int toll = yen(RouteTrip.texts(ordinary, R.id.route_info_total_cost).get(0));

        PageViews.find(ordinary, Toolbar.class).getMenu().performIdentifierAction(R.id.route_result_edit, 0);
        RouteTrip.settle();
        MapPages.currentPage(map).requireView().findViewById(R.id.route_search_top_sc_car_category).performClick();
        RouteTrip.settle();
        Dialog cars = ShadowDialog.getLatestDialog();
        cars.findViewById(R.id.dialog_car_type_setting_special_large_car)
                .findViewById(R.id.dialog_car_type_setting_car_name_area).performClick();
        cars.findViewById(R.id.dialog_car_type_setting_decide_button).performClick();
        View extraLarge = RouteTrip.search(map).requireView();
        assertEquals(distances, RouteTrip.texts(extraLarge, R.id.route_info_total_distance));
        assertTrue(toll + "", yen(RouteTrip.texts(extraLarge, R.id.route_info_total_cost).get(0)) > toll);
    }

    /** The user has agreed to the drive diagnosis, so a navigation records it; its end posts the session. */
    @Test
    public void aNavigationRecordsItsDiagnosisAndPostsItWhenItStops() throws Exception {
        EvvoToPrefs.getInstance(RuntimeEnvironment.getApplication()).setDiagnosisEnabled(true);
        SelroRixRepository records = new SelroRixRepository(RuntimeEnvironment.getApplication());
        int fixes = records.observeResults(1800).blockingGet().size();
        MapActivity map = navigate();
        MapContext context = ((MapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapContext();
        assertTrue(context.getDiagnosisManager().isDiagnosing());
        RouteTrip.fix(RouteTrip.START, RouteTrip.VIA, 0.2);
        RouteTrip.fix(RouteTrip.START, RouteTrip.VIA, 0.5);
        MapPages.waitFor(() -> records.observeResults(1800).blockingGet().size() >= fixes + 2);
        assertTrue(records.observeResults(1800).blockingGet().size() >= fixes + 2);
        assertEquals(List.of(MemberStateManager.getServiceType(map)), records.observeHeaders(30).blockingGet().stream()
                .map(SelroRixHeader::getServiceName).distinct().collect(Collectors.toList()));

        // The drive has lasted five minutes.
        records.setDiagnosisStartTime(DateUtils.formatDate(new Date(System.currentTimeMillis() - 5 * 60 * 1000),
                DateUtils.DateFormat.DATETIME_ISO8601));
        Robolectric.buildIntentService(NaviActionService.class,
                new Intent("com.sysazo.action.STOP_NAVIGATION")).create().handleIntent();
        String posted = map.getString(R.string.drive_diagnosis_complete_request_success);
        MapPages.waitFor(() -> posted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(posted, ShadowToast.getTextOfLatestToast());
        assertFalse(context.getDiagnosisManager().isDiagnosing());
    }

    /** The navigated route ends in the dashed line that joins its last point to the goal. */
    @Test
    public void aNavigatedRouteIsDrawnWithItsDashedLineToTheGoal() throws Exception {
        MapActivity map = navigate();
        MapContext context = ((MapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapContext();
        assertTrue(context.getFeatureManager().getRouteFeatureList().stream().anyMatch(feature -> feature instanceof LocationsRoute));
    }

    /** The last-one-ride search of a route searched again replaces the earlier one, which is left pending no more. */
    @Test
    public void aLastOneRideSearchMadeAgainCancelsTheEarlierOne() throws Exception {
        MapActivity map = RouteTrip.startMap();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(null, RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        RouteResultBeltaNixManager lastOneRide = new RouteResultBeltaNixManager(RouteTrip.search(map));
        RouteSearchParameter.Builder trip = new RouteSearchParameter.Builder(map)
                .setStartRoutePoint(RouteTrip.point("Tokyo", RouteTrip.START))
                .setGoalRoutePoint(RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        lastOneRide.search(trip.build(map));
        lastOneRide.search(trip.build(map));
        assertEquals(1, pendingRequests("beltanix/search"));
    }

    /** The results hide the last-one-ride banner until a last-one-ride route arrives. */
    @Test
    public void theResultsHideTheLastOneRideBannerUntilItsRouteArrives() throws Exception {
        MapActivity map = RouteTrip.startMap();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(null, RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        assertFalse(RouteTrip.search(map).requireView().findViewById(R.id.route_result_show_beltanix_banner).isShown());
    }

    /** The last-one-ride banner still shown while a new search runs takes a tap and a close without a route. */
    @Test
    public void aLastOneRideBannerLeftShownTakesATapWithoutItsRoute() throws Exception {
        MapActivity map = RouteTrip.startMap();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(null, RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        View banner = RouteTrip.search(map).requireView().findViewById(R.id.route_result_show_beltanix_banner);
        banner.setVisibility(View.VISIBLE);
        banner.findViewById(R.id.last_one_ride_banner_layout).performClick();
        banner.findViewById(R.id.last_one_ride_banner_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** A turn of the screen before the last-one-ride manager has its view only waits for the view. */
    @Test
    public void aLastOneRideManagerTakesATurnBeforeItsView() {
        new RouteResultBeltaNixManager(new RouteResultFragment()).onConfigurationChanged(new Configuration());
    }

    @Test
    public void theRerouteActionSearchesAgainFromTheCurrentPosition() throws Exception {
        MapActivity map = navigate();
        RouteTrip.fix(RouteTrip.START, RouteTrip.VIA, 0.5);
        MapContext context = ((MapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapContext();
        String before = navigatedRequest(context);
        assertTrue(before, before.contains("rstype=0"));

        Robolectric.buildIntentService(NaviActionService.class,
                new Intent("com.sysazo.action.REROUTE")).create().handleIntent();
        MapPages.waitFor(() -> navigatedRequest(context).contains("rstype=1"));
        // The new route starts where the car is: the fix half way to the via.
        String after = navigatedRequest(context);
        assertTrue(after, after.contains("rstype=1"));
        assertNotEquals(coordinate(before, "opos1_coord"), coordinate(after, "opos1_coord"));
        assertEquals(coordinate(before, "dpos1_coord"), coordinate(after, "dpos1_coord"));
        assertTrue(MapFragmentRouteHelper.find(map).isDuringNavigation());
    }

    @Test
    public void aNewGoalDuringNavigationIsSearchedQuicklyFromTheCurrentPosition() throws Exception {
        MapActivity map = navigate();
        RouteTrip.fix(RouteTrip.START, RouteTrip.VIA, 0.5);

        // A spot's "go here" during navigation asks whether to go there now.
        map.getRouteActionHandler().showRouteSearchResult(RouteTrip.point("Hibiya", RouteTrip.VIA));
        RouteTrip.clickDialog(DialogInterface.BUTTON_POSITIVE);
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof RouteResultFragment
                && !RouteTrip.texts(MapPages.currentPage(map).requireView(), R.id.route_info_total_distance).isEmpty());
        // Half way to the via, the via is the goal now: half the first leg.
        List<String> distances = RouteTrip.texts(MapPages.currentPage(map).requireView(), R.id.route_info_total_distance);
        assertTrue(distances + "", RouteTrip.metres(distances.get(0)) > 400 && RouteTrip.metres(distances.get(0)) < 700);
    }

    @Test
    public void theDashcamRecordsDuringNavigationAndSavesTheVideoInTheMediaStore() throws Exception {
        MapActivity map = navigate();
        shadowOf(map.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View screen = map.getWindow().getDecorView();
        View settings = map.findViewById(R.id.map_subparts_menu_action_settings);
        settings.performClick();
        RouteTrip.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_drive_recorder_start).performClick();
        String started = map.getString(R.string.setting_app_drive_recorder_start);
        MapPages.waitFor(() -> started.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(started, ShadowToast.getTextOfLatestToast());
        // The map shows the time left of the recording.
        RouteTrip.settle();
        assertEquals(1, RouteTrip.texts(screen, R.id.map_drive_recorder_time_text).size());

        settings.performClick();
        RouteTrip.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_drive_recorder_stop).performClick();
        String folder = map.getString(R.string.directory_name_drive_recorder);
        String saved = map.getString(R.string.setting_app_drive_recorder_save, folder,
                map.getString(R.string.directory_name_drive_recorder_manual));
        MapPages.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        // The video is in the device's media store, under Movies and the recorder's folder.
        String[] columns = {MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME};
        try (Cursor videos = map.getContentResolver().query(
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), columns, null, null, null)) {
            assertEquals(1, videos.getCount());
            videos.moveToFirst();
            assertEquals(Environment.DIRECTORY_MOVIES + "/" + folder + "/MANUAL/", videos.getString(0));
            assertTrue(videos.getString(1), videos.getString(1).endsWith(".mp4"));
        }
    }

    /** Navigation by Hibiya to Tokyo Tower, started from the results as a member who agrees to its terms. */
    private static MapActivity navigate() throws Exception {
        MapActivity map = RouteTrip.startMapAsMember();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(RouteTrip.point("Hibiya", RouteTrip.VIA), RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        RouteResultFragment result = RouteTrip.search(map);
        result.requireView().findViewById(R.id.route_result_start_navigation_button).performClick();
        RouteTrip.clickDialog(DialogInterface.BUTTON_POSITIVE);
        RouteTrip.settle();
        assertTrue(MapFragmentRouteHelper.find(map).isDuringNavigation());
        return map;
    }

    /** The request of the route that navigation follows. */
    private static String navigatedRequest(MapContext context) {
        return context.getNavigationManager().getRouteRequestUrl(
                context.getRouteManager().getNavigatingRouteInformation().getLibraGuidanceRoute());
    }

    /** The app's requests to the path that its shared queue still holds and that are not cancelled. */
    private static int pendingRequests(String path) throws Exception {
        Field field = Class.forName("app.net.request.BaseRequest").getDeclaredField("queue");
        field.setAccessible(true);
        List<Request<?>> pending = new ArrayList<>();
        ((RequestQueue) field.get(null)).cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(path)) {
                pending.add(request);
            }
            return false;
        });
        return pending.size();
    }

    private static String coordinate(String request, String name) {
        return request.replaceAll(".*" + name + ":([0-9]+,[0-9]+).*", "$1");
    }

    /** Metres to the nearest guide point still ahead, as the guide point list shows them. */
    private static int nearestGuidePoint(View screen) {
        return RouteTrip.texts(screen, R.id.navi_distance_to_next_point).stream()
                .mapToInt(RouteTrip::metres).filter(metres -> metres > 0).min().orElse(-1);
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.replaceAll("\\D", ""));
    }

    private static int yen(String toll) {
        return Integer.parseInt(toll.replaceAll("\\D", ""));
    }
}

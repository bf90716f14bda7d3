package com.sysazo.local.navitimedrive.ui.fragment.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.route.recommend.GoHomeRecommendDetailFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import apiserver.ApiServer;

/**
 * After a member arrives by navigation around noon, the map recommends the hour to go home (the slowest
 * departure of the evening, searched against the web API stand-in), and its reminder posts the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class GoHomeRecommendTest {

    private TimeZone zone;

    /** The device's clock shows about noon, whenever the test runs. */
    @Before
    public void aroundNoon() throws Exception {
        zone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(12 - hour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        ApiServer.start();
    }

    @After
    public void restore() {
        ApiServer.stop();
        MapPages.dropMember();
        TimeZone.setDefault(zone);
    }

    @Test
    public void anArrivalRecommendsTheHourToGoHomeAndItsReminderNotifies() throws Exception {
        MapActivity map = RouteTrip.startMapAsMember();
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        RouteTrip.keepPoints(null, RouteTrip.point("Tokyo Tower", RouteTrip.GOAL));
        RouteResultFragment result = RouteTrip.search(map);
        result.requireView().findViewById(R.id.route_result_start_navigation_button).performClick();
        RouteTrip.clickDialog(DialogInterface.BUTTON_POSITIVE);
        for (double share : new double[] {0.5, 1.0}) {
            RouteTrip.fix(RouteTrip.START, RouteTrip.GOAL, share);
        }

        // Back home from here is slowest when leaving at six (the rush hour).
        // The map shows its default parts, and the panel among them, again once the arrival is handled.
        MapPages.waitFor(() -> map.findViewById(R.id.map_subparts_go_home_recommend) != null
                && map.findViewById(R.id.map_subparts_go_home_recommend).isShown());
        View panel = map.findViewById(R.id.map_subparts_go_home_recommend);
        View summary = panel.findViewById(R.id.map_subparts_go_home_summary);
        assertEquals("18", RouteTrip.texts(summary));

        summary.performClick();
        RouteTrip.settle();
        panel.findViewById(R.id.map_subparts_go_home_show_detail).performClick();
        RouteTrip.settle();
        GoHomeRecommendDetailFragment detail = (GoHomeRecommendDetailFragment) MapPages.currentPage(map);
        // One route a departure hour, four to nine, and the list's footer.
        RecyclerView routes = detail.requireView().findViewById(R.id.go_home_recommend_detail_list);
        assertEquals(6 + 1, routes.getAdapter().getItemCount());

        detail.requireView().findViewById(R.id.go_home_recommend_detail_set_reminder).performClick();
        AlarmManager alarms = (AlarmManager) map.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar reminder = Calendar.getInstance();
        reminder.setTimeInMillis(alarm.getTriggerAtMs());
        // A quarter of an hour before the first departure, at four.
        assertEquals(15, reminder.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, reminder.get(Calendar.MINUTE));

        alarm.operation.send();
        RouteTrip.settle();
        Notification notice = shadowOf((NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(500);
        assertNotNull(notice);
        assertEquals(map.getString(R.string.go_home_recommend_notification_title), notice.extras.getString(Notification.EXTRA_TITLE));
    }
}

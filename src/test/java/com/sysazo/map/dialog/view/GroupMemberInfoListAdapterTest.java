/*
 * Builds two members from JSON through Gson: the leader with route status "1" and a guest with
 * "0". Each row is inflated through getView with no recycled view. The leader row must show its
 * name, the leader mark and the arrival time built from the hour and the minute. The guest row
 * hides the leader mark and keeps the arrival slot invisible.
 */
package com.sysazo.map.dialog.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A group drive member row marks the leader and shows the arrival time only while that member is
 * moving.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberInfoListAdapterTest {

    /**
     * The id also serves as the name, so the nickname shown equals the id. Every member gets
     * arrival time 09:05, which the leader row must show as hour 9 and minute 5.
     */
    private static MemberInfo member(String id, String status) {
        return new Gson().fromJson("{\"member_id\":\"" + id + "\",\"name\":\"" + id + "\",\"icon_color\":\"#3c9bb9\","
                + "\"arrival_time\":\"2024-05-01T09:05:00\",\"route_status\":\"" + status + "\"}", MemberInfo.class);
    }

    @Test
    public void movingLeaderRowShowsLeaderMarkAndArrivalTime() {
        ArrayList<MemberInfo> members = new ArrayList<>();
        members.add(member("leader", "1"));
        members.add(member("guest", "0"));
        GroupMemberInfoListAdapter adapter =
                new GroupMemberInfoListAdapter(RuntimeEnvironment.getApplication(), members, "leader");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // A null convertView makes getView inflate a fresh row instead of reusing one.
        View leaderRow = adapter.getView(0, null, parent);
        assertEquals("leader", ((TextView) leaderRow.findViewById(R.id.group_setting_member_nickname_text)).getText().toString());
        assertEquals(View.VISIBLE, leaderRow.findViewById(R.id.group_setting_leader_text).getVisibility());
        TextView arrival = leaderRow.findViewById(R.id.group_setting_member_arrival_time_text);
        assertEquals(View.VISIBLE, arrival.getVisibility());
        // The expected text is the app's own format string filled with 9 and 5, taken from the
        // JSON's "09:05".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.group_drive_arrival_time_text, 9, 5),
                arrival.getText().toString());

        View guestRow = adapter.getView(1, null, parent);
        assertEquals(View.GONE, guestRow.findViewById(R.id.group_setting_leader_text).getVisibility());
        // INVISIBLE, not GONE: the arrival slot still takes its space in the guest row.
        assertEquals(View.INVISIBLE, guestRow.findViewById(R.id.group_setting_member_arrival_time_text).getVisibility());
    }
}

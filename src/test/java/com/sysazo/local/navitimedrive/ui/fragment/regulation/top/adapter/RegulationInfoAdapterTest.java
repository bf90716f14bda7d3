/*
 * Builds a RegulationInfoAdapter holding one RegulationInfo parsed from JSON by Gson. It then
 * creates and binds the adapter's view holder inside a plain FrameLayout and checks the row's
 * texts, its icon count and the listener's call on a tap. A second test calls
 * RegulationUtils.createTitle directly.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.regulation.RegulationInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationUtils;
import com.sysazo.local.navitimedrive.ui.widget.HorizontalOrderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The regulation list shows a row per regulation with its place, hours and one icon per type; a
 * tap on the row opens that regulation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegulationInfoAdapterTest {

    private static RegulationInfo info(String json) {
        return new Gson().fromJson(json, RegulationInfo.class);
    }

    @Test
    public void rowShowsPlaceHoursAndTypeIconsAndReportsTheTappedRegulation() {
        // A one-slot array lets the anonymous listener record the tapped RegulationInfo for the
        // later assertSame.
        final RegulationInfo[] selected = new RegulationInfo[1];
        RegulationInfoAdapter adapter = new RegulationInfoAdapter(new RegulationInfoAdapter.RegulationInfoListener() {
            @Override
            public void onSelectInfo(@NonNull RegulationInfo info) {
                selected[0] = info;
            }
        });
        RegulationInfo speed = info("{\"hours\":\"9:00-12:00\",\"note\":\"N\",\"road_names\":[\"R1\",\"R2\"],"
                + "\"addresses\":[{\"name\":\"X\"},{\"name\":\"Y\"}],\"types\":[{\"code\":1},{\"code\":3}]}");
        ArrayList<RegulationInfo> list = new ArrayList<>();
        list.add(speed);
        adapter.setInfo(list);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RegulationInfoAdapter.RegulationInfoViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);

        // The title joins the address names with a slash, then adds the note and the slash-joined
        // road names in brackets: X, Y, N and R1, R2 give X / Y (N R1 / R2).
        assertEquals("X / Y (N R1 / R2)",
                ((TextView) holder.itemView.findViewById(R.id.regulation_top_result_load_name)).getText().toString());
        assertEquals("9:00-12:00",
                ((TextView) holder.itemView.findViewById(R.id.regulation_top_result_time)).getText().toString());
        // There is one icon view per type, so the two type codes give two children.
        assertEquals(2, ((HorizontalOrderLayout) holder.itemView.findViewById(R.id.regulation_top_icon_view)).getChildCount());
        holder.itemView.performClick();
        assertSame(speed, selected[0]);
    }

    @Test
    public void titleIsEmptyWithoutPlacesAndPlacesAloneWithoutNoteOrRoads() {
        // With no addresses the title is empty even though a note is set. With an address alone,
        // the title is the name followed by one space and no brackets.
        assertEquals("", RegulationUtils.createTitle(info("{\"note\":\"N\"}")));
        assertEquals("X ", RegulationUtils.createTitle(info("{\"addresses\":[{\"name\":\"X\"}]}")));
    }
}

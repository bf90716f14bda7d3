/*
 * Exercises RoadInfoAdapter and TrafficRoadResourceUtils with TrafficRoad objects parsed from JSON
 * by Gson. The first test orders three roads with sortItems and loads them into the adapter. It
 * then creates and binds view holders to check the row texts, icon, divider, shadow and the click
 * callback. The second test calls the resource helpers directly on incomplete roads to pin down
 * their null and fallback results.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.TrafficRoadResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The road traffic list: jams first, then congestion, then the rest; each row shows the section,
 * what happens there and its length, and a tap reports the row's road.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoadInfoAdapterTest {

    /**
     * Gson leaves fields that are absent from the JSON at null or zero, so "{}" yields a road with
     * no start, end, congestion, cause or distance.
     */
    private static TrafficRoad road(String json) {
        return new Gson().fromJson(json, TrafficRoad.class);
    }

    @Test
    public void listIsSortedByCongestionAndRowsShowSectionDetailAndLength() {
        // The three roads differ by congestion: none with only a regulation, code 2, and code 3
        // with a start, an end and a cause.
        TrafficRoad other = road("{\"regulation\":{\"name\":\"Closed\"},\"distance\":999}");
        TrafficRoad congested = road("{\"congestion\":{\"code\":\"2\",\"name\":\"Slow\"},\"distance\":12345}");
        TrafficRoad jam = road("{\"from\":{\"name\":\"A\",\"suffix\":\"IC\"},\"to\":{\"name\":\"B\",\"suffix\":\"JCT\"},"
                + "\"congestion\":{\"code\":\"3\",\"name\":\"Jam\"},\"cause\":{\"name\":\"Accident\"},\"distance\":2345}");
        RoadInfoAdapter adapter = new RoadInfoAdapter();
        // The input order is other, congested, jam, and sortItems must return jam (code 3),
        // congested (code 2), then other, with the same objects as the assertSame calls check.
        adapter.addItems(RoadInfoAdapter.sortItems(new ArrayList<>(Arrays.asList(other, congested, jam))), true);
        assertSame(jam, adapter.getItem(0));
        assertSame(congested, adapter.getItem(1));
        assertSame(other, adapter.getItem(2));

        // A one-element array lets the lambda store the tapped road, since a captured local must
        // be effectively final.
        final TrafficRoad[] tapped = new TrafficRoad[1];
        adapter.setOnItemClickListener(item -> tapped[0] = item);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RoadInfoViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        // Each end is shown as its name followed by its suffix, and the two ends are joined by 〜:
        // A+IC and B+JCT give AIC〜BJCT.
        assertEquals("AIC〜BJCT", first.mSection.getText().toString());
        // The congestion name and the cause name are separated by two spaces.
        assertEquals("Jam  Accident", first.mDetail.getText().toString());
        // Below 10 km the tenths are cut, not rounded.
        assertEquals("2.3km", first.mDistance.getText().toString());
        assertEquals(R.drawable.trafficroad_ic_jam, shadowOf(((ImageView) first.mIcon).getDrawable()).getCreatedFromResId());
        // The first row shows its divider, while the last row, bound at 2 below, hides it and
        // shows the shadow.
        assertEquals(View.VISIBLE, first.mDivider.getVisibility());
        first.itemView.performClick();
        assertSame(jam, tapped[0]);

        RoadInfoViewHolder last = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(last, 2);
        // With no congestion, the regulation name alone is the detail.
        assertEquals("Closed", last.mDetail.getText().toString());
        // Below 1000 m the distance stays in metres, so 999 gives 999m.
        assertEquals("999m", last.mDistance.getText().toString());
        assertEquals(View.VISIBLE, last.mShadow.getVisibility());
        assertEquals(View.GONE, last.mDivider.getVisibility());
    }

    @Test
    public void textsOfIncompleteRoads() {
        // A road with no start has no section; one with no end names its start alone.
        assertNull(TrafficRoadResourceUtils.getSectionString(RuntimeEnvironment.getApplication(), road("{}")));
        // With no end, only the start's name and suffix are shown, with no 〜.
        assertEquals("AIC", TrafficRoadResourceUtils.getSectionString(RuntimeEnvironment.getApplication(),
                road("{\"from\":{\"name\":\"A\",\"suffix\":\"IC\"}}")));
        // A congestion, even unnamed, hides the regulation; a cause alone stands without spaces.
        assertEquals("Fire", TrafficRoadResourceUtils.getDetailString(
                road("{\"congestion\":{\"code\":\"1\"},\"regulation\":{\"name\":\"Closed\"},\"cause\":{\"name\":\"Fire\"}}")));
        // With no congestion, regulation or cause, there is no detail text at all, so the result
        // is null rather than empty.
        assertNull(TrafficRoadResourceUtils.getDetailString(road("{}")));
        // A distance of 0 gives null, not 0m.
        assertNull(TrafficRoadResourceUtils.getDistanceString(road("{\"distance\":0}")));
        assertEquals(R.drawable.trafficroad_ic_regulation, TrafficRoadResourceUtils.getIconResourceId(
                road("{\"congestion\":{\"code\":\"1\"}}")));
    }
}

/*
 * Binds a SpotBaseItemViewHolder to spots parsed from JSON with Gson, then checks the row's texts
 * and button icons and the listener calls its taps make. The bind helper creates the holder with
 * the given search options and attaches a listener. That listener records each tap in taps and
 * asserts that the options passed back are the same object. Only then is the spot bound. The text
 * and image helpers read from the bound itemView. image reports a drawable resource only for a
 * visible ImageView, so a hidden button reads as 0.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A spot search result row: name, category, address and distance; when the search picks a route
 * point its button sets that point, otherwise it starts a quick drive; row and button taps are
 * reported with the spot and the search options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpotBaseItemViewHolderTest {

    /**
     * Config replaces the app's own application class with a plain Application, so only the
     * layouts and resources are needed here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the taps in order, as "row <name>" or "button <name>". JUnit makes a new instance for
     * each test method, so the list starts empty in each test.
     */
    private final List<String> taps = new ArrayList<>();

    private SpotBaseItemViewHolder bind(Spot spot, SpotSearchOptions options) {
        // The FrameLayout serves only as the parent to inflate against. The options may be null,
        // which the second test uses to mean no route point search.
        SpotBaseItemViewHolder holder = SpotBaseItemViewHolder.create(LayoutInflater.from(app), new FrameLayout(app), options);
        holder.setListener(new SpotItemViewHolderListener() {
            @Override
            public void onClickItemAction(Spot s, SpotSearchOptions o) {
                // assertSame checks identity: the holder must hand back the very options object it
                // was created with.
                assertSame(options, o);
                taps.add("row " + s.getName());
            }

            @Override
            public void onClickButtonAction(Spot s, SpotSearchOptions o) {
                assertSame(options, o);
                taps.add("button " + s.getName());
            }
        });
        holder.onBindViewHolder(spot, false);
        return holder;
    }

    private static String text(SpotBaseItemViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Uses the Robolectric shadow to get the resource id the visible image's drawable was created
     * from. It returns 0 for an invisible or gone view, which the tests use to assert that a
     * button is not shown.
     */
    private static int image(SpotBaseItemViewHolder holder, int id) {
        ImageView view = holder.itemView.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void aRowShowsTheSpotAndItsButtonSetsTheSearchedRoutePoint() {
        // Gson fills only the fields in the JSON. The distance of 1250 is expected below as 1.2km,
        // and the category name comes from the first entry of categories.
        Spot spot = new Gson().fromJson("{\"name\":\"Station\",\"addressName\":\"Chiyoda\",\"distance\":1250,"
                + "\"categories\":[{\"code\":\"0101\",\"name\":\"Rail\"}]}", Spot.class);
        SpotSearchOptions options = new SpotSearchOptions();
        // With GOAL as the route point search type, the button is expected to show the set-goal
        // icon and to hide the quick-go icon.
        options.routePointSearchType = RoutePointType.GOAL;
        SpotBaseItemViewHolder holder = bind(spot, options);

        assertEquals("Station", text(holder, R.id.spot_search_spot_base_item_spot_name));
        assertEquals("Rail", text(holder, R.id.spot_search_spot_base_item_category_name));
        assertEquals("Chiyoda", text(holder, R.id.spot_search_spot_base_item_address));
        // 1250 becomes 1.2km, so the hundredths are dropped rather than rounded up to 1.3.
        assertEquals("1.2km", text(holder, R.id.spot_search_spot_base_item_distance));
        assertEquals(R.drawable.spot_search_list_btn_ic_set_goal, image(holder, R.id.spot_search_item_list_btn_image));
        assertEquals(0, image(holder, R.id.spot_search_item_list_go_btn_image));

        // The row is tapped before the button, so the expected list checks both the order and that
        // each tap reaches its own callback.
        holder.itemView.performClick();
        holder.itemView.findViewById(R.id.spot_search_item_list_btn).performClick();
        assertEquals(List.of("row Station", "button Station"), taps);
    }

    @Test
    public void withoutARoutePointSearchTheButtonIsQuickGoAndNoDistanceIsBlank() {
        // null options mean no route point search, and the JSON gives only a name, so the distance
        // is absent.
        SpotBaseItemViewHolder holder = bind(new Gson().fromJson("{\"name\":\"Cafe\"}", Spot.class), null);
        assertEquals(R.drawable.spot_search_list_btn_ic_quickgo, image(holder, R.id.spot_search_item_list_go_btn_image));
        assertEquals(0, image(holder, R.id.spot_search_item_list_btn_image));
        // A missing distance yields an empty string rather than a 0 text.
        assertEquals("", text(holder, R.id.spot_search_spot_base_item_distance));
        holder.itemView.findViewById(R.id.spot_search_item_list_btn).performClick();
        // Only the button entry is recorded, because no row tap was made in this test.
        assertEquals(List.of("button Cafe"), taps);
    }
}

package com.sysazo.local.navitimedrive.ui.fragment.spot.detail;

import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.click;
import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.findText;
import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * A spot's detail page, opened over the map: the header names the spot with its category, address
 * and phone number, its coach mark shows the first time only, and the quick-go button searches the
 * route to it. Against the web API stand-in: a spot's icon
 * on the map opens its page, the page lists the gourmet spots around with coupons and shares the spot's short
 * address, and a place on the map reads its postal code.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotDetailFragmentTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View page(MapActivity map) {
        return MapPages.currentPage(map).requireView();
    }

    /** Opens the detail of the spot that a free word search finds by its name. */
    private static void openSpot(MapActivity map, String name) throws InterruptedException {
        map.getSpotActionHandler().showFreewordSearchResult(name, null, null, null);
        MapPages.waitFor(() -> findText(page(map), name) != null);
        click(page(map), name);
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof SpotDetailFragment);
    }

    /** The view with this id in the detail page's list, scrolled to. */
    private static View row(MapActivity map, int id) {
        RecyclerView list = PageViews.find(page(map), RecyclerView.class);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && row.itemView.findViewById(id) != null) {
                return row.itemView.findViewById(id);
            }
        }
        throw new AssertionError("no row with " + id);
    }

    @Test
    public void theSpotIsShownAndQuickGoSearchesTheRouteToIt() {
        MapActivity map = MapPages.startMap();
        Spot spot = new Gson().fromJson("{\"code\":\"00001-1\",\"name\":\"Tokyo Tower\",\"addressName\":\"Minato\","
                + "\"phone\":\"0312345678\",\"coord\":{\"lat\":128368800,\"lon\":503082000},"
                + "\"categories\":[{\"code\":\"0101\",\"name\":\"Tower\"}]}", Spot.class);
        map.getSpotActionHandler().showDetail(spot, SpotDetailDisplayMode.MAP, null);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof SpotDetailFragment);
        View view = page.requireView();

        assertEquals("Tokyo Tower", text(view, R.id.spot_detail_header_spot_name));
        assertEquals("Tower", text(view, R.id.spot_detail_header_spot_category));
        assertEquals("Minato", text(view, R.id.spot_detail_header_address));
        assertEquals("0312345678", text(view, R.id.spot_detail_header_tel));

        Fragment coachMark = map.getSupportFragmentManager().findFragmentById(R.id.tutorial_frame);
        assertNotNull(coachMark);
        coachMark.requireView().findViewById(R.id.tutorial_close).performClick();
        MapPages.currentPage(map);
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.tutorial_frame));

        view.findViewById(R.id.spot_detail_search_btn).performClick();
        assertTrue(MapPages.currentPage(map) instanceof RouteResultFragment);

        map.getSpotActionHandler().showDetail(spot, SpotDetailDisplayMode.MAP, null);
        assertTrue(MapPages.currentPage(map) instanceof SpotDetailFragment);
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.tutorial_frame));
    }

    /** The tel action hands the spot's number to the dialer as it is. */
    @Test
    public void theTelActionDialsTheSpotsNumber() {
        MapActivity map = MapPages.startMap();
        Spot spot = new Gson().fromJson("{\"code\":\"00001-1\",\"name\":\"Tokyo Tower\",\"phone\":\"0312345678\","
                + "\"coord\":{\"lat\":128368800,\"lon\":503082000}}", Spot.class);
        map.getSpotActionHandler().showDetail(spot, SpotDetailDisplayMode.MAP, null);
        page(map).findViewById(R.id.spot_detail_header_action_tel).performClick();
        assertEquals("tel:0312345678", shadowOf(map).getNextStartedActivity().getDataString());
    }

    /**
     * The map shows the icons of the spots around; a finger on the parking's icon opens the parking. Back on the
     * bare map, by the back key or with a route result's pages closed at once, the map's parts show again and the
     * icon opens the parking again.
     */
    @Test
    public void aSpotsIconOnTheMapOpensTheSpot() throws Exception {
        MapActivity map = MapPages.startMap();
        tapTheParking(map);
        assertEquals("タイムズ八重洲", text(page(map), R.id.spot_detail_header_spot_name));

        // the back key closes the page's coach mark, then the page
        map.onBackPressed();
        map.onBackPressed();
        assertTrue(mapPartsShown(map));
        tapTheParking(map);
        page(map).findViewById(R.id.spot_detail_search_btn).performClick();
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof RouteResultFragment);
        map.getActionHandler().showMap(true);
        assertTrue(mapPartsShown(map));
        tapTheParking(map);
        assertEquals("タイムズ八重洲", text(page(map), R.id.spot_detail_header_spot_name));
    }

    /**
     * The user moves the map until the parking lies under the finger (where the data keeps it) and taps until its
     * icon shows there; before each tap the map is moved again, as the map's own start may still move it.
     */
    private static void tapTheParking(MapActivity map) throws InterruptedException {
        View mapView = map.findViewById(R.id.map_fragment);
        PointF finger = new PointF(mapView.getWidth() / 2f, mapView.getHeight() / 3f);
        MapPages.waitFor(() -> {
            ((MapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapContext()
                    .getMapManager().setSpecifyLocation(finger, new NTGeoLocation(128434582, 503185355), false);
            long time = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(time, time, action, finger.x, finger.y, 0);
                map.dispatchTouchEvent(event);
                event.recycle();
            }
            return MapPages.currentPage(map) != null;
        });
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof SpotDetailFragment);
    }

    /** The bare map with no page over it shows its search header, zoom buttons and footer. */
    private static boolean mapPartsShown(MapActivity map) {
        return MapPages.currentPage(map) == null && map.findViewById(R.id.map_subparts_goal_search).isShown()
                && map.findViewById(R.id.map_zoom_in).isShown()
                && map.findViewById(R.id.map_subparts_menu_footer).isShown();
    }

    /**
     * A spot's page lists the gourmet spots around that have coupons, and not the others; sharing the spot sends its
     * name and the short address that the server made for it.
     */
    @Test
    public void theGourmetAroundAreThoseWithCouponsAndSharingSendsTheSpotsShortAddress() throws Exception {
        MapActivity map = MapPages.startMap();
        openSpot(map, "出光 銀座SS");
        View gourmet = row(map, R.id.spot_detail_around_gourmet_item_list_container);
        MapPages.waitFor(() -> hasText(gourmet, "築地すし 本店"));
        assertTrue(hasText(gourmet, "築地すし 本店"));
        assertFalse(hasText(gourmet, "銀座らーめん"));
        assertEquals(map.getString(R.string.spot_detail_around_gourmet_item_category_fmt, "寿司"),
                text(gourmet, R.id.spot_detail_around_gourmet_item_category));

        row(map, R.id.spot_detail_footer_action_point_share).performClick();
        Intent[] share = {null};
        MapPages.waitFor(() -> {
            for (Intent next; share[0] == null && (next = shadowOf(map).getNextStartedActivity()) != null; ) {
                share[0] = Intent.ACTION_SEND.equals(next.getAction()) ? next : null;
            }
            return share[0] != null;
        });
        String text = share[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("出光 銀座SSの地図\n\n" + ApiServer.base().resolve("s/")));
    }

    /** A place picked on the map shows its address with the postal code. */
    @Test
    public void aPlaceOnTheMapShowsItsPostalCode() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getSpotActionHandler().showDetailPreparation(124862601, 487904445, null);
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof SpotDetailFragment);
        assertTrue(hasText(page(map), "〒540-0002 大阪府大阪市中央区大阪城"));
    }
}

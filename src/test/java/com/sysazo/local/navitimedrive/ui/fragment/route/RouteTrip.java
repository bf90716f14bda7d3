package com.sysazo.local.navitimedrive.ui.fragment.route;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.RouteSearchTopFragment;
import com.sysazo.util.RoutePointCache;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/**
 * Test support for the route jobs: a trip from Tokyo station by Hibiya to Tokyo Tower, the GPS fixes of a device
 * driving it, the route points that the route top keeps, and the texts that a page shows.
 */
public final class RouteTrip {

    /** Tokyo station, Hibiya and Tokyo Tower, as GPS gives them (WGS84 degrees). */
    public static final double[] START = {35.681236, 139.767125};
    public static final double[] VIA = {35.673146, 139.758740};
    public static final double[] GOAL = {35.658581, 139.745433};

    private RouteTrip() {
    }

    /**
     * The map screen started as the program starts it, on a device whose user let the app use the location. As
     * a device does when the process starts, the manifest's content providers are created first.
     */
    public static MapActivity startMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return JobPages.startMap();
    }

    /** As {@link #startMap}, the user made a member once the start's member check has answered (by test code). */
    public static MapActivity startMapAsMember() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return JobPages.startMapAsMember();
    }

    /** The device's GPS reports the position at the share of the way from one point to another. */
    public static void fix(double[] from, double[] to, double share) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(from[0] + (to[0] - from[0]) * share);
        fix.setLongitude(from[1] + (to[1] - from[1]) * share);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(5f);
        fix.setSpeed(12f);
        fix.setBearing((float) ((Math.toDegrees(Math.atan2(to[1] - from[1], to[0] - from[0])) + 360) % 360));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /** A point named as a search would name it, at the GPS position (the app works in the Tokyo datum). */
    public static IRoutePoint point(String name, double[] wgs) {
        NTGeoLocation tokyo = NTLocationUtil.changedLocationTokyo(new NTGeoLocation(wgs[0], wgs[1]));
        return RoutePointCreator.create(name, tokyo.getLatitudeMillSec(), tokyo.getLongitudeMillSec());
    }

    /** The route top's points: the current position, the via (or an empty via row) and the goal. */
    public static void keepPoints(IRoutePoint via, IRoutePoint goal) {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<IRoutePoint> points = new ArrayList<>();
        points.add(RoutePointCreator.createMyLocation(app));
        points.add(via != null ? via : com.sysazo.local.navitimedrive.ui.fragment.route.top.parts.RoutePointDisplayListHandler.createEmptyRoutePoint());
        points.add(goal);
        RoutePointCache.saveRoutePointList(app, points);
    }

    /**
     * On the route top, picks the point of the row (0 the start, 1 the via, 2 the goal) by a free word search:
     * the point page's search box, the word, the spot of the results, and its detail's button that sets it.
     */
    public static void pickBySearch(MapActivity map, int row, String word, String spot) throws InterruptedException {
        ListView points = MapPages.currentPage(map).requireView().findViewById(R.id.route_search_top_route_points_via_list_view);
        points.performItemClick(points.getChildAt(row), row, 0);
        settle();
        PageViews.find(MapPages.currentPage(map).requireView(), SearchView.class).performClick();
        settle();
        PageViews.find(MapPages.currentPage(map).requireView(), SearchView.class).setQuery(word, true);
        MapPages.waitFor(() -> PageViews.findText(MapPages.currentPage(map).requireView(), spot) != null);
        PageViews.click(MapPages.currentPage(map).requireView(), spot);
        MapPages.waitFor(() -> MapPages.currentPage(map).requireView().findViewById(R.id.spot_detail_search_btn) != null);
        MapPages.currentPage(map).requireView().findViewById(R.id.spot_detail_search_btn).performClick();
        settle();
    }

    /** Searches the points from the route top and waits for the results of every priority. */
    public static RouteResultFragment search(MapActivity map) throws InterruptedException {
        if (!(MapPages.currentPage(map) instanceof RouteSearchTopFragment)) {
            map.getRouteActionHandler().showTop(false);
        }
        MapPages.currentPage(map).requireView().findViewById(R.id.route_search_top_route_search_btn).performClick();
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof RouteResultFragment
                && !texts(MapPages.currentPage(map).requireView(), R.id.route_info_total_cost).isEmpty());
        return (RouteResultFragment) MapPages.currentPage(map);
    }

    /** The texts of the visible views with the id, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    /** Every visible text of the view and its children, joined. */
    public static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, View.NO_ID, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, int id, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (id == View.NO_ID || view.getId() == id)
                && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }

    /** Clicks a button of the dialog on top. */
    public static void clickDialog(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets what was set going run for a second: the engine threads and the main looper, frames included. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Metres of a distance as the navigation shows it ("2.6㎞", "590m"). */
    public static int metres(String distance) {
        if (distance.endsWith("㎞") || distance.endsWith("km")) {
            return (int) Math.round(Double.parseDouble(distance.replaceAll("[^0-9.]", "")) * 1000);
        }
        return Integer.parseInt(distance.replaceAll("\\D", ""));
    }
}

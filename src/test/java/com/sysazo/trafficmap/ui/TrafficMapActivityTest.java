package com.sysazo.trafficmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.trafficmap.data.shape.ShapeLine;
import com.sysazo.trafficmap.database.DatabaseAccessor;
import com.sysazo.trafficmap.util.StorageUtils;
import com.sysazo.trafficmap.util.TrafficMapShapeUtils;

import apiserver.ApiServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import start.Device;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The traffic map first looks up the area around the position, then needs its map data: without
 * data it downloads it, and when the server can't be reached it offers a retry or closing. From the
 * drawer, for a member, against the web API stand-in: it downloads and unpacks the data package,
 * draws the area around the position in the colours of its traffic, and a tapped SA/PA shows its
 * information and facilities, in the area that the move button opens too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrafficMapActivityTest {

    @After
    public void stopServerAndDropTheMemberCookie() {
        ApiServer.stop();
        MapPages.dropMember();
    }

    @Test
    public void fromTheDrawerTheDataPackageIsDownloadedUnpackedAndTheAreaShown() throws Exception {
        ApiServer.start();
        MapActivity map = JobPages.startMapAsMember();
        JobPages.drawer(map, R.string.drawer_item_traffic_map);
        Intent screen = JobPages.nextScreen();
        assertEquals(TrafficMapActivity.class.getName(), screen.getComponent().getClassName());
        TrafficMapActivity activity = Robolectric.buildActivity(TrafficMapActivity.class, screen).setup().get();

        // The downloaded package is taken in by the initialize service, which the device runs once it is started.
        Application app = RuntimeEnvironment.getApplication();
        JobPages.waitFor(() -> Device.runStartedServices(app) >= 0 && DatabaseAccessor.getShapeCount(app) > 0);

        // The map around Tokyo with the time of its traffic state.
        TextView time = activity.findViewById(R.id.trafficmap_vicstime_textview);
        JobPages.waitFor(() -> time != null && time.getText().toString().matches("\\d{2}:\\d{2}.*"));
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{2}:\\d{2}.*"));
        assertEquals("首都高速", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Both areas' links and SA/PA are kept, and the downloaded package is gone once taken in.
        assertEquals(9, DatabaseAccessor.getShapeCount(app));
        assertFalse(StorageUtils.hasDownloadedData(app));

        // The map is drawn: each link of the area in the colour of its state in the answer for the time shown.
        JsonObject data = ApiServer.data("traffic.json").getAsJsonObject().getAsJsonObject("map");
        JsonObject area = data.getAsJsonArray("areas").get(0).getAsJsonObject();
        Map<String, Integer> colourOfState = new HashMap<>();
        for (JsonElement colour : data.getAsJsonArray("colors")) {
            colourOfState.put(colour.getAsJsonObject().get("state_code").getAsString(), Color.parseColor(colour.getAsJsonObject().get("rgb").getAsString()));
        }
        String asked = "mocha/map/deformation/traffic/state?area=" + area.get("area_code").getAsString() + "&predicted-time="
                + LocalDate.now() + "T" + time.getText().toString().substring(0, 5);
        Map<String, Set<Integer>> expected = new HashMap<>();
        try (InputStream in = new URL(ApiServer.base() + asked).openStream()) {
            for (JsonElement item : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("items")) {
                for (JsonElement link : item.getAsJsonObject().getAsJsonArray("path_codes")) {
                    expected.put(link.getAsString(), Set.of(colourOfState.get(item.getAsJsonObject().getAsJsonObject("status").get("code").getAsString())));
                }
            }
        }
        TrafficMapSurfaceView mapView = PageViews.find(activity.getWindow().getDecorView(), TrafficMapSurfaceView.class);
        JobPages.waitFor(() -> expected.equals(linkColours(mapView, area, colourOfState.values())));
        assertEquals(expected, linkColours(mapView, area, colourOfState.values()));

        // A tap on the drawn SA/PA asks for its information, whose row opens its facilities.
        tap(mapView, area.getAsJsonArray("sapas").get(0).getAsJsonObject(), "cx", "cy");
        String row = "代々木PA " + activity.getString(R.string.trafficmap_sapa_up);
        JobPages.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SapaInfoDialogFragment") != null);
        JobPages.tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SapaInfoDialogFragment"))
                .getDialog().getWindow().getDecorView(), row);
        JobPages.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SapaDetailDialogFragment));
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SapaDetailDialogFragment).findFirst().orElseThrow();
        assertTrue(detail.getDialog().isShowing());
        // Toilets are never listed; the snack corner is.
        assertEquals(List.of(row, activity.getString(R.string.sapa_facility_snack)), JobPages.texts(detail.getDialog().getWindow().getDecorView()));

        // The move button opens 阪神高速, where no button lies over 京橋PA: a tap on its centre opens its information.
        detail.dismiss();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SapaInfoDialogFragment")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        tap(mapView, area.getAsJsonObject("move_area").getAsJsonObject("button_coord"), "x", "y");
        JobPages.waitFor(() -> "阪神高速".equals(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString()));
        tap(mapView, data.getAsJsonArray("areas").get(1).getAsJsonObject().getAsJsonArray("sapas").get(0).getAsJsonObject(), "cx", "cy");
        JobPages.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SapaInfoDialogFragment") != null);
        assertTrue(JobPages.texts(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SapaInfoDialogFragment"))
                .getDialog().getWindow().getDecorView()).contains("京橋PA " + activity.getString(R.string.trafficmap_sapa_down)));
    }

    /** A tap on the map at the point of the data's x and y members. */
    private static void tap(TrafficMapSurfaceView mapView, JsonObject point, String x, String y) {
        Point at = mapView.getMapFunction().getDisplayOffset(point.get(x).getAsInt(), point.get(y).getAsInt());
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** The state colours that the drawn map shows along each link of the area (its ends left out, where links meet). */
    private static Map<String, Set<Integer>> linkColours(TrafficMapSurfaceView mapView, JsonObject area, Collection<Integer> stateColours) {
        Bitmap drawn = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(drawn));
        Map<String, Set<Integer>> colours = new HashMap<>();
        for (JsonElement element : area.getAsJsonArray("links")) {
            JsonObject link = element.getAsJsonObject();
            Set<Integer> along = new HashSet<>();
            for (float t = 0.1f; t <= 0.9f; t += 0.05f) {
                Point p = mapView.getMapFunction().getDisplayOffset(
                        Math.round(link.get("x1").getAsInt() + t * (link.get("x2").getAsInt() - link.get("x1").getAsInt())),
                        Math.round(link.get("y1").getAsInt() + t * (link.get("y2").getAsInt() - link.get("y1").getAsInt())));
                if (stateColours.contains(drawn.getPixel(p.x, p.y))) {
                    along.add(drawn.getPixel(p.x, p.y));
                }
            }
            colours.put(link.get("id").getAsString(), along);
        }
        return colours;
    }

    @Test
    public void aWhiteLinkDrawnAfterAColouredOneIsPaintedWhite() {
        // The map paints its links one after another with one paint.
        Paint paint = new Paint();
        ShapeLine jam = new ShapeLine();
        jam.setStroke("#c62828");
        ShapeLine white = new ShapeLine();
        white.setStroke("#ffffff");
        TrafficMapShapeUtils.setShapeDrawPaint(jam, paint, 1f, false);
        TrafficMapShapeUtils.setShapeDrawPaint(white, paint, 1f, false);
        assertEquals(Color.WHITE, paint.getColor());
    }

    @Test
    public void withoutMapDataAndServerTheTrafficMapOffersARetryAndCloseEndsIt() throws Exception {
        TrafficMapActivity activity = Robolectric.buildActivity(TrafficMapActivity.class,
                TrafficMapActivity.createIntent(RuntimeEnvironment.getApplication(), 128_400_000, 503_400_000)).setup().get();

        MapPages.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertNotNull(error);
        AlertDialog dialog = (AlertDialog) error.getDialog();
        assertEquals(activity.getString(R.string.trafficmap_fail_to_download_and_retry),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

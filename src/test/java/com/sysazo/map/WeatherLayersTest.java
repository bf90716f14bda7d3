package com.sysazo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import apiserver.ApiServer;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.manager.MapPartsManager.MapPartsType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The map's weather modes as a user picks them in the map's settings dialog: each fetches its layer's data for
 * what the map shows (the map's frames ask for it) and shows its time; a layer whose data can't be had ends
 * its mode with its failure dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherLayersTest {

    /** The addresses that the app's connections asked for: each picks its proxy here. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private final ProxySelector proxies = ProxySelector.getDefault();

    @Before
    public void noteTheAskedAddresses() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri.toString());
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void stopServer() {
        ApiServer.stop();
        ProxySelector.setDefault(proxies);
    }

    /** The addresses of the path that the app asked for, once each time it asked. */
    private List<String> askedFor(String path) {
        synchronized (asked) {
            return asked.stream().filter(address -> address.contains(path)).collect(Collectors.toList());
        }
    }

    /** Picks a map mode in the settings dialog of the map's footer. */
    private static void pickMode(MapContext map, int modeButton) throws InterruptedException {
        Activity activity = map.getActivity();
        activity.findViewById(R.id.map_subparts_menu_action_settings).performClick();
        MapHost.idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) map.getActivity()
                .getSupportFragmentManager().findFragmentByTag(MapDialogType.NAVIGATION_SETTING.toString());
        assertTrue(dialog.getDialog().findViewById(modeButton).performClick());
        MapHost.idle();
    }

    /** Rain, snow and typhoons picked in turn on one map, each mode ended with its close button. */
    @Test
    public void eachWeatherModeFetchesItsLayerForTheMap() throws Exception {
        ApiServer.start();
        MapContext map = MapHost.start();
        pickMode(map, R.id.navi_setting_map_mode_group_rainfall);

        MapPages.waitFor(() -> map.getMapManager().getRainfallConvertTime() != null);
        Date convert = map.getMapManager().getRainfallConvertTime();
        assertNotNull(convert);
        // The radar's time is a ten-minute mark of the last ten minutes.
        assertEquals(0, convert.getTime() % 600_000);
        assertTrue(System.currentTimeMillis() - convert.getTime() < 1_200_000);
        TextView rainTime = map.getActivity().findViewById(R.id.map_rainfall_time_text);
        MapPages.waitFor(() -> !rainTime.getText().toString().equals(map.getActivity().getString(R.string.map_rainfall_time_init)));
        Date label = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).parse(rainTime.getText().toString());
        assertTrue(Math.abs(label.getTime() - convert.getTime()) <= 600_000);
        // A mesh's data stays while the map shows it: the map's frames don't fetch it again.
        waitAWhile();
        List<String> meshes = askedFor("mocha/map/rainfall");
        assertFalse(meshes.isEmpty());
        assertEquals(meshes.stream().distinct().count(), meshes.size());
        // Its close button goes back to the saved mode and its usual parts.
        map.getActivity().findViewById(R.id.map_rainfall_mode_finish).performClick();
        MapHost.idle();
        assertFalse(map.getRainfallManager().getRainfallHandler().isRainfallMode());
        assertEquals(MapDataType.MapMode.NORMAL, map.getMapStateController().getCurrentMapMode());
        assertEquals(MapPartsType.DEFAULT, map.getMapPartsManager().getMapPartsType());

        pickMode(map, R.id.navi_setting_map_mode_group_snow_cover);
        String none = map.getActivity().getString(R.string.map_snow_cover_time_init);
        TextView snowTime = map.getActivity().findViewById(R.id.map_snow_cover_observed_time);
        MapPages.waitFor(() -> !snowTime.getText().toString().equals(none));
        // The observations are hourly.
        assertTrue(snowTime.getText().toString(), snowTime.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:00"));
        assertTrue(map.getSnowCoverManager().getSnowCoverHandler().isSnowCoverMode());
        map.getActivity().findViewById(R.id.map_snow_cover_close_btn).performClick();
        MapHost.idle();

        pickMode(map, R.id.navi_setting_map_mode_group_typhoon);
        // The map moves out to the typhoon view first; the typhoons are asked for from there.
        MapPages.waitFor(() -> map.getMapManager().getZoom() == 0);
        waitAWhile();
        assertNull(dialog(map, MapDialogType.TYPHOON_FAILED));
        assertTrue(map.getTyphoonManager().getTyphoonHandler().isShowTyphoonMode());
        assertEquals(1, askedFor("mocha/map/typhoon").size());
    }

    /** Without its data a layer can't be shown: the mode ends and the failure dialog says so. */
    @Test
    public void aLayerWhoseDataCantBeHadShowsItsFailureDialog() throws Exception {
        MapContext map = MapHost.start();
        pickMode(map, R.id.navi_setting_map_mode_group_typhoon);

        MapPages.waitFor(() -> dialog(map, MapDialogType.TYPHOON_FAILED) != null);
        TextView says = ((DialogFragment) dialog(map, MapDialogType.TYPHOON_FAILED)).getDialog().findViewById(android.R.id.message);
        assertEquals(map.getActivity().getString(R.string.map_alert_typhoon_data_error), says.getText().toString());
    }

    private static androidx.fragment.app.Fragment dialog(MapContext map, MapDialogType type) {
        return map.getActivity().getSupportFragmentManager().findFragmentByTag(type.toString());
    }

    /** Long enough for an answer of a server on this machine, or its absence, to reach the map. */
    private static void waitAWhile() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            MapHost.idle();
        }
    }
}

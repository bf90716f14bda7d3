/*
 * Inflates the route custom screen under the app theme and attaches a listener that records each
 * button callback as a word. It then drives the loading layout through its states, checking which
 * panels show and which callbacks fire. JUnit runs the @Before method before each test on a new
 * instance, so each test starts with a fresh screen and an empty click list.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.custom.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.sysazo.local.audrive.gl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * While a customized route is searched or fails, the route custom screen shows one panel for the
 * state, and its buttons lead back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteCustomLoadingLayoutTest {

    /**
     * Panel ids are looked up from this whole inflated screen, not only from the loading layout.
     */
    private View screen;
    private RouteCustomLoadingLayout loading;
    private final List<String> clicks = new ArrayList<>();

    /**
     * Returns the visibility of the first view under the screen with this id; an id that is not in
     * the layout makes findViewById return null, and this throws NullPointerException.
     */
    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Before
    public void inflateScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The theme wrapper lets themed attributes in the layout resolve; the null root means no
        // parent layout params are applied.
        screen = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme))
                .inflate(R.layout.route_custom_fragment, null);
        loading = screen.findViewById(R.id.route_custom_loading_layout);
        // Recording names rather than counting lets the tests check both which callback ran and
        // how many ran.
        loading.setOnRetryClickListener(new RouteCustomLoadingLayout.OnClickListener() {
            @Override
            public void onRetryClick() {
                clicks.add("retry");
            }

            @Override
            public void onContentsErrorOkClick() {
                clicks.add("contents");
            }

            @Override
            public void onNotDesiredRouteOkClick() {
                clicks.add("notDesired");
            }
        });
    }

    @Test
    public void aConnectionErrorShowsOnlyItsPanelAndRetryReachesTheScreen() {
        // Before any state is set, the whole loading layout starts hidden.
        assertEquals(View.GONE, loading.getVisibility());

        loading.setLoadingState(RouteCustomLoadingLayout.LoadingState.CONNECTION_ERROR);

        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.route_custom_loading_connection_error_layout));
        assertEquals(View.GONE, visibility(R.id.route_custom_search_loading_progress_layout));
        assertEquals(View.GONE, visibility(R.id.route_custom_loading_contents_error_layout));
        // The retry button must reach onRetryClick, which records "retry" as the first entry.
        screen.findViewById(R.id.route_custom_loading_retry_button).performClick();
        assertEquals("retry", clicks.get(0));
    }

    @Test
    public void eachStateSwitchesThePanelsAndGoneHidesAll() {
        loading.setLoadingState(RouteCustomLoadingLayout.LoadingState.NOT_DESIRED_ROUTE);
        assertEquals(View.VISIBLE, visibility(R.id.route_custom_loading_not_desired_route_layout));
        // This click records "notDesired"; the last assertion checks that it is the only entry, so
        // the later LOADING_SEARCH and GONE changes fire no callbacks.
        screen.findViewById(R.id.route_custom_loading_not_desired_route_ok_button).performClick();

        loading.setLoadingState(RouteCustomLoadingLayout.LoadingState.LOADING_SEARCH);
        assertEquals(View.VISIBLE, visibility(R.id.route_custom_search_loading_progress_layout));
        assertEquals(View.GONE, visibility(R.id.route_custom_loading_not_desired_route_layout));

        loading.setLoadingState(RouteCustomLoadingLayout.LoadingState.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, visibility(R.id.route_custom_search_loading_progress_layout));
        assertEquals("[notDesired]", clicks.toString());
    }
}

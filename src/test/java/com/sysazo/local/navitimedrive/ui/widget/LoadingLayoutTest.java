/*
 * Builds a LoadingLayout from an attribute set that names a custom no-data layout and receives
 * that inflated layout through a listener. It then moves the widget from NO_RESULT to LOADING and
 * back, checking each time which panel is visible. The last check confirms that the main message
 * view sits directly inside the custom layout.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A loading overlay with its own no-data panel: the panel gives way to the loading panel, and comes back when
 * there is no result again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingLayoutTest {

    @Test
    public void aCustomNoDataPanelGivesWayToLoadingAndComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // This attribute makes the widget use a custom no-data layout; the listener below is how
        // the test gets hold of it.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.NoData_custom_layout, "@layout/widget_no_data_layout").build();
        // The themed context lets theme attributes resolve while the widget inflates its panels.
        LoadingLayout loading = new LoadingLayout(new ContextThemeWrapper(app, R.style.AppTheme), attrs);
        View[] custom = new View[1];
        // A one-element array lets the lambda hand the received layout back to the test.
        loading.setCustomNoDataLayoutListener(layout -> custom[0] = layout);
        loading.changeState(LoadingLayout.State.NO_RESULT);
        assertEquals(View.VISIBLE, custom[0].getVisibility());

        loading.changeState(LoadingLayout.State.LOADING);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.widget_loading_layout_progress).getVisibility());
        // LOADING hides the custom panel rather than dropping it, since the same view shows again
        // below.
        assertEquals(View.GONE, custom[0].getVisibility());

        loading.changeState(LoadingLayout.State.NO_RESULT);
        assertEquals(View.VISIBLE, custom[0].getVisibility());
        assertEquals(custom[0], loading.findViewById(R.id.widget_no_data_layout_main_message).getParent());
    }
}

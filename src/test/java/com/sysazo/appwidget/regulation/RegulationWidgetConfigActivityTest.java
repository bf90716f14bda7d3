package com.sysazo.appwidget.regulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The configure screen of a regulation widget: without a widget id it closes unconfirmed (picking an
 * area is part of RegulationWidgetTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RegulationWidgetConfigActivityTest {

    @Test
    public void withoutAWidgetIdTheScreenClosesUnconfirmed() {
        RegulationWidgetConfigActivity activity = Robolectric.buildActivity(RegulationWidgetConfigActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(activity.findViewById(R.id.appwidget_regulation_config_area_list));
    }
}

package com.sysazo.appwidget.regulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Placing a regulation widget opens its area list; picking a prefecture stores it for that widget
 * and confirms the widget. Without a widget id the screen closes unconfirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class RegulationWidgetConfigActivityTest {

    @Test
    public void pickingAPrefectureStoresItForTheWidgetAndConfirmsIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, RegulationWidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        RegulationWidgetConfigActivity activity = Robolectric.buildActivity(RegulationWidgetConfigActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.appwidget_regulation_config_area_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals("01", RegulationWidgetPrefs.getAreaName(context, 7));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void withoutAWidgetIdTheScreenClosesUnconfirmed() {
        RegulationWidgetConfigActivity activity = Robolectric.buildActivity(RegulationWidgetConfigActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(activity.findViewById(R.id.appwidget_regulation_config_area_list));
    }
}

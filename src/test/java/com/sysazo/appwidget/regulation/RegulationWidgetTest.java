package com.sysazo.appwidget.regulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.regulation.RegulationInfoList;
import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The regulation widget asks for an area until one is set, then shows the area's regulation
 * icons, as many as its size has room for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegulationWidgetTest {

    @Test
    public void aNewWidgetAsksForAnAreaAndAFetchedListFillsItsIconSlots() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, RegulationWidgetProvider2_1.class);

        int id = widgets.createWidget(RegulationWidgetProvider2_1.class, R.layout.appwidget_regulation_layout_2_1);
        widgets.putWidgetInfo(id, info);
        shadowOf(Looper.getMainLooper()).idle();

        View view = widgets.getViewFor(id);
        assertEquals(context.getString(R.string.appwidget_regulation_none_setting),
                ((TextView) view.findViewById(R.id.appwidget_regulation_area)).getText().toString());
        assertFalse(RegulationWidgetPrefs.isViewed(context, id));

        RegulationWidgetPrefs.saveAreaName(context, id, "13101");
        RegulationInfoList list = new Gson().fromJson("{\"items\":[{\"types\":[{\"code\":1},{\"code\":2},{\"code\":1}]},"
                + "{\"types\":[{\"code\":3},{\"code\":4},{\"code\":5}]}]}", RegulationInfoList.class);
        RegulationWidgetService service = Robolectric.buildService(RegulationWidgetService.class).create().get();
        service.sendWidgetUpdate(id, list);
        shadowOf(Looper.getMainLooper()).idle();

        view = widgets.getViewFor(id);
        assertEquals(context.getString(R.string.appwidget_regulation_area_2_1,
                        RegulationWidgetUtils.getPrefectureName(context, "13101")),
                ((TextView) view.findViewById(R.id.appwidget_regulation_area)).getText().toString());
        // five different icons, four slots: the last one says "more"
        ViewGroup icons = view.findViewById(R.id.appwidget_regulation_detail_layout);
        assertEquals(4, icons.getChildCount());
        assertEquals(View.VISIBLE, icons.getVisibility());
        assertTrue(RegulationWidgetPrefs.isViewed(context, id));
    }
}

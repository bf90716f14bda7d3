package com.sysazo.appwidget.regulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationInfoIcon;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationTopFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The three regulation widgets: a placed widget asks for an area in its configure screen, is then filled with that
 * prefecture's regulations of the day from the web API stand-in, and a tap opens the regulation page for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegulationWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** Places the widget, as a home screen does, and picks Tokyo in the configure screen that it opens. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        int id = widgets.createWidget(provider, layout);
        widgets.putWidgetInfo(id, info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.appwidget_regulation_none_setting), area(id));

        RegulationWidgetConfigActivity configure = Robolectric.buildActivity(RegulationWidgetConfigActivity.class,
                new Intent(context, RegulationWidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        RecyclerView prefectures = configure.findViewById(R.id.appwidget_regulation_config_area_list);
        JobPages.row(prefectures, 12).itemView.performClick();
        assertTrue(configure.isFinishing());

        // The device's job scheduler runs the update that the screen enqueued (Robolectric's runs no jobs).
        RegulationWidgetService service = Robolectric.buildService(RegulationWidgetService.class).create().get();
        service.onHandleWork(new Intent(context, RegulationWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    private String area(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.appwidget_regulation_area)).getText().toString();
    }

    private int mark(int id) {
        ImageView mark = widgets.getViewFor(id).findViewById(R.id.appwidget_regulation_1_1_detail_icon);
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachWidgetIsFilledWithItsPrefecturesRegulationsAndOpensThem() throws Exception {
        int small = place(RegulationWidgetProvider1_1.class, R.layout.appwidget_regulation_layout_1_1);
        // The mark turns from grey (no answer yet) to its colour once the day's regulations have come.
        JobPages.waitFor(() -> area(small).equals("東京") && mark(small) == R.drawable.appwidget_regulation_info_icon);
        assertEquals(R.drawable.appwidget_regulation_info_icon, mark(small));
        // The widgets name the prefecture without its 都, 府 or 県.
        assertEquals("東京", area(small));

        for (int layout : new int[] {R.layout.appwidget_regulation_layout_2_1, R.layout.appwidget_regulation_layout_4_1}) {
            int id = place(layout == R.layout.appwidget_regulation_layout_2_1 ? RegulationWidgetProvider2_1.class
                    : RegulationWidgetProvider4_1.class, layout);
            JobPages.waitFor(() -> area(id).contains("東京")
                    && widgets.getViewFor(id).findViewById(R.id.appwidget_regulation_detail_none).getVisibility() == View.GONE);
            View view = widgets.getViewFor(id);
            assertTrue(area(id).startsWith("東京"));
            // Tokyo has a check with speed and seat belt icons every day (and more on some weekdays): the icon row is
            // shown, not the "none" text.
            ViewGroup icons = view.findViewById(R.id.appwidget_regulation_detail_layout);
            assertEquals(View.VISIBLE, icons.getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.appwidget_regulation_detail_none).getVisibility());
            assertEquals(layout == R.layout.appwidget_regulation_layout_2_1 ? 4 : 8, icons.getChildCount());
            // Each of the day's icons shows once; the row's other slots stay empty.
            List<Integer> shown = IntStream.range(0, icons.getChildCount()).mapToObj(i -> ((ImageView) icons.getChildAt(i)).getDrawable())
                    .filter(Objects::nonNull).map(d -> shadowOf(d).getCreatedFromResId()).collect(Collectors.toList());
            assertTrue(shown.containsAll(Arrays.asList(RegulationInfoIcon.SPEED_OVER.getImageResId(), RegulationInfoIcon.NO_SEATBELT.getImageResId())));
            assertEquals(new HashSet<>(shown).size(), shown.size());
        }

        // A tap opens the app with the widget's prefecture and today's date, and the map shows its regulations.
        widgets.getViewFor(small).findViewById(R.id.appwidget_regulation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("auonenavi", link.getData().getScheme());
        Robolectric.buildActivity(NTMainAuGooglePlayDrive.class, link).create();
        MapActivity map = JobPages.startMap();
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof RegulationTopFragment);
        JobPages.waitFor(() -> JobPages.texts(page.requireView()).contains("渋谷区 (国道246号)"));
        assertFalse(JobPages.texts(page.requireView()).contains("大阪市中央区 (御堂筋)"));
        assertTrue(JobPages.texts(page.requireView()).contains("渋谷区 (国道246号)"));
    }
}

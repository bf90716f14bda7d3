package com.sysazo.local.navitimedrive.ui.fragment.route;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.parts.RoutePointDisplayListHandler;
import com.sysazo.util.RoutePointCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RouteScratchTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void search() throws Exception {
        ArrayList<IRoutePoint> kept = new ArrayList<>();
        kept.add(RoutePointCreator.createMyLocation(RuntimeEnvironment.getApplication()));
        kept.add(RoutePointDisplayListHandler.createEmptyRoutePoint());
        kept.add(RoutePointCreator.create("Tokyo Tower", 128412000, 503190000));
        RoutePointCache.saveRoutePointList(RuntimeEnvironment.getApplication(), kept);
        MapActivity map = MapPages.startMap();
        map.getRouteActionHandler().showTop(false);
        Fragment page = MapPages.currentPage(map);
        page.requireView().findViewById(R.id.route_search_top_route_search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment result = MapPages.currentPage(map);
        StringBuilder out = new StringBuilder();
        texts(result.requireView(), out);
        System.out.println("[scratch] " + result + " toast=" + ShadowToast.getTextOfLatestToast() + " texts=" + out);
        androidx.appcompat.widget.Toolbar toolbar = find(result.requireView(), androidx.appcompat.widget.Toolbar.class);
        toolbar.getMenu().performIdentifierAction(R.id.route_result_demo, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            if (i % 5 == 0) {
                Fragment demo = MapPages.currentPage(map);
                out = new StringBuilder();
                texts(map.getWindow().getDecorView(), out);
                System.out.println("[scratch] demo " + demo + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " texts=" + out);
            }
        }
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = find(((ViewGroup) view).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}

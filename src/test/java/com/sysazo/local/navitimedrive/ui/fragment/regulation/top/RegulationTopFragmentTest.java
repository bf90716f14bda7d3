/*
 * Drives the regulation page through the app's map screen. Each test reaches the page from the
 * drawer or from a view link, then reads the list rows through titles, which waits until a row
 * with a known title is shown. ApiServer is started before each test and stopped after it, so the
 * page's requests are answered within the test. Clicks are followed by idling the main looper so
 * that dialogs and fragment transactions take effect before the checks. One test reads a parsed
 * answer directly, with no screen at all.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.regulation.RegulationInfoList;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.general.PrefectureDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.dialog.RegulationIconDialogFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Regulation info against the web API stand-in: from the drawer for the prefecture around the map's position, then
 * for a prefecture picked in the dialog; from a link for a prefecture on a date. A row opens its regulation types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegulationTopFragmentTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Waits until the list has an adapter with rows and one row reads expectedFirst, then returns
     * all row texts. The rows load asynchronously, and waiting for a known title also makes sure
     * an earlier prefecture's rows have been replaced: after picking Osaka, Tokyo's rows stay
     * until the new answer is shown.
     */
    private static List<String> titles(Fragment page, String expectedFirst) throws Exception {
        RecyclerView list = page.requireView().findViewById(R.id.regulation_top_list_view);
        MapPages.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && JobPages.texts(list).contains(expectedFirst));
        return JobPages.texts(list);
    }

    @Test
    public void theDrawerShowsTheRegulationsHereAndThoseOfAPickedPrefecture() throws Exception {
        MapActivity map = JobPages.startMap();
        JobPages.drawer(map, R.string.drawer_item_regulation);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof RegulationTopFragment);
        // The map starts in Tokyo; every day has a check in Shibuya.
        List<String> here = titles(page, "渋谷区 (国道246号)");
        // The prefecture label is checked only once the rows are in, and it must show the
        // prefecture found from the map's position.
        assertEquals("東京都", ((TextView) page.requireView().findViewById(R.id.text_prefecture)).getText().toString());
        assertFalse(here.contains("大阪市中央区 (御堂筋)"));

        // Idling the main looper after the click lets the dialog fragment be committed, so that it
        // can be found by its tag.
        page.requireView().findViewById(R.id.text_prefecture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prefectures = (AlertDialog) ((DialogFragment) map.getSupportFragmentManager()
                .findFragmentByTag("PrefectureDialogFragment_selected")).getDialog();
        // The list begins with the current location, then the prefectures by code: Osaka is 27.
        prefectures.getListView().performItemClick(null, 27, 27);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> osaka = titles(page, "大阪市中央区 (御堂筋)");
        assertFalse(osaka.contains("渋谷区 (国道246号)"));

        // A tap on the first Osaka row must open the icon dialog, which is looked up by its tag
        // after the looper has idled.
        RecyclerView.ViewHolder row = JobPages.row(page.requireView().findViewById(R.id.regulation_top_list_view), 0);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getSupportFragmentManager().findFragmentByTag("RegulationIconDialogFragment") instanceof RegulationIconDialogFragment);
    }

    @Test
    public void aDoubleTapOnThePrefectureOpensOneDialog() throws Exception {
        MapActivity map = JobPages.startMap();
        JobPages.drawer(map, R.string.drawer_item_regulation);
        Fragment page = MapPages.currentPage(map);
        titles(page, "渋谷区 (国道246号)");
        View prefecture = page.requireView().findViewById(R.id.text_prefecture);
        // Both clicks happen before the looper runs, so each could queue a dialog; the count of
        // PrefectureDialogFragment instances must still be one.
        prefecture.performClick();
        prefecture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrefectureDialogFragment).count());
    }

    @Test
    public void anAddressWithoutItemsGivesNoCityCode() {
        // An answer whose address has an empty item list must give -1 as its city code rather than
        // failing.
        RegulationInfoList answer = new Gson().fromJson("{\"address\":{\"items\":[]},\"items\":[]}", RegulationInfoList.class);
        assertEquals(-1, answer.getCityCode());
    }

    @Test
    public void aLinkShowsAPrefecturesRegulationsOnItsDate() throws Exception {
        // Creating the launcher activity with the view link hands the request on, so the map
        // started next opens straight on the regulation page for the link's prefecture and date.
        // The date written 2030-01-07 in the link shows as 2030/01/07.
        Robolectric.buildActivity(NTMainAuGooglePlayDrive.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("auonenavi://navidrive/regulationinfo?date=2030-01-07&addressCode=27"))).create();
        MapActivity map = JobPages.startMap();
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof RegulationTopFragment);
        assertEquals("2030/01/07", ((TextView) page.requireView().findViewById(R.id.text_date)).getText().toString());
        // A Monday in Osaka: the daily check and the Monday and Thursday one, not the one of the other days.
        List<String> rows = titles(page, "大阪市中央区 (御堂筋)");
        assertTrue(rows.contains("大阪市北区 (国道1号 / 新御堂筋)"));
        assertTrue(rows.contains("14:00-16:00"));
        assertFalse(rows.contains("16:00-18:00"));
    }

    @Test
    public void aLinkWithADateOfAnotherFormShowsTheRegulationsHere() throws Exception {
        // This is the same link, but the date is written with slashes. The page still opens, yet
        // it shows the prefecture around the map's position, Tokyo, and its Shibuya row rather
        // than Osaka's.
        Robolectric.buildActivity(NTMainAuGooglePlayDrive.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("auonenavi://navidrive/regulationinfo?date=2030/01/07&addressCode=27"))).create();
        MapActivity map = JobPages.startMap();
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof RegulationTopFragment);
        assertEquals("東京都", ((TextView) page.requireView().findViewById(R.id.text_prefecture)).getText().toString());
        titles(page, "渋谷区 (国道246号)");
    }
}

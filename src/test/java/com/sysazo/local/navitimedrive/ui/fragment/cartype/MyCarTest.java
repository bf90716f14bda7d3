/*
 * Runs the my car pages end to end through MapActivity, with ApiServer answering the web API. The
 * first test follows the register path from maker to car to spec to confirm to complete, then
 * reads the car back at a new start. The second starts with no server, so the maker fetch fails
 * and a retry is needed, then registers a truck with a charge. The third leaves and reenters the
 * maker list while it loads. After each test the server is stopped and the member cookie dropped.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My car, from the page link "vehicleregist": the maker, the car name and the spec come from the web API stand-in
 * (the specs filtered by the fuels ticked in the fuel filter's dialog), the chosen spec is registered there and read
 * back at a later start; a failed maker fetch offers a retry; a truck's charge division, chosen on its own page, names
 * my car's charge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCarTest {

    /**
     * Runs even when a test fails, so the next test starts with nothing listening on the server's
     * port and without the member cookie that JobPages.member sets.
     */
    @After
    public void stopServerAndDropTheMemberCookie() {
        ApiServer.stop();
        MapPages.dropMember();
    }

    @Test
    public void aCarRegisteredFromMakerTypeAndSpecIsReadBackAtTheNextStart() throws Exception {
        // The server must be up before the map starts, so the fetches made at start-up and by the
        // pages are answered.
        ApiServer.start();
        MapActivity map = JobPages.startMapAfterInitialize();
        // This link opens the maker list, which is the first page of registration.
        JobPages.link(map, "device:nativecontents?page=vehicleregist");

        Fragment makers = MapPages.currentPage(map);
        assertTrue(makers instanceof CarTypeMakerListFragment);
        RecyclerView.ViewHolder maker = JobPages.row(makers.requireView().findViewById(R.id.fragment_car_type_result_recycler), 0);
        assertEquals("Asahi Motors", JobPages.text(maker, R.id.recycler_list_item_name));
        // Tapping a maker row replaces the current page with the car summary list for that maker.
        maker.itemView.performClick();

        Fragment cars = MapPages.currentPage(map);
        assertTrue(cars instanceof CarTypeCarSummaryListFragment);
        // Section A holds Aria, section B Bolt and Breeze; the side index names each section.
        RecyclerView.ViewHolder car = JobPages.row(cars.requireView().findViewById(R.id.fragment_car_type_car_summary_recycler), 1);
        ViewGroup index = cars.requireView().findViewById(R.id.fragment_car_type_car_summary_side_index_list);
        assertEquals("B", ((TextView) index.getChildAt(1)).getText().toString());
        assertEquals("Aria", JobPages.text(car, R.id.recycler_list_item_name));
        car.itemView.performClick();

        Fragment specs = MapPages.currentPage(map);
        assertTrue(specs instanceof CarTypeSpecListFragment);
        RecyclerView specList = specs.requireView().findViewById(R.id.fragment_car_type_spec_recycler);
        // Three specs and the footer row; the fuels in order: Electric, Gasoline, Hybrid.
        JobPages.row(specList, 3);
        // The fuel button opens a multi-choice ListDialogFragment. Idling the main looper lets it
        // commit, so findFragmentByTag can find it.
        specs.requireView().findViewById(R.id.fragment_car_type_spec_filter_fuel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog fuels = (AlertDialog) ((ListDialogFragment) map.getSupportFragmentManager()
                .findFragmentByTag(ListDialogFragment.TAG_MULTI_CHOICE)).getDialog();
        // In the order Electric, Gasoline, Hybrid, position 2 is Hybrid. Pressing the positive
        // button then applies the ticked fuels to the spec list.
        fuels.getListView().performItemClick(fuels.getListView().getChildAt(2), 2, 2);
        fuels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Hybrid spec and the footer row.
        assertEquals(2, specList.getAdapter().getItemCount());
        RecyclerView.ViewHolder spec = JobPages.row(specList, 0);
        assertEquals("[DAA-AR2] G", JobPages.text(spec, R.id.widget_car_spec_item_type_grade));
        spec.itemView.performClick();

        Fragment confirm = MapPages.currentPage(map);
        assertTrue(confirm instanceof CarTypeRegisterConfirmFragment);
        // Everything but digits and dots is stripped, so only the figure is compared, whatever
        // unit text surrounds it.
        assertEquals("25.0", text(confirm, R.id.fragment_car_type_car_fuel_consumption).replaceAll("[^0-9.]", ""));
        // The registration answer arrives asynchronously, so the test waits for the complete page
        // instead of checking right after the tap.
        confirm.requireView().findViewById(R.id.fragment_car_type_confirm_register_button).performClick();
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof CarTypeRegisterCompleteFragment);
        assertTrue(MapPages.currentPage(map) instanceof CarTypeRegisterCompleteFragment);
        // The complete page's confirm button closes the contents pages, so the controller ends
        // with no current page.
        MapPages.currentPage(map).requireView().findViewById(R.id.setting_vehicle_complete_confirm_button).performClick();
        MapPages.waitFor(() -> map.getContentsPageController().getCurrentPage() == null);
        assertNull(map.getContentsPageController().getCurrentPage());

        // A later start, for a member, without the car kept on the device: the map asks the stand-in for it.
        JobPages.member(map);
        // assertTrue proves that registration wrote LastMyCar.dat. Deleting it makes the next
        // start fetch my car from the server instead of reading the device copy.
        assertTrue(map.deleteFile("LastMyCar.dat"));
        MapActivity next = JobPages.startMapAfterInitialize();
        // My car arrives asynchronously after start, so the page is opened only once the handler
        // holds it; otherwise the top page could lack the car.
        MapPages.waitFor(() -> next.getCarTypeActionHandler().getMyCar() != null);
        JobPages.link(next, "device:nativecontents?page=vehicleregist");
        Fragment top = MapPages.currentPage(next);
        assertTrue(top instanceof MyCarTopFragment);
        assertEquals("Aria", text(top, R.id.fragment_my_car_name));
        assertEquals("DAA-AR2", text(top, R.id.fragment_my_car_type_name));
        assertEquals("1800cc", text(top, R.id.fragment_my_car_engine));
        // The route settings name the registered car.
        next.getSettingActionHandler().showSettingTop();
        assertTrue(text(MapPages.currentPage(next), R.id.setting_navi_route_condition_car_category_sub_text).contains("Aria"));
    }

    /**
     * Reads the text of a TextView with the given id in the page's view, which must already exist.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void aFailedMakerFetchIsRetriedAndATruckTakesTheChosenCharge() throws Exception {
        // ApiServer is not started yet, so the maker fetch fails and the page's error view must
        // become visible.
        MapActivity map = JobPages.startMap();
        map.getCarTypeActionHandler().showCarTypeMakerList(null);
        Fragment page = MapPages.currentPage(map);
        View error = page.requireView().findViewById(R.id.fragment_car_type_result_error);
        MapPages.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Once the server is up, the retry button fetches again. Reaching row 2 shows the list
        // loaded, and the error view is hidden again.
        ApiServer.start();
        error.findViewById(R.id.widget_loading_layout_retry_button).performClick();
        RecyclerView.ViewHolder third = JobPages.row(page.requireView().findViewById(R.id.fragment_car_type_result_recycler), 2);
        assertEquals("Fuji Trucks", JobPages.text(third, R.id.recycler_list_item_name));
        assertEquals(View.GONE, error.getVisibility());

        // Hauler's spec, then 大型車 (the second row) on the charge page: my car shows that charge's name.
        third.itemView.performClick();
        // Car summary row 1, then spec row 0, then charge-page row 1, then register. Each tap
        // opens the next page.
        JobPages.row(MapPages.currentPage(map).requireView().findViewById(R.id.fragment_car_type_car_summary_recycler), 1).itemView.performClick();
        JobPages.row(MapPages.currentPage(map).requireView().findViewById(R.id.fragment_car_type_spec_recycler), 0).itemView.performClick();
        JobPages.row(MapPages.currentPage(map).requireView().findViewById(R.id.fragment_car_type_result_recycler), 1).itemView.performClick();
        MapPages.currentPage(map).requireView().findViewById(R.id.fragment_car_type_confirm_register_button).performClick();
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof CarTypeRegisterCompleteFragment);
        // As in the first test, the user is made a member before the my car page is opened again.
        JobPages.member(map);
        JobPages.link(map, "device:nativecontents?page=vehicleregist");
        assertEquals("Large", text(MapPages.currentPage(map), R.id.fragment_my_car_charge_division));
    }

    @Test
    public void makersLeftAndReturnedToWhileTheyLoadAreListedOnce() throws Exception {
        ApiServer.start();
        MapActivity map = JobPages.startMap();
        // Off to the about page and back before the makers' answer reaches the main thread.
        map.getCarTypeActionHandler().showCarTypeMakerList(null);
        map.getSupportFragmentManager().executePendingTransactions();
        map.getCarTypeActionHandler().showAboutCarType();
        map.getSupportFragmentManager().executePendingTransactions();
        map.getContentsPageController().backPage();
        map.getSupportFragmentManager().executePendingTransactions();

        RecyclerView list = MapPages.currentPage(map).requireView().findViewById(R.id.fragment_car_type_result_recycler);
        // The expected count comes from the makers array in the server's cars.json, so the test
        // follows that data. Reaching the last row waits for the load.
        int makers = ApiServer.data("cars.json").getAsJsonObject().getAsJsonArray("makers").size();
        JobPages.row(list, makers - 1);
        // The clock-based condition keeps the main looper running for about two seconds, so any
        // second answer could still be added. The count must then be exactly the number of makers,
        // not double it.
        long until = System.currentTimeMillis() + 2000;
        JobPages.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(makers, list.getAdapter().getItemCount());
    }
}

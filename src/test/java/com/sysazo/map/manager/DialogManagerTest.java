/*
 * Drives a restored-route search through the map state controller and checks, by fragment tag,
 * which dialog the map fragment's FragmentManager holds after each step. Each dialog's tag is its
 * MapDialogType's toString, so the asserts look up the same string that the dialog type gives.
 */
package com.sysazo.map.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentManager;

import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;
import com.sysazo.map.state.MapStateController;

import com.sysazo.map.dialog.MapDialogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A restored route's search shows its progress dialog on the map and swaps it for the failure dialog when
 * it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void restoredRouteSearchShowsProgressThenFailure() {
        MapContext map = MapHost.start();
        MapStateController states = map.getMapStateController();
        FragmentManager dialogs = map.getMapFragment().getFragmentManager();

        states.onStartRestorationRouteSearch();
        MapHost.idle();
        assertNotNull(dialogs.findFragmentByTag(MapDialogType.RESTORE_ROUTE_PROGRESS.toString()));
        // While the progress dialog is already shown, asking the dialog manager for it again
        // returns null.
        assertNull(map.getDialogManager().showDialog(MapDialogType.RESTORE_ROUTE_PROGRESS));

        // The failure step must both drop the progress tag and add the failed tag; checking only
        // the second would miss a progress dialog that stays on screen.
        states.onFailureRestorationRouteSearch();
        MapHost.idle();
        assertNull(dialogs.findFragmentByTag(MapDialogType.RESTORE_ROUTE_PROGRESS.toString()));
        assertNotNull(dialogs.findFragmentByTag(MapDialogType.RESTORE_ROUTE_FAILED.toString()));
    }
}

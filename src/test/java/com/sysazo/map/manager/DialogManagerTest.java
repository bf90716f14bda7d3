package com.sysazo.map.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentManager;

import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;
import com.sysazo.map.state.MapStateController;

import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.dialog.fragment.AbstractMapDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeNewRouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.ManualRerouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.MapGpsInvalidityDialogFragment;
import com.sysazo.map.dialog.fragment.MapLayerFailedDialogFragment;
import com.sysazo.map.dialog.fragment.RemoveViaRerouteConfirmDialogConfirmFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A restored route's search shows its progress dialog on the map and swaps it for the failure dialog when
 * it fails; every map dialog type is built as its own dialog; the three layer failures share one dialog
 * that carries the failed layer.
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
        assertNull(map.getDialogManager().showDialog(MapDialogType.RESTORE_ROUTE_PROGRESS));

        states.onFailureRestorationRouteSearch();
        MapHost.idle();
        assertNull(dialogs.findFragmentByTag(MapDialogType.RESTORE_ROUTE_PROGRESS.toString()));
        assertNotNull(dialogs.findFragmentByTag(MapDialogType.RESTORE_ROUTE_FAILED.toString()));
    }

    @Test
    public void everyDialogTypeBuildsADialog() {
        DialogManager manager = new DialogManager(null);
        for (MapDialogType type : MapDialogType.values()) {
            if (type == MapDialogType.TRAFFIC_REGULATION) {
                // Built by TrafficInformationManager with the regulation data, not by type.
                continue;
            }
            assertNotNull(type.name(), manager.createDialog(type));
        }
        assertEquals(RemoveViaRerouteConfirmDialogConfirmFragment.class,
                manager.createDialog(MapDialogType.REMOVE_VIA_REROUTE_CONFIRM).getClass());
        assertEquals(ManualRerouteProgressDialogFragment.class,
                manager.createDialog(MapDialogType.MANUAL_REROUTE_PROGRESS).getClass());
        assertEquals(MapGpsInvalidityDialogFragment.class, manager.createDialog(MapDialogType.GPS_INVALIDITY).getClass());
        assertEquals(ChangeNewRouteConfirmDialogFragment.class,
                manager.createDialog(MapDialogType.CHANGE_NEW_ROUTE_CONFIRM).getClass());
    }

    @Test
    public void layerFailureDialogKeepsTheFailedLayer() {
        AbstractMapDialogFragment dialog = new DialogManager(null).createDialog(MapDialogType.TYPHOON_FAILED);
        assertEquals(MapLayerFailedDialogFragment.class, dialog.getClass());
        assertEquals(MapLayerFailedDialogFragment.MapLayerFailedType.TYPHOON_FAILED,
                dialog.getArguments().getSerializable("bundle_key_alert_type"));
    }
}

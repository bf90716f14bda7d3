/*
 * Fragment shown while a route simulation runs; its own view is an empty FrameLayout and all work
 * goes through the hosting map activity and the map helpers. The first onResume after
 * onViewCreated hides the map buttons, locks the drawer, switches the map to ROUTE_SIMULATION mode
 * and starts navigation. onDestroyView unlocks the drawer again. A flag written on every state
 * save makes any instance recreated from saved state show a toast and go back a page instead of
 * resuming the simulation. Back presses, simulation close and marker clicks are handled through
 * the activity's map event interfaces.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.simulate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityActionHandler;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.helper.type.MapSpotPointData;

public class RouteSimulationMapFragment extends Fragment
        implements OnBackPressedListener,
        IMapEvent.IMarkerEvent,
        IMapEvent.IRouteSimulation{

    /**
     * Key for the flag written in onSaveInstanceState; finding it in a restored bundle means this
     * instance is being recreated.
     */
    private static final String BUNDLE_KEY_IS_ACTIVITY_KILLED = "BUNDLE_KEY_IS_ACTIVITY_KILLED";

    /**
     * True only when onCreateView got a saved-state bundle; onResume then leaves the page.
     */
    private boolean mIsActivityKilled = false;
    /**
     * Set in onViewCreated and cleared after the first onResume, so createVewAction runs once per
     * created view.
     */
    private boolean isFirstResume = false;

    /**
     * Each helper lookup may return null, and that step is then skipped; the drawer lock taken
     * here is released in onDestroyView.
     */
    private void createVewAction() {
        IMapActivity activity = (IMapActivity) getActivity();
        MapActivityActionHandler actionHandler = activity.getActionHandler();
        actionHandler.setMapButtonVisible(false, false);
        actionHandler.drawerLock();

        MapFragmentHelper helper = MapFragmentHelper.find(getActivity());
        if (helper != null) {
            helper.setMapDisplayMode(MapDisplayMode.ROUTE_SIMULATION);
        }

        MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        if(routeHelper != null){
            routeHelper.startNavigation();
        }
    }

    /**
     * Consumes the back press only when the map exists, is not tracking, and the route helper
     * reports navigation in progress; it then turns tracking mode back on and returns true.
     * Otherwise it returns false so the caller handles back. Example: the user pans away during
     * simulation, so the first back restores tracking and the second back returns false.
     */
    @Override
    public boolean onBackPressed() {
        MapFragmentRouteHelper activityGuidanceActionHelper = MapFragmentRouteHelper.find(getActivity());
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        if (mapFragmentHelper != null && !mapFragmentHelper.isTrackingMode()
                && activityGuidanceActionHelper != null
                && activityGuidanceActionHelper.isDuringNavigation()) {
            mapFragmentHelper.setTrackingMode(true, false);
            return true;
        }
        return false;
    }

    /**
     * Marker click callbacks do nothing, so tapping spots, pins or SA/PA pins has no effect during
     * simulation.
     */
    @Override
    public void onClickSpotPoint(MapSpotPointData data) {}

    @Override
    public void onClickSpotPin(MapSpotPinData data) {}

    @Override
    public void onClickSapaPin(MapSapaPointData data) {}

    /**
     * Closing the simulation leaves this page through the activity's backPage.
     */
    @Override
    public void onClosedRouteSimulation() {
        IMapActivity activity = (IMapActivity) getActivity();
        MapActivityActionHandler actionHandler = activity.getActionHandler();
        actionHandler.backPage();
    }

    /**
     * Returning false here and below turns off clicks on favorite and home markers.
     */
    @Override
    public boolean enableClickFavoriteMarker() {
        return false;
    }

    @Override
    public boolean enableClickMyHomeMarker() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null){
            mIsActivityKilled = savedInstanceState.getBoolean(BUNDLE_KEY_IS_ACTIVITY_KILLED);
        }
        // Empty container; nothing is drawn by this fragment itself.
        return new FrameLayout(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMapActivity activity = (IMapActivity) getActivity();
        MapActivityActionHandler actionHandler = activity.getActionHandler();
        actionHandler.drawerUnLock();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs before the restore check, so a restored instance still gets the setup here
        // before backPage is called below.
        if (isFirstResume) {
            createVewAction();
            isFirstResume = false;
        }

        if (mIsActivityKilled) {
            // Restored simulations are not resumed: the user is told, and the page is popped.
            Toast.makeText(getContext(), R.string.route_simulation_failed_restore, Toast.LENGTH_SHORT).show();
            IMapActivity activity = (IMapActivity) getActivity();
            MapActivityActionHandler actionHandler = activity.getActionHandler();
            actionHandler.backPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so any later recreation from this bundle takes the killed path in onResume.
        outState.putBoolean(BUNDLE_KEY_IS_ACTIVITY_KILLED, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isFirstResume = true;
    }

    public static RouteSimulationMapFragment newInstance() {
        return new RouteSimulationMapFragment();
    }
}

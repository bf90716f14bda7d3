/*
 * Invisible fragment that turns a chosen route point into a new route search based on the route
 * currently shown. The target goes into the arguments in newInstance and is read back in onCreate.
 * On first resume, if a route exists, it hides the map buttons and shows
 * QuickGoConfirmDialogFragment with itself as the callback. A button click rebuilds the search
 * parameters from the current car section: time, vehicle class, toggles and priorities. It then
 * either makes the target the new goal or inserts it as the first via point ahead of the existing
 * destination. Cancelling the dialog, or any failed check, leaves through backPage.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.quick;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cardivision.CarDivisionParser;

import app.beltanix.BeltaNixController;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.route.point.RoutePointData;
import com.sysazo.intent.action.RouteSearchAction;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.route.search.RouteCondition;
import com.sysazo.setting.RoutePreferences;

import java.util.ArrayList;
import java.util.List;

public class QuickGoFragment extends BaseFragment {

    public static final String TAG = "QuickGoFragment";

    private static final String BUNDLE_KEY_TARGET_PARAM = "BUNDLE_KEY_TARGET_PARAM";

    /**
     * Request code given to the dialog and compared in both dialog callbacks, so only this
     * dialog's results are acted on.
     */
    private static final int DIALOG_REQUEST_QUICK_GO_CONFIRM = 1;


    /**
     * Route point to route to. It is set only from the arguments in onCreate, so the fragment must
     * be made through newInstance.
     */
    private IRoutePoint mTarget;


    public static QuickGoFragment newInstance(IRoutePoint target) {
        QuickGoFragment fragment = new QuickGoFragment();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_TARGET_PARAM, target);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A bare View with no content, because the fragment has no layout of its own and all
        // interaction goes through the dialog.
        View view = new View(getActivity());
        return view;
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {
        super.onCancelDialogFragment(dialog, requestCode);

        // Results that arrive while the fragment is already being removed are ignored, so no
        // navigation starts from a fragment on its way out.
        if(isRemoving()) {
            return;
        }

        if(requestCode == DIALOG_REQUEST_QUICK_GO_CONFIRM) {
            getMapActivity().getActionHandler().backPage();
        }
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        super.onClickDialogFragment(dialog, requestCode, which);

        if(isRemoving()) {
            return;
        }

        if(requestCode == DIALOG_REQUEST_QUICK_GO_CONFIRM) {

            RouteCondition condition = MapFragmentRouteHelper.find(getActivity()).getCurrentRouteCondition();
            RoutePreferences preferences = RoutePreferences.getInstance(getActivity());
            // Both the route condition and its car section can be missing if the route was cleared
            // while the dialog was open; either case drops the click without navigating.
            if(condition == null) {
                return;
            }

            NTCarSection currentCarSection = condition.getCarSection();
            if(currentCarSection == null) {
                return;
            }

            RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder(getMapActivity());

            // The specified time and its time type are carried over from the current section, so
            // the new search uses the same time setting.
            builder.setTime(currentCarSection.getSpecifyTimeDate());
            builder.setBasis(TimeBasis.from(currentCarSection.getSpecifyTimeType()));

            NTCarRouteSearchParam.CarType carType = currentCarSection.getCarType();
            NTCarRouteSearchParam.TollSegment tollSegment = currentCarSection.getTollSegment();
            BaseCarDivision carDivision;
            // Any non-zero fuel value selects USERS whatever the toll segment is. Otherwise the
            // toll segment maps one to one, except that LIGHT becomes MOTORCYCLE when the car type
            // is STANDARD_BIKE. Example: fuel 0, LIGHT and STANDARD_BIKE give MOTORCYCLE; fuel 0
            // and SUPER_LARGE give EXTRA_LARGE.
            if (currentCarSection.getFuel() != 0) {
                carDivision = BaseCarDivision.USERS;
            } else {
                switch (tollSegment) {
                    case UNDEF:
                        carDivision = BaseCarDivision.USERS;
                        break;
                    case LIGHT:
                        carDivision = carType == NTCarRouteSearchParam.CarType.STANDARD_BIKE ? BaseCarDivision.MOTORCYCLE : BaseCarDivision.LIGHT;
                        break;
                    case STANDARD:
                        carDivision = BaseCarDivision.STANDARD;
                        break;
                    case MIDDLE:
                        carDivision = BaseCarDivision.MIDDLE;
                        break;
                    case LARGE:
                        carDivision = BaseCarDivision.LARGE;
                        break;
                    case SUPER_LARGE:
                        carDivision = BaseCarDivision.EXTRA_LARGE;
                        break;
                    default:
                        // Any other segment leaves carDivision null, and that null is still passed
                        // to CarDivisionParser below.
                        carDivision = null;
                        break;
                }
            }

            // Jam avoidance counts as on only for DEFAULT, and unwarranted-road avoidance only for
            // STRONG, so every other level is sent as off; the remaining three toggles are copied
            // as they are.
            boolean isJamAvoidanceEnabled = currentCarSection.getJamAvoidance() == NTCarSection.JamAvoidance.DEFAULT;
            boolean isAvoidUnwarrantedEnabled = currentCarSection.getUnwarrantedRoadRestriction() == NTCarSection.UnwarrantedRoadRestriction.STRONG;
            boolean isSmartIcEnable = currentCarSection.getSmartIC();
            boolean isEtcEnabled = currentCarSection.getETC();
            boolean isFerryEnabled = currentCarSection.getFerry();

            builder.setCarTypeParameter(CarDivisionParser.createCarTypeParameter(getMapActivity(), carDivision));
            builder.setTrafficInfoEnabed(isJamAvoidanceEnabled);
            builder.setAvoidUnwarrantedRoadEnabled(isAvoidUnwarrantedEnabled);
            builder.setSmartIcEnabled(isSmartIcEnable);
            builder.setEtcEnabled(isEtcEnabled);
            builder.setFerryEnabled(isFerryEnabled);

            NTRouteSpot goalRouteSpot = currentCarSection.getDestinationSpot();
            // Alongside search follows the destination spot when there is one, on only for WEAK.
            // When the section has no destination it falls back to the stored preference.
            if (goalRouteSpot != null) {
                builder.setAlongSideEnabled(goalRouteSpot.getAlongsideOption() == NTRouteSpot.AlongsideOption.WEAK);
            } else {
                builder.setAlongSideEnabled(preferences.isAlongSide());
            }

            List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList = currentCarSection.getPriorityList();
            List<RouteSearchPriority> searchPriorityList = new ArrayList<>();
            // Section priorities are converted one by one in list order.
            for (NTCarRouteSearchParam.NTCarRouteSearchPriority priority : priorityList) {
                searchPriorityList.add(RouteSearchPriority.from(priority));
            }

            // isLowPriority receives only the count of converted priorities, for example 0 for an
            // empty section list. When it returns true, the whole list is replaced by the stored
            // search priorities.
            boolean isLowPriority = RoutePreferences.getInstance(getContext()).isLowPriority(searchPriorityList.size());
            if (isLowPriority) {
                searchPriorityList.clear();
                searchPriorityList = RoutePreferences.getInstance(getContext()).getSearchPriorities();
            }

            builder.setRouteSearchPriorityList(searchPriorityList);


            // The target goes in front of any existing via points, and the current destination
            // stays the goal.
            if(which == DialogInterface.BUTTON_NEGATIVE) { // via target
                ArrayList<IRoutePoint> viaList = MapFragmentRouteHelper.find(getActivity()).getTargetViaPointList();

                IRoutePoint newGoal = mTarget.copy();

                // A null or empty via list is replaced by a fresh one. Three or more existing via
                // points already fill the limit of 3 passed to the error string, so a toast is
                // shown and the screen backs out. Example: two via points become three, with the
                // target at index 0.
                if(viaList == null || viaList.isEmpty()) {
                    viaList = new ArrayList<>();
                } else if (viaList.size() >= 3) {
                    String errorMessage = getContext().getString(R.string.route_search_via_limit_error, 3);
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    getMapActivity().getActionHandler().backPage();
                    return;
                }
                viaList.add(0, newGoal);

                builder.setStartRoutePoint(RoutePointCreator.createMyLocation(getActivity()));
                builder.setViaRoutePoints(viaList);

                // Without a destination in the current section there is no goal to keep, so the
                // screen backs out.
                NTRouteSpot routeSpot = currentCarSection.getDestinationSpot();
                if (routeSpot == null) {
                    getMapActivity().getActionHandler().backPage();
                    return;
                }
                List<NTRouteSpotLocation> spotLocations = routeSpot.getLocationList();

                // The goal is rebuilt from the destination's name and millisecond coordinates. If
                // any of its locations is on an ORDINARY_UNWARRANTED road, that category is set on
                // the new point, and the first match ends the loop. The cast relies on
                // RoutePointCreator.create returning a RoutePointData.
                IRoutePoint dest = RoutePointCreator.create(
                        routeSpot.getSpotName(),
                        routeSpot.getSpotLocation().getLatitudeMillSec(),
                        routeSpot.getSpotLocation().getLongitudeMillSec());
                for (NTRouteSpotLocation spotLocation : spotLocations) {
                    NTCarRoadCategory roadCategory = spotLocation.getRoadCategory();
                    if (roadCategory.equals(NTCarRoadCategory.ORDINARY_UNWARRANTED)) {
                        ((RoutePointData) dest).setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
                        break;
                    }
                }

                builder.setGoalRoutePoint(dest);
                // Validation runs only after start, via and goal are all set on the builder. A
                // failed check backs out without touching the stored route parameters.
                if(!RouteSearchAction.validateRoutePoints(getActivity(), builder)) {
                    getMapActivity().getActionHandler().backPage();
                    return;
                }

                // The stored via list is written only after validation passes. The result screen
                // gets the built parameters plus the data from a new BeltaNixController.
                getMapActivity().getDataManager().getRouteSearchParameter().setViaPointList(viaList);
                getMapActivity().getRouteActionHandler().showRouteSearchResult(builder.build(getActivity()), new BeltaNixController().getData());

            } else if(which == DialogInterface.BUTTON_POSITIVE) { // go target
                // Routes straight from the current location to the target and drops all via
                // points.
                builder.setStartRoutePoint(RoutePointCreator.createMyLocation(getActivity()));
                builder.setViaRoutePoints(null);

                IRoutePoint goal = mTarget.copy();
                builder.setGoalRoutePoint(goal);

                if(!RouteSearchAction.validateRoutePoints(getActivity(), builder)) {
                    getMapActivity().getActionHandler().backPage();
                    return;
                }

                // After validation the shared route parameter loses its via points and takes the
                // target as goal, so it matches what was searched before the result is shown.
                RoutePointParameter parameter = getMapActivity().getDataManager().getRouteSearchParameter();
                parameter.clearViaPointList();
                parameter.setRoutePoint(RoutePointType.GOAL, goal);

                getMapActivity().getRouteActionHandler().showRouteSearchResult(builder.build(getActivity()));
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds because newInstance stored an IRoutePoint under this key.
        mTarget = (IRoutePoint) getArguments().getSerializable(BUNDLE_KEY_TARGET_PARAM);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onPrepareFirstResume() {
        super.onPrepareFirstResume();

        // The removed flag is set before the dialog is shown, so a later call with the flag still
        // set takes the else branch and backs out instead of opening a second dialog. Without a
        // current route there is nothing to change, so the fragment backs out at once.
        if(hasRoute() && !isFragmentRemoved()) {
            setFragmentRemoved(true);
            getMapActivity().getActionHandler().setMapButtonVisible(false, false);

            QuickGoConfirmDialogFragment dialog = QuickGoConfirmDialogFragment.newInstance();
            // Ties the dialog to this fragment under the request code that both dialog callbacks
            // check.
            dialog.setCallbackFragment(this, DIALOG_REQUEST_QUICK_GO_CONFIRM);
            dialog.show(getActivity());
        } else {
            getMapActivity().getActionHandler().backPage();
        }
    }

    /**
     * Same test as the dialog's onResume: both read the current route condition from the route
     * helper.
     */
    private boolean hasRoute() {
        return MapFragmentRouteHelper.find(getActivity()).getCurrentRouteCondition() != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

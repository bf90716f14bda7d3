/*
 * Shows a route-customisation screen where the user reshapes a route by picking candidate roads to
 * use or avoid, and compares each result with the route it started from. Arguments give the
 * starting (master) route result and search parameter, plus optional last-one-ride data. Each road
 * choice builds a search parameter from the master settings and hands it to
 * MapFragmentRouteHelper. The helper reports download, preparation, search and result events back
 * through the IRouteCustom and IRouteResult callbacks, which drive a progress dialog, a loading
 * overlay, the summary header, the passed-road list and the undo button. onPrepareFirstResume must
 * run before those callbacks, because it creates the views and the progress dialog they use.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.custom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cardivision.CarDivisionParser;

import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.beltanix.RouteResultBeltaNixData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.IRouteCustom;
import com.sysazo.local.navitimedrive.ui.activity.IRouteResult;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.custom.adapter.RouteCustomPassedRoadAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.route.custom.widget.RouteCustomLoadingLayout;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.helper.OpeningHoursHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.beltanix.RouteResultBeltaNixManager;
import com.sysazo.local.navitimedrive.ui.fragment.route.standard.StartNavigationHelper;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.RoutePassedRoadData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.route.search.RouteSearchType;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.util.DateUtils;
import com.sysazo.util.RoutePointCache;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;

import app.garvato.GarvaToManager;
import app.beltanix.BeltaNixController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import analytics.event.ActionLogEvent;

/**
 * Only route-customisation callbacks are handled here; onSelectRoute from IRouteResult is left
 * empty because this screen keeps a single priority.
 */
public class RouteCustomFragment extends BaseFragment implements IRouteCustom, IRouteResult {

    /**
     * Thresholds in metres used by setDistance to choose between whole kilometres, kilometres with
     * one decimal, and plain metres.
     */
    private static final double DISTANCE_100_KM = 100_000;
    private static final double DISTANCE_1_KM = 1_000;

    private static final String TAG = "RouteCustomFragment";

    /**
     * Argument keys written by newInstance; the master route result is re-read from the arguments
     * whenever it is needed instead of being kept in a field.
     */
    private static final String BUNDLE_KEY_CUSTOM_MASTER_ROUTE_RESULT = "bundle_key_custom_master_route_result";
    private static final String BUNDLE_KEY_CUSTOM_MASTER_SEARCH_PARAM = "bundle_key_search_param";
    private static final String BUNDLE_KEY_LAST_ONE_RIDE = "bundle_key_last_one_ride";

    /**
     * Request codes for this fragment's own dialogs. onClickDialogFragment tests them in the same
     * if-chain as StartNavigationHelper's dialog codes, so a shared value would go to whichever
     * branch is tested first.
     */
    private static final int REQCODE_DOWNLOADING = 100;
    private static final int REQCODE_DOWNLOAD_FAILURE = 200;
    private static final int REQCODE_RE_SELECT_CANDIDATE_ROAD = 300;

    private RecyclerView mPassedRoadRecyclerView;
    private RouteCustomPassedRoadAdapter mPassedRoadAdapter;
    private ImageView mUndoButton;
    private ImageView mToggleImageView;
    private View mSummaryView;

    private ProgressDialogFragment mProgressDialog;
    private RouteCustomLoadingLayout mLoadingLayout;

    /**
     * The master parameter comes from the arguments and is only read afterwards. The custom
     * parameter is replaced by each searchCustomRoute, and its search tag decides which results
     * onCompleteRouteResult accepts.
     */
    private RouteSearchParameter mCustomMasterSearchParameter;
    private RouteSearchParameter mCustomSearchParameter;
    /**
     * The last-one-ride data may be null; startNavigation saves it through the manager only when
     * both are present.
     */
    private RouteResultBeltaNixManager mLORManager = null;
    private RouteResultBeltaNixData mLORData = null;

    private MapFragmentHelper mMapFragmentHelper;
    private MapFragmentRouteHelper mMapFragmentRouteHelper;
    private StartNavigationHelper mStartNavigationHelper;
    private OpeningHoursHelper mOpeningHoursHelper;

    /**
     * Set only by startNavigation. onDestroyView passes it to stopRouteCustomMap so the map helper
     * knows navigation was started from this screen.
     */
    private boolean mIsSaveCustomRoute;

    /**
     * The last-one-ride data is marked nullable, so a null value is stored under its key and read
     * back as null in onCreate.
     */
    public static RouteCustomFragment newInstance(RouteResultData mRouteResultData, RouteSearchParameter searchParameter, @Nullable RouteResultBeltaNixData LORData) {
        RouteCustomFragment fragment = new RouteCustomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_CUSTOM_MASTER_ROUTE_RESULT, mRouteResultData);
        bundle.putSerializable(BUNDLE_KEY_CUSTOM_MASTER_SEARCH_PARAM, searchParameter);
        bundle.putSerializable(BUNDLE_KEY_LAST_ONE_RIDE, LORData);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is dereferenced without a check, so the fragment has to be created through
        // newInstance.
        mCustomMasterSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_CUSTOM_MASTER_SEARCH_PARAM);
        mLORData = (RouteResultBeltaNixData) getArguments().getSerializable(BUNDLE_KEY_LAST_ONE_RIDE);
        mLORManager = new RouteResultBeltaNixManager(this);
        // This lookup can return null if the route helper is not available yet;
        // onPrepareFirstResume looks it up again when the field is still null.
        mMapFragmentRouteHelper = MapFragmentRouteHelper.find(getActivity());

        mOpeningHoursHelper = new OpeningHoursHelper();
        // The navigation helper is given the master parameter, not a custom one, so navigation
        // start uses the original start, goal and via points.
        mStartNavigationHelper = new StartNavigationHelper(this, mCustomMasterSearchParameter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_custom_fragment, container, false);
    }

    /**
     * Builds the toolbar, summary, list, overlay and buttons, then switches the map into
     * route-result mode and shows the custom map or a no-route alert.
     */
    @Override
    public void onPrepareFirstResume() {
        View root = getView();

        final IMapActivity mapActivity = getMapActivity();
        // Map buttons are hidden while this screen is shown.
        mapActivity.getActionHandler().setMapButtonVisible(false, false);
        ToolbarHelper toolbarHelper = setToolbar(root, false);
        toolbarHelper.setTitle(R.string.route_custom_title);
        toolbarHelper.initNavigation(R.drawable.toolbar_ic_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips a second backPage when the fragment is already being removed, for example
                // after a double tap on close.
                if (isRemoving()) {
                    return;
                }
                getMapActivity().getActionHandler().backPage();
            }
        });

        toolbarHelper.getToolbar().inflateMenu(R.menu.menu_route_custom);
        toolbarHelper.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The report menu sends the current request URL and route summary with the master
                // route's priority label. It returns false and does nothing when the master result
                // is missing from the arguments.
                MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
                String url = routeHelper.getCurrentRouteRequestUrl();
                String summary = routeHelper.createRouteSummaryStr();
                RouteResultData masterData = (RouteResultData) getArguments().getSerializable(BUNDLE_KEY_CUSTOM_MASTER_ROUTE_RESULT);
                if (masterData == null) {
                    return false;
                }
                getMapActivity().getOptionActionHandler().showRouteReport(url, masterData.priority.getLabel(getContext()), summary);
                return true;
            }
        });

        mToggleImageView = (ImageView) root.findViewById(R.id.route_custom_summary_toggle_image);
        mSummaryView = root.findViewById(R.id.route_custom_summary);
        mSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the summary toggles the passed-road list between shown and hidden.
                setPassedRoadListVisibility(mPassedRoadRecyclerView.getVisibility() != View.VISIBLE);
            }
        });
        mPassedRoadRecyclerView = (RecyclerView) root.findViewById(R.id.route_custom_passed_road_list);
        mPassedRoadRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mPassedRoadRecyclerView.setLayoutManager(layoutManager);
        mPassedRoadAdapter = new RouteCustomPassedRoadAdapter();
        mPassedRoadAdapter.setOnItemClickListener(new RouteCustomPassedRoadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CandidateRoadData item) {
                // Choosing a road in the list closes the list and searches for a route that avoids
                // that road (isUsed false). The event label is the road's short name with "_false"
                // appended.
                setPassedRoadListVisibility(false);
                searchCustomRoute(item.getRoadId(), false);
                AnalyticsHub.trackEvents(RouteCustomFragment.this.getActivity(),
                        new ActionLogEvent.Builder("ルートカスタマイズ")
                                .setAction("道路選択")
                                .setLabel(item.getShortName() + "_false")
                                .setValue(0L)
                                .build());
            }
        });

        mLoadingLayout = (RouteCustomLoadingLayout) root.findViewById(R.id.route_custom_loading_layout);
        mLoadingLayout.setOnRetryClickListener(new RouteCustomLoadingLayout.OnClickListener() {
            @Override
            public void onRetryClick() {
                // Retry repeats the last request, using the road id and used flag that
                // searchCustomRoute stored in the route helper.
                searchCustomRoute(mMapFragmentRouteHelper.getLastSelectedRoadId(), mMapFragmentRouteHelper.getLastSelectedUsed());
            }

            @Override
            public void onContentsErrorOkClick() {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.GONE);
            }

            @Override
            public void onNotDesiredRouteOkClick() {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.GONE);
            }
        });

        // If the candidate roads are already prepared the overlay starts hidden. Otherwise it
        // shows LOADING_ROAD until onFinishPrepareCandidateRoadFile hides it.
        if (mMapFragmentRouteHelper != null && mMapFragmentRouteHelper.isCompletePrepareCandidateRoad()) {
            mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.LOADING_ROAD);
            mLoadingLayout.setVisibility(View.VISIBLE);
        }

        mUndoButton = (ImageView) root.findViewById(R.id.route_custom_undo_button);
        mUndoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo restores the earlier custom route in the route helper, then repeats the
                // opening-hours lookup because the route, and so its goal time, has changed.
                mMapFragmentRouteHelper.restoreCustomRoute();

                startSearchSpotOpeningHours();
            }
        });

        View startNavigationButton =  root.findViewById(R.id.route_custom_start_navigation_button);
        startNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEventBundle("nt_tap_startnavi", null);
                startNavigation();
            }
        });

        GarvaToManager gdManager = getMapActivity().getGarvaToManager();
        TextView startNavigationText = (TextView) root.findViewById(R.id.route_result_start_navigation_text);
        // The lock icon on the start button is removed for members, when no GarvaTo manager
        // exists, or when the goal is a group goal; it is shown in every other case.
        if (MemberStateManager.isMember(getContext()) || gdManager == null
                || gdManager.isGroupGoal(mCustomMasterSearchParameter.getGoalRoutePoint())) {
            startNavigationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            startNavigationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_ic_lock, 0);
        }

        // Created once and reused for every candidate-road download; the download callbacks show,
        // update and dismiss this same instance.
        mProgressDialog = ProgressDialogFragment.newInstanceStyleHorizontal(
                getString(R.string.route_custom_downloading_candidate_road_text),
                0,
                true);


        // Both helpers are looked up lazily, so the route helper is fetched again here if onCreate
        // found none.
        if (mMapFragmentHelper == null) {
            mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        }
        if (mMapFragmentRouteHelper == null) {
            mMapFragmentRouteHelper = MapFragmentRouteHelper.find(getActivity());
        }
        mMapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_RESULT);

        // With a route available the map shows the custom-route view of the master result. Without
        // one, an alert is shown whose only button leaves the page.
        if (mMapFragmentRouteHelper.hasRoute()) {
            RouteResultData data = (RouteResultData) getArguments().getSerializable(BUNDLE_KEY_CUSTOM_MASTER_ROUTE_RESULT);
            mMapFragmentHelper.showRouteCustomMap(data);
        } else {
            showNoRouteAlertDialog();
        }

        // Starts the first opening-hours lookup for the route currently shown.
        startSearchSpotOpeningHours();

        setFragmentRemoved(true);
    }

    @Override
    public void onDestroyView() {
        // Ends the custom map mode, telling it whether navigation was started, then stops any
        // route search and opening-hours lookup still running.
        mMapFragmentHelper.stopRouteCustomMap(mIsSaveCustomRoute);
        cancelSearchRoute();
        mOpeningHoursHelper.searchCancel();

        super.onDestroyView();
    }

    @Override
    public void onSelectedCandidateRoad(final int roadId, final boolean bUsed) {
        searchCustomRoute(roadId, bUsed);
    }

    @Override
    public void onStartDownloadCandidateRoadFile() {
        // Shown under REQCODE_DOWNLOADING so that cancelling it reaches onCancelDialogFragment,
        // which stops the download and leaves the page.
        showDialogFragment(mProgressDialog, REQCODE_DOWNLOADING);
    }

    @Override
    public void onFinishDownloadCandidateRoadFile() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onUpdateProgressDownloadCandidateRoadFile(int currentLength, long totalLength) {
        // The long total is narrowed to int for the dialog. The comparison keeps the maximum from
        // being reset on every progress update once it already matches.
        if (mProgressDialog.getProgressMax() != totalLength) {
            mProgressDialog.setProgressMax((int) totalLength);
        }
        mProgressDialog.setProgress(currentLength);
    }

    @Override
    public void onCancelDownloadCandidateRoadFile() {
        // A cancelled download leaves the screen; getMapActivity is null-checked because the
        // fragment may already be detached.
        mProgressDialog.dismiss();

        IMapActivity mapActivity = getMapActivity();
        if (mapActivity != null) {
            mapActivity.getActionHandler().backPage();
        }
    }

    @Override
    public void onFailureDownloadCandidateRoadFile() {
        mProgressDialog.dismiss();

        // Offers retry or leave; onClickDialogFragment restarts the download on positive and goes
        // back on any other button.
        showDialogFragment((AlertDialogFragment) AlertDialogFragment.createBuilder()
                .setMessageResId(R.string.route_custom_network_error_message)
                .setPositiveResId(R.string.route_custom_download_error_positive)
                .setNegativeResId(R.string.route_custom_download_error_negative)
                .create(), REQCODE_DOWNLOAD_FAILURE);
    }

    @Override
    public void onStartPrepareCandidateRoadFile() {
        // The overlay stays in LOADING_ROAD while the candidate-road file is prepared, and
        // onFinishPrepareCandidateRoadFile hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.LOADING_ROAD);
    }

    @Override
    public void onFinishPrepareCandidateRoadFile() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.GONE);
    }

    @Override
    public void onNotUpdateCustomRouteData() {
        // The NOT_DESIRED_ROUTE overlay stays until its OK button hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.NOT_DESIRED_ROUTE);
    }

    @Override
    public void onUpdateCustomRouteData(RouteResultData customRouteResultData) {
        RouteResultData masterRouteResult = mMapFragmentRouteHelper.getCustomMasterRouteResultData();
        if (masterRouteResult == null) {
            return;
        }

        // header
        {
            TextView diffTimeHour = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_time_hour);
            View diffTimeHourUnit = mSummaryView.findViewById(R.id.route_custom_summary_time_hour_unit);
            TextView diffTimeMinute = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_time_minute);
            TextView diffTimeDoubleSign = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_time_double_sign);
            TextView diffTimeMinutes = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_minute);
            TextView diffTimeMinutesUnit = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_minutes_unit);

            // totalTime is multiplied by 60 before it is split into hour and minute fields. The
            // difference below stays in totalTime's own unit and is shown as a size with a
            // separate sign.
            final int hour = DateUtils.getHourOfSeconds(customRouteResultData.totalTime * 60);
            final int minute = DateUtils.getMinuteOfHour(customRouteResultData.totalTime * 60);

            // Example: custom totalTime 95 and master 110 give diffTime −15, so the diff field
            // shows 15 and setDoubleSign picks the minus text and colour.
            final int diffTime = customRouteResultData.totalTime - masterRouteResult.totalTime;

            // The hour field and its unit are hidden when the hour part is zero, so short routes
            // show only minutes.
            if (hour > 0) {
                setNumberText(diffTimeHour, hour);
                diffTimeHour.setVisibility(View.VISIBLE);
                diffTimeHourUnit.setVisibility(View.VISIBLE);
            } else {
                diffTimeHour.setVisibility(View.GONE);
                diffTimeHourUnit.setVisibility(View.GONE);
            }
            setNumberText(diffTimeMinute, minute);
            setNumberText(diffTimeMinutes, Math.abs(diffTime));
            setDoubleSign(diffTime, diffTimeDoubleSign, diffTimeMinutes, diffTimeMinutesUnit);
        }

        // content 1
        {
            TextView diffFee = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_fee);
            TextView diffFeeDoubleSign = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_fee_double_sign);
            TextView diffFeeFee = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_fee);
            TextView diffFeeUnit = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_fee_unit);

            final int totalToll = customRouteResultData.totalToll;
            // Example: custom toll 1200 and master toll 800 give diffToll 400, shown as 400 with
            // the plus sign; equal tolls show 0 with the equal sign.
            final int diffToll = totalToll - masterRouteResult.totalToll;

            setNumberText(diffFee, totalToll);
            setNumberText(diffFeeFee, Math.abs(diffToll));
            setDoubleSign(diffToll, diffFeeDoubleSign, diffFeeFee, diffFeeUnit);
        }

        // content 2
        {
            TextView diffDistance = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_distance);
            TextView diffDistanceUnit = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_distance_unit);
            TextView diffDistanceDoubleSign = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_distance_double_sign);
            TextView diffDistanceDistance = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_distance);
            TextView diffDistanceDistanceUnit = (TextView) mSummaryView.findViewById(R.id.route_custom_summary_diff_distance_unit);

            final int totalDistance = customRouteResultData.totalDistance; // m
            final int diffDistanceValue = totalDistance - masterRouteResult.totalDistance; // m

            // Example: 152,340 m is shown as 152 km; a difference of −850 m is shown as 850 m with
            // the minus sign.
            setDistance(totalDistance, diffDistance, diffDistanceUnit);
            setDistance(Math.abs(diffDistanceValue), diffDistanceDistance, diffDistanceDistanceUnit);
            setDoubleSign(diffDistanceValue, diffDistanceDoubleSign, diffDistanceDistance, diffDistanceDistanceUnit);
        }

        // The list and undo button are refreshed before the overlay is hidden, so they match the
        // new route when it appears.
        updatePassedRoad(customRouteResultData);
        updateUndoButton();

        mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.GONE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStartRouteSearch() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.LOADING_SEARCH);
    }

    @Override
    public void onCompleteRouteResult(RouteInfo routeInfo) {
        // Results from any other search are ignored. Only the one whose tag matches the parameter
        // built by the latest searchCustomRoute is applied.
        if (!mCustomSearchParameter.getRouteSearchTag().equals(routeInfo.getRouteSearchTag())) {
            return;
        }

        // カスタムルートとして表示
        mMapFragmentRouteHelper.setCustomRouteWithCheck(routeInfo);
        // Repeated after each accepted result because the goal time used by the lookup comes from
        // the new route.
        startSearchSpotOpeningHours();
    }

    @Override
    public void onCancelRouteSearch() {
        // A cancelled search clears the road selection on the map and hides the overlay without
        // showing an error.
        mMapFragmentRouteHelper.setCandidateRoadUnSelected();

        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.GONE);
    }

    @Override
    public void onFailureRouteSearch() {
        // A failed connection shows CONNECTION_ERROR, whose retry button repeats the last selected
        // road's search.
        mMapFragmentRouteHelper.setCandidateRoadUnSelected();

        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.CONNECTION_ERROR);
    }

    @Override
    public void onErrorRouteSearch() {
        // A contents error shows CONTENTS_ERROR, which its OK button hides; the road selection is
        // cleared as in the other failure paths.
        mMapFragmentRouteHelper.setCandidateRoadUnSelected();

        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setLoadingState(RouteCustomLoadingLayout.LoadingState.CONTENTS_ERROR);
    }

    @Override
    public void onCompleteDrawCandidateRoad(boolean reSelectCandidateRoad) {
        // Shows the map tutorial once candidate roads are drawn, and shows an apology dialog when
        // the helper reports that the road has to be selected again.
        IMapActivity mapActivity = (IMapActivity)getActivity();
        mapActivity.getTutorialHandler().showTutorialFragment(TutorialType.RouteCustomMap);

        if (reSelectCandidateRoad) {
            showDialogFragment((AlertDialogFragment) AlertDialogFragment.createBuilder()
                    .setMessageResId(R.string.route_custom_apology_re_select_candidate_road)
                    .setPositiveResId(R.string.common_text_ok)
                    .create(), REQCODE_RE_SELECT_CANDIDATE_ROAD);
        }
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment fragment, final int requestCode, int which) {
        // Every dialog is dismissed first; the branches below only decide what happens next.
        fragment.dismiss();

        if (requestCode == REQCODE_DOWNLOAD_FAILURE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mMapFragmentRouteHelper.downloadRouteCustomCandidateRoadFile();
            } else {
                IMapActivity mapActivity = getMapActivity();
                if (mapActivity != null) {
                    mapActivity.getActionHandler().backPage();
                }
            }
        } else if (requestCode == REQCODE_RE_SELECT_CANDIDATE_ROAD) {
            fragment.dismiss();
        } else if (requestCode == StartNavigationHelper.DIALOG_LARGE_CAR_ATTENTION) {
            // For the StartNavigationHelper dialogs, the flow continues only when which equals 1;
            // any other value just leaves the dialog closed.
            if (which != 1) {
                return;
            }
            mStartNavigationHelper.onClosedLargeCarAttention();

        } else if (requestCode == StartNavigationHelper.DIALOG_CLOSE_ROUTE) {
            if (which != 1) {
                return;
            }
            mStartNavigationHelper.onClosedRouteConfirmed();

        } else if (requestCode == StartNavigationHelper.DIALOG_NAVIGATION_EULAR) {
            if (which != 1) {
                return;
            }
            mStartNavigationHelper.onNavigationEulaAgreed();

        } else if (requestCode == StartNavigationHelper.DIALOG_GROUP_SHARELING_LOCATION) {
            if (which != 1) {
                return;
            }
            // Agreeing to share location in a group makes the group icon visible, then continues
            // the navigation start the same way as the opening-hours confirmation.
            getMapActivity().getGarvaToManager().setGroupIconVisible(true);
            mStartNavigationHelper.onOpeningHoursComfirmed();
        } else if (requestCode == StartNavigationHelper.DIALOG_OPENING_HOURS_ALERT_DIALOG) {
            // The opening-hours alert continues only on the positive button.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            mStartNavigationHelper.onOpeningHoursComfirmed();
        }
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment fragment, int requestCode) {
        // Only the download progress dialog reacts to cancel: the download is stopped and the page
        // is left; cancelling any other dialog does nothing here.
        if (requestCode == REQCODE_DOWNLOADING) {
            mMapFragmentRouteHelper.cancelDownloadRouteCustomCandidateRoadFile();

            IMapActivity mapActivity = getMapActivity();
            if (mapActivity != null) {
                mapActivity.getActionHandler().backPage();
            }
        }
    }

    @Override
    public void onSelectRoute(RouteSearchPriority priority) {
        // nop
    }

    /**
     * Records the road for retry, builds a new parameter and keeps it as mCustomSearchParameter
     * before starting the search, so its tag is in place when the result arrives.
     */
    public void searchCustomRoute(int roadId, boolean isUsed) {
        mMapFragmentRouteHelper.setLastSelectedRoad(roadId, isUsed);

        mCustomSearchParameter = createCustomSearchParameter(roadId, isUsed);

        mMapFragmentRouteHelper.searchRoute(mCustomSearchParameter, RouteSearchType.Custom);
    }

    /**
     * Copies start, goal, via points and search options from the master parameter and limits the
     * search to the master route's priority. It then lists road ids to use or avoid, taken from
     * the route currently shown.
     */
    private RouteSearchParameter createCustomSearchParameter(int roadId, boolean isUsed) {
        RouteResultData masterRouteResultData = mMapFragmentRouteHelper.getCustomMasterRouteResultData();
        RouteResultData lastRouteResultData = null;
        // The road list comes from the latest custom route if one exists, otherwise from the
        // master route, so each choice builds on the route the user is looking at.
        if (mMapFragmentRouteHelper.hasCustomRouteInfo()) {
            lastRouteResultData = mMapFragmentRouteHelper.getCustomRouteResultData();
        } else {
            lastRouteResultData = mMapFragmentRouteHelper.getCustomMasterRouteResultData();
        }

        RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder(getMapActivity());
        builder.setStartRoutePoint(mCustomMasterSearchParameter.getStartRoutePoint());
        builder.setGoalRoutePoint(mCustomMasterSearchParameter.getGoalRoutePoint());
        builder.setViaRoutePoints(mCustomMasterSearchParameter.getViaRoutePoints());
        // This search only previews a route, so it is not flagged to start navigation.
        builder.setIsStartNavigation(false);
        builder.setDadvId(mCustomMasterSearchParameter.getDadvId());
        builder.setPtCd(mCustomMasterSearchParameter.getPtCd());
        builder.setTime(mCustomMasterSearchParameter.getTime());
        builder.setBasis(mCustomMasterSearchParameter.getBasis());
        // The car type is rebuilt from the master's base car division instead of being copied as
        // it is.
        builder.setCarTypeParameter(CarDivisionParser.createCarTypeParameter(getMapActivity(), mCustomMasterSearchParameter.getBaseCarDivision()));
        builder.setTrafficInfoEnabed(mCustomMasterSearchParameter.isTrafficInfoEnabled());
        builder.setAvoidUnwarrantedRoadEnabled(mCustomMasterSearchParameter.isAvoidUnwarrantedRoadEnabled());
        builder.setSmartIcEnabled(mCustomMasterSearchParameter.isSmartIcEnabled());
        builder.setEtcEnabled(mCustomMasterSearchParameter.isEtcEnabled());
        builder.setFerryEnabled(mCustomMasterSearchParameter.isFerryEnabled());
        builder.setAlongSideEnabled(mCustomMasterSearchParameter.isAlongSideEnabled());
        final List<RouteSearchPriority> priorityList = new ArrayList<>();
        priorityList.add(masterRouteResultData.priority);
        builder.setRouteSearchPriorityList(priorityList);

        List<Integer> usedRoadIdList = new ArrayList<>();
        List<Integer> unusedRoadIdList = new ArrayList<>();

        // Example: the current route passes roads [10, 20, 30]. Choosing 20 with isUsed true gives
        // used [20] and unused []. Choosing 20 with isUsed false gives used [10, 30] and unused
        // [20]. A road id listed twice is added to the used list twice.
        if (isUsed) {
            usedRoadIdList.add(roadId);
        } else {
            for (RoutePassedRoadData routeData : lastRouteResultData.routePassedRoadDataList) {
                if (routeData.roadId != roadId) {
                    usedRoadIdList.add(routeData.roadId);
                }
            }
            unusedRoadIdList.add(roadId);
        }

        builder.setUsedRoadIdList(usedRoadIdList);
        builder.setUnusedRoadIdList(unusedRoadIdList);

        return builder.build(getContext());
    }

    private void cancelSearchRoute() {
        // The helper is looked up again and null-checked because this runs from onDestroyView,
        // when the activity may no longer provide it.
        MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        if (routeHelper != null) {
            routeHelper.cancelSearchRoute();
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it leaves the page.
     */
    private void showNoRouteAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.route_custom_route_destroy_title);
        builder.setMessage(getActivity().getString(R.string.route_custom_route_destroy_message));
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMapActivity().getActionHandler().backPage();
            }
        });
        builder.show();
    }

    /**
     * String.valueOf keeps the number's own format, so an Integer shows as "12" and a Double as
     * "12.3" or "5.0".
     */
    private void setNumberText(TextView textView, Number number) {
        String numberText = String.valueOf(number);
        textView.setText(numberText);
    }

    /**
     * Example: 152,500 m is 152.5 km, which rounds half-up to 153 km. 12,345 m gives 12.3 km and
     * exactly 1,000 m gives "1.0" km. 850 m stays 850 m.
     */
    private void setDistance(int distance, TextView value, TextView unit) {
        if (distance >= DISTANCE_100_KM) {
            // The value is cast to int after rounding to scale 0, so kilometres of 100 and more
            // show without a decimal point.
            setNumberText(value, (int) new BigDecimal((double) distance / DISTANCE_1_KM).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue());
            unit.setText(R.string.route_custom_summary_text_distance_km_unit);
        } else if (distance >= DISTANCE_1_KM) {
            setNumberText(value, new BigDecimal((double) distance / DISTANCE_1_KM).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            unit.setText(R.string.route_custom_summary_text_distance_km_unit);
        } else {
            setNumberText(value, distance);
            unit.setText(R.string.route_custom_summary_text_distance_m_unit);
        }
    }

    /**
     * Picks plus, minus or equal text by the sign of diffValue and gives the sign, value and unit
     * the same colour. Time, toll and distance all use it; zero counts as equal.
     */
    private void setDoubleSign(int diffValue, TextView doubleSign, TextView value, TextView unit) {
        final int color;

        if (diffValue > 0) {
            doubleSign.setText(R.string.route_custom_summary_text_diff_minute_doublesign_plus);
            color = ContextCompat.getColor(getContext(), R.color.route_custom_summary_diff_plus_color);
        } else if (diffValue < 0) {
            doubleSign.setText(R.string.route_custom_summary_text_diff_minute_doublesign_minus);
            color = ContextCompat.getColor(getContext(), R.color.route_custom_summary_diff_minus_color);
        } else {
            doubleSign.setText(R.string.route_custom_summary_text_diff_minute_doublesign_equal);
            color = ContextCompat.getColor(getContext(), R.color.route_custom_summary_diff_equal_color);
        }

        doubleSign.setTextColor(color);
        value.setTextColor(color);
        unit.setTextColor(color);
    }

    /**
     * Showing the list also requests the list tutorial; the toggle image switches between the
     * summary and detail icons.
     */
    private void setPassedRoadListVisibility(boolean isShow) {
        if (isShow) {
            mPassedRoadRecyclerView.setVisibility(View.VISIBLE);
            mToggleImageView.setImageResource(R.drawable.route_result_change_summary);
            IMapActivity mapActivity = (IMapActivity)getActivity();
            mapActivity.getTutorialHandler().showTutorialFragment(TutorialType.RouteCustomList);
        } else {
            mPassedRoadRecyclerView.setVisibility(View.GONE);
            mToggleImageView.setImageResource(R.drawable.route_result_change_detail);
        }
    }

    /**
     * Turns the route's passed road ids, in route order, into candidate road entries for the list.
     * Example: ids [7, 3, 7] with candidates for 3 and 7 give [7, 3]; the second 7 adds nothing
     * and ids with no candidate are skipped.
     */
    private void updatePassedRoad(RouteResultData customRouteResultData) {
        final List<RoutePassedRoadData> passedRoadList = customRouteResultData.routePassedRoadDataList;
        // 選択したカスタムルートの通過している道路ID
        List<Integer> idList = new ArrayList<>();
        for (RoutePassedRoadData road : passedRoadList) {
            idList.add(road.roadId);
        }

        // 候補ルートリスト
        List<CandidateRoadData> candidateRoadDataList = mMapFragmentRouteHelper.getCurrentShownCandidateRoadList();
        List<CandidateRoadData> passedCustomRoads = new ArrayList<>();
        for (Integer id : idList) {
            for (CandidateRoadData candidateRoadData : candidateRoadDataList) {
                // 同じ道路は複数回選択しない
                if (passedCustomRoads.contains(candidateRoadData)) {
                    continue;
                }
                // 道路のIDを早い順で選択
                if (id == candidateRoadData.getRoadId()) {
                    passedCustomRoads.add(candidateRoadData);
                    break;
                }
            }
        }

        mPassedRoadAdapter.addItems(passedCustomRoads, true);
        // The adapter is set again after each update so the list shows the new items.
        mPassedRoadRecyclerView.setAdapter(mPassedRoadAdapter);
    }

    /**
     * The button is hidden until a custom route exists. After that it shows the undo icon when an
     * earlier custom route is stored, and the initialise icon when only the first custom route
     * exists.
     */
    private void updateUndoButton() {
        if (mMapFragmentRouteHelper.hasCustomRouteInfo()) {
            mUndoButton.setVisibility(View.VISIBLE);
            if (mMapFragmentRouteHelper.hasPreviousCustomRouteInfo()) {
                mUndoButton.setImageResource(R.drawable.route_custom_undo_btn_selector);
            } else {
                mUndoButton.setImageResource(R.drawable.route_custom_initialize_btn_selector);
            }
        } else {
            mUndoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Free-mode users are sent to the induction page and nothing is saved. Otherwise the flag is
     * set for onDestroyView and the route shown is chosen. Any last-one-ride data is logged and
     * saved, the route points are cached, and navigation starts with the opening hours for that
     * route's priority.
     */
    public void startNavigation() {
        if (mCustomMasterSearchParameter.getRouteSearchMode() == RouteSearchParameter.RouteSearchMode.FREE) {
            IMapActivity mapActivity = getMapActivity();
            mapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.ROUTE_CUSTOM, true, null);
            return;
        }

        // Set before navigation starts so that the later onDestroyView tells the map helper to
        // keep the custom route.
        mIsSaveCustomRoute = true;

        RouteResultData lastRouteResultData = null;
        if (mMapFragmentRouteHelper.hasCustomRouteInfo()) {
            lastRouteResultData = mMapFragmentRouteHelper.getCustomRouteResultData();
        } else {
            lastRouteResultData = mMapFragmentRouteHelper.getCustomMasterRouteResultData();
        }
        // A new controller is cleared before any last-one-ride data is saved for this navigation.
        BeltaNixController lorController = new BeltaNixController();
        lorController.clear();
        if (mLORManager != null && mLORData != null) {
            // An empty goal name is used for the event label when the master parameter has no goal
            // point.
            String goalName = mCustomMasterSearchParameter.getGoalRoutePoint() != null ? mCustomMasterSearchParameter.getGoalRoutePoint().getName() : "";
            AnalyticsHub.trackEvents(getContext(),
                    new ActionLogEvent.Builder("ラストワンライド")
                            .setAction("ラストワンライドルート_案内開始")
                            .setLabel(goalName)
                            .setValue(0L)
                            .build());
            mLORManager.saveData(mLORData);
            mLORManager.onStartNavigation();
        }
        RoutePointCache.saveRoutePoints(getContext(), mCustomMasterSearchParameter);
        // Opening hours are taken for the chosen route's priority, so the result matches the route
        // being navigated.
        mStartNavigationHelper.startNavigation(lastRouteResultData, mOpeningHoursHelper.getOpeningHoursSpecifiedPriority(lastRouteResultData.priority));

        AnalyticsHub.trackEvents(getActivity(),
                new ActionLogEvent.Builder("ルートカスタマイズ")
                        .setAction("カスタムルートで案内開始")
                        .setLabel("案内開始")
                        .setValue(0L)
                        .build());
    }

    /**
     * Cancels any running lookup first so that only the latest route's query is active. It only
     * searches when the goal has a spot code and a route result exists, using that route's goal
     * time and priority.
     */
    private void startSearchSpotOpeningHours() {
        mOpeningHoursHelper.searchCancel();
        if (mCustomMasterSearchParameter.getGoalRoutePoint().getSpotCode() != null) {
            RouteResultData lastRouteResultData;
            if (mMapFragmentRouteHelper.hasCustomRouteInfo()) {
                lastRouteResultData = mMapFragmentRouteHelper.getCustomRouteResultData();
            } else {
                lastRouteResultData = mMapFragmentRouteHelper.getCustomMasterRouteResultData();
            }
            if (lastRouteResultData == null) return;

            mOpeningHoursHelper.searchStartSpotOpeningHours(
                    getContext(),
                    mCustomMasterSearchParameter.getGoalRoutePoint().getSpotCode(),
                    lastRouteResultData.goalTime,
                    lastRouteResultData.priority
            );
        }
    }
}

/*
 * Shows a route's guidance points as swipeable pages over the map and lets the user start
 * navigation from a footer button. Arguments built by newInstance are read in onCreate, and
 * onPrepareFirstResume wires the pager, the map helpers and the opening-hours lookup.
 * onPrepareFirstResume saves the map tilt and zoom, and onDestroyView restores them. Page
 * selection is passed to MapFragmentRouteHelper so the map follows the page being shown.
 * StartNavigationHelper runs the start-navigation flow, and this fragment forwards that flow's
 * dialog button presses back to it.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.confirm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.confirm.adapter.RouteConfirmPagerAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.helper.OpeningHoursHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.standard.StartNavigationHelper;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.util.RoutePointCache;

/**
 * 経路詳細画面です.
 */
public class RouteConfirmFragment extends BaseFragment {

    public static final String TAG = RouteConfirmFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";
    private static final String BUNDLE_KEY_ROUTE_DATA = "BUNDLE_KEY_ROUTE_DATA";
    private static final String BUNDLE_KEY_INITIAL_INDEX = "BUNDLE_KEY_INITIAL_INDEX";

    /**
     * Sentinel meaning no zoom was saved, so onDestroyView leaves the zoom untouched when
     * onPrepareFirstResume never ran.
     */
    private static final float UNKNOWN_ZOOM_LEVEL = -1.0f;

    private LayoutInflater mInflater;

    private Button mStartNavigationButton;
    private ViewPager mPager;

    private RouteConfirmPagerAdapter mAdapter;

    private RouteResultData mRouteResultData;
    private RouteSearchParameter mRouteSearchParameter;
    private int mInitialIndex;

    private OpeningHoursHelper mOpeningHoursHelper;
    private StartNavigationHelper mStartNavigationHelper;

    /**
     * Map tilt and zoom captured when the screen first resumes and put back in onDestroyView.
     */
    private float mBackupTilt;
    private float mBackupZoomLevel;

    /**
     * The search parameter and route data are stored as Serializable arguments, so both types must
     * be serializable; initialIndex is the page shown first.
     */
    public static RouteConfirmFragment newInstance(final RouteSearchParameter searchParameter, final RouteResultData routeResultData, final int initialIndex) {
        final RouteConfirmFragment fragment = new RouteConfirmFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SEARCH_PARAM, searchParameter);
        bundle.putSerializable(BUNDLE_KEY_ROUTE_DATA, routeResultData);
        bundle.putInt(BUNDLE_KEY_INITIAL_INDEX, initialIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing when the activity has no route helper.
     */
    public void clearRoute() {
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        if (routeHelper != null) {
            routeHelper.clearRoute();
        }
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment fragment, final int id, final int buttonId) {
        if (id == StartNavigationHelper.DIALOG_LARGE_CAR_ATTENTION) {
            if (buttonId == 1) {
                mStartNavigationHelper.onClosedLargeCarAttention();
            }
        } else if (id == StartNavigationHelper.DIALOG_CLOSE_ROUTE) {
            if (buttonId == 1) {
                mStartNavigationHelper.onClosedRouteConfirmed();
            }
        } else if (id == StartNavigationHelper.DIALOG_NAVIGATION_EULAR) {
            if (buttonId == 1) {
                mStartNavigationHelper.onNavigationEulaAgreed();
            }
        } else if (id == StartNavigationHelper.DIALOG_OPENING_HOURS_ALERT_DIALOG) {
            // This dialog is checked against DialogInterface.BUTTON_POSITIVE, while the three
            // dialogs above check for a button id of 1.
            if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                mStartNavigationHelper.onOpeningHoursComfirmed();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
        mRouteResultData = (RouteResultData) getArguments().getSerializable(BUNDLE_KEY_ROUTE_DATA);
        mInitialIndex = getArguments().getInt(BUNDLE_KEY_INITIAL_INDEX);
        mOpeningHoursHelper = new OpeningHoursHelper();
        mStartNavigationHelper = new StartNavigationHelper(this, mRouteSearchParameter);
        // Starts at the sentinel so that a view destroyed before the first resume skips the zoom
        // restore.
        mBackupZoomLevel = UNKNOWN_ZOOM_LEVEL;
        mBackupTilt = 0f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_confirm_fragment, container, false);
    }

    @Override
    public synchronized void onDestroyView() {
        ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();
        if (!mStartNavigationHelper.isNavigationStarted()) {
            clearRoute();
        }
        // Stops any opening-hours lookup still running for this screen.
        mOpeningHoursHelper.searchCancel();
        final MapFragmentHelper mapHelper = MapFragmentHelper.find(getActivity());
        if (mapHelper != null) {
            mapHelper.setMapTilt(mBackupTilt, false);
            if (mBackupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
                mapHelper.setMapZoom(mBackupZoomLevel, false);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPrepareFirstResume() {
        final View rootView = getView();

        // Map buttons are moved up by the footer button's height, hence the negated pixel size.
        final float transitionAmount = getResources().getDimensionPixelSize(R.dimen.route_confirm_fotter_area_button_height);
        getMapActivity().getActionHandler().setMapButtonPosition(true, -transitionAmount);

        final MapFragmentHelper mapHelper = MapFragmentHelper.find(getActivity());
        // Tilt is saved before the display mode changes to route-result mode, and zoom is read
        // after it.
        mBackupTilt = mapHelper.getMapTilt();
        mapHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_RESULT);
        mBackupZoomLevel = mapHelper.getMapZoom();

        setToolbar(rootView);

        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        mAdapter = new RouteConfirmPagerAdapter(getActivity(), mRouteResultData.routePointDetailDataList);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(createPageChangeListener());
        // The map selection for this initial page is made explicitly by selectRouteIndex at the
        // end of this method.
        mPager.setCurrentItem(mInitialIndex);

        // Looks up opening hours for the goal spot at the route's goal time and priority;
        // startNavigation later reads the result back by priority.
        mOpeningHoursHelper.searchStartSpotOpeningHours(getContext(), mRouteSearchParameter.getGoalRoutePoint().getSpotCode(), mRouteResultData.goalTime, mRouteResultData.priority);

        mStartNavigationButton = (Button) rootView.findViewById(R.id.route_result_start_navigation_button);
        mStartNavigationButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        mStartNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startNavigation();
            }
        });
        // Resets the started flag so that leaving this screen clears the route unless navigation
        // is started again.
        mStartNavigationHelper.clearNavigationStart();

        ((IMapActivity) getActivity()).getTutorialHandler().showTutorialFragment(TutorialType.RouteConfirm);

        // If the route for this search or its priority data is gone, the screen closes and no page
        // is selected on the map.
        if (!selectRoute()) {
            getMapActivity().getActionHandler().backPage();
            return;
        }

        selectRouteIndex(mInitialIndex);
    }

    /**
     * Both checks must pass: the helper holds a route for this search tag, and it holds data for
     * this result's priority. The current route is then deleted before that priority is selected.
     */
    public boolean selectRoute() {
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        final boolean hasRoute = routeHelper.hasRoute(mRouteSearchParameter.getRouteSearchTag());
        final boolean hasPriorityRouteData = routeHelper.hasPriorityRouteData(mRouteResultData.priority);
        if (hasRoute && hasPriorityRouteData) {
            routeHelper.deleteRoute();
            routeHelper.selectRoutePriority(mRouteResultData.priority);
            return true;
        }
        return false;
    }

    /**
     * 対象の経路詳細を選択する.
     *
     * @param position 経路詳細のインデックス
     */
    public void selectRouteIndex(final int position) {
        // Position must be a valid page index, because the adapter reads it straight from its
        // list.
        final RoutePointDetailData routePointDetailData = mAdapter.getRoutePointDetailData(position);
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        routeHelper.selectRouteIndex(routePointDetailData);
    }

    public void startNavigation() {
        // In FREE search mode the induction page with a member check is shown instead of starting
        // guidance.
        if (mRouteSearchParameter.getRouteSearchMode() == RouteSearchParameter.RouteSearchMode.FREE) {
            getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.ROUTE_GUIDE, true, null);
        } else {
            // Route points are cached before guidance begins, and the opening hours matching this
            // route's priority are passed to the helper.
            RoutePointCache.saveRoutePoints(getContext(), mRouteSearchParameter);
            mStartNavigationHelper.startNavigation(mRouteResultData, mOpeningHoursHelper.getOpeningHoursSpecifiedPriority(mRouteResultData.priority));
        }
    }

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Each swipe moves the map's highlighted point to the newly shown page.
                selectRouteIndex(position);
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        };
    }

    @Override
    protected String getScreenName() {
        return "RouteConfirmFragment";
    }
}

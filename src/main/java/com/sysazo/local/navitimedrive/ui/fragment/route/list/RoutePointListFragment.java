/*
 * Fragment that lists the points of one route search result and lets the user start navigation
 * from it. The arguments carry the search parameter and the result, and onCreate reads them back.
 * onPrepareFirstResume then saves the map tilt and zoom, switches the map to route-result mode,
 * fills the list, starts an opening-hours lookup when the goal has a spot code, and selects the
 * result's priority route. If that route is not loaded, the page is left immediately. Tapping a
 * row or the map menu item shows route confirmation focused on a point. The start button runs
 * through StartNavigationHelper, and that helper's dialog results come back through
 * onClickDialogFragment. onDestroyView undoes the map changes and clears the route unless
 * navigation has started.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.list;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.list.adapter.RoutePointAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.helper.OpeningHoursHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.standard.StartNavigationHelper;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.util.RoutePointCache;

public class RoutePointListFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    public static final String TAG = "RoutePointListFragment";

    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";
    private static final String BUNDLE_KEY_ROUTE_DATA = "BUNDLE_KEY_ROUTE_DATA";
    /**
     * Sentinel meaning no zoom was captured. onDestroyView restores zoom only when the backup
     * differs from this value, but it always restores tilt, falling back to 0 if tilt was never
     * captured.
     */
    private static final float UNKNOWN_ZOOM_LEVEL = -1f;

    private LayoutInflater mInflater;

    private RouteSearchParameter mRouteSearchParameter;
    private RouteResultData mRouteResultData;
    private RoutePointAdapter mRoutePointAdapter;
    private OpeningHoursHelper mOpeningHoursHelper;
    private StartNavigationHelper mStartNavigationHelper;

    /**
     * Map tilt and zoom as they were before this page changed the map; onDestroyView restores
     * them.
     */
    private float mBackupZoomLevel;
    private float mBackupTilt;

    private RecyclerView mRecyclerView;
    private Button mStartNavigationButton;

    /**
     * ルート地点一覧画面を生成して返す．
     *
     * @param routeSearchParameter ルート検索情報
     * @param routeResultData      ルート検索結果
     */
    public static RoutePointListFragment newInstance(RouteSearchParameter routeSearchParameter, RouteResultData routeResultData) {
        RoutePointListFragment fragment = new RoutePointListFragment();
        Bundle bundle = new Bundle();
        // Both objects are stored as Serializable in the arguments bundle, which the framework
        // keeps across fragment recreation, and onCreate reads them back.
        bundle.putSerializable(BUNDLE_KEY_SEARCH_PARAM, routeSearchParameter);
        bundle.putSerializable(BUNDLE_KEY_ROUTE_DATA, routeResultData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ルートを削除する.
     */
    public void clearRoute() {
        // The route helper may be missing from the activity, in which case nothing is cleared.
        MapFragmentRouteHelper mapFragmentRouteHelper = MapFragmentRouteHelper.find(getActivity());
        if (mapFragmentRouteHelper != null) {
            mapFragmentRouteHelper.clearRoute();
        }
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int result) {
        // Each request code forwards to the helper only on a positive result. Other results and
        // unknown codes do nothing. DIALOG_GROUP_SHARELING_LOCATION also records the opening-hours
        // confirmation before continuing. DIALOG_OPENING_HOURS_ALERT_DIALOG compares against
        // Activity.RESULT_OK rather than 1.
        if (requestCode == StartNavigationHelper.DIALOG_LARGE_CAR_ATTENTION) {
            if (result == 1) {
                mStartNavigationHelper.onClosedLargeCarAttention();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_CLOSE_ROUTE) {
            if (result == 1) {
                mStartNavigationHelper.onClosedRouteConfirmed();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_NAVIGATION_EULAR) {
            if (result == 1) {
                mStartNavigationHelper.onNavigationEulaAgreed();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_GROUP_SHARELING_LOCATION) {
            if (result == 1) {
                getMapActivity().getGarvaToManager().setOpeningHoursConfirmed(true);
                mStartNavigationHelper.onOpeningHoursComfirmed();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_OPENING_HOURS_ALERT_DIALOG) {
            if (result == Activity.RESULT_OK) {
                mStartNavigationHelper.onOpeningHoursComfirmed();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        // Both entries set by newInstance must be present: the casts here and later dereferences
        // of these fields assume they are not null.
        mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
        mRouteResultData = (RouteResultData) getArguments().getSerializable(BUNDLE_KEY_ROUTE_DATA);
        mOpeningHoursHelper = new OpeningHoursHelper();
        // The request codes handled in onClickDialogFragment belong to this helper, and that
        // method forwards positive results back to it.
        mStartNavigationHelper = new StartNavigationHelper(this, mRouteSearchParameter);
        // These defaults hold until onPrepareFirstResume captures the live values. If the view is
        // destroyed before then, tilt is reset to 0 and zoom is left alone.
        mBackupZoomLevel = UNKNOWN_ZOOM_LEVEL;
        mBackupTilt = 0f;
    }

    @Override
    public void onDestroyView() {
        // The route stays on the map when the helper reports that navigation has started;
        // otherwise it is removed when this page's view goes away.
        if (!mStartNavigationHelper.isNavigationStarted()) {
            clearRoute();
        }
        // Cancels any opening-hours lookup that onPrepareFirstResume started.
        mOpeningHoursHelper.searchCancel();
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        if (mapFragmentHelper != null) {
            mapFragmentHelper.setMapTilt(mBackupTilt, false);
            if (mBackupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
                mapFragmentHelper.setMapZoom(mBackupZoomLevel, false);
            }
        }
        super.onDestroyView();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_point_list_fragment, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.route_point_list_menu_map) {
            // The map menu item opens route confirmation with focus index 0, which is the first
            // point.
            getMapActivity().getRouteActionHandler().showRouteConfirm(mRouteSearchParameter, mRouteResultData, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareFirstResume() {
        View rootView = getView();

        // The negated footer button height is passed as the map-button offset; for example, a 48
        // px footer gives -48.
        float footerHeight = getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height);
        getMapActivity().getActionHandler().setMapButtonPosition(true, -footerHeight);

        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        // Tilt is captured before the display mode changes and zoom after it. onDestroyView
        // restores both from these values, so reordering these lines changes what gets restored.
        mBackupTilt = mapFragmentHelper.getMapTilt();
        mapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_RESULT);
        mBackupZoomLevel = mapFragmentHelper.getMapZoom();

        // ツールバーの情報を設定
        ToolbarHelper toolbarHelper = setToolbar(rootView);
        toolbarHelper.setTitle(R.string.route_point_list_title);
        Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_route_point_list);
        toolbar.setOnMenuItemClickListener(this);

        mRoutePointAdapter = new RoutePointAdapter();
        // The adapter gets the result's own point list, which is the same list used below to turn
        // a tapped item back into its index.
        mRoutePointAdapter.addItems(mRouteResultData.routePointDetailDataList, true);
        mRoutePointAdapter.setOnItemClickListener(new RoutePointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoutePointDetailData routePointDetailData) {
                // indexOf returns the first equal point, so if two points were equal, the focus
                // would go to the earlier one.
                int focusPointIndex = mRouteResultData.routePointDetailDataList.indexOf(routePointDetailData);
                getMapActivity().getRouteActionHandler().showRouteConfirm(mRouteSearchParameter, mRouteResultData, focusPointIndex);
            }
        });
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.route_point_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mRoutePointAdapter);

        // Opening hours are fetched only when the goal has a non-empty spot code, using the
        // result's arrival time and priority.
        if (!TextUtils.isEmpty(mRouteSearchParameter.getGoalRoutePoint().getSpotCode())) {
            mOpeningHoursHelper.searchStartSpotOpeningHours(getContext(),
                    mRouteSearchParameter.getGoalRoutePoint().getSpotCode(),
                    mRouteResultData.goalTime, mRouteResultData.priority);
        }

        mStartNavigationButton = rootView.findViewById(R.id.route_point_list_start_navigation_button);
        // The footer button's background comes from the current app theme.
        mStartNavigationButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        mStartNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigation();
            }
        });

        mStartNavigationHelper.clearNavigationStart();

        // If the searched route or its priority data is missing from the map, the page is left at
        // once.
        boolean isRouteSelect = selectRoute();
        if (!isRouteSelect) {
            getMapActivity().getActionHandler().backPage();
        }
    }

    /**
     * 目的地の選択ルートを選択する.
     */
    public boolean selectRoute() {
        MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        // Both checks must pass: the route for this search tag is on the map, and data exists for
        // the result's priority.
        boolean isRouteSet = routeHelper.hasRoute(mRouteSearchParameter.getRouteSearchTag());
        boolean hasPriorityRouteData = routeHelper.hasPriorityRouteData(mRouteResultData.priority);
        if (isRouteSet && hasPriorityRouteData) {
            // 対象のルートを選択する
            routeHelper.deleteRoute();
            routeHelper.selectRoutePriority(mRouteResultData.priority);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 案内開始.
     */
    public void startNavigation() {
        // FREE mode does not start guidance here; it shows the member-check induction page for
        // route guidance instead. Other modes cache the route points and then start navigation
        // with the opening hours stored for this result's priority.
        if (mRouteSearchParameter.getRouteSearchMode() == RouteSearchParameter.RouteSearchMode.FREE) {
            getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.ROUTE_GUIDE, true, null);
        } else {
            RoutePointCache.saveRoutePoints(getContext(), mRouteSearchParameter);
            mStartNavigationHelper.startNavigation(mRouteResultData, mOpeningHoursHelper.getOpeningHoursSpecifiedPriority(mRouteResultData.priority));
        }
    }
}

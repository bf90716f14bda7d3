/*
 * Drives the route search screen: the user edits a list of start, via and goal points, and the
 * search button turns that list plus the saved route preferences into a RouteSearchParameter.
 * RoutePointDisplayListHandler owns the point list and saves it, RoutePointViewManager draws it
 * and handles the search-condition dialogs, and the map activity's data manager and route action
 * handler receive the finished search. All of these are wired in onPrepareFirstResume, so
 * callbacks that may run earlier check for null first. A search runs only after validation passes.
 * If a route is already shown or navigation is running, an overwrite confirmation dialog is shown
 * first, and its positive answer rebuilds and revalidates the parameters before the old route is
 * deleted.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.top;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import analytics.AnalyticsHub;

import cardivision.CarDivisionParser;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.RouteSearchCarTypeParameter;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.intent.action.RouteSearchAction;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IDrawerEvent;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityDataManager;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.dialog.RouteOverwriteConfirmDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.parts.RoutePointDisplayListHandler;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.parts.RoutePointListAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.parts.RoutePointViewManager;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.setting.RoutePreferences;

import java.util.ArrayList;
import java.util.List;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import analytics.event.ReportEvent;
import analytics.event.RouteSearchAnalyticsParam;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;
import analytics.config.DialogFragmentClickListener;

public class RouteSearchTopFragment extends BaseFragment
        implements DialogFragmentClickListener, ActionBarItemListener, IDrawerEvent, ActionModeListener {

    /**
     * Also returned as the screen name from getScreenName.
     */
    public static final String TAG = "RouteSearchTopFragment";

    /**
     * Request codes for the search-condition dialogs. Any code other than DIALOG_ROUTE_OVERWRITE
     * is forwarded to mRPViewManager by onClickDialogFragment.
     */
    public static final int DIALOG_RC_SC_TIME = 1;
    public static final int DIALOG_RC_SC_CAR_CATEGORY = 2;
    public static final int DIALOG_RC_SC_PRIORITY = 3;
    public static final int DIALOG_RC_SC_FERRY = 4;

    /**
     * Kept apart from the codes 1 to 4, so the overwrite confirmation is handled by this fragment
     * and not forwarded to the view manager.
     */
    private static final int DIALOG_ROUTE_OVERWRITE = 1000;

    /**
     * The dialog now on screen. It is set in onShowDialogFragment and cleared on dismiss, so it
     * can be closed before a new search and when the fragment is destroyed.
     */
    private BaseDialogFragment mDialog = null;

    /**
     * All three are null until onPrepareFirstResume creates or fetches them.
     */
    private RoutePointViewManager mRPViewManager;
    private RoutePointDisplayListHandler mRoutePointDysplayListHandler;
    private MapActivityDataManager mDataManager;

    /**
     * Start and goal come from the first entry of their lists. An empty placeholder there becomes
     * null. Empty via entries are dropped, so a via list [A, empty, B] becomes [A, B], and a null
     * or empty via list becomes null. Time, time basis and the route options are read at call
     * time.
     */
    private RouteSearchParameter.Builder createRouteSearchParameterBuilder() {
        RoutePreferences preferences = RoutePreferences.getInstance(getActivity());
        RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder(getMapActivity());

        // get(0) assumes the handler always keeps at least one start entry and one goal entry.
        IRoutePoint startRoutePoint = mRoutePointDysplayListHandler.getRoutePoint(RoutePointType.START).get(0);
        IRoutePoint goalRoutePoint = mRoutePointDysplayListHandler.getRoutePoint(RoutePointType.GOAL).get(0);
        ArrayList<IRoutePoint> viaRoutePointList = mRoutePointDysplayListHandler.getRoutePoint(RoutePointType.VIA);
        if (startRoutePoint != null && !RoutePointDisplayListHandler.isEmptyRoutePoint(startRoutePoint)) {
            builder.setStartRoutePoint(startRoutePoint.copy());
        } else {
            builder.setStartRoutePoint(null);
        }
        if (goalRoutePoint != null && !RoutePointDisplayListHandler.isEmptyRoutePoint(goalRoutePoint)) {
            builder.setGoalRoutePoint(goalRoutePoint.copy());
        } else {
            builder.setGoalRoutePoint(null);
        }
        if (viaRoutePointList != null && !viaRoutePointList.isEmpty()) {
            List<IRoutePoint> realViaRoutePointList = new ArrayList<>();
            for (IRoutePoint viaRoutePoint : viaRoutePointList) {
                if (!RoutePointDisplayListHandler.isEmptyRoutePoint(viaRoutePoint)) {
                    realViaRoutePointList.add(viaRoutePoint.copy());
                }
            }
            builder.setViaRoutePoints(realViaRoutePointList);
        } else {
            builder.setViaRoutePoints(null);
        }
        // Departure or arrival time and its basis come from the view manager's current selection,
        // not from preferences.
        builder.setTime(mRPViewManager.getTime());
        builder.setBasis(mRPViewManager.getTimeBasis());

        // The stored car category is converted into the car-type parameter the search expects.
        RouteSearchCarTypeParameter carDivision = CarDivisionParser.getCarTypeParameter(getMapActivity(), preferences.getCarCategory());
        builder.setCarTypeParameter(carDivision);
        builder.setTrafficInfoEnabed(preferences.isUseTrafficInfo());
        builder.setAvoidUnwarrantedRoadEnabled(preferences.isAvoidUnwarrantedRoad());
        builder.setSmartIcEnabled(preferences.isUseSmartIc());
        builder.setEtcEnabled(preferences.isUseEtc());
        builder.setFerryEnabled(preferences.isUseFerry());
        builder.setAlongSideEnabled(preferences.isAlongSide());
        builder.setRouteSearchPriorityList(preferences.getSearchPriorities());

        return builder;
    }

    /**
     * Picks at most one toast message: both points missing gives the "all" message, otherwise
     * start is checked before goal. With no start and a goal set, the start message shows and
     * false is returned. -1 marks that both points are set, and then
     * RouteSearchAction.validateRoutePoints decides the result.
     */
    private boolean isEnableRouteSearch(RouteSearchParameter.Builder builder) {
        boolean enableStartRoutePoint = false;
        boolean enableGoalRoutePoint = false;

        IRoutePoint startRoutePoint = builder.getStartRoutePoint();
        IRoutePoint goalRoutePoint = builder.getGoalRoutePoint();
        int noPointMessageId = -1;

        if(startRoutePoint != null
                && !RoutePointDisplayListHandler.isEmptyRoutePoint(startRoutePoint)){
            enableStartRoutePoint = true;
        }

        if(goalRoutePoint != null
                && !RoutePointDisplayListHandler.isEmptyRoutePoint(goalRoutePoint)){
            enableGoalRoutePoint = true;
        }

        if(!enableStartRoutePoint && !enableGoalRoutePoint){
            noPointMessageId = R.string.route_search_no_setting_point_all;
        }else if(!enableStartRoutePoint){
            noPointMessageId = R.string.route_search_no_setting_point_start;
        }else if(!enableGoalRoutePoint){
            noPointMessageId = R.string.route_search_no_setting_point_goal;
        }

        if(noPointMessageId != -1){
            Toast.makeText(getActivity(), noPointMessageId, Toast.LENGTH_SHORT).show();
            return false;
        }

        return RouteSearchAction.validateRoutePoints(getActivity(), builder);
    }

    /**
     * Arguments are an empty Bundle. No state is passed in.
     */
    public static RouteSearchTopFragment newInstance(){
        RouteSearchTopFragment fragment = new RouteSearchTopFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * The analytics screen names are fixed strings and do not depend on the fragment state.
     */
    @Override
    public String getGoogleAnalyticsScreenName() {
        return "021_ルート検索画面";
    }

    @Override
    public String getKddiGAScreenName() {
        return "021_ルート検索画面";
    }

    @Override
    public String getReproScreenName() {
        return "【画面】ルート検索";
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment fragment, int requestCode, int resultCode){
        super.onClickDialogFragment(fragment, requestCode, resultCode);
        if (requestCode == DIALOG_ROUTE_OVERWRITE) {
            if(resultCode == DialogInterface.BUTTON_POSITIVE) {
                RouteSearchParameter.Builder builder = createRouteSearchParameterBuilder();
                if(!isEnableRouteSearch(builder)) {
                    return;
                }
                MapFragmentRouteHelper.find(getActivity()).deleteRoute();
                showRouteSearchResult(builder.build(getActivity()));
            }
            return;
        }
        mRPViewManager.onClickDialogFragment(fragment,requestCode,resultCode);
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment dialogFragment, int requestCode){
        mDialog = dialogFragment;
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialogFragment, int requestCode){
        mDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_search_top_fragment, container, false);
    }

    @Override
    public void onCloseDrawer() {
        if(mRPViewManager != null) {
            mRPViewManager.onDrawerClosed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if(mRPViewManager != null) {
            mRPViewManager.onConfigurationChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a tracked dialog from staying open after the fragment is gone.
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the view manager release its views. The null check covers a view that was destroyed
        // before the first resume.
        if(mRPViewManager != null) {
            mRPViewManager.onDestroyView();
        }
    }

    @Override
    public void onOpenDrawer() {
        if(mRPViewManager != null) {
            mRPViewManager.onDrawerOpen();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_sort_route_points: {
                mRoutePointDysplayListHandler.reverseRoutePointDisplayList();
                mRoutePointDysplayListHandler.saveRoutePointDisplayList();
                mRPViewManager.updateListDisplay();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPrepareFirstResume() {
        super.onPrepareFirstResume();
        View view = getView();

        if(mRoutePointDysplayListHandler == null){
            mRoutePointDysplayListHandler = new RoutePointDisplayListHandler(getContext());
        }
        mRoutePointDysplayListHandler.initRoutPointDisplayList();

        mDataManager = getMapActivity().getDataManager();
        mRoutePointDysplayListHandler.syncMyHome(mDataManager.getMyHome());
        mRoutePointDysplayListHandler.syncMyOffice(mDataManager.getMyOffice());

        // 地図上ボタン移動
        float footerAreaHeight = getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height);
        // The negative footer height moves the map buttons up so the footer search button does not
        // cover them.
        getMapActivity().getActionHandler().setMapButtonPosition(true, -footerAreaHeight);

        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.route_search_top_title);
        toolbarHelper.addDrawerNavigation();
        toolbarHelper.getToolbar().inflateMenu(R.menu.menu_route_search);
        // Toolbar menu clicks go to onOptionsItemSelected, so the toolbar and options-menu paths
        // share one handler.
        toolbarHelper.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        RoutePointListAdapter.RoutePointEventListener routePointEventListener = new RoutePointListAdapter.RoutePointEventListener() {
            @Override
            public void onClickRoutePointDelete(int listIndex, int row, RoutePointType type) {
                // Deletion uses the point type and row. The adapter's listIndex is not passed on.
                mRoutePointDysplayListHandler.deleteRoutePoint(type, row);
            }

            @Override
            public void onSwapEnd() {
                // Saves the order once a drag-swap finishes, not on every intermediate move.
                mRoutePointDysplayListHandler.saveRoutePointDisplayList();
            }
        };
        // Rebuilds the display list before the view manager takes it, so the first draw shows the
        // synced points.
        mRoutePointDysplayListHandler.updateRoutePointDisplayList();
        mRPViewManager = new RoutePointViewManager();
        mRPViewManager.initialize(this, mRoutePointDysplayListHandler.getRoutePointDisplayList(), routePointEventListener);

        // Saves the list as initialized and synced, so what is stored matches the first display.
        mRoutePointDysplayListHandler.saveRoutePointDisplayList();

        View routeSearchButton = view.findViewById(R.id.route_search_top_route_search_btn);
        routeSearchButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        routeSearchButton.setOnClickListener(new View.OnClickListener() {
            // Order: close any open dialog, build and validate, then either confirm the overwrite
            // or search at once. An invalid point set returns before the analytics calls.
            @Override
            public void onClick(View v) {
                if (mDialog != null) { // 表示中のダイアログは閉じる
                    mDialog.dismiss();
                    mDialog = null;
                }
                RouteSearchParameter.Builder builder = createRouteSearchParameterBuilder();
                if(!isEnableRouteSearch(builder)) {
                    return;
                }

                MapFragmentRouteHelper naviControl = MapFragmentRouteHelper.find(getActivity());
                // A running navigation or a shown route needs confirmation. The search then
                // continues in onClickDialogFragment with DIALOG_ROUTE_OVERWRITE.
                if (naviControl.isDuringNavigation() || naviControl.isShowingRoute()) {
                    RouteOverwriteConfirmDialogFragment fragment = RouteOverwriteConfirmDialogFragment.newInstance();
                    showDialogFragment(fragment, DIALOG_ROUTE_OVERWRITE);
                } else {
                    showRouteSearchResult(builder.build(getActivity()));
                }

                // These events are sent once validation passes, whether a confirmation dialog or a
                // search follows.
                AnalyticsHub.trackEvents(getContext(),
                        new ReportEvent.ScreenEventBuilder("【タップ】検索").build(),
                        new ActionEvent.Builder("【click】ルート検索画面").setLabel("ルート検索").build(),
                        new RouteSearchAnalyticsParam(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】ルート検索画面").setLabel("ルート検索").build()
                );
                AnalyticsLogger.logEventBundle("nt_tap_search_route", null);
            }
        });
    }

    /**
     * Writes the displayed points into the activity's shared RoutePointParameter, saves the list
     * and hands param to the route action handler. The via list passed here is the unfiltered
     * display list, so it may include empty entries that param left out.
     */
    private void showRouteSearchResult(RouteSearchParameter param) {
        RoutePointParameter p = mDataManager.getRouteSearchParameter();
        p.setRoutePoint(RoutePointType.START, mRoutePointDysplayListHandler.getRoutePoint(RoutePointType.START).get(0));
        p.setRoutePoint(RoutePointType.GOAL, mRoutePointDysplayListHandler.getRoutePoint(RoutePointType.GOAL).get(0));
        p.setViaPointList(mRoutePointDysplayListHandler.getRoutePoint(RoutePointType.VIA));
        mRoutePointDysplayListHandler.saveRoutePointDisplayList();
        getMapActivity().getRouteActionHandler().showRouteSearchResult(param);
    }

}

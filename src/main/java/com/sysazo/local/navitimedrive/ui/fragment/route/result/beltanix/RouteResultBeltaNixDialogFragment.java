/*
 * Shows a detail dialog for a combined route: a car leg from the start to a station, then a train
 * leg to the goal. newInstance stores the start name, the two route texts and the station and goal
 * points in the arguments bundle. onSetView reads them back, fills the text views and caches the
 * two points for onClick. Of the four clickable views, two hand straight off to
 * BeltaNixController. The other two run only when the controller reports support on this device,
 * and otherwise only log an analytics event.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.beltanix;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import app.beltanix.BeltaNixController;

/**
 * ラストワンライドのダイアログ
 */
public class RouteResultBeltaNixDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Invoked only by the route-search button, and only when the controller reports support; the
     * dialog is dismissed right after.
     */
    interface RouteResultBeltaNixDialogCallback {
        void startRouteSearch();
    }

    private static final String KEY_BUNDLE_START_POINT_NAME = "KEY_BUNDLE_START_POINT_NAME";
    private static final String KEY_BUNDLE_CAR_ROUTE_INFO = "KEY_BUNDLE_CAR_ROUTE_INFO";
    private static final String KEY_BUNDLE_TRAIN_ROUTE_INFO = "KEY_BUNDLE_TRAIN_ROUTE_INFO";
    private static final String KEY_BUNDLE_STATION_POINT = "KEY_BUNDLE_STATION_POINT";
    private static final String KEY_BUNDLE_GOAL_POINT = "KEY_BUNDLE_GOAL_POINT";

    private IRoutePoint mStationPoint;
    private IRoutePoint mGoalPoint;

    /**
     * Stays null until setBeltaNixDialogCallback is called; the route-search button then only
     * dismisses the dialog.
     */
    private RouteResultBeltaNixDialogCallback mCallBack = null;

    /**
     * The builder supplies the close button as the positive button. The returned fragment carries
     * the data only in its arguments, so nothing is read until onSetView runs.
     */
    public static RouteResultBeltaNixDialogFragment newInstance(
            String startPointName, String carRouteInfo, String trainRouteInfo,
            IRoutePoint stationPoint, IRoutePoint goalPoint) {

        DialogFragmentBuilder builder =
                new DialogFragmentBuilder() {
                    @Override
                    protected BaseDialogFragment createDialog() {
                        return new RouteResultBeltaNixDialogFragment();
                    }
                };
        builder.setPositiveResId(R.string.common_text_close);

        RouteResultBeltaNixDialogFragment fragment =
                (RouteResultBeltaNixDialogFragment) builder.create();

        // If the builder made no arguments bundle, the fragment is returned empty. onSetView then
        // leaves every text at its layout default and both points null, so the show-result link
        // does nothing.
        if (fragment.getArguments() == null) return fragment;
        fragment.getArguments().putString(KEY_BUNDLE_START_POINT_NAME, startPointName);
        fragment.getArguments().putString(KEY_BUNDLE_CAR_ROUTE_INFO, carRouteInfo);
        fragment.getArguments().putString(KEY_BUNDLE_TRAIN_ROUTE_INFO, trainRouteInfo);
        fragment.getArguments().putSerializable(KEY_BUNDLE_STATION_POINT, stationPoint);
        fragment.getArguments().putSerializable(KEY_BUNDLE_GOAL_POINT, goalPoint);

        return fragment;
    }


    /**
     * The label is the goal name, or an empty string before onSetView has cached a goal point. The
     * value is always zero.
     */
    private void sendAnalytics(String action) {
        String goalName = "";
        if (mGoalPoint != null) {
            goalName = mGoalPoint.getName();
        }

        AnalyticsHub.trackEvents(
                getContext(),
                new ActionLogEvent.Builder("ラストワンライド").setAction(action).setLabel(goalName).setValue(0L).build()
        );
    }


    //----------------------------------
    //
    // クリックイベント
    //
    //----------------------------------

    @Override
    public void onClick(View v) {

        // A fresh controller is made on every click, so this class keeps no controller state
        // between clicks.
        BeltaNixController controller = new BeltaNixController();

        switch (v.getId()) {
            case R.id.route_result_how_to_beltanix:
                controller.pause(getActivity());
                break;

            case R.id.route_result_beltanix_totalnavi_download:
                controller.onFinish(getActivity());
                break;

            case R.id.route_result_show_result_totalnavi:
                // The points are set only in onSetView; if either is missing, the click returns
                // without logging anything.
                if (mStationPoint == null) return;
                if (mGoalPoint == null) return;

                // Support is checked again on each click rather than once when the dialog is
                // built.
                if (hasTotalNavi()) {
                    controller.onRouteChanged(getActivity(), mStationPoint, mGoalPoint);
                } else {
                    this.sendAnalytics("NAVITIMEで確認する_トータルナビなし");
                }

                break;

            case R.id.route_result_beltanix_route_search_button:
                if (hasTotalNavi()) {
                    if (mCallBack != null) {
                        mCallBack.startRouteSearch();
                    }
                    // Dismissing after the callback lets the new search start while this dialog is
                    // still shown.
                    dismiss();
                } else {
                    this.sendAnalytics("ラストワンライドルート_探索開始_トータルナビなし");
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        super.onSetView(builder);

        // Inflated without a parent; the view is attached to the dialog by setView at the end of
        // this method.
        View contentsView = LayoutInflater.from(getActivity()).inflate(
                R.layout.route_result_beltanix_dialog_layout, null);

        ((TextView) contentsView.findViewById(R.id.route_result_how_to_beltanix))
                .setOnClickListener(this);
        ((TextView) contentsView.findViewById(R.id.route_result_show_result_totalnavi))
                .setOnClickListener(this);

        ((Button) contentsView.findViewById(R.id.route_result_beltanix_route_search_button))
                .setOnClickListener(this);
        ((TextView) contentsView.findViewById(R.id.route_result_beltanix_totalnavi_download))
                .setOnClickListener(this);

        // Listeners are attached before this check, so the buttons still respond when there are no
        // arguments, but the points stay null.
        if (getArguments() == null) return;

        String startPointName = getArguments().getString(KEY_BUNDLE_START_POINT_NAME);
        String carRouteInfo = getArguments().getString(KEY_BUNDLE_CAR_ROUTE_INFO);
        String trainRouteInfo = getArguments().getString(KEY_BUNDLE_TRAIN_ROUTE_INFO);
        mStationPoint = (IRoutePoint) getArguments().getSerializable(KEY_BUNDLE_STATION_POINT);
        mGoalPoint = (IRoutePoint) getArguments().getSerializable(KEY_BUNDLE_GOAL_POINT);

        TextView startNameView =
                (TextView) contentsView.findViewById(R.id.last_one_ride_dialog_start_point_name);
        // A null or empty value leaves the view's layout text in place; the same rule applies to
        // each text below.
        if (!TextUtils.isEmpty(startPointName)) {
            startNameView.setText(startPointName);
        }

        TextView goalNameView =
                (TextView)contentsView.findViewById(R.id.last_one_ride_dialog_goal_point_name);
        if (mGoalPoint != null && !TextUtils.isEmpty(mGoalPoint.getName())) {
            goalNameView.setText(mGoalPoint.getName());
        }

        TextView stationName =
                (TextView)contentsView.findViewById(R.id.last_one_ride_dialog_station);
        if (mStationPoint != null && !TextUtils.isEmpty(mStationPoint.getName())) {
            stationName.setText(mStationPoint.getName());
        }

        TextView carRouteDetail =
                (TextView)contentsView.findViewById(R.id.last_one_ride_dialog_car_route_detail);
        if (!TextUtils.isEmpty(carRouteInfo)) {
            carRouteDetail.setText(carRouteInfo);
        }

        TextView trainRouteDetail =
                (TextView)contentsView.findViewById(R.id.last_one_ride_dialog_train_route_detail);
        if (!TextUtils.isEmpty(trainRouteInfo)) {
            trainRouteDetail.setText(trainRouteInfo);
        }
        // setView runs last, so the builder receives a fully filled view.
        builder.setView(contentsView);
    }

    /**
     * Asks a new controller whether the current activity supports the combined navigation. Both
     * route actions in onClick depend on this result.
     */
    private boolean hasTotalNavi() {
        BeltaNixController controller = new BeltaNixController();
        return controller.isSupported(this.getActivity());
    }

    @Override
    public String getDialogFragmentTag() {
        return "RouteResultBeltaNixDialogFragment";
    }

    /**
     * The manager calls this before show. Without it the route-search button only dismisses.
     */
    void setBeltaNixDialogCallback(RouteResultBeltaNixDialogCallback callback) {
        mCallBack = callback;
    }

}

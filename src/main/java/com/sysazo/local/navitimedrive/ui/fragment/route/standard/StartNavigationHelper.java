/*
 * Runs the chain of checks and confirmation dialogs that must pass before route guidance starts,
 * then starts guidance and sends count requests. startNavigation stores the route result and
 * opening hours, then the chain goes GPS, large-car notice, closed-route confirmation, EULA,
 * opening-hours alert, and group drive checks. Each step either shows a dialog through the owning
 * fragment under one of the request codes below, or calls the next step directly. Where a dialog
 * is shown, the chain stops and goes on only when the matching public method is called. Reaching
 * the end sets a started flag that callers read and clear.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.standard;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.app.DriveApplication;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.SpotOpeningHours;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteSpotData;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.contents.url.builder.GarvaToGuidanceCountUrlBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.dialog.SpotOpeningHoursAlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.helper.OpeningHoursHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.standard.dialog.ClosedRouteConfirmDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.standard.dialog.GpsInvalidityDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.standard.dialog.LargeCarAttentionDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.standard.dialog.NavigationEulaDialogFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.type.RouteResultData;

import com.sysazo.util.member.MemberStateManager;

import app.contents.BytesRequest;

import app.net.request.JsonRequest;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import app.garvato.GarvaToManager;

import app.sharing.SharingLocationDialogFragment;

import java.util.List;

public class StartNavigationHelper {

    /**
     * Request codes passed with each dialog to showDialogFragment so its result can be told apart.
     */
    public static final int DIALOG_GPS_INVALIDITY = 20001;
    public static final int DIALOG_LARGE_CAR_ATTENTION = 20002;
    public static final int DIALOG_CLOSE_ROUTE = 20003;
    public static final int DIALOG_NAVIGATION_EULAR = 20004;
    public static final int DIALOG_GROUP_SHARELING_LOCATION = 20005;
    public static final int DIALOG_OPENING_HOURS_ALERT_DIALOG = 20007;

    private BaseFragment mFragment;
    private RouteSearchParameter mRouteSearchParameter;
    /**
     * Set by startNavigation and read later in the chain, so startNavigation must run before the
     * public step methods.
     */
    private RouteResultData mRouteResultData;
    private SpotOpeningHours mSpotOpeningHours;
    /**
     * True once onOpeningHoursComfirmed gets past the group checks; reset only by
     * clearNavigationStart.
     */
    private boolean mIsNavigationStart;

    public StartNavigationHelper(BaseFragment fragment, RouteSearchParameter routeSearchParameter) {
        mFragment = fragment;
        mRouteSearchParameter = routeSearchParameter;
    }

    // 目的地の広告IDを取得する
    private String getGoalAdId() {
        // Returns null when any via point is set, when the goal is not a RouteSpotData, or when
        // its spot or ad is missing. Example: a goal spot with an ad and no via points yields the
        // ad id; the same goal with one via point yields null.
        final List<IRoutePoint> viaRoutePointList = mRouteSearchParameter.getViaRoutePoints();
        if (viaRoutePointList != null && !viaRoutePointList.isEmpty()) {
            // 経由地が設定されている場合は無視する
            return null;
        }
        IRoutePoint goalRoutePoint = mRouteSearchParameter.getGoalRoutePoint();
        if (goalRoutePoint instanceof RouteSpotData) {
            Spot spot = ((RouteSpotData) goalRoutePoint).getSpot();
            if (spot != null && spot.getAd() != null) {
                return spot.getAd().getId();
            }
        }
        return null;
    }

    private void showClosedRouteConfirmDialog() {
        ClosedRouteConfirmDialogFragment dialogFragment =
                ClosedRouteConfirmDialogFragment.newInstance(mRouteSearchParameter);
        mFragment.showDialogFragment(dialogFragment, DIALOG_CLOSE_ROUTE);
    }

    private void showGpsInvalidityDialog() {
        GpsInvalidityDialogFragment dialogFragment =
                GpsInvalidityDialogFragment.newInstance(mRouteSearchParameter);
        mFragment.showDialogFragment(dialogFragment, DIALOG_GPS_INVALIDITY);
    }

    private void showLargeCarAttentionDialog() {
        // An earlier agreement skips the dialog and moves straight to the next step.
        boolean isAlreadyAgree = LargeCarAttentionDialogFragment.isLargeCarAttentionAlreadyAgreed(mFragment.getActivity());
        if (isAlreadyAgree) {
            onClosedLargeCarAttention();
        } else {
            LargeCarAttentionDialogFragment dialogFragment =
                    LargeCarAttentionDialogFragment.newInstance(mRouteSearchParameter);
            mFragment.showDialogFragment(dialogFragment, DIALOG_LARGE_CAR_ATTENTION);
        }
    }

    private void showNavigationEuraDialog() {
        // Same pattern as the large-car notice: an earlier agreement goes straight to the
        // opening-hours check.
        boolean isAlreadyAgree = NavigationEulaDialogFragment.isNavigationEulaAlreadyAgreed(mFragment.getActivity());
        if (isAlreadyAgree) {
            onNavigationEulaAgreed();
        } else {
            NavigationEulaDialogFragment dialogFragment =
                    NavigationEulaDialogFragment.newInstance(mRouteSearchParameter);
            mFragment.showDialogFragment(dialogFragment, DIALOG_NAVIGATION_EULAR);
        }
    }

    private void showSharingLocationDialog() {
        SharingLocationDialogFragment dialogFragment = SharingLocationDialogFragment.newInstance();
        mFragment.showDialogFragment(dialogFragment, DIALOG_GROUP_SHARELING_LOCATION);
    }

    /**
     * The closed-route confirmation is shown only when the stored route result reports a closed
     * route; a null result skips it.
     */
    public void onClosedLargeCarAttention() {
        if (mRouteResultData != null && mRouteResultData.hasClosedRoute) {
            showClosedRouteConfirmDialog();
        } else {
            onClosedRouteConfirmed();
        }
    }

    public void onClosedRouteConfirmed() {
        showNavigationEuraDialog();
    }

    public void onNavigationEulaAgreed() {
        // OpeningHoursHelper decides whether the goal's hours need a warning; the dialog gets the
        // status string to show.
        if (OpeningHoursHelper.isAlertSpotOpeningHours(mSpotOpeningHours)) {
            showOpeningHoursAlertDialog(mSpotOpeningHours.getStatus());
        } else {
            onOpeningHoursComfirmed();
        }
    }

    private void showOpeningHoursAlertDialog(String status) {
        SpotOpeningHoursAlertDialogFragment dialogFragment =
                SpotOpeningHoursAlertDialogFragment.newInstance(status);
        mFragment.showDialogFragment(dialogFragment, DIALOG_OPENING_HOURS_ALERT_DIALOG);
    }

    /**
     * Final step: the group drive checks may stop the chain, otherwise guidance starts and the
     * counts are sent.
     */
    public void onOpeningHoursComfirmed() {
        // グループドライブ関係の準備
        GarvaToManager garvaToManager = null;
        boolean isGroupGoal = false;
        // Without a map activity or a group manager, garvaToManager stays null and isGroupGoal
        // stays false.
        if (mFragment.getMapActivity() != null && mFragment.getMapActivity().getGarvaToManager() != null) {
            garvaToManager = mFragment.getMapActivity().getGarvaToManager();
            isGroupGoal = garvaToManager.isGroupGoal(mRouteSearchParameter.getGoalRoutePoint());
        }

        // 目的地がグループ目的地の場合のチェック
        if (mRouteSearchParameter.getGoalRoutePoint().isGroupGoal()) {
            // The goal carries the group flag but does not match the manager's group goal, so a
            // non-member is sent to the login induction page and guidance does not start.
            if (!isGroupGoal) {
                // 選択された目的地とグループが違う場合

                // ログインチェック
                if(!MemberStateManager.isMember(mFragment.getContext())) {
                    // 未ログインならログインを促す
                    mFragment.getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.ROUTE_GUIDE, false, null);
                    return;
                }
            }
            // 位置情報の共有を促す
            if(garvaToManager != null && !garvaToManager.isIconVisible()) {
                showSharingLocationDialog();
                return;
            }
        }

        // Map guidance and the navigation session start only when their activity is present.
        if(mFragment.getMapActivity() != null){
            mFragment.getMapActivity().getActionHandler().showMapStartNavigation();
        }
        if(mFragment.getActivity() != null){
            ((DriveApplication)mFragment.getActivity().getApplication()).getNaviHelper().getSession().start();
        }
        // Set after the group checks whether or not the two guarded calls above ran.
        mIsNavigationStart = true;

        // 広告カウント処理
        final String advId = getGoalAdId(); // 目的地の広告IDを取得する
        final FragmentActivity activity = mFragment.getActivity();
        // The ad count request is sent only for a non-empty ad id from getGoalAdId; it is a GET
        // queued against the activity.
        if (!TextUtils.isEmpty(advId)) {
            IRoutePoint goalRoutePoint = mRouteSearchParameter.getGoalRoutePoint();
            NaviAdCountUrlBuilder adCountUrlBuilder = new NaviAdCountUrlBuilder();
            adCountUrlBuilder.addTarget(NaviAdCountUrlBuilder.AdCountTargetType.guidance);
            adCountUrlBuilder.setAdvId(advId);
            adCountUrlBuilder.setSpotCode(goalRoutePoint.getSpotCode());
            JsonRequest.get(activity, adCountUrlBuilder.buildUrl(activity)).enqueue(activity);
        }
        // グループドライブカウント処理
        if (garvaToManager != null && isGroupGoal) {
            // 案内が開始したのでグループドライブカウントを行う
            GarvaToGuidanceCountUrlBuilder urlBuilder = new GarvaToGuidanceCountUrlBuilder(activity, MemberStateManager.isMember(activity));
            new BytesRequest(activity, urlBuilder.buildUrl()).execute(activity);

            //ログイン済みか場合 : 有料ユーザー
            if(MemberStateManager.isMember(activity)) {
                AnalyticsHub.trackEvents(activity, new ActionLogEvent.Builder("グループドライブ").setAction("有料ユーザー案内開始").setLabel(garvaToManager.getUserId()).setValue(0L).build());
            }
            else {
                AnalyticsHub.trackEvents(activity, new ActionLogEvent.Builder("グループドライブ").setAction("無料ユーザー案内開始").setLabel(garvaToManager.getUserId()).setValue(0L).build());
            }
        }
    }

    /**
     * Example: GPS on and a LARGE toll segment shows the large-car notice; GPS on and a standard
     * segment goes straight to the closed-route check; GPS off shows the GPS dialog and stops.
     */
    public void startNavigation(RouteResultData routeResultData, SpotOpeningHours spotOpeningHours) {
        mRouteResultData = routeResultData;
        mSpotOpeningHours = spotOpeningHours;

        MapFragmentHelper helper = MapFragmentHelper.find(mFragment.getActivity());
        // GPSが有効かどうかチェック
        if (!helper.isGpsLocationServiceEnabled()) {
            showGpsInvalidityDialog();
            return;
        }
        // 中型・大型・特大車の場合は注意ダイアログを表示する
        if (mRouteSearchParameter.getSectionTollSegment() == NTCarRouteSearchParam.TollSegment.MIDDLE
                || mRouteSearchParameter.getSectionTollSegment() == NTCarRouteSearchParam.TollSegment.LARGE
                || mRouteSearchParameter.getSectionTollSegment() == NTCarRouteSearchParam.TollSegment.SUPER_LARGE) {
            showLargeCarAttentionDialog();
        } else {
            onClosedLargeCarAttention();
        }
    }

    /**
     * Lets the caller reset the started flag once it has acted on it.
     */
    public void clearNavigationStart() {
        mIsNavigationStart = false;
    }

    public boolean isNavigationStarted() {
        return mIsNavigationStart;
    }
}

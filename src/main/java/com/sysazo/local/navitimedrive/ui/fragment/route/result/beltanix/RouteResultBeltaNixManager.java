/*
 * Runs a side search for a combined car-and-train route alongside the ordinary route search, then
 * shows the result on the map and as a banner. search builds a URL from the route parameter and
 * enqueues a GsonRequest; onSearchFinish marks the main search as done. The result appears only
 * when both the response and onSearchFinish have arrived, and whichever comes last calls
 * showResult. A banner click opens the detail dialog, whose callback builds a new car search to
 * the station from the held result and the last parameter. viewCreated must run first to bind the
 * banner; destroyView and onDismissDialogFragment release the dialog, and onCancel drops a pending
 * request.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.beltanix;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cardivision.CarDivisionParser;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.beltanix.BeltaNixRouteData;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.contents.url.builder.BaseUrlBuilder;
import com.sysazo.beltanix.RouteResultBeltaNixData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

import java.util.Iterator;
import java.util.List;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import app.beltanix.BeltaNixController;

public class RouteResultBeltaNixManager {

    /**
     * Request code given to the dialog, so onDismissDialogFragment can tell this dialog apart from
     * others.
     */
    private static final int DIALOG_LOR_RESULT = 3000;

    //----------------------------------
    //
    // 変数
    //
    //----------------------------------
    private BaseFragment mBaseFragment = null;
    /**
     * Null until viewCreated finds the banner; without it the route is still drawn, but no banner
     * appears.
     */
    private FrameLayout mBeltaNixBanner = null;
    /**
     * Spacer views; changeSpaceVisibility shows one of them depending on orientation.
     */
    private View mLandSpace = null;
    private View mPortSpace = null;
    /**
     * Non-null only while a request is pending; every listener outcome and onCancel set it back to
     * null.
     */
    private GsonRequest mRequest = null;
    private RouteResultBeltaNixRouteHelper mRouteHelper = null;
    /**
     * Cleared when a request starts and set only by a complete response. showDialog, sendAnalytics
     * and the route search all read it.
     */
    private RouteResultBeltaNixData mSearchResult = null;
    /**
     * Parameter of the latest search; createRouteSearchParameter copies its options.
     */
    private RouteSearchParameter mLastSearchParam = null;
    /**
     * Reset by search and set by onSearchFinish. onComplete shows the result only when this is
     * already true.
     */
    private boolean isFinishRouteSearch = false;
    /**
     * Dialog currently shown; cleared on dismissal or by destroyView.
     */
    private RouteResultBeltaNixDialogFragment mDialog = null;

    //----------------------------------
    //
    // メソッド
    //
    //----------------------------------

    //****************************************************************
    // コンストラクタ
    //****************************************************************
    public RouteResultBeltaNixManager(BaseFragment fragment) {
        mBaseFragment = fragment;
        mRouteHelper = new RouteResultBeltaNixRouteHelper(fragment);
    }


    //****************************************************************
    // レイアウト変更
    //****************************************************************
    private void changeSpaceVisibility(Configuration newConfig) {
        TextView bannerText = mBeltaNixBanner == null ? null
                : (TextView)mBeltaNixBanner.findViewById(R.id.last_one_ride_banner_main_text_line);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Both spacers must exist; if either is missing, the layout is left as it is.
                if (mLandSpace != null && mPortSpace != null) {
                    mLandSpace.setVisibility(View.VISIBLE);
                    mPortSpace.setVisibility(View.GONE);
                }
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                if (mLandSpace != null && mPortSpace != null) {
                    mLandSpace.setVisibility(View.GONE);
                    mPortSpace.setVisibility(View.VISIBLE);
                }
                break;

            // Any other orientation value leaves the spacers unchanged.
            default:
                break;
        }
    }

    /**
     * The goal name is the label; it stays empty while no result is held, as after a new search
     * has started with the banner still shown.
     */
    private void sendAnalytics(String action) {
        String goalName = "";
        if (mSearchResult != null && mSearchResult.getGoalPoint() != null) {
            goalName = mSearchResult.getGoalPoint().getName();
        }

        AnalyticsHub.trackEvents(
                mBaseFragment.getContext(),
                new ActionLogEvent.Builder("ラストワンライド").setAction(action).setLabel(goalName).setValue(0L).build()
        );
    }

    //****************************************************************
    // ラストワンライド詳細情報のダイアログ表示
    //****************************************************************
    private void showDialog() {
        // With no held result there is nothing to show, so a banner click only logs its event.
        if (mSearchResult == null) return;

        mDialog = RouteResultBeltaNixDialogFragment.newInstance(
                mSearchResult.getStartPoint().getName(),
                mSearchResult.getCarRouteInfo(),
                mSearchResult.getTrainRouteInfo(),
                mSearchResult.getStationPoint(),
                mSearchResult.getGoalPoint());

        mDialog.setBeltaNixDialogCallback(new RouteResultBeltaNixDialogFragment.RouteResultBeltaNixDialogCallback() {
            @Override
            public void startRouteSearch() {
                sendAnalytics("ラストワンライドルート_探索開始");
                startBeltaNixRouteSearch();
            }
        });
        // The request code set here is the one onDismissDialogFragment matches to clear mDialog.
        mDialog.setCallbackFragment(mBaseFragment, DIALOG_LOR_RESULT);
        mDialog.show(mBaseFragment.getActivity());
    }


    //****************************************************************
    // ラストワンライドの結果を表示
    //****************************************************************
    private void showResult() {
        // Runs from both onSearchFinish and onComplete; this guard covers the case where
        // onSearchFinish comes first.
        if (mSearchResult == null) return;

        // フラグメントが既に終了している場合はチェックする
        if (mBaseFragment == null || mBaseFragment.isRemoving()) return;

        // 経路を表示
        mRouteHelper.showMap(mSearchResult.getSearchResult());

        // バナーを表示
        if (mBeltaNixBanner == null) return;
        // The shown event is logged only when a banner exists, while the route above is drawn
        // either way.
        sendAnalytics("ルート検索_バナー表示");
        mBeltaNixBanner.setVisibility(View.VISIBLE);
    }

    //****************************************************************
    // ラストワンライド経由で経路探索開始
    //****************************************************************
    private void startBeltaNixRouteSearch() {
        // Bails out when the fragment has left its activity or the result was cleared by a newer
        // search.
        if (mBaseFragment == null || mBaseFragment.getActivity() == null || mSearchResult == null) {
            return;
        }

        // The parameter ends at the station, so the handler receives a car route to the station
        // together with the held combined result.
        RouteSearchParameter.Builder builder = createRouteSearchParameter();
        RouteSearchParameter param = builder.build(mBaseFragment.getActivity());

        mBaseFragment.getMapActivity().getRouteActionHandler()
                .showRouteSearchResult(param, mSearchResult);
    }

    //****************************************************************
    // ラストワンライド用の探索パラメータの生成
    //****************************************************************
    public RouteSearchParameter.Builder createRouteSearchParameter() {

        // Requires a held result and a prior search; both fields are dereferenced without checks.
        // Start and via points come from the result, and the goal is the station. Navigation is
        // not started, and every other option is copied from the last parameter, with the car
        // division parsed into a car type.
        RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder(mBaseFragment.getMapActivity());
        builder.setStartRoutePoint(mSearchResult.getStartPoint());
        builder.setViaRoutePoints(mSearchResult.getViaPoints());
        builder.setGoalRoutePoint(mSearchResult.getStationPoint());
        builder.setIsStartNavigation(false);
        builder.setDadvId(mLastSearchParam.getDadvId());
        builder.setPtCd(mLastSearchParam.getPtCd());
        builder.setTime(mLastSearchParam.getTime());
        builder.setBasis(mLastSearchParam.getBasis());
        builder.setCarTypeParameter(CarDivisionParser.parse(
                mBaseFragment.getMapActivity(),
                mLastSearchParam.getBaseCarDivision()));
        builder.setTrafficInfoEnabed(mLastSearchParam.isTrafficInfoEnabled());
        builder.setAvoidUnwarrantedRoadEnabled(mLastSearchParam.isAvoidUnwarrantedRoadEnabled());
        builder.setSmartIcEnabled(mLastSearchParam.isSmartIcEnabled());
        builder.setEtcEnabled(mLastSearchParam.isEtcEnabled());
        builder.setFerryEnabled(mLastSearchParam.isFerryEnabled());
        builder.setAlongSideEnabled(mLastSearchParam.isAlongSideEnabled());

        builder.setRouteSearchPriorityList(mLastSearchParam.getRouteSearchPriorityList());

        return builder;
    }


    //****************************************************************
    // 入れ物破棄
    //****************************************************************
    public void destroyView() {
        // Releases the map route; a dialog still shown is dismissed so it does not outlive the
        // view.
        mRouteHelper.destroyView();

        // ラストワンライドダイアログの破棄
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    //****************************************************************
    // 検索中断
    //****************************************************************
    public void onCancel() {
        // Only a pending request is cancelled; a held result stays in place.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    //****************************************************************
    // 検索処理完了
    //****************************************************************
    public void onSearchFinish() {
        // If the response has already arrived, it is shown now; otherwise onComplete shows it when
        // it lands.
        isFinishRouteSearch = true;
        showResult();
    }


    //****************************************************************
    // 検索処理開始
    //****************************************************************
    public boolean search(final RouteSearchParameter param) {
        // Returns false without sending a request when there is no goal; a true return means a
        // request was enqueued.
        if (param == null || param.getGoalRoutePoint() == null) return false;

        // A request still pending from an earlier search is cancelled, so its callbacks can
        // neither clear the new mRequest nor set a result of the old parameters.
        onCancel();
        // Reset so that the new response waits for the next onSearchFinish rather than an earlier
        // one.
        isFinishRouteSearch = false;
        mLastSearchParam = param;

        BeltaNixUrlBuilder builder =
                new BeltaNixUrlBuilder(mBaseFragment.getActivity(), param);
        String url = builder.build();
        mRequest = GsonRequest.get(mBaseFragment.getActivity(), url, BeltaNixRouteData.class);

        mRequest.setListener(new GsonRequest.Listener<BeltaNixRouteData>() {
            @Override
            public void onStartRequest() {
                // Clears the previous result so the banner, dialog and analytics never mix it with
                // the new search.
                mSearchResult = null;
            }

            @Override
            public void onComplete(BeltaNixRouteData result) {
                // Cleared before validation, so an incomplete response still ends the pending
                // state.
                mRequest = null;

                // A response missing the shape or either route is dropped, and mSearchResult stays
                // null.
                if (result == null ||
                        result.getShape() == null ||
                        result.getCarRoute() == null ||
                        result.geTotalnavitRoute() == null) {
                    return;
                }

                // The result keeps the parameter this request was built from, not a later
                // mLastSearchParam.
                mSearchResult = new RouteResultBeltaNixData(param, result);
                if (isFinishRouteSearch) {
                    showResult();
                }
            }

            @Override
            public void onCancel() {
                mRequest = null;
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                mRequest = null;
            }

            @Override
            public void onContentsFail(ContentsErrorValue status) {
                mRequest = null;
            }
        });

        // Enqueued only after the listener is set, so no callback is missed.
        mRequest.enqueue(mBaseFragment.getActivity());

        return true;
    }

    //****************************************************************
    // 入れ物生成
    //****************************************************************
    public void viewCreated(View view) {
        // Must run before results arrive; until it does, mBeltaNixBanner is null and showResult
        // only draws the route.
        if (view == null) return;

        mBeltaNixBanner =
                (FrameLayout)view.findViewById(R.id.route_result_show_beltanix_banner);
        mLandSpace = view.findViewById(R.id.route_result_show_beltanix_banner_land_space);
        mPortSpace = view.findViewById(R.id.route_result_show_beltanix_banner_port_space);

        if (mBeltaNixBanner == null) return;

        View bannerView =
                mBeltaNixBanner.findViewById(R.id.last_one_ride_banner_layout);
        // A click logs first and then opens the dialog; with no held result it only logs.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics("ルート検索_バナークリック");
                showDialog();
            }
        });

        ImageButton closeView =
                (ImageButton)mBeltaNixBanner.findViewById(R.id.last_one_ride_banner_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics("ルート検索_バナー閉じる");
                // Closing only hides the banner; the held result and the route on the map stay.
                mBeltaNixBanner.setVisibility(View.GONE);
            }
        });

        // Applies the current orientation now, so the spacers match the orientation at creation
        // and not only after a later change.
        Configuration newConfig = view.getResources().getConfiguration();
        changeSpaceVisibility(newConfig);

        // Hidden until showResult makes it visible.
        mBeltaNixBanner.setVisibility(View.GONE);
    }

    //****************************************************************
    // ダイアログクリック
    //****************************************************************
    public void onClickDialogFragment(BaseDialogFragment from, int requestCode, int which) {
    }

    //****************************************************************
    // レイアウト変更
    //****************************************************************
    public void onConfigurationChanged(Configuration newConfig) {
        changeSpaceVisibility(newConfig);
    }

    //****************************************************************
    // ダイアログ終了
    //****************************************************************
    public void onDismissDialogFragment(BaseDialogFragment from, int requestCode) {

        switch (requestCode) {
            // Forgets the dialog so destroyView does not dismiss it a second time.
            case DIALOG_LOR_RESULT:
                mDialog = null;
                break;

            default:
                break;
        }
    }

    //****************************************************************
    // ガイド開始
    //****************************************************************
    public void onStartNavigation() {
        // Hands navigation start to a new controller; no data from this manager is passed with it.
        BeltaNixController controller = new BeltaNixController();
        controller.start(mBaseFragment.getContext());
    }

    //****************************************************************
    // ラストワンライド情報保存
    //****************************************************************
    public void saveData(RouteResultBeltaNixData searchResult) {
        // Passes the given result to a new controller; mSearchResult is not used.
        BeltaNixController controller = new BeltaNixController();
        controller.setData(searchResult);
    }

    //----------------------------------
    //
    // インナークラス
    //
    //----------------------------------

    //****************************************************************
    // ラストワンライドAPIのURL生成
    //****************************************************************
    private class BeltaNixUrlBuilder extends BaseUrlBuilder {

        /** 出発地のクエリ名. */
        private static final String QUERY_NAME_START = "start";
        /** 目的地のクエリ名. */
        private static final String QUERY_NAME_GOAL = "goal";
        /** 経由地のクエリ名. */
        private static final String QUERY_NAME_VIA = "via";
        /** 出発時間のクエリ名. */
        private static final String QUERY_NAME_START_TIME = "start-time";
        /** 目的地到着時間のクエリ名. */
        private static final String QUERY_NAME_GOAL_TIME = "goal-time";

        /**
         * The search whose points become query parameters.
         */
        private RouteSearchParameter mParam;

        protected BeltaNixUrlBuilder(FragmentActivity activity, RouteSearchParameter param) {
            super(activity);
            mParam = param;
        }

        /**
         * A latitude or longitude of exactly zero counts as unset and is replaced by the map's
         * last location. For example, a point at latitude 35, longitude 0 takes the last location
         * instead.
         */
        private NTGeoLocation createLocation(IRoutePoint point) {
            if (point.getLatitude() == 0 || point.getLongitude() == 0) {
                return MapFragmentHelper.find(mBaseFragment.getActivity()).getLastLocation();
            }

            return new NTGeoLocation(point.getLatitude(), point.getLongitude());
        }

        /**
         * Builds the JSON object {"lat":…,"lon":…,"name":"…"} from the millisecond coordinates,
         * with the name inserted between quotes as it stands.
         */
        private String createPointInfo(IRoutePoint point) {
            NTGeoLocation location = createLocation(point);

            String info = "{"
                    + "\"lat\":" + location.getLatitudeMillSec() + ","
                    + "\"lon\":" + location.getLongitudeMillSec() + ","
                    + "\"name\":" + "\"" + point.getName() + "\""
                    + "}";
            return info;
        }

        @Override
        protected void onSetQueryParameters(Uri.Builder builder) {
            // Start and goal are each added only when present.
            IRoutePoint startPoint = mParam.getStartRoutePoint();
            if (startPoint != null) {
                builder.appendQueryParameter(QUERY_NAME_START, createPointInfo(startPoint));
            }

            IRoutePoint goalPoint = mParam.getGoalRoutePoint();
            if (goalPoint != null) {
                builder.appendQueryParameter(QUERY_NAME_GOAL, createPointInfo(goalPoint));
            }

            // Via points go into a single JSON array parameter, and null entries are skipped.
            List<IRoutePoint> wayList = mParam.getViaRoutePoints();
            if (wayList != null && !wayList.isEmpty()) {

                StringBuilder via = new StringBuilder("[");
                for (Iterator<IRoutePoint> iterator = wayList.iterator(); iterator.hasNext();) {
                    IRoutePoint routePoint = iterator.next();
                    if (routePoint != null) {
                        via.append(createPointInfo(routePoint));
                        if (iterator.hasNext()) via.append(",");
                    }
                }
                via.append("]");
                builder.appendQueryParameter(QUERY_NAME_VIA, via.toString());
            }

            // The base parameters are appended after the ones added here.
            super.onSetQueryParameters(builder);
        }

        @Override
        protected Uri.Builder onCreateUriBuilder(Context context) {
            // The base address is the combined-route endpoint; the query parameters are added to
            // it.
            return ContentsUrl.LAST_ONE_RIDE_ROUTE.getUriBuilder(context);
        }
    }
}

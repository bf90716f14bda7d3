/*
 * Shows the main map screen as a fragment whose own view is a blank View, and drives the shared
 * map through helper objects and handlers that it finds on the hosting activity. The factory
 * methods store the start-up options in the arguments, and onCreate copies them into fields. On
 * the first resume after each view creation, createVewAction applies those fields once and then
 * resets them. It also sets up the ride banner, group member icons and routes, and the tutorial.
 * Navigation, group-update, back-press and voice-search callbacks act on the same helpers, and
 * every cast to IMapActivity requires the host activity to implement it.
 */
package com.sysazo.local.navitimedrive.ui.fragment.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.beltanix.RouteResultBeltaNixData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActivityCodes;
import com.sysazo.local.navitimedrive.ui.activity.IGarvaToEvent;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.activity.INavigationEvent;
import com.sysazo.local.navitimedrive.ui.activity.ITutorialEvent;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.GarvaToMemberLocationData;
import com.sysazo.tutorial.TutorialType;

import analytics.event.ActionLogEvent;
import analytics.AnalyticsHub;
import app.garvato.GarvaToManager;
import app.beltanix.BeltaNixController;

import java.util.ArrayList;
import java.util.List;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;
import analytics.config.DialogFragmentClickListener;

public class ShowMapFragment extends Fragment implements OnBackPressedListener,
        IMapEvent.IShowMapEventActivation, INavigationEvent, IMapEvent.IGoalSearchHeaderEvent, IGarvaToEvent,
        DialogFragmentClickListener, ActionBarItemListener, ITutorialEvent, ActionModeListener {

    /**
     * Argument keys. The factory methods write them and onCreate reads them back, so the key
     * strings must stay paired between the two.
     */
    private static final String BUNDLE_KEY_IS_START_NAVIGATION = "bundle_key_is_start_navigation";
    private static final String BUNDLE_KEY_LAT = "bundle_key_lat";
    private static final String BUNDLE_KEY_LON = "bundle_key_lon";
    private static final String BUNDLE_KEY_TRACKING_MODE = "bundle_key_tracking_mode";

    /**
     * True asks the first resume to switch the map into tracking mode. Both onCreate and onPause
     * set it, and createVewAction clears it once it has been applied.
     */
    private boolean mTrackingMode;
    private boolean mIsStartNavigation = false;
    /**
     * A value of -1 means no centre was requested, and createVewAction uses the pair only when
     * neither coordinate is -1.
     */
    private int mLat = -1;
    private int mLon = -1;

    /**
     * Set in onViewCreated and cleared on the first onResume, so that createVewAction runs once
     * per view creation rather than on every resume.
     */
    private boolean isFirstResume = false;

    /**
     * Stays null when the root view has no banner with this id, and every method that uses it
     * checks for null first.
     */
    private LinearLayout mBeltaNixBanner;

    /**
     *現在地中心モードかどうかをboolean値で渡してインスタンスを取得.
     */
    public static ShowMapFragment newInstance(boolean isTrackingMode) {
        // Only the tracking flag is stored, so onCreate falls back to -1 for both coordinates and
        // to false for starting navigation.
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_TRACKING_MODE, isTrackingMode);
        final ShowMapFragment fragment = new ShowMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 地図を中心指定(latitude/longitude) で開くインスタンスを取得
     * @param latitude 地図の中心の緯度
     * @param longitude 地図の中心の経度
     */
    public static ShowMapFragment newInstance(int latitude, int longitude) {
        // With both values other than -1, the first resume centres the map there and does not
        // apply tracking. The tracking key is absent here, so it ends up true only if navigation
        // is already running.
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_LAT, latitude);
        bundle.putInt(BUNDLE_KEY_LON, longitude);
        final ShowMapFragment fragment = new ShowMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets only the start flag, which makes the first resume call startNavigation, provided a
     * route helper can be found.
     */
    public static ShowMapFragment newInstanceStartNavigation() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_IS_START_NAVIGATION, true);
        final ShowMapFragment fragment = new ShowMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Returns an empty placeholder view, because the map content is driven through the helpers
        // rather than inflated here.
        return new View(getActivity());
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every factory method sets arguments, so arg is non-null for instances built through
        // them; one built with the bare constructor would fail on the getBoolean call below.
        final Bundle arg = getArguments();
        // 誘導中は引数にかかわらず自車中心モードにする
        final MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(getActivity());
        final boolean isDuringNavigation = helper != null && helper.isDuringNavigation();
        // Navigation forces tracking on. For example, newInstance(false) created while guidance is
        // running still yields mTrackingMode == true.
        mTrackingMode = arg.getBoolean(BUNDLE_KEY_TRACKING_MODE, false) || isDuringNavigation;
        mIsStartNavigation = arg.getBoolean(BUNDLE_KEY_IS_START_NAVIGATION, false);
        mLat = arg.getInt(BUNDLE_KEY_LAT, -1);
        mLon = arg.getInt(BUNDLE_KEY_LON, -1);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isFirstResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ViewのOnCreateからOnResumeになったときの初回表示時のみ実行
        if (isFirstResume) {
            createVewAction();
            isFirstResume = false;
        }
        AnalyticsHub.dispatchAsync(getContext(), this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 誘導中であれば次回表示時に自車中心モードにする
        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(getActivity());
        // Replaces the flag entirely, so it ends up true only when navigation is running at pause
        // time. It takes effect only if the view is recreated, because only the first resume reads
        // it.
        mTrackingMode = helper != null && helper.isDuringNavigation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();
        ((IMapActivity) getActivity()).getActionHandler().clearMapToolTipBalloons();
        deleteGarvaToInfo();
    }

    /**
     * Recentres the map on request from outside this fragment. It does nothing while the fragment
     * is being removed or is detached, and it passes false, as createVewAction does, when it moves
     * the centre.
     */
    public void setLocation(int latitude, int longitude) {
        if (isRemoving() || getActivity() == null) {
            return;
        }

        MapFragmentHelper.find(getActivity())
                .setMapCenterLocation(new NTGeoLocation(latitude, longitude), false);
    }

    /**
     * 地図アーキテクチャの活性化時のViewに対しての処理群.
     */
    private void createVewAction() {
        ((IMapActivity) getActivity()).getActionHandler().setMapButtonVisible(false, false);
        // Resets the display mode before applying the stored start options, so each new view
        // begins in the default mode.
        final MapFragmentHelper helper = MapFragmentHelper.find(getActivity());

        // 初期表示値は必ず「標準表記」
        helper.setMapDisplayMode(MapDisplayMode.DEFAULT);

        // An explicit centre takes priority over tracking. When both are set, the centre is
        // applied and mTrackingMode is left as it is.
        if (mLat != -1 && mLon != -1) {
            helper.setMapCenterLocation(new NTGeoLocation(mLat, mLon), false);
            // Resetting to -1 stops a later view recreation from jumping back to the same centre.
            mLat = -1;
            mLon = -1;

        } else if (mTrackingMode) {
            helper.setTrackingMode(true, false);
            mTrackingMode = false;
        }

        // The flag is cleared even when no route helper is found, so navigation is attempted at
        // most once per instance.
        if (mIsStartNavigation) {
            MapFragmentRouteHelper navigationHelper = MapFragmentRouteHelper.find(getActivity());

            if (navigationHelper != null) {
                navigationHelper.startNavigation();
            }

            mIsStartNavigation = false;
        }

        // The build step may make the banner visible, and the visibility step right after hides it
        // again while navigation is running or when there is no data.
        createBeltaNixLayout(getView());
        changeBeltaNixBannerVisibility();
        setupGarvaToInfo();

        // チュートリアルを開始する
        ((IMapActivity) getActivity()).getTutorialHandler().showTutorialFragment(TutorialType.Drawer);
    }

    /**
     * Each call uses a new BeltaNixController and reads its data through getData. When there is no
     * data, the banner is hidden and no listeners are attached.
     */
    private void createBeltaNixLayout(View rootView) {
        mBeltaNixBanner = rootView.findViewById(R.id.show_map_fragment_last_one_ride_banner);

        if (mBeltaNixBanner == null) {
            return;
        }

        BeltaNixController beltaNixController = new BeltaNixController();
        if (beltaNixController.getData() == null) {
            mBeltaNixBanner.setVisibility(View.GONE);

            return;
        }

        // Hides the banner first and then reads the data again. If the data is gone by then, the
        // click does nothing more. Otherwise it logs the click, passes the station and goal points
        // to onRouteChanged, and clears the data.
        mBeltaNixBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBeltaNixBanner.setVisibility(View.GONE);

                RouteResultBeltaNixData beltaNixData = new BeltaNixController().getData();
                if (beltaNixData == null) {
                    return;
                }

                sendBeltaNixAnalytics("案内終了_バナークリック");

                BeltaNixController beltaNixController = new BeltaNixController();
                beltaNixController.onRouteChanged(getContext(),
                        beltaNixData.getStationPoint(), beltaNixData.getGoalPoint());
                beltaNixController.clear();
            }
        });

        // Looked up from the same root view as the banner, and it hides the banner and clears the
        // data without starting any route change.
        ImageButton close = rootView.findViewById(R.id.last_one_ride_banner_close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBeltaNixAnalytics("案内終了_バナー閉じる");

                mBeltaNixBanner.setVisibility(View.GONE);

                new BeltaNixController().clear();
            }
        });

        // This display event is sent each time the layout is built with data present, even if
        // changeBeltaNixBannerVisibility hides the banner right after.
        sendBeltaNixAnalytics("案内終了_バナー表示");

        // Shown here, but changeBeltaNixBannerVisibility, which createVewAction calls next,
        // decides the final visibility.
        mBeltaNixBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Called from createVewAction and from both navigation notifications, so the banner follows
     * navigation state: hidden during guidance or when there is no data, and shown otherwise.
     */
    private void changeBeltaNixBannerVisibility() {
        if (mBeltaNixBanner == null) {
            return;
        }

        MapFragmentRouteHelper mapFragmentRouteHelper = MapFragmentRouteHelper.find(getActivity());
        boolean isDuringNavigation = mapFragmentRouteHelper.isDuringNavigation();

        BeltaNixController beltaNixController = new BeltaNixController();
        if (isDuringNavigation || beltaNixController.getData() == null) {
            mBeltaNixBanner.setVisibility(View.GONE);

            return;
        }

        // Calls stop on the controller before the banner is made visible.
        beltaNixController.stop(getContext());

        mBeltaNixBanner.setVisibility(View.VISIBLE);
    }

    /**
     * The label falls back to an empty string when there is no data or no goal point, and the
     * value is always 0, so only the action string varies between the three calls.
     */
    private void sendBeltaNixAnalytics(String actionId) {
        BeltaNixController beltaNixController = new BeltaNixController();
        String label = "";
        if (beltaNixController.getData() != null && beltaNixController.getData().getGoalPoint() != null) {
            label = beltaNixController.getData().getGoalPoint().getName();
        }

        ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("ラストワンライド")
                .setAction(actionId)
                .setLabel(label)
                .setValue(0L)
                .build();
        AnalyticsHub.trackEvents(getContext(), event);
    }

    /**
     * グループドライブの情報がある場合はマップに表示
     */
    private void setupGarvaToInfo() {
        // Does nothing when the activity has no manager. The show helpers below also skip null or
        // empty lists, so having no group data draws nothing.
        GarvaToManager garvaToManager = ((IMapActivity) getActivity()).getGarvaToManager();
        if (garvaToManager == null) {
            return;
        }

        showGroupMemberLocationIcon(garvaToManager.getMemberLocations());
        showGroupMemberRoute(garvaToManager.getMemberRoutes());
    }

    @Override
    public void onUpdateGroupMemberLocation(List<GarvaToMemberLocationData> data) {
        // Removes the existing icons before adding the new list so that stale member positions do
        // not stay on the map.
        removeMemberLocationIcon();
        showGroupMemberLocationIcon(data);
    }


    @Override
    public void onUpdateGroupMemberRoute(List<LocationsRoute> data) {
        // Passes the list on unchanged; existing routes are not removed here first.
        showGroupMemberRoute(data);
    }

    /**
     * グループドライブのメンバーアイコンとルートを削除する
     */
    private void deleteGarvaToInfo() {
        // Hides the routes that the manager currently holds, so it acts on the manager's list at
        // destroy time rather than on the last list passed to onUpdateGroupMemberRoute.
        GarvaToManager garvaToManager = ((IMapActivity) getActivity()).getGarvaToManager();
        if (garvaToManager == null) {
            return;
        }

        removeMemberLocationIcon();
        hideMemberRoute(garvaToManager.getMemberRoutes());
    }

    private void showGroupMemberLocationIcon(List<GarvaToMemberLocationData> data) {
        // Returns early when the fragment is detached or the list is null or empty, and also when
        // no marker helper can be found.
        if (getActivity() == null || data == null || data.isEmpty()) {
            return;
        }

        MapFragmentMarkerHelper helper = MapFragmentMarkerHelper.find(getActivity());
        if (helper == null) {
            return;
        }

        helper.addGroupMemberLocationIcon(data);
    }

    /**
     * Removal goes through the activity's group action handler rather than the marker helper that
     * adds the icons.
     */
    private void removeMemberLocationIcon() {
        if (getActivity() == null) {
            return;
        }

        ((IMapActivity) getActivity()).getGarvaToActionHandler().removeMemberLocationIcon();
    }

    private void showGroupMemberRoute(List<LocationsRoute> data) {
        if (getActivity() == null || data == null || data.isEmpty()) {
            return;
        }

        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(getActivity());
        if (helper == null) {
            return;
        }

        // Each route in the list is added to the map separately through the route helper.
        for (LocationsRoute route : data) {
            helper.addRoute(route);
        }
    }

    private void hideMemberRoute(List<LocationsRoute> data) {
        // Same guard as showGroupMemberRoute, so an empty list hides nothing.
        if (getActivity() == null || data == null || data.isEmpty()) {
            return;
        }

        ((IMapActivity) getActivity()).getGarvaToActionHandler().hideMemberRoute(data);
    }

    /**
     * Google Analytics の画面名
     */
    @Override
    public String getGoogleAnalyticsScreenName() {
        // Constant screen names returned to the analytics callers; the three getters return fixed
        // strings and do not depend on state.
        return "030_地図";
    }

    /**
     * GA用の画面名
     */
    @Override
    public String getKddiGAScreenName() {
        return "030_地図";
    }

    /**
     * Repro の画面名
     */
    @Override
    public String getReproScreenName() {
        return "【画面】Map";
    }

    /**
     * 地図スポットのクリックを常に有効とする
     */
    @Override
    public boolean isActiveClickMapSpot(final NTMapSpotData mapSpotData) {
        // Returning true means map spot taps are never suppressed on this screen.
        return true;
    }

    /**
     * 地図の長押しを常に有効とする
     */
    @Override
    public boolean isActiveLongPress(final NTGeoLocation geoLocation) {
        // Long presses on the map are likewise always accepted here.
        return true;
    }

    // region OnBackPressedListener

    @Override
    public boolean onBackPressed() {
        // 現在地中心モードにする
        final MapFragmentRouteHelper mapFragmentRouteHelper = MapFragmentRouteHelper.find(getActivity());
        final MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        // Consumes the back press only during navigation while tracking is off. For example, if
        // the user pans away during guidance, the first back press turns tracking on and returns
        // true; the next one returns false, so normal back handling proceeds.
        if (mapFragmentHelper != null && !mapFragmentHelper.isTrackingMode()
                && mapFragmentRouteHelper != null && mapFragmentRouteHelper.isDuringNavigation()) {
            mapFragmentHelper.setTrackingMode(true, false);

            return true;
        }

        return false;
    }
    // endregion

    // region 　INavigationEvent

    @Override
    public void notifyStartNavigation() {
        // Navigation start and end both re-run the banner check, which hides the banner during
        // guidance and may show it again afterwards.
        changeBeltaNixBannerVisibility();
    }

    @Override
    public void notifyEndedNavigation() {
        changeBeltaNixBannerVisibility();
    }
    // endregion

    //region IGoalSearchHeaderEvent
    @Override
    public void onClickGoalSearchHeader() {
        // アナリティクス
        ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("マップ目的地検索")
                .setAction("クリック")
                .build();
        // The click is logged before the search screen opens, so the event is recorded even if
        // opening it fails later.
        AnalyticsHub.trackEvents(getContext(), event);

        // 目的地検索画面へ遷移
        ((IMapActivity) getActivity()).getSpotActionHandler().showTop(null, true);
    }

    @Override
    public void onClickGoalMicSearchHeader() {
        // Requests free-form speech recognition with a prompt from resources. The result comes
        // back in onActivityResult under REQUEST_CODE_RECOGNIZER.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getActivity().getString(R.string.spot_freeword_search_voice_prompt_message));

        // On a device with no speech recognizer, startActivityForResult throws, and a short toast
        // is shown instead.
        try {
            startActivityForResult(intent, ActivityCodes.REQUEST_CODE_RECOGNIZER);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.spot_freeword_search_recognizer_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the recognizer request is handled, and only with RESULT_OK; a cancelled recognition
        // shows nothing.
        if (requestCode == ActivityCodes.REQUEST_CODE_RECOGNIZER) {
            // 音声認識結果の先頭のワードで検索
            if (resultCode == Activity.RESULT_OK) {
                // Null when the intent or its results list is missing. Otherwise only the first
                // candidate is used and the rest are ignored.
                final ArrayList<String> results = data != null ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
                final String result = (results != null) && (!results.isEmpty()) ? results.get(0) : null;
                // An empty or missing result shows the recognizer error toast and starts no
                // search.
                if (!TextUtils.isEmpty(result)) {
                    final ConditionAreaData conditionAreaData = new ConditionAreaData();
                    conditionAreaData.setCurrent(false); // マップ目的地検索のフリーワードの場合は現在地を対象外とする
                    // The options are read once here and passed to whichever screen the branches
                    // below open.
                    final SpotSearchOptions options = SpotSearchOptionsUtils.get(this);

                    // The keywords are checked in order: home, office, then current location. If
                    // the home keyword matches but no home is stored, the code falls through to
                    // the normal freeword search with the spoken text.
                    if (SpotSearchUtils.isQueryMyHome(getContext(), result)) {
                        // 入力となったクエリがマイホームキーワードだった場合は、マイホーム情報を対象としてスポット詳細を開く
                        final MyHome myHome = UserDataDBAccessor.getInstance(getContext()).getMyHome();
                        if (myHome != null) {
                            ((IMapActivity) getActivity()).getSpotActionHandler().showDetail(myHome, SpotDetailDisplayMode.DEFAULT, options);

                            return;
                        }
                    } else if (SpotSearchUtils.isQueryMyOffice(getContext(), result)) {
                        // 入力となったクエリがマイオフィスキーワードだった場合は、マイオフィス情報を対象としてスポット詳細を開く
                        final MyOffice myOffice = UserDataDBAccessor.getInstance(getContext()).getMyOffice();
                        if (myOffice != null) {
                            ((IMapActivity) getActivity()).getSpotActionHandler().showDetail(myOffice, SpotDetailDisplayMode.DEFAULT, options);

                            return;
                        }
                    } else if (SpotSearchUtils.isQueryCurrentSpot(getContext(), result)) {
                        // 入力となったクエリが現在地キーワードだった場合は、現在地情報を対象としてスポット詳細を開く
                        final MapFragmentHelper helper = MapFragmentHelper.find(getActivity());
                        // The last known location is passed as millisecond latitude and longitude,
                        // and detail preparation always returns without a freeword search.
                        final NTGeoLocation lastLocation = helper.getLastLocation();
                        ((IMapActivity) getActivity()).getSpotActionHandler().showDetailPreparation(lastLocation.getLatitudeMillSec(), lastLocation.getLongitudeMillSec(), options);

                        return;
                    }

                    // 通常のフリーワード検索
                    ((IMapActivity) getActivity()).getSpotActionHandler().showFreewordSearchResult(result, conditionAreaData, null, options);

                } else {
                    // Reached when recognition succeeded but produced no usable text.
                    Toast.makeText(getActivity(), R.string.spot_freeword_search_recognizer_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    //endregion

    @Override
    public void onBeforeTutorial() {

    }

    /**
     * drawerToggle flips the drawer whatever its current state, so the drawer ends up opposite to
     * how it was when the tutorial ended.
     */
    @Override
    public void onEndTutorial() {
        // チュートリアルで強制的にON/OFFの切り替えは行う
        ((IMapActivity) getActivity()).getActionHandler().drawerToggle();
    }
}

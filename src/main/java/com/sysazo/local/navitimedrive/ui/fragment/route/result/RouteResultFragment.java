/*
 * Shows the results of a car route search as one tab and page per search priority, and
 * synchronises the map, menus and start button with the selected tab. onPrepareFirstResume wires
 * up the views and calls searchRoute. The map route helper then reports back through the
 * IRouteResult callbacks. onCompleteRouteResult stores the per-priority results and SAPA points,
 * adds the markers and builds the tabs. Every later selection goes through selectRoute.
 * mSelectedIndex indexes both the parameter's priority list and mRouteResultPageList, because
 * addTabPagesLayout builds the pages in that same order. onDestroyView undoes the map changes,
 * restores the saved tilt and zoom, and clears the route only when neither navigation nor
 * simulation has started.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.balloon.BalloonShape;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.consts.DataProvider;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.AdvantageSummaryData;
import com.sysazo.consts.route.EtcDiscountPlanValue;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteSpotData;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.contents.url.builder.SpotUrlBuilder;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.beltanix.RouteResultBeltaNixData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IDrawerEvent;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.activity.IRouteResult;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityDataManager;
import com.sysazo.local.navitimedrive.ui.activity.OnFabEventListener;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.RouteSimulationConfirmDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.dialog.RouteResearchSettingDialog;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.dialog.RouteSapaSpotDetailDialog;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.helper.OpeningHoursHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.beltanix.RouteResultBeltaNixManager;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.widget.RouteResultLoadingLayout;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.widget.RouteResultTabIndicatorLayout;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.widget.RouteResultTrafficButton;
import com.sysazo.local.navitimedrive.ui.fragment.route.standard.StartNavigationHelper;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.intent.RouteShortcutBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.ObservableScrollView;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.helper.contents.RouteDetailDataHelper;
import com.sysazo.map.helper.type.ContentsMargin;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.route.search.RouteSearchType;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.tutorial.TutorialHelper;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.PromotionUtil;
import com.sysazo.util.RoutePointCache;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import analytics.event.ReportEvent;

import org.json.JSONObject;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;
import analytics.config.DialogFragmentClickListener;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import analytics.AnalyticsHub;

import balloon.BalloonShapeAdapter;

import app.garvato.GarvaToManager;

import app.beltanix.BeltaNixController;

import app.net.request.GsonRequest;
import app.net.request.JsonRequest;

import app.startup.StartupAnalytics;

import tooltip.balloon.BalloonPrefs;
import tooltip.balloon.BalloonTooltip;

/**
 * ルート検索結果フラグメント。
 */
public class RouteResultFragment extends BaseFragment implements IRouteResult
        , Toolbar.OnMenuItemClickListener
        , OnFabEventListener
        , IMapEvent.IMarkerEvent
        , DialogFragmentClickListener
        , ActionBarItemListener
        , IDrawerEvent
        , ActionModeListener {

    /**
     * Used as the fragment tag and also returned by getScreenName.
     */
    public static final String TAG = "RouteSearchResultFragment";

    /**
     * Request code used when the re-search setting dialog is shown from the toolbar menu.
     * onClickDialogFragment matches it to rebuild the search parameter from that dialog.
     */
    private static final int DIALOG_ETC_DISCAOUNT = 1000;
    /**
     * Request code of the SAPA pin dialog opened by onClickSapaPin. Its positive button starts the
     * spot detail fetch.
     */
    private static final int REQUEST_CODE_MAP_SAPA_DIALOG = 1001;
    /**
     * Request code of the progress dialog shown while SAPA spot detail loads. Cancelling that
     * dialog cancels the request through onCancelDialogFragment.
     */
    private static final int REQUEST_CODE_SAPA_DETAIL_PROGRESS_DIALOG = 1002;
    /**
     * Request code of the demo-drive confirmation dialog. A positive result calls
     * startRouteSimulation.
     */
    private static final int REQUEST_CODE_ROUTE_SIMULATION_START_CONFIRM_DIALOG = 1003;

    /**
     * 未知のズームレベルを表す数値。
     */
    private static final float UNKNOWN_ZOOM_LEVEL = -1f;

    /**
     * Key for the serialized RouteSearchParameter. Every newInstance overload stores it, and
     * onCreate reads it without a null check.
     */
    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";

    /**
     * Holds mSelectedIndex across recreation. addTabPagesLayout applies it only when it is greater
     * than 0 and within the page count.
     */
    private static final String BUNDLE_KEY_SAVED_TAB_INDEX = "BUNDLE_KEY_SAVED_TAB_INDEX";
    /**
     * When this flag is true, navigation starts automatically once the first matching result
     * arrives. onCompleteRouteResult then writes false back into the arguments, so a recreated
     * fragment does not start again.
     */
    private static final String BUNDLE_KEY_IS_DIRECT_START = "BUNDLE_KEY_IS_DIRECT_START";
    /**
     * Optional extra data handed to the manager and to later route screens. When it is absent,
     * mLORData is null.
     */
    private static final String BUNDLE_KEY_LAST_ONE_RIDE = "BUNDLE_KEY_LAST_ONE_RIDE";

    /**
     * Made visible by onStartRouteSearch, hidden on success, and switched to an error state on
     * failure or error. Its retry button calls searchRoute again.
     */
    private RouteResultLoadingLayout mLoadingLayout;

    /**
     * Created from the activity in onCreate and used by createTabLayout to inflate tab indicators.
     */
    private LayoutInflater mInflater;

    private RouteResultTrafficButton mTrafficButton;
    private RouteResultTabHost mTabHost;
    private ViewPager mPager;

    /**
     * コンテンツ領域のフレーム。
     */
    private View mContentsAreaFrame;

    /**
     * ツールバーの背景枠。
     */
    private ObservableScrollView mToolbarScroll;

    /**
     * ツールバーのスクロール制御の透過枠。
     */
    private View mToolbarScrollTransArea;

    /**
     * トップの影画像。
     */
    private ImageView mTopShadow;

    /**
     * トップスペース(縦画面用)。
     */
    private Space mTopPortraitScape;

    /**
     * トップスペース(横画面用)。
     */
    private Space mTopLandscapepScape;

    /**
     * 中間スペース。
     */
    protected Space mMiddleScape;

    /**
     * 最下部スペース。
     */
    private Space mBottomScape;

    /**
     * Parallel to mRouteResultPageList. Element i belongs to element i of the parameter's priority
     * list.
     */
    private List<RouteResultTabIndicatorLayout> mTabIndicatorList;
    /**
     * One page per priority, in priority-list order. It can hold both RouteResultPage and
     * RouteResultInductionPage, so callers check the type before casting.
     */
    private ArrayList<Page> mRouteResultPageList;

    /**
     * Result per priority as produced by RouteDetailDataHelper. A priority without a result has no
     * entry, and callers treat a null lookup as "no data".
     */
    private Map<RouteSearchPriority, RouteResultData> mRouteResultDataMap;
    /**
     * SAPA points per priority. All of them are added to the map, and selectSapaPinList makes only
     * the selected priority's points visible.
     */
    private Map<RouteSearchPriority, List<MapSapaPointData>> mRouteSapaPointMap;

    private StartNavigationHelper mStartNavigationHelper;

    private View mStartNavigationButton;
    private TextView mStartNavigationText;

    private BalloonTooltip mToolTip;

    /**
     * Request for the highway fare discount table. It is kept so onDestroyView can cancel it.
     */
    private JsonRequest mEtcDiscountRequest;
    /**
     * Parsed fare discount table. It stays null until parsing finishes, and once it is set
     * requestEtcDiscountPlan never fetches it again.
     */
    private Map<String, EtcDiscountPlanValue> mEtcDiscountPlanMap;
    /**
     * True from onStartRequest until completion, cancellation or failure. It prevents a second
     * concurrent fare table request.
     */
    private boolean mIsEtcDiscountRequesting = false;

    /**
     * Best-value summary over all returned routes. It is rebuilt in setRouteResultDataMap and
     * passed to every page created afterwards.
     */
    private AdvantageSummaryData mAdvantageSummaryData;

    private GsonRequest<SpotInfo> mSapaSpotDetailRequest;
    private BaseDialogFragment mSapaProgressDialog;

    private RouteSearchParameter mRouteSearchParameter;

    /**
     * -1 until the first selectRoute. The menu state methods return early while it is negative,
     * because they index the priority list with it.
     */
    private int mSelectedIndex = -1;
    /**
     * Tab to reselect after recreation. It is copied from mSelectedIndex in onDestroyView and
     * restored from saved state in onCreate.
     */
    private int mSavedTabIndex = -1;

    private boolean mIsDirectStart = false;
    /**
     * Set only around the tab change in onSelectRoute, so a selection that starts from the map
     * does not reframe the camera over the whole route.
     */
    private boolean mIsSkipOverallRoute = false;

    /**
     * Page mode shared by all pages. It starts as SUMMARY, and each page can change it through its
     * mode listener.
     */
    private RouteResultPageMode mPageMode;

    private RouteResearchSettingDialog mSettingDialog = null;

    private OpeningHoursHelper mOpeningHoursHelper;

    private RouteResultBeltaNixManager mLORManager = null;
    private RouteResultBeltaNixData mLORData = null;

    /**
     * Set when the demo drive starts. onDestroyView then leaves the route on the map.
     */
    private boolean mIsRouteSimulating;
    private BaseDialogFragment mRouteSimulateConfirmDialog = null;

    /**
     * Set in onResume. The delayed automatic navigation start in onCompleteRouteResult is posted
     * only after this is true.
     */
    private boolean isResume = false;
    /**
     * Map zoom captured on first resume and restored in onDestroyView unless it is still
     * UNKNOWN_ZOOM_LEVEL. onMapButtonPressed resets it to that value, which skips the restore.
     */
    private float mBackupZoomLevel;
    /**
     * Map tilt captured on first resume. It is always restored in onDestroyView when the map
     * helper exists, and it is 0 if it was never captured.
     */
    private float mBackupTilt;
    private Toolbar mToolbar;

    /**
     * ルート検索パラメータを元にフラグメントを生成する。
     *
     * @param parameter ルート検索パラメータ
     * @return 生成したフラグメント
     */
    public static RouteResultFragment newInstance(RouteSearchParameter parameter) {
        // Only the parameter is stored. The direct-start flag then reads as false and the extra
        // ride data as null.
        RouteResultFragment fragment = new RouteResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SEARCH_PARAM, parameter);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ルート検索パラメータと直接実行フラグを元にフラグメントを生成する。
     *
     * @param parameter     ルート検索パラメータ
     * @param isDirectStart 直接実行フラグ
     * @return 生成したフラグメント
     */
    public static RouteResultFragment newInstance(RouteSearchParameter parameter, boolean isDirectStart) {
        // The direct-start flag makes onCompleteRouteResult call startNavigation once after the
        // first matching result.
        RouteResultFragment fragment = new RouteResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SEARCH_PARAM, parameter);
        bundle.putBoolean(BUNDLE_KEY_IS_DIRECT_START, isDirectStart);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ルート検索パラメータとラストワンライドデータを元にフラグメントを生成する。
     *
     * @param parameter       ルート検索パラメータ
     * @param beltaNixData ラストワンライドデータ
     * @return 生成したフラグメント
     */
    public static RouteResultFragment newInstance(RouteSearchParameter parameter, RouteResultBeltaNixData beltaNixData) {
        // The extra data is kept for the fragment's lifetime and forwarded to the re-search, route
        // custom and navigation paths.
        RouteResultFragment fragment = new RouteResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SEARCH_PARAM, parameter);
        bundle.putSerializable(BUNDLE_KEY_LAST_ONE_RIDE, beltaNixData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is only inflated here. Views are looked up later, in onPrepareFirstResume.
        return inflater.inflate(R.layout.route_result_fragment, container, false);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getReproScreenName() {
        // Returns a fixed escaped string as this screen's name for one analytics target.
        return "\u3010\u753b\u9762\u3011\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Returns a fixed escaped screen name, the same string that getKddiGAScreenName returns.
        return "017_\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c";
    }

    @Override
    public String getKddiGAScreenName() {
        return "017_\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c";
    }

    /**
     * The collections are created up front so that the clears and iterations in lifecycle
     * callbacks that run before any result arrives never see null.
     */
    public RouteResultFragment() {
        mTabIndicatorList = new ArrayList<>();
        mRouteResultPageList = new ArrayList<>();
        mRouteResultDataMap = new HashMap<>();
        mRouteSapaPointMap = new HashMap<>();

        mIsSkipOverallRoute = false;
        mPageMode = RouteResultPageMode.SUMMARY;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = LayoutInflater.from(getActivity());
        // Required by almost every method. A missing argument fails here or at its first use.
        mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
        mLORData = (RouteResultBeltaNixData) getArguments().getSerializable(BUNDLE_KEY_LAST_ONE_RIDE);
        mLORManager = new RouteResultBeltaNixManager(this);

        // Restores the tab only on recreation. On a fresh start mSavedTabIndex stays -1.
        if (savedInstanceState != null) {
            mSavedTabIndex = savedInstanceState.getInt(BUNDLE_KEY_SAVED_TAB_INDEX);
        }

        // getBoolean returns false when the key is absent, so only the second overload can enable
        // a direct start.
        mIsDirectStart = getArguments().getBoolean(BUNDLE_KEY_IS_DIRECT_START);

        mOpeningHoursHelper = new OpeningHoursHelper();
        mStartNavigationHelper = new StartNavigationHelper(this, mRouteSearchParameter);

        // Marks zoom unknown until onPrepareFirstResume reads the real value, so onDestroyView
        // skips the zoom restore if the map helper was unavailable.
        mBackupZoomLevel = UNKNOWN_ZOOM_LEVEL;
        mBackupTilt = 0;
    }

    @Override
    public void onPrepareFirstResume() {
        View view = getView();

        // The footer start button is visible at first, so the map buttons are lifted by its
        // height.
        setFabMargin(true);

        // Tilt and zoom are saved before the display mode changes, which lets onDestroyView put
        // the camera back as it was.
        final MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        if (mapFragmentHelper != null) {
            mBackupTilt = mapFragmentHelper.getMapTilt();
            mBackupZoomLevel = mapFragmentHelper.getMapZoom();
            mapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_RESULT);
        }

        // The toolbar scroll container takes no touches. It moves only through setToolbarScrollY,
        // which follows page scrolling.
        mToolbarScroll = view.findViewById(R.id.route_result_toolbar_scroll);
        mToolbarScroll.setTransparentAreaResId(R.id.route_result_toolbar_scroll_trans_area);
        mToolbarScroll.setVerticalScrollBarEnabled(false);
        mToolbarScroll.setTouchDisabled(true);

        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.route_result_title);

        mToolbar = toolbarHelper.getToolbar();
        mToolbar.inflateMenu(R.menu.menu_route_result);
        mToolbar.setOnMenuItemClickListener(this);

        mLoadingLayout = view.findViewById(R.id.route_result_loading_layout);
        // The layout is set to LOADING but hidden right away. onStartRouteSearch makes it visible
        // when the helper actually starts searching.
        mLoadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.LOADING);
        mLoadingLayout.setOnRetryClickListener(new RouteResultLoadingLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                searchRoute();
            }
        });
        mLoadingLayout.setVisibility(View.GONE);

        mPager = view.findViewById(R.id.pager);

        mTabHost = view.findViewById(android.R.id.tabhost);
        // The themed background is applied only when the theme provides a drawable. Otherwise the
        // layout default is kept.
        if (AppThemeUtils.getAppThemeDrawable(getContext()) != null) {
            mTabHost.setBackground(AppThemeUtils.getAppThemeDrawable(getContext()));
        }
        mTopShadow = view.findViewById(R.id.route_result_top_shadow);
        mTopShadow.setVisibility(View.GONE);

        mTopPortraitScape = view.findViewById(R.id.route_result_top_portrait_space);
        mTopLandscapepScape = view.findViewById(R.id.route_result_top_landscapel_space);

        mMiddleScape = view.findViewById(R.id.route_result_middle_space);
        mMiddleScape.setVisibility(View.GONE);

        mBottomScape = view.findViewById(R.id.route_result_bottom_space);

        mStartNavigationButton = view.findViewById(R.id.route_result_start_navigation_button);
        mStartNavigationButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        mStartNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs tap analytics before starting. startNavigation itself logs further
                // priority-specific events.
                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("\u7d4c\u8def\u6848\u5185")
                        .setAction("\u6848\u5185\u958b\u59cb")
                        .setValue(0L)
                        .build());

                StartupAnalytics.logAbTestFirstStart(getContext());
                AnalyticsLogger.logEventBundle("nt_tap_startnavi", null);

                startNavigation();
            }
        });
        // Disabled until selectRoute finds route data for the selected priority on the map helper.
        mStartNavigationButton.setEnabled(false);

        GarvaToManager garvaToManager = getMapActivity().getGarvaToManager();
        mStartNavigationText = view.findViewById(R.id.route_result_start_navigation_text);
        // The lock icon appears only for non-members when the GarvaTo manager exists and the goal
        // is not its group goal. When the manager is null, no lock is shown.
        if (!MemberStateManager.isMember(getContext()) && garvaToManager != null && !garvaToManager.isGroupGoal(mRouteSearchParameter.getGoalRoutePoint())) {
            mStartNavigationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_ic_lock, 0);
        } else {
            mStartNavigationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Resets the navigation-start and simulation state for this view, so the clearRoute
        // decision in onDestroyView reflects only what happened while this view was shown.
        mStartNavigationHelper.clearNavigationStart();
        mIsRouteSimulating = false;

        // Sets the portrait or landscape spacer. The page list is still empty on a first view, so
        // no page is adjusted yet.
        setRouteResultPageMode(mPageMode, null);

        mToolbarScrollTransArea = view.findViewById(R.id.route_result_toolbar_scroll_trans_area);
        mToolbarScrollTransArea.setVisibility(View.GONE);

        mTrafficButton = view.findViewById(R.id.route_result_traffic_button);
        mTrafficButton.setVisibility(View.GONE);
        // The traffic setting is toggled only for members. For non-members,
        // updateDisplayTrafficInfo then hides the button.
        mTrafficButton.setOnClickTrafficListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapSettingsHelper mapSettingsHelper = MapSettingsHelper.find(getActivity());
                if (mapFragmentHelper == null || mapSettingsHelper == null) {
                    return;
                }
                if (MemberStateManager.isMember(getActivity())) {
                    mapSettingsHelper.setMapTrafficInfoEnabled(!mapFragmentHelper.isShowTrafficInformation());
                }
                updateDisplayTrafficInfo();
            }
        });
        updateTrafficInfoButtonPosition();

        mContentsAreaFrame = view.findViewById(R.id.route_result_contents_frame);

        if (mLORManager != null) {
            mLORManager.viewCreated(view);
        }
        // Either starts a new search or redraws results already held by this instance.
        searchRoute();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Called on every resume. It returns at once when the table is loaded or a request is
        // pending.
        requestEtcDiscountPlan();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab so onCreate can hand it to addTabPagesLayout after recreation.
        outState.putInt(BUNDLE_KEY_SAVED_TAB_INDEX, mSelectedIndex);
    }

    @Override
    public synchronized void onDestroyView() {
        ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();
        // Pending requests and the search are cancelled before map items are removed, so a late
        // callback does not draw onto a screen that is going away.
        cancelEtcDiscountRequest();
        cancelSearchRoute();
        removeRouteResultItem();

        removeSapaMarkerList();

        // The route stays on the map when navigation has started or the demo drive is running.
        // Otherwise it is cleared.
        if (!mStartNavigationHelper.isNavigationStarted() && !mIsRouteSimulating) {
            clearRoute();
        }
        mOpeningHoursHelper.searchCancel();

        mTabIndicatorList.clear();
        mRouteResultPageList.clear();

        if (mSettingDialog != null) {
            mSettingDialog.dismiss();
            mSettingDialog = null;
        }
        if (mRouteSimulateConfirmDialog != null) {
            mRouteSimulateConfirmDialog.dismiss();
            mRouteSimulateConfirmDialog = null;
        }
        final MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        if (mapFragmentHelper != null) {
            mapFragmentHelper.setMapTilt(mBackupTilt, false);
            // Zoom is restored only when it was captured and the map button did not reset it. Tilt
            // is always restored.
            if (mBackupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
                mapFragmentHelper.setMapZoom(mBackupZoomLevel, false);
            }
            // For members with traffic shown, this resumes live traffic updates.
            // updateDisplayTrafficInfo may have switched to a fixed forecast time.
            if (mapFragmentHelper.isShowTrafficInformation() && MemberStateManager.isMember(getActivity())) {
                mapFragmentHelper.startTrafficUpdates();
            }
        }

        if (mLORManager != null) {
            mLORManager.destroyView();
        }

        // Keeps the selection in this instance, so a new view built by the same fragment reopens
        // the same tab.
        mSavedTabIndex = mSelectedIndex;

        if (mToolTip != null) {
            mToolTip.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * ダイアログのクリックイベントを処理する。
     *
     * @param dialogFragment クリックイベントを受け取ったダイアログ。
     * @param requestCode    リクエストコード。
     * @param resultCode     結果コード。
     */
    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int resultCode) {
        if (requestCode == DIALOG_ETC_DISCAOUNT) {
            // 再検索ダイアログ
            if (dialogFragment instanceof RouteResearchSettingDialog) {
                // The current result screen is marked removed. The route action handler then shows
                // a fresh result for the parameter built from the dialog, with the same extra ride
                // data.
                setFragmentRemoved(true);
                final RouteResearchSettingDialog dialog = (RouteResearchSettingDialog) dialogFragment;
                mRouteSearchParameter = dialog.createRouteSearchParameter().build(getActivity());
                getMapActivity().getRouteActionHandler().showRouteSearchResult(mRouteSearchParameter, mLORData);
            }
        } else if (requestCode == REQUEST_CODE_MAP_SAPA_DIALOG) {
            // The spot detail fetch starts only for the SAPA dialog's positive button.
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                // SAPAスポット詳細ボタンタップ時の処理
                RouteSapaSpotDetailDialog dialog = (RouteSapaSpotDetailDialog) dialogFragment;
                int sapaId = dialog.getSapaId();
                // The SAPA id is zero-padded to 11 digits, for example 1234 becomes "00000001234",
                // before it is turned into a spot code.
                String sapaIdStr = String.format(Locale.JAPANESE, "%011d", sapaId);
                String spotcode = DataProvider.SYSAZO.createSpotCode(sapaIdStr);
                requestSapaSpotDetailData(spotcode);
            }
        } else if (requestCode == REQUEST_CODE_ROUTE_SIMULATION_START_CONFIRM_DIALOG) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                startRouteSimulation();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_LARGE_CAR_ATTENTION) {
            // 大型車通行止め時案内警告表示リクエストコード時の確認ダイアログ
            if (resultCode == 1) {
                mStartNavigationHelper.onClosedLargeCarAttention();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_CLOSE_ROUTE) {
            // 通れないルート案内警告表示リクエストコード時の確認ダイアログ
            if (resultCode == 1) {
                mStartNavigationHelper.onClosedRouteConfirmed();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_NAVIGATION_EULAR) {
            if (resultCode == 1) {
                mStartNavigationHelper.onNavigationEulaAgreed();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_GROUP_SHARELING_LOCATION) {
            if (resultCode == 1) {
                // Makes the group icon visible, then continues the start flow through the same
                // helper step as the opening-hours confirmation.
                getMapActivity().getGarvaToManager().setGroupIconVisible(true);
                mStartNavigationHelper.onOpeningHoursComfirmed();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_OPENING_HOURS_ALERT_DIALOG) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                mStartNavigationHelper.onOpeningHoursComfirmed();
            }
        }

        // Every dialog result is forwarded to the manager after local handling, including request
        // codes this class does not handle.
        if (mLORManager != null) {
            mLORManager.onClickDialogFragment(dialogFragment, requestCode, resultCode);
        }
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
        super.onDismissDialogFragment(dialogFragment, requestCode);
        // Any dismissal clears the setting dialog reference, whichever dialog was dismissed.
        mSettingDialog = null;

        if (mLORManager != null) {
            mLORManager.onDismissDialogFragment(dialogFragment, requestCode);
        }
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
        // Only the SAPA progress dialog reacts to cancellation, by cancelling its spot detail
        // request.
        if (requestCode == REQUEST_CODE_SAPA_DETAIL_PROGRESS_DIALOG) {
            cancelSapaSpotDetailRequest();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the page mode so the portrait or landscape top spacer matches the new
        // orientation.
        setRouteResultPageMode(mPageMode, null);

        if (!mRouteResultPageList.isEmpty()) {
            // 表示されているページ全て
            for (Page page : mRouteResultPageList) {
                adjustLayout(mPageMode, page);
            }

            // The current tab indexes the page list. The toolbar offset is restored from that
            // page's scroll position without animation.
            Page page = mRouteResultPageList.get(mTabHost.getCurrentTab());
            if (page instanceof RouteResultPage) {
                int scrollY = ((RouteResultPage) page).getCurrentScrollY();
                if (scrollY >= 0) {
                    setToolbarScrollY(scrollY, false);
                }
            }
        }

        if (mLORManager != null) {
            mLORManager.onConfigurationChanged(newConfig);
        }

        // Menu states are recomputed because the toolbar menu may have been rebuilt for the new
        // configuration.
        updateTrafficInfoButtonPosition();
        changeRouteSimulateMenuBtnState();
        changeRouteCustomMenuBtnState();
        changeRouteEditMenuBtnVisibility();
        changeRouteResearchMenuBtnVisibility();

        if (mToolTip != null) {
            mToolTip.showDismissOnClick();
        }
    }

    @Override
    public boolean onMapButtonPressed() {
        // Forgets the saved zoom, so leaving this screen keeps whatever zoom the map button
        // produced. Returning false leaves the event unconsumed.
        mBackupZoomLevel = UNKNOWN_ZOOM_LEVEL;
        return false;
    }

    /**
     * タブインジケータを生成します。
     *
     * @param priority           タブに表示する優先度。
     * @param routeResultData    タブに表示するルート結果。
     * @return タブインジケータ。
     */
    private RouteResultTabIndicatorLayout createTabLayout(RouteSearchPriority priority, RouteResultData routeResultData) {
        // Inflated with no parent. The tab host adds the view later in addTabPagesLayout.
        RouteResultTabIndicatorLayout tabIndicatorView = (RouteResultTabIndicatorLayout) mInflater.inflate(R.layout.route_result_tab_indicator, null);
        tabIndicatorView.setPriority(priority);
        tabIndicatorView.setRouteResultData(routeResultData);
        return tabIndicatorView;
    }

    /**
     * ページを生成します。
     *
     * @param priority        ページに表示する優先度。
     * @param routeResultData ページに表示するルート結果。
     * @return 生成したページ。
     */
    private RouteResultPage createPage(RouteSearchPriority priority, RouteResultData routeResultData) {
        // The page receives the current summary, so setRouteResultDataMap must run before pages
        // are built.
        final RouteResultPage routeResultPage = new RouteResultPage(this, mRouteSearchParameter, priority, routeResultData, mAdvantageSummaryData);
        routeResultPage.setRouteResultPageMode(mPageMode);
        routeResultPage.setOnChangeRoutePageDetailListener(new RouteResultPage.OnChangePageModeListener() {
            @Override
            public void onChangePageMode(RouteResultPageMode routeResultPageMode) {
                // A mode change from any page becomes the fragment-wide mode and is applied to
                // every page, using this page for layout restore.
                setRouteResultPageMode(routeResultPageMode, routeResultPage);
            }
        });
        routeResultPage.setOnScrollChangedListener(new RouteResultPage.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView observableScrollView, int scrollY) {
                setToolbarScrollY(scrollY, false);
            }
        });
        return routeResultPage;
    }

    /**
     * ツールバーのスクロール値を設定する。
     *
     * @param scrollY ツールバーのスクロール値。
     * @param smooth  スムーズにスクロールする場合、true。
     */
    private void setToolbarScrollY(int scrollY, boolean smooth) {
        // Clamps the offset to the toolbar height. For example, a 300px page scroll with a 168px
        // toolbar gives 168, which hides the toolbar without moving further.
        if (scrollY > mToolbar.getHeight()) {
            scrollY = mToolbar.getHeight();
        }
        if (smooth) {
            mToolbarScroll.smoothScrollTo(0, scrollY);
            return;
        }
        mToolbarScroll.setScrollY(scrollY);
    }

    /**
     * レイアウトを調整します。
     *
     * @param routeResultPageMode ページのモード。
     * @param restoreScrollPage   復旧時のスクロールページ。
     */
    private void adjustLayout(final RouteResultPageMode routeResultPageMode, final Page restoreScrollPage) {
        // Nothing happens without a target page or view. The work is posted so that the toolbar
        // and tab sizes are read after layout.
        if (restoreScrollPage == null || getView() == null) {
            return;
        }

        getView().post(new Runnable() {
            @Override
            public void run() {
                final int tabHostheight = getMeasuredTabHostHeight();

                ViewGroup.LayoutParams layoutParams = mToolbarScroll.getLayoutParams();
                // The scroll container spans toolbar plus tabs, and the transparent area spans the
                // tabs alone, so scrolling by the toolbar height leaves only the tabs visible.
                layoutParams.height = mToolbar.getHeight() + tabHostheight;
                mToolbarScroll.setLayoutParams(layoutParams);

                layoutParams = mToolbarScrollTransArea.getLayoutParams();
                layoutParams.height = tabHostheight;
                mToolbarScrollTransArea.setLayoutParams(layoutParams);

                mToolbarScrollTransArea.setVisibility(View.VISIBLE);

                // Content is padded by the toolbar height so it starts below the toolbar.
                mContentsAreaFrame.setPadding(0, mToolbar.getHeight(), 0, 0);

                if (restoreScrollPage instanceof RouteResultPage) {
                    ((RouteResultPage) restoreScrollPage).setTabHeight(tabHostheight);
                    // In SUMMARY mode a result page shrinks the pager to the top space plus tabs.
                    // An induction page always gets the full-height pager.
                    adjustTransArea(routeResultPageMode == RouteResultPageMode.SUMMARY);
                } else if (restoreScrollPage instanceof RouteResultInductionPage) {
                    ((RouteResultInductionPage) restoreScrollPage).setTopSpace(tabHostheight);
                    adjustTransArea(false);
                }
            }
        });
    }

    /**
     * 各ページの余白などを調整します。
     *
     * @param adjustPage 調整されるべきページ。
     */
    private void adjustPage(final Page adjustPage) {
        if (adjustPage == null || getView() == null) {
            return;
        }

        // The tab height is measured before posting, unlike in adjustLayout, so the posted task
        // uses the size from call time.
        final int tabHostheight = getMeasuredTabHostHeight();
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (adjustPage instanceof RouteResultPage) {
                    ((RouteResultPage) adjustPage).setTabHeight(tabHostheight);
                } else if (adjustPage instanceof RouteResultInductionPage) {
                    ((RouteResultInductionPage) adjustPage).setTopSpace(tabHostheight);
                }
            }
        });
    }

    /**
     * タブの高さを取得する。
     *
     * @return タブの高さ。
     */
    private int getMeasuredTabHostHeight() {
        if (mTabHost == null) {
            return 0;
        }

        // Measuring with UNSPECIFIED gives the tab host's natural height whatever its parent
        // allows. It returns 0 before the views are bound.
        mTabHost.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return mTabHost.getMeasuredHeight();
    }

    public void clearRoute() {
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        if (routeHelper != null) {
            routeHelper.clearRoute();
        }
    }

    public void cancelSearchRoute() {
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        if (routeHelper != null) {
            routeHelper.cancelSearchRoute();
        }
    }

    public void removeRouteResultItem() {
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        if (routeHelper == null) {
            return;
        }

        routeHelper.removeRouteResultItem();
    }

    /**
     * ルート結果の項目を表示します。
     *
     * @param priorityList 表示するルートの検索条件。
     */
    public void showRouteResultItem(Collection<RouteSearchPriority> priorityList) {
        // Each result priority is mapped to the search component's priority before the helper
        // check. Without a helper, nothing is shown.
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        List<NTCarRouteSearchParam.NTCarRouteSearchPriority> labelList = new ArrayList<>();
        for (RouteSearchPriority resultState : priorityList) {
            final NTCarRouteSearchParam.NTCarRouteSearchPriority priority = resultState.PRIORITY;
            labelList.add(priority);
        }

        if (routeHelper == null) {
            return;
        }

        routeHelper.showRouteResultItem(labelList);
    }

    /**
     * ルートを選択します。
     *
     * @param selectedIndex 選択されたインデックス。
     */
    public void selectRoute(int selectedIndex) {
        // selectedIndex must be valid for both the page list and the priority list, which
        // addTabPagesLayout keeps in the same order.
        mSelectedIndex = selectedIndex;
        Page page = mRouteResultPageList.get(selectedIndex);

        boolean isInductionPage = page instanceof RouteResultInductionPage;
        if (isInductionPage) {
            // 誘導ページ
            mStartNavigationButton.setVisibility(View.GONE);
            setFabMargin(false);
            setMiddleSpaceVisible(true);
        } else {
            // 誘導ページ以外
            mStartNavigationButton.setVisibility(View.VISIBLE);
            setFabMargin(true);
            setMiddleSpaceVisible(false);
        }

        final RouteSearchPriority searchPriority = mRouteSearchParameter.getRouteSearchPriorityList().get(selectedIndex);

        RouteResultData resultData = mRouteResultDataMap.get(searchPriority);
        // Every tab indicator is told the selected priority and result, so each can show its
        // difference from the selected route.
        for (RouteResultTabIndicatorLayout tabIndicatorLayout : mTabIndicatorList) {
            tabIndicatorLayout.setDiffTime(searchPriority, resultData);
        }

        MapFragmentRouteHelper mapRouteHelper = MapFragmentRouteHelper.find(getActivity());
        // The map helper is used without a null check here. When the selected priority has route
        // data, the route is drawn and the start button enabled; otherwise the result marker is
        // shown and the route cleared.
        if (mapRouteHelper.hasPriorityRouteData(searchPriority)) {
            mapRouteHelper.selectRoutePriority(searchPriority);
            mapRouteHelper.selectRouteResultPriority(searchPriority);
            mapRouteHelper.setRouteResultMarkerVisible(false);
            // The traffic jam overlay on the route is enabled only for members.
            mapRouteHelper.setRouteTrafficJamEnable(MemberStateManager.isMember(getContext()));
            mStartNavigationButton.setEnabled(true);
        } else {
            // データがない場合は表示項目のアイコンを表示する
            mapRouteHelper.setRouteResultMarkerVisible(true);
            mapRouteHelper.clearRoute();
            mStartNavigationButton.setEnabled(false);
        }

        // Menu states are refreshed after mSelectedIndex is updated, because each of them reads
        // it.
        changeRouteCustomMenuBtnState();
        changeRouteSimulateMenuBtnState();
        changeRouteEditMenuBtnVisibility();
        changeRouteResearchMenuBtnVisibility();
        showOverallRoute();
    }

    /**
     * Non-members, or a missing map helper, get no traffic button. Otherwise traffic is shown at
     * the forecast time for forecast searches, as live updates for other searches, or stopped.
     */
    private void updateDisplayTrafficInfo() {
        final MapFragmentHelper mapHelper = MapFragmentHelper.find(getActivity());
        if (mapHelper == null || !MemberStateManager.isMember(getActivity())) {
            mTrafficButton.setVisibility(View.GONE);
        } else {
            if (mapHelper.isShowTrafficInformation()) {
                if (mRouteSearchParameter.isForecast()) {
                    mapHelper.showTrafficInformation(mRouteSearchParameter.getTime());
                } else {
                    mapHelper.startTrafficUpdates();
                }
            } else {
                mapHelper.stopTrafficInformation();
            }
            switchVicsButton(mapHelper.isShowTrafficInformation());
            mTrafficButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 交通情報をONにする、OFFにする。
     *
     * @param isOn 交通情報をONにする場合、true。
     */
    private void switchVicsButton(boolean isOn) {
        if (isOn) {
            // The shown time is the search time only for a forecast search that has a time.
            // Otherwise it is the current time.
            boolean isForecast = mRouteSearchParameter.isForecast();
            Date vicsForecastTime = mRouteSearchParameter.getTime();
            if (!isForecast || vicsForecastTime == null) {
                vicsForecastTime = new Date();
            }
            mTrafficButton.setIsForecast(isForecast);
            mTrafficButton.setTrafficTime(vicsForecastTime);
        }
        mTrafficButton.setVicsChecked(isOn);
    }

    private void setFabMargin(boolean isShow) {
        float margin = 0;
        if (isShow) {
            // When the footer is shown, the map buttons move up by its height through a negative
            // offset. Otherwise the offset is 0.
            margin = getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height);
        }
        getMapActivity().getActionHandler().setMapButtonPosition(true, -margin);
    }

    private void requestEtcDiscountPlan() {
        boolean isPlanExist = mEtcDiscountPlanMap != null;
        if (isPlanExist || mIsEtcDiscountRequesting) {
            return;
        }

        //　高速料金テーブルの取得
        String etcDiscountUrl = ContentsUrl.ETC_DISCOUNT_LIST.getUriBuilder(getActivity()).build().toString();

        mEtcDiscountRequest = JsonRequest.get(getActivity(), etcDiscountUrl);
        mEtcDiscountRequest.setListener(new JsonRequest.JsonListener() {

            @Override
            public void onStartRequest() {
                mIsEtcDiscountRequesting = true;
            }

            @Override
            public void onComplete(JSONObject response) {
                // 非同期タスクでJSONを解析する
                RouteResultUtils.FareTableResultParseAsyncTask task = new RouteResultUtils.FareTableResultParseAsyncTask() {
                    @Override
                    protected void onPostExecute(Map<String, EtcDiscountPlanValue> etcDiscountPlanMap) {
                        mEtcDiscountPlanMap = etcDiscountPlanMap;
                        mIsEtcDiscountRequesting = false;
                    }
                };
                task.execute(response);
            }

            @Override
            public void onCancel() {
                mIsEtcDiscountRequesting = false;
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                mIsEtcDiscountRequesting = false;
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                mIsEtcDiscountRequesting = false;
            }
        });
        mEtcDiscountRequest.enqueue(getActivity());
    }

    private void cancelEtcDiscountRequest() {
        if (mEtcDiscountRequest != null) {
            mEtcDiscountRequest.cancel();
        }
    }

    private void cancelSapaSpotDetailRequest() {
        if (mSapaSpotDetailRequest != null) {
            mSapaSpotDetailRequest.cancel();
        }
    }

    /**
     * ルートを再検索します。
     */
    private void searchRoute() {
        // The map helper is used without a null check. Existing results are reused when the helper
        // still has a route for this tag and this instance still holds result maps, as after view
        // recreation.
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        routeHelper.deleteRoute();
        if (routeHelper.hasRoute(mRouteSearchParameter.getRouteSearchTag()) && !mRouteResultDataMap.isEmpty()) {
            // ルート探索済みの場合
            showMapSapaMarkerList();

            // The reuse path redraws markers, tabs and map items from the stored maps without
            // starting a new search.
            addTabPagesLayout();
            showRouteResultItem(mRouteSearchParameter.getRouteSearchPriorityList());

            showOverallRoute();
            updateDisplayTrafficInfo();
            if (mLORManager != null) {
                mLORManager.onSearchFinish();
            }

        } else {
            // ルート検索開始
            routeHelper.searchRoute(mRouteSearchParameter, RouteSearchType.Master);

            // 広告アクセスカウント
            String advId = getGoalAdId();
            // An ad access count is sent only when getGoalAdId finds an ad id. The request is
            // enqueued without a listener.
            if (!TextUtils.isEmpty(advId)) {
                IRoutePoint startRoutePoint = mRouteSearchParameter.getStartRoutePoint();
                IRoutePoint goalRoutePoint = mRouteSearchParameter.getGoalRoutePoint();

                // The goal's own spot code is preferred, with the parameter's stored spot code as
                // fallback. If both are empty, no spot code is added.
                String spotCode = goalRoutePoint.getSpotCode();
                if (TextUtils.isEmpty(spotCode)) {
                    spotCode = mRouteSearchParameter.getDspotCode();
                }

                NaviAdCountUrlBuilder urlBuilder = new NaviAdCountUrlBuilder();
                urlBuilder.addTarget(NaviAdCountUrlBuilder.AdCountTargetType.route);
                urlBuilder.setAdvId(advId);
                if (!TextUtils.isEmpty(spotCode)) {
                    urlBuilder.setSpotCode(spotCode);
                }

                // When the start is the device location, the map's last known location is sent and
                // flagged as such. Otherwise the start point's coordinates are sent.
                boolean isStartMyLocation = startRoutePoint.isMyLocation();
                NTGeoLocation location;
                if (isStartMyLocation) {
                    MapFragmentHelper mapHelper = MapFragmentHelper.find(getActivity());
                    location = mapHelper.getLastLocation();
                } else {
                    location = new NTGeoLocation(startRoutePoint.getLatitude(), startRoutePoint.getLongitude());
                }
                urlBuilder.setLocation(location, isStartMyLocation);
                JsonRequest request = JsonRequest.get(getActivity(), urlBuilder.buildUrl(getActivity()));
                request.enqueue(getActivity());
            }

            if (mLORManager != null) {
                mLORManager.search(mRouteSearchParameter);
            }
        }
    }

    /**
     * 探索パラメータから広告IDを取得する。
     *
     * @return 広告ID
     */
    private String getGoalAdId() {
        // An ad id stored in the parameter wins only when a spot code is stored with it. Otherwise
        // an ad is taken only from a spot goal on a route without via points.
        if (!TextUtils.isEmpty(mRouteSearchParameter.getDadvId()) && !TextUtils.isEmpty(mRouteSearchParameter.getDspotCode())) {
            return mRouteSearchParameter.getDadvId();
        }

        // 経由地がなく目的地がスポットの場合
        List<IRoutePoint> viaRoutePoints = mRouteSearchParameter.getViaRoutePoints();
        if (viaRoutePoints != null && !viaRoutePoints.isEmpty()) {
            return null;
        }
        IRoutePoint goalRoutePoint = mRouteSearchParameter.getGoalRoutePoint();
        if (goalRoutePoint != null && goalRoutePoint instanceof RouteSpotData) {
            Spot spot = ((RouteSpotData) goalRoutePoint).getSpot();
            if (spot != null && spot.getAd() != null) {
                return spot.getAd().getId();
            }
        }
        return null;
    }

    private void addTabPagesLayout() {
        final Collection<RouteSearchPriority> priorityList = mRouteSearchParameter.getRouteSearchPriorityList();

        // Both lists are rebuilt from scratch in priority order, so indexes into them match
        // indexes into the priority list.
        mTabIndicatorList.clear();
        mRouteResultPageList.clear();

        int index = 0;
        int selectIndex = -1;
        for (RouteSearchPriority priority : priorityList) {
            final RouteResultData routeResultData = mRouteResultDataMap.get(priority);
            // The first priority with a result becomes the initial tab. For example, with
            // [RECOMMEND, EXPRESS, DISTANCE] and only EXPRESS returned, selectIndex is 1.
            if (routeResultData != null && selectIndex == -1) {
                selectIndex = index;
            }
            final RouteResultTabIndicatorLayout tabIndicatorLayout = createTabLayout(priority, routeResultData);
            mTabIndicatorList.add(tabIndicatorLayout);
            // In FREE mode the AVOID_JAM tab gets an induction page instead of a result page. Its
            // tab indicator is still created from the result data.
            if (mRouteSearchParameter.getRouteSearchMode() == RouteSearchParameter.RouteSearchMode.FREE) {
                if (priority == RouteSearchPriority.AVOID_JAM) {
                    mRouteResultPageList.add(new RouteResultInductionPage(this, priority));
                } else {
                    mRouteResultPageList.add(createPage(priority, routeResultData));
                }
            } else {
                mRouteResultPageList.add(createPage(priority, routeResultData));
            }
            index++;
        }

        // Without any result, the first tab is selected.
        if (selectIndex == -1) {
            // With no result at all, the first tab is used.
            selectIndex = 0;
        }

        // ページャを作成
        PageAdapter pageAdapter = new PageAdapter(getActivity(), mRouteResultPageList);
        // The offscreen limit equals the page count, so every page stays created and can be
        // adjusted at any time.
        mPager.setOffscreenPageLimit(mRouteResultPageList.size());
        mPager.setAdapter(pageAdapter);

        mTabHost.clearAllTabs();
        // The page change listener is attached before tabs are added and selected, so later tab
        // changes reach selectRoute.
        mTabHost.setViewPager(mPager, createPageChangeListener());
        mTabHost.addTabList(mTabIndicatorList);

        mTabHost.setCurrentTab(selectIndex);

        mTopShadow.setVisibility(View.VISIBLE);

        // Selects route and SAPA pins for the initial tab directly, so the map, start button and
        // menus match it.
        selectRoute(selectIndex);
        selectSapaPinList(selectIndex);

        // A saved index of 0 or -1 is not restored here. Only a later tab that still exists is
        // reselected.
        if (mSavedTabIndex > 0 && mRouteResultPageList.size() > mSavedTabIndex) {
            mTabHost.setCurrentTab(mSavedTabIndex);
            mPager.setCurrentItem(mSavedTabIndex);
            setRouteResultPageMode(mPageMode, mRouteResultPageList.get(mSavedTabIndex));
        } else if (mRouteResultPageList.get(selectIndex) instanceof RouteResultPage) {
            setRouteResultPageMode(mPageMode, (RouteResultPage) mRouteResultPageList.get(selectIndex));
        } else {
            setRouteResultPageMode(mPageMode, null);
        }
    }

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // When swiping settles on an induction page, the toolbar scrolls fully back into
                // view. On a result page, the layout and toolbar offset are restored from that
                // page's scroll.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Page currentPage = mRouteResultPageList.get(mTabHost.getCurrentTab());
                    if (currentPage instanceof RouteResultInductionPage) {
                        setToolbarScrollY(0, true);
                        setMiddleSpaceVisible(true);
                        adjustTransArea(false);
                    } else {
                        setMiddleSpaceVisible(false);

                        if (currentPage instanceof RouteResultPage) {
                            adjustLayout(mPageMode, currentPage);
                            int scrollY = ((RouteResultPage) currentPage).getCurrentScrollY();
                            if (scrollY >= 0) {
                                setToolbarScrollY(scrollY, true);
                            }
                        }
                    }
                } else {
                    // While dragging or settling, the pager takes full height and the middle
                    // spacer and web views show, so neighbouring pages are visible.
                    adjustTransArea(false);
                    setMiddleSpaceVisible(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page selects its route and shows only its SAPA pins.
                selectRoute(position);
                selectSapaPinList(position);
            }
        };
    }

    /**
     * 中間部分の余白を表示/非表示する。
     *
     * @param isVisible 表示する場合、true。
     */
    private void setMiddleSpaceVisible(boolean isVisible) {
        if (isVisible) {
            mMiddleScape.setVisibility(View.VISIBLE);
        } else {
            mMiddleScape.setVisibility(View.GONE);
        }

        // Induction page web views follow the same visibility as the middle spacer.
        for (Page page : mRouteResultPageList) {
            if (page instanceof RouteResultInductionPage) {
                ((RouteResultInductionPage) page).setWebviewVisible(isVisible);
            }
        }
    }

    public void setRouteResultPageMode(RouteResultPageMode routeResultPageMode, @Nullable final Page restoreScrollPage) {
        // Called at first resume, on configuration changes and by pages. The mode is stored first,
        // so pages created later by createPage use it.
        mPageMode = routeResultPageMode;

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            mTopPortraitScape.setVisibility(View.VISIBLE);
            mTopLandscapepScape.setVisibility(View.GONE);
        } else {
            mTopPortraitScape.setVisibility(View.GONE);
            mTopLandscapepScape.setVisibility(View.VISIBLE);
        }

        // Every result page gets the new mode and orientation, and every page is re-padded for the
        // current tab height.
        for (Page page : mRouteResultPageList) {
            if (page instanceof RouteResultPage) {
                ((RouteResultPage) page).setRouteResultPageMode(mPageMode, isPortrait);
            }
            adjustPage(page);
        }

        // The layout is adjusted on the given page, or on the first page when none is given. It is
        // skipped while the list is empty.
        if (restoreScrollPage != null) {
            adjustLayout(routeResultPageMode, restoreScrollPage);
        } else if (!mRouteResultPageList.isEmpty()) {
            adjustLayout(routeResultPageMode, mRouteResultPageList.get(0));
        }

        if (mPageMode == RouteResultPageMode.DETAIL) {
            mBottomScape.setVisibility(View.GONE);
        } else {
            mBottomScape.setVisibility(View.GONE);
        }
    }

    private void updateTrafficInfoButtonPosition() {
        if (mTrafficButton == null) {
            return;
        }

        final Configuration configuration = getResources().getConfiguration();
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTrafficButton.getLayoutParams();
        // Only the top margin changes, with separate portrait and landscape dimensions. The other
        // margins are kept.
        final int topMargin = configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.route_result_vics_button_margin_top_port)
                : getResources().getDimensionPixelSize(R.dimen.route_result_vics_button_margin_top_land);
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    private void adjustTransArea(boolean contentsHided) {
        // Uses the height of whichever top spacer is visible, or 0 if neither is.
        int topSpaceHeight = 0;
        if (mTopPortraitScape.getVisibility() == View.VISIBLE) {
            topSpaceHeight = mTopPortraitScape.getHeight();
        } else if (mTopLandscapepScape.getVisibility() == View.VISIBLE) {
            topSpaceHeight = mTopLandscapepScape.getHeight();
        }
        int tabHeight = getMeasuredTabHostHeight();

        // With contents hidden, the pager shrinks to just the spacer and tabs. For example, a
        // 200px spacer and 120px tabs give a 320px pager. Otherwise it fills its parent.
        if (contentsHided) {
            ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
            layoutParams.height = topSpaceHeight + tabHeight;
            mPager.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mPager.setLayoutParams(layoutParams);
        }
    }

    private void showOverallRoute() {
        // Skipped during a map-initiated tab change in onSelectRoute. It also does nothing when
        // the helper has no route for the current tag.
        if (mIsSkipOverallRoute) {
            return;
        }
        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        if (routeHelper.hasRoute(mRouteSearchParameter.getRouteSearchTag())) {
            final Resources resource = getActivity().getResources();
            final ContentsMargin contentsMargin = new ContentsMargin();
            // The top margin is the toolbar plus the tab indicator plus the route info block for
            // the current orientation. The bottom margin is the footer button height, so the whole
            // route fits between the overlays.
            contentsMargin.top = ToolbarHelper.getToolbarHeight(getActivity())
                    + resource.getDimensionPixelOffset(R.dimen.route_result_tab_indicator_contents_height)
                    + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                    resource.getDimensionPixelOffset(R.dimen.route_result_route_info_portrait_layout_height)
                    : resource.getDimensionPixelOffset(R.dimen.route_result_route_info_landscape_layout_height));
            contentsMargin.bottom = resource.getDimensionPixelOffset(R.dimen.fragment_footer_area_button_height);

            routeHelper.showCurrentOverallRoute(contentsMargin);
        }
    }

    private void startRouteSimulation() {
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        // The demo drive is refused with a toast while driving, and mIsRouteSimulating stays
        // false.
        if (mapFragmentHelper != null && mapFragmentHelper.isWhileDriving()) {
            Toast.makeText(getContext(), R.string.limited_while_driving_alert_text, Toast.LENGTH_LONG).show();
            return;
        }
        mIsRouteSimulating = true;

        IMapActivity mapActivity = (IMapActivity) getActivity();
        mapActivity.getRouteActionHandler().showRouteSimulationMapPage();

        AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("\u7d4c\u8def\u6848\u5185")
                .setAction("\u30c7\u30e2\u30e2\u30fc\u30c9")
                .setValue(0L)
                .build());
    }

    /**
     * SAPA詳細リクエストを投げる
     *
     * @param spotCode スポットコード
     */
    private void requestSapaSpotDetailData(String spotCode) {
        // The progress dialog is created before the request and shown only once the request
        // reports that it has started.
        mSapaProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.route_result_sapa_detail_info_getting));

        final SpotUrlBuilder urlBuilder = new SpotUrlBuilder(getContext());
        urlBuilder.addCode(spotCode);
        mSapaSpotDetailRequest = GsonRequest.get(getContext(), urlBuilder.build(), SpotInfo.class);
        mSapaSpotDetailRequest.setListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onStartRequest() {
                showDialogFragment(mSapaProgressDialog, REQUEST_CODE_SAPA_DETAIL_PROGRESS_DIALOG);
            }

            @Override
            public void onComplete(SpotInfo spotInfo) {
                // Results are ignored when the fragment is no longer resumed or attached. In that
                // case the progress dialog is not dismissed here.
                if (isRemoving() || getActivity() == null || !isResumed()) {
                    // 既にフラグメントの追加が解除された後かどうかを調べる
                    return;
                }
                mSapaProgressDialog.dismiss();
                if (spotInfo == null || spotInfo.isEmpty()) {
                    return;
                }
                // Only the first returned spot is opened, and an empty result closes the dialog
                // without further action.
                Spot spot = spotInfo.getItems().get(0);
                if (spot != null) {
                    getMapActivity().getSpotActionHandler().showClosedDetail(spot, SpotDetailDisplayMode.DEFAULT, SpotSearchOptionsUtils.get(getArguments()));
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                if (isRemoving() || getActivity() == null || !isResumed()) {
                    // 既にフラグメントの追加が解除された後かどうかを調べる
                    return;
                }
                mSapaProgressDialog.dismiss();
                Toast.makeText(getContext(), R.string.common_connection_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                if (isRemoving() || getActivity() == null || !isResumed()) {
                    // 既にフラグメントの追加が解除された後かどうかを調べる
                    return;
                }
                mSapaProgressDialog.dismiss();
                Toast.makeText(getContext(), R.string.common_connection_error, Toast.LENGTH_SHORT).show();
            }
        });

        mSapaSpotDetailRequest.enqueue(getContext());
    }

    public boolean isEtcEnabled() {
        return mRouteSearchParameter.isEtcEnabled();
    }

    /**
     * ETC割引情報テーブルを取得します。
     *
     * @return ETC割引プランテーブル。
     */
    public Map<String, EtcDiscountPlanValue> getEtcDiscountPlan() {
        // Returns null while the table is not loaded, and starts a fetch if none is pending, so
        // callers must handle null and may get the table on a later call.
        Map<String, EtcDiscountPlanValue> etcDiscountPlan = mEtcDiscountPlanMap;
        if (etcDiscountPlan == null && !mIsEtcDiscountRequesting) {
            requestEtcDiscountPlan();
        }
        return etcDiscountPlan;
    }

    @Override
    public boolean enableClickFavoriteMarker() {
        return true;
    }

    @Override
    public boolean enableClickMyHomeMarker() {
        return true;
    }

    @Override
    public void onClickSpotPin(MapSpotPinData spotPinData) {
    }

    @Override
    public void onClickSpotPoint(MapSpotPointData spotPointData) {
    }

    @Override
    public void onClickSapaPin(MapSapaPointData sapaPinData) {
        // Uses the selected tab's priority, which assumes a tab has been selected. The dialog gets
        // the pin and the selected route's start time.
        RouteSearchPriority priority = mRouteSearchParameter.getRouteSearchPriorityList().get(mSelectedIndex);
        RouteSapaSpotDetailDialog dialog = RouteSapaSpotDetailDialog.newInstance(sapaPinData, mRouteResultDataMap.get(priority).startTime);
        showDialogFragment(dialog, REQUEST_CODE_MAP_SAPA_DIALOG);
    }

    /**
     * 再検索系のメニューを表示します。
     */
    private void setResearchMenuVisible(boolean visible) {
        final Menu menu = mToolbar.getMenu();
        MenuItem reSearchMenu = menu.findItem(R.id.route_result_research);
        reSearchMenu.setVisible(visible);
    }

    /**
     * ルートの編集メニューを表示します。
     */
    private void setRouteEditVisible(boolean visible) {
        final Menu menu = mToolbar.getMenu();
        MenuItem editMenu = menu.findItem(R.id.route_result_edit);
        editMenu.setVisible(visible);
    }

    /**
     * ルートのショートカット追加の表示を切り替えます。(現在は何もしない)
     */
    private void setShortcutVisible(boolean visible) {
    }

    /**
     * カスタムのメニューを表示します。
     */
    private void setRouteCustomizeMenuVisible(boolean visible) {
        final Menu menu = mToolbar.getMenu();
        MenuItem customMenu = menu.findItem(R.id.route_result_custom);
        customMenu.setVisible(visible);
    }

    /**
     * カスタムのメニューを有効にします。
     */
    private void setRouteCustomizeMenuEnable(boolean enable) {
        final Menu menu = mToolbar.getMenu();
        MenuItem customMenu = menu.findItem(R.id.route_result_custom);
        customMenu.setEnabled(enable);
    }

    /**
     * デモ走行メニューを表示します。
     *
     * @param visible 表示する場合、true。
     */
    private void setPlayRouteSimulateMenuVisible(boolean visible) {
        final Menu menu = mToolbar.getMenu();
        // Showing the demo menu also tries to show its tooltip. Hiding it dismisses and drops any
        // tooltip.
        if (visible) {
            createTooltipBalloon();
        } else {
            if (mToolTip != null) {
                mToolTip.dismiss();
                mToolTip = null;
            }
        }
        MenuItem demo = menu.findItem(R.id.route_result_demo);
        demo.setVisible(visible);
    }

    /**
     * デモ走行を有効にします。
     */
    private void setPlayRouteSimulateMenuEnable(boolean enable) {
        final Menu menu = mToolbar.getMenu();
        MenuItem demo = menu.findItem(R.id.route_result_demo);
        demo.setEnabled(enable);
    }

    /**
     * カスタマイズメニュー表示状態を切り替えます。
     */
    private void changeRouteCustomMenuBtnState() {
        if (mSelectedIndex < 0) {
            return;
        }
        RouteSearchPriority priority = mRouteSearchParameter.getRouteSearchPriorityList().get(mSelectedIndex);

        boolean enabled;
        // The custom menu is enabled only for RECOMMEND or EXPRESS with a result, a route that
        // uses a highway, and no via points.
        switch (priority) {
            case RECOMMEND:
            case EXPRESS:
                enabled = true;
                break;
            default:
                enabled = false;
                break;
        }

        RouteResultData resultData = mRouteResultDataMap.get(priority);
        if (resultData == null) {
            // データが取れていない場合
            enabled = false;
        }
        if (!RouteResultUtils.isPassedHighway(resultData)) {
            enabled = false;
        }
        if (mRouteSearchParameter.getViaRoutePoints() != null && !mRouteSearchParameter.getViaRoutePoints().isEmpty()) {
            enabled = false;
        }
        setRouteCustomizeMenuEnable(enabled);

        // Visibility changes only for non-members, who lose the menu on the AVOID_JAM tab. For
        // members, visibility is left as it was.
        if (!MemberStateManager.isMember(getContext())) {
            if (priority.equals(RouteSearchPriority.AVOID_JAM)) {
                setRouteCustomizeMenuVisible(false);
            } else {
                setRouteCustomizeMenuVisible(true);
            }
        }
    }

    /**
     * ルート編集メニュー表示状態を切り替えます。
     */
    private void changeRouteEditMenuBtnVisibility() {
        GarvaToManager garvaToManager = getMapActivity().getGarvaToManager();
        // Route edit is visible unless the GarvaTo manager has saved credentials. Re-search below
        // uses the opposite condition.
        setRouteEditVisible(!(garvaToManager != null && garvaToManager.hasSavedCredentials()));
    }

    /**
     * 再検索メニュー表示状態を切り替えます。
     */
    private void changeRouteResearchMenuBtnVisibility() {
        GarvaToManager garvaToManager = getMapActivity().getGarvaToManager();
        setResearchMenuVisible(garvaToManager != null && garvaToManager.hasSavedCredentials());
    }

    /**
     * デモ走行メニュー表示状態を切り替えます。
     */
    private void changeRouteSimulateMenuBtnState() {
        if (mSelectedIndex < 0) {
            return;
        }
        RouteSearchPriority priority = mRouteSearchParameter.getRouteSearchPriorityList().get(mSelectedIndex);
        RouteResultData resultData = mRouteResultDataMap.get(priority);
        // The demo menu is enabled only when the selected priority has a result.
        boolean enable = resultData != null;
        setPlayRouteSimulateMenuEnable(enable);

        boolean visible;
        GarvaToManager garvaToManager = getMapActivity().getGarvaToManager();
        // The demo menu is hidden with saved GarvaTo credentials, with extra ride data, or on an
        // induction page. It is visible before pages exist.
        if (garvaToManager != null && garvaToManager.hasSavedCredentials()) {
            visible = false;
        } else if (mLORData != null) {
            visible = false;
        } else {
            // 誘導ページの場合、表示しない
            if (!mRouteResultPageList.isEmpty()) {
                visible = !(mRouteResultPageList.get(mSelectedIndex) instanceof RouteResultInductionPage);
            } else {
                visible = true;
            }
        }
        setPlayRouteSimulateMenuVisible(visible);
    }

    /**
     * マップに全ルートのSAPAピンをセットします。
     */
    private void showMapSapaMarkerList() {
        final MapFragmentMarkerHelper helper = MapFragmentMarkerHelper.find(getActivity());
        if (helper == null) {
            return;
        }
        // Every priority's SAPA list is flattened into one stream, and a marker is added for each
        // point. selectSapaPinList then hides those of other routes.
        Observable.fromIterable(mRouteSapaPointMap.values())
                .flatMap(new Function<List<MapSapaPointData>, ObservableSource<MapSapaPointData>>() {
                    @Override
                    public ObservableSource<MapSapaPointData> apply(List<MapSapaPointData> t) {
                        return Observable.fromIterable(t);
                    }
                })
                .subscribe(new Consumer<MapSapaPointData>() {
                    @Override
                    public void accept(MapSapaPointData t) {
                        helper.addSapaSpotMarker(t);
                    }
                });
    }

    /**
     * マップのSAPAピンを削除します。
     */
    private void removeSapaMarkerList() {
        final MapFragmentMarkerHelper helper = MapFragmentMarkerHelper.find(getActivity());
        if (helper == null) {
            return;
        }
        helper.removeSapaSpotMarker();
    }

    /**
     * 選択したルートのSAPAピンのみ表示する
     */
    private void selectSapaPinList(int selectedIndex) {
        RouteSearchPriority routeSearchPriority = mRouteSearchParameter.getRouteSearchPriorityList().get(selectedIndex);
        Iterator<Map.Entry<RouteSearchPriority, List<MapSapaPointData>>> it = mRouteSapaPointMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<RouteSearchPriority, List<MapSapaPointData>> entry = it.next();
            // A list is visible only when its priority equals the selected one. Each list is
            // switched on or off on every call.
            boolean isVisible = entry.getKey().equals(routeSearchPriority);
            visibleSapaMarkerList(entry.getValue(), isVisible);
        }
    }

    /**
     * SAPAピンを表示/非表示に切り替えます。
     *
     * @param sapaPointDataList 表示/非表示に切り替えるリスト。
     * @param visible           表示する場合、true。
     */
    private void visibleSapaMarkerList(List<MapSapaPointData> sapaPointDataList, boolean visible) {
        final MapFragmentMarkerHelper helper = MapFragmentMarkerHelper.find(getActivity());
        if (helper == null) {
            return;
        }
        for (MapSapaPointData sapaPointData : sapaPointDataList) {
            helper.setVisibleSapaSpotMarker(sapaPointData, visible);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.route_result_research:
                // 再検索
                mSettingDialog = RouteResearchSettingDialog.newInstance(mRouteSearchParameter);
                showDialogFragment(mSettingDialog, DIALOG_ETC_DISCAOUNT);
                AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u691c\u7d22\u6761\u4ef6\u5909\u66f4").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c")
                                .setAction("\u691c\u7d22\u6761\u4ef6\u5909\u66f4")
                                .build());
                return true;

            case R.id.route_result_edit:
                // Route points are cached and the search time is handed to the data manager before
                // returning to the top screen. A time the manager rejects is cleared.
                RoutePointCache.saveRoutePoints(getContext(), mRouteSearchParameter);

                MapActivityDataManager dataManager = getMapActivity().getDataManager();
                boolean checkAvailableTime = dataManager.setRouteSearchTime(mRouteSearchParameter.getTime(), mRouteSearchParameter.getBasis());
                if (!checkAvailableTime) {
                    // 検索時刻を設定できなかった場合はクリアする
                    dataManager.clearRouteSearchTime();
                }

                // ルート編集
                ((IMapActivity) getActivity()).getRouteActionHandler().showTop(true);
                AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u7de8\u96c6").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c")
                                .setAction("\u30eb\u30fc\u30c8\u7de8\u96c6")
                                .build());
                return true;

            case R.id.route_shortcut:
                RouteShortcutBuilder shortcutBuilder = new RouteShortcutBuilder(getActivity());
                shortcutBuilder.createShortcut(mRouteSearchParameter);
                // The shortcut case breaks out and falls through to return false, unlike the other
                // handled items.
                break;

            case R.id.route_result_demo:
                // デモ走行
                if (RouteSimulationConfirmDialogFragment.isConfirmedRouteSimulationStart(getActivity())) {
                    startRouteSimulation();
                } else {
                    showRouteSimulationConfirmDialog();
                }
                AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30c7\u30e2\u8d70\u884c").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c")
                                .setAction("\u30c7\u30e2\u8d70\u884c")
                                .build());
                return true;

            case R.id.route_result_custom:
                // ルートカスタマイズ
                MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
                // Route customisation is refused while driving, and false is returned.
                if (mapFragmentHelper != null && mapFragmentHelper.isWhileDriving()) {
                    Toast.makeText(getContext(), R.string.limited_while_driving_alert_text, Toast.LENGTH_LONG).show();
                    return false;
                }
                RouteSearchPriority priority = mRouteSearchParameter.getRouteSearchPriorityList().get(mSelectedIndex);
                RouteResultData routeResultData = mRouteResultDataMap.get(priority);
                IMapActivity mapActivity = (IMapActivity) getActivity();
                mapActivity.getRouteActionHandler().showRouteCustomPage(routeResultData, mRouteSearchParameter, mLORData);
                AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u30ab\u30b9\u30bf\u30de\u30a4\u30ba").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c")
                                .setAction("\u30eb\u30fc\u30c8\u30ab\u30b9\u30bf\u30de\u30a4\u30ba")
                                .build());
                return true;
        }
        return false;
    }

    /**
     * ルート案内処理を開始する。
     */
    public void startNavigation() {
        // Assumes a selected tab. The priority-specific analytics are sent before either path is
        // taken.
        final RouteSearchPriority searchPriority = mRouteSearchParameter.getRouteSearchPriorityList().get(mSelectedIndex);
        sendStartNaviAnalytics(searchPriority);

        // 無料版はルート案内の代わりに誘導ページを表示する
        if (mRouteSearchParameter.getRouteSearchMode() == RouteSearchParameter.RouteSearchMode.FREE) {
            AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("\u8868\u793a\u30eb\u30fc\u30c8")
                    .setAction("\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb")
                    .setLabel(searchPriority.TAG)
                    .setValue(0L)
                    .build());
            getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.ROUTE_GUIDE, true, null);
            return;
        }
        final RouteResultData resultData = mRouteResultDataMap.get(searchPriority);
        RouteSearchParameter.RouteSearchMode searchMode = mRouteSearchParameter.getRouteSearchMode();
        boolean isCampaign = (searchMode == RouteSearchParameter.RouteSearchMode.FREE_CAMPAIGN);
        BeltaNixController controller = new BeltaNixController();
        controller.clear();
        // When both the manager and the extra ride data exist, an analytics event with the goal
        // name (empty if there is no goal) is logged and the data is saved before navigation
        // starts.
        if (mLORManager != null && mLORData != null) {
            String goalName = "";
            if (mRouteSearchParameter.getGoalRoutePoint() != null) {
                goalName = mRouteSearchParameter.getGoalRoutePoint().getName();
            }
            AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("\u30e9\u30b9\u30c8\u30ef\u30f3\u30e9\u30a4\u30c9")
                    .setAction("\u30e9\u30b9\u30c8\u30ef\u30f3\u30e9\u30a4\u30c9\u30eb\u30fc\u30c8_\u6848\u5185\u958b\u59cb")
                    .setLabel(goalName)
                    .setValue(0L)
                    .build());
            mLORManager.saveData(mLORData);
            mLORManager.onStartNavigation();
        }
        // Route points are cached and the review prompt is marked as navigated. The helper then
        // starts navigation with the selected result and that priority's opening hours.
        RoutePointCache.saveRoutePoints(getContext(), mRouteSearchParameter);
        PromotionUtil.setPromoteReviewState(getContext(), PromotionUtil.PromoteReviewFavoriteNaviDialog.State.NAVIGATED);
        mStartNavigationHelper.startNavigation(resultData, mOpeningHoursHelper.getOpeningHoursSpecifiedPriority(searchPriority));
    }

    private void sendStartNaviAnalytics(RouteSearchPriority priority) {
        ReportEvent slotPriority;
        // Each priority maps to its own tap event, and priorities not listed use the general
        // event. All events are sent together with the common start events.
        switch (priority) {
            case RECOMMEND:
                slotPriority = new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb_\u63a8\u5968").build();
                break;
            case EXPRESS:
                slotPriority = new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb_\u9ad8\u901f").build();
                break;
            case AVOID_JAM:
                slotPriority = new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb_\u8d85\u56de\u907f").build();
                break;
            case DISTANCE:
                slotPriority = new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb_\u8ddd\u96e2").build();
                break;
            case ECO:
                slotPriority = new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb_ECO").build();
                break;
            case SCENIC:
                slotPriority = new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb_\u666f\u89b3").build();
                break;
            default:
                slotPriority = new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb_\u4e00\u822c").build();
                break;
        }
        AnalyticsHub.trackEvents(getContext(), slotPriority,
                new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb").build(),
                new ActionEvent.Builder("\u3010click\u3011\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c")
                        .setAction("\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb")
                        .build(),
                new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c")
                        .setAction("\u30eb\u30fc\u30c8\u6848\u5185\u958b\u59cb")
                        .build()
        );
    }

    @Override
    public void onOpenDrawer() {
        // Opening the drawer removes the tooltip. Closing it recreates the tooltip if the
        // conditions in createTooltipBalloon still allow it.
        if (mToolTip != null) {
            mToolTip.dismiss();
            mToolTip = null;
        }
    }

    @Override
    public void onCloseDrawer() {
        createTooltipBalloon();
        if (mToolTip != null) {
            mToolTip.showDismissOnClick();
        }
    }

    /**
     * デモ走行の説明ツールチップを表示する
     */
    private void createTooltipBalloon() {
        BalloonShape shape = BalloonShape.ROUTE_SEARCH_RESULT_ROUTE_SIMULATE;
        final BalloonShapeAdapter adapter = new BalloonShapeAdapter(shape);
        GarvaToManager garvaToManager = getMapActivity().getGarvaToManager();

        // No tooltip is shown for members, while the drawer is open, with saved GarvaTo
        // credentials, or once the user has dismissed this balloon shape.
        if (getContext() == null
                || MemberStateManager.isMember(getContext())
                || getMapActivity().getActionHandler().isDrawerOpen()
                || garvaToManager != null && garvaToManager.hasSavedCredentials()
                || BalloonPrefs.isDismissed(getContext(), shape.name())) {
            return;
        }
        // An existing tooltip is dismissed before it is replaced, so at most one is shown.
        if (mToolTip != null) {
            mToolTip.dismiss();
        }
        mToolTip = new BalloonTooltip(getContext(), adapter).show(getView().findViewById(R.id.baloon_area));
    }

    private void showRouteSimulationConfirmDialog() {
        // Returns when there is no parameter or no priority. Otherwise the selected tab's label is
        // passed to the dialog.
        if (mRouteSearchParameter == null || mRouteSearchParameter.getRouteSearchPriorityList().isEmpty()) {
            return;
        }
        String routeRule = mRouteSearchParameter
                .getRouteSearchPriorityList()
                .get(mSelectedIndex)
                .getLabel(getActivity());
        mRouteSimulateConfirmDialog = RouteSimulationConfirmDialogFragment.newInstance(routeRule);
        showDialogFragment(mRouteSimulateConfirmDialog, REQUEST_CODE_ROUTE_SIMULATION_START_CONFIRM_DIALOG);
    }

    /**
     * 各ルートのSAPA情報をセットします。
     *
     * @param routeResultDataMap セットする値。
     */
    private void setMapSapaPointMap(Map<RouteSearchPriority, List<MapSapaPointData>> routeResultDataMap) {
        // The map's contents are replaced while the same map object is kept.
        mRouteSapaPointMap.clear();
        mRouteSapaPointMap.putAll(routeResultDataMap);
    }

    /**
     * 各ルートのルート結果データをセットし、比較用のサマリーを更新します。
     *
     * @param resultMap セットする値。
     */
    private void setRouteResultDataMap(Map<RouteSearchPriority, RouteResultData> resultMap) {
        mRouteResultDataMap.clear();
        mRouteResultDataMap.putAll(resultMap);

        // The summary is updated with each route's time, distance and toll, so pages can compare
        // each route against all of them.
        AdvantageSummaryData summaryData = new AdvantageSummaryData();
        for (RouteResultData data : mRouteResultDataMap.values()) {
            summaryData.update(data.totalTime, data.totalDistance, data.totalToll);
        }
        mAdvantageSummaryData = summaryData;
    }

    @Override
    public void onStartRouteSearch() {
        // Every menu is hidden while searching, and onCompleteRouteResult shows them again.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.LOADING);
        setPlayRouteSimulateMenuVisible(false);
        setRouteCustomizeMenuVisible(false);
        setRouteEditVisible(false);
        setResearchMenuVisible(false);
        setShortcutVisible(false);
    }

    @Override
    public void onCancelRouteSearch() {
        if (mLORManager != null) {
            mLORManager.onCancel();
        }
    }

    @Override
    public synchronized void onCompleteRouteResult(RouteInfo routeInfo) {
        // The result maps are built before the tag check. A result whose tag differs from the
        // current parameter's tag is dropped without changing the screen.
        routeInfo.setIsSaveRoutePoint(mRouteSearchParameter.isSaveRoutePoint());

        final RouteDetailDataHelper detailDataHelper = new RouteDetailDataHelper(getContext(), routeInfo);
        final Map<RouteSearchPriority, RouteResultData> resultMap = detailDataHelper.createRouteResultDataMap();
        final Map<RouteSearchPriority, List<MapSapaPointData>> sapaPointMap = detailDataHelper.createMapSapaPointMap();

        if (!mRouteSearchParameter.getRouteSearchTag().equals(routeInfo.getRouteSearchTag())) {
            // 検索パラメーターとルート検索結果のタグが異なる場合描画は行わない。
            return;
        }

        mLoadingLayout.setVisibility(View.GONE);

        setPlayRouteSimulateMenuVisible(true);
        setRouteCustomizeMenuVisible(true);
        setResearchMenuVisible(true);
        setRouteEditVisible(true);
        setShortcutVisible(true);

        // The results and summary are stored before addTabPagesLayout creates pages, which read
        // the summary.
        setRouteResultDataMap(resultMap);
        setMapSapaPointMap(sapaPointMap);

        showMapSapaMarkerList();
        addTabPagesLayout();
        showRouteResultItem(mRouteSearchParameter.getRouteSearchPriorityList());

        showOverallRoute();

        updateDisplayTrafficInfo();

        // Direct start is consumed once. The flag is cleared in both the field and the arguments,
        // and navigation is posted 10ms later only after onResume has run. The return skips the
        // manager, opening-hours, tutorial and tooltip steps.
        if (mIsDirectStart) {
            mIsDirectStart = false;

            // 直接実行フラグをリセットします。
            getArguments().putBoolean(BUNDLE_KEY_IS_DIRECT_START, false);

            if (isResume) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNavigation();
                    }
                }, 10);
            }
            return;

        } else {
            if (mLORManager != null) {
                mLORManager.onSearchFinish();
            }
            // Opening hours are prefetched only when the goal has a spot code, so startNavigation
            // can pass them for the chosen priority.
            if (!TextUtils.isEmpty(mRouteSearchParameter.getGoalRoutePoint().getSpotCode())) {
                // 目的地スポットの営業時間を取得しておく。
                mOpeningHoursHelper.searchStartSpotOpeningHours(getContext(), mRouteSearchParameter.getGoalRoutePoint().getSpotCode(), mRouteResultDataMap);
            }

            // The full result tutorial runs when enabled. Otherwise the route-custom-only tutorial
            // is requested.
            if (TutorialHelper.isTutorialEnabled(getContext(), TutorialType.RouteResult)) {
                ((IMapActivity) getActivity()).getTutorialHandler().showTutorialFragment(TutorialType.RouteResult);
            } else {
                ((IMapActivity) getActivity()).getTutorialHandler().showTutorialFragment(TutorialType.RouteResultOnlyRouteCustom);
            }
            AppInfoUtil.saveLastRouteSearchDate(getActivity());
        }

        if (mToolTip != null) {
            mToolTip.showDismissOnClick();
        }
    }

    @Override
    public void onFailureRouteSearch() {
        // A connection failure shows the retry state, and the manager is cancelled the same way as
        // for a contents error.
        mLoadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.CONNECTION_ERROR);
        if (mLORManager != null) {
            mLORManager.onCancel();
        }
    }

    @Override
    public void onErrorRouteSearch() {
        mLoadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.CONTENTS_ERROR);
        if (mLORManager != null) {
            mLORManager.onCancel();
        }
    }

    /**
     * 選択中のルートを変更します。
     */
    @Override
    public void onSelectRoute(RouteSearchPriority selectPriority) {
        // Priorities not in the list are ignored. mIsSkipOverallRoute is set only for the duration
        // of the tab change, so a showOverallRoute reached during that change returns early.
        int selectedIndex = mRouteSearchParameter.getRouteSearchPriorityList().indexOf(selectPriority);
        if (selectedIndex < 0) {
            return;
        }
        mIsSkipOverallRoute = true;
        mTabHost.setCurrentTab(selectedIndex);
        mIsSkipOverallRoute = false;
    }
}

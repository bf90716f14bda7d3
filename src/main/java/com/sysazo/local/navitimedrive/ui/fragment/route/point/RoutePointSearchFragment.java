/*
 * Shows the screen for choosing a route point, reading SpotSearchOptions from the fragment
 * arguments and keeping them for every later tap. onViewCreated sets up the toolbar with a search
 * field that cannot be typed into, then hands the view to a ViewManager, which reports taps back
 * through onClickHistory and onClickMenu. Each tap either opens another selection screen with the
 * same options, or builds an IRoutePoint. That point is then sent back to the group edit page, or
 * stored in RoutePointCache before the route top is shown. Most taps also send analytics events.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.point;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import analytics.event.ReportEvent;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.RoutePointCache;
import com.sysazo.util.member.MemberStateManager;

import java.io.Serializable;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * ルート地点の検索画面.
 */
public class RoutePointSearchFragment extends BaseFragment implements ViewManager.OnItemClickListener, ActionBarItemListener, ActionModeListener {

    /**
     * Also returned by getScreenName, so the fragment tag and the screen name stay the same
     * string.
     */
    public static final String TAG = "RoutePointSearchFragment";

    /**
     * Bundle key written by newInstance and read back by initArgument.
     */
    private static final String BUNDLE_SPOT_SEARCH_OPTIONS = "BUNDLE_SPOT_SEARCH_OPTIONS";

    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    private ViewManager mViewManger;
    /**
     * Starts as an empty options object and is replaced in initArgument; every handler below
     * passes this same instance on to the screens it opens.
     */
    private SpotSearchOptions mSpotSearchOptions = new SpotSearchOptions();
    /**
     * Copy of the options' routePointSearchType, used as the slot key whenever a chosen point is
     * written to RoutePointCache.
     */
    private RoutePointType mRoutePointType;

    /**
     * Must run before anything reads mSpotSearchOptions; because it is called from onViewCreated,
     * the options are re-read from the arguments each time the view is rebuilt.
     */
    private void initArgument() {
        mSpotSearchOptions = (SpotSearchOptions) getArguments().getSerializable(BUNDLE_SPOT_SEARCH_OPTIONS);
        mRoutePointType = mSpotSearchOptions.routePointSearchType;
    }

    /**
     * Turns the toolbar SearchView into a button: it shows a hint but takes no text or focus, and
     * a tap opens the free-word search screen instead.
     */
    private void initSearchView(final Toolbar toolbar) {
        final SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.route_point_search_menu_search).getActionView();
        // TYPE_NULL marks the field as having no editable text, so typing is not offered here.
        searchView.setInputType(InputType.TYPE_NULL);
        // Not iconified, so the full field with its hint shows instead of only the search icon.
        searchView.setIconified(false);
        searchView.setFocusable(false);
        searchView.clearFocus();
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.spot_freeword_search_hint));
        // A very large maximum width lets the field stretch across the toolbar rather than
        // stopping at the SearchView's default width.
        searchView.setMaxWidth(10000);
        // If the field still gains focus and the soft keyboard appears, the keyboard is hidden
        // again as soon as focus leaves.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                AppInfoUtil.setSoftKeyboardVisible(v, imm, false);
            }
        });
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes the current options along, so a result picked in free-word search follows
                // the same return path as one picked here.
                getMapActivity().getSpotActionHandler().showFreewordSearch(null, mSpotSearchOptions);
                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_freeword", null);
            }
        };
        searchView.setOnClickListener(clickListener);

        // Taps on the text area reach the inner EditText rather than the SearchView. That EditText
        // is therefore made unfocusable too and given the same click listener. When the view found
        // is not an EditText, only the SearchView itself reacts.
        final View textView = searchView.findViewById(com.lanretix.android.ast.R.id.search_src_text);
        if (textView instanceof EditText) {
            textView.setFocusable(false);
            textView.setOnClickListener(clickListener);
        }
    }

    /**
     * Stores the options as a Serializable argument, so they survive the system recreating the
     * fragment; initArgument reads them back under the same key.
     */
    public static RoutePointSearchFragment newInstance(final SpotSearchOptions options) {
        final RoutePointSearchFragment fragment = new RoutePointSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SPOT_SEARCH_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A history entry is not set as the point directly; it opens that spot's detail screen with
     * the current options, and the choice is finished from there.
     */
    @Override
    public void onClickHistory(final SpotHistory history) {
        getMapActivity().getSpotActionHandler().showDetail(history, mSpotSearchOptions);
        AnalyticsHub.trackEvents(
                getContext(),
                new ReportEvent.ScreenEventBuilder("【タップ】地点選択_履歴")
                        .build(),
                new ActionEvent.Builder("【click】地点設定")
                        .setAction("地点履歴")
                        .build(),
                new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                        .setAction("地点履歴")
                        .build());
    }

    /**
     * Handles a menu tap from the ViewManager. Only the home, office and GarvaTo cases read data:
     * a MyHome or null, a MyOffice or null, and an IRoutePoint respectively.
     */
    @Override
    public void onClickMenu(final ViewManager.MenuType menuType, final Serializable data) {
        switch (menuType) {
            case Current:
                // The current position is turned into a route point straight away, without any
                // further screen.
                final IRoutePoint currentRoutePoint = RoutePointCreator.createMyLocation(getActivity());
                // In group-drive editing the point goes back to the group edit page. It is not
                // cached and no analytics are sent on this path.
                if (mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                    getMapActivity().getGarvaToActionHandler().backGroupEditPage(currentRoutePoint);
                } else {
                    // The via index from the options tells the cache which slot of this point type
                    // to fill. The route top is shown only when updateRoutePoint returns true;
                    // otherwise the user stays on this screen.
                    currentRoutePoint.setIndex(mSpotSearchOptions.routePointViaIndex);
                    if (RoutePointCache.updateRoutePoint(getContext(), mRoutePointType, currentRoutePoint)) {
                        getMapActivity().getRouteActionHandler().showTop(true);
                    }
                    AnalyticsHub.trackEvents(
                            getContext(),
                            new ReportEvent.ScreenEventBuilder("【タップ】現在地")
                                    .build(),
                            new ActionEvent.Builder("【click】地点設定")
                                    .setAction("現在地")
                                    .build(),
                            new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                                    .setAction("現在地")
                                    .build());
                    AnalyticsLogger.logEventBundle("nt_tap_selectpoi_current", null);
                }
                break;

            case Map:
                // Opens the map picker with the same options, so the point chosen there follows
                // the same return path.
                getMapActivity().getRouteActionHandler().showRoutePointSelectMap(mSpotSearchOptions);
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ActionEvent.Builder("【click】地点設定")
                                .setAction("地図")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                                .setAction("地図")
                                .build());

                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_from_map", null);
                break;

            case My:
                getMapActivity().getSpotActionHandler().showMySpotList(mSpotSearchOptions, false);
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ReportEvent.ScreenEventBuilder("【タップ】地点選択_My地点")
                                .build(),
                        new ActionEvent.Builder("【click】地点設定")
                                .setAction("My地点")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                                .setAction("My地点")
                                .build());

                // Membership picks the event name: members log the my-spot selection event,
                // non-members the free registration event.
                boolean isMember = MemberStateManager.isMember(getContext());
                AnalyticsLogger.logEventBundle(isMember
                        ? "nt_tap_selectpoi_myspot"
                        : "nt_tap_register_myspot_free", null);

                break;

            case Category:
                getMapActivity().getSpotActionHandler().showCategorySearchTop(mSpotSearchOptions);
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ReportEvent.ScreenEventBuilder("【タップ】地点選択_ジャンル")
                                .build(),
                        new ActionEvent.Builder("【click】地点設定")
                                .setAction("ジャンル")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                                .setAction("ジャンル")
                                .build());
                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_category", null);
                break;

            case Tel:
                getMapActivity().getSpotActionHandler().showTelSearchTop(mSpotSearchOptions);
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ReportEvent.ScreenEventBuilder("【タップ】地点選択_電話番号")
                                .build(),
                        new ActionEvent.Builder("【click】地点設定")
                                .setAction("電話番号")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                                .setAction("電話番号")
                                .build());
                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_tel", null);
                break;

            case Address:
                getMapActivity().getSpotActionHandler().showAddressSearchTop(mSpotSearchOptions);
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ReportEvent.ScreenEventBuilder("【タップ】地点選択_住所")
                                .build(),
                        new ActionEvent.Builder("【click】地点設定")
                                .setAction("住所")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                                .setAction("住所")
                                .build());

                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_address", null);
                break;

            // Home: analytics are sent first; the selection itself happens later in onMember.
            case home:
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ReportEvent.ScreenEventBuilder("【タップ】自宅へ帰る").build(),
                        new ActionEvent.Builder("【click】地点設定")
                                .setAction("自宅")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                                .setAction("自宅")
                                .build());

                // The same route search event is sent with one of two labels depending on
                // membership, always with value 0.
                if (MemberStateManager.isMember(getContext())) {
                    AnalyticsHub.trackEvents(
                            getContext(),
                            new ActionLogEvent.ActionLogEventBuilder("ルート検索")
                                    .setAction("自宅押下")
                                    .setLabel("有料会員")
                                    .setValue(0L)
                                    .build());
                } else {
                    AnalyticsHub.trackEvents(
                            getContext(),
                            new ActionLogEvent.ActionLogEventBuilder("ルート検索")
                                    .setAction("自宅押下")
                                    .setLabel("無料会員")
                                    .setValue(0L)
                                    .build());
                }

                AnalyticsLogger.logEventBundle("nt_tap_go_home", null);
                // Selection runs only when showInductionPageWithMemberCheck calls onMember.
                // Whatever non-members see instead is decided by that handler.
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.MYHOME, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        // Null data means no home is registered yet, so the home setting map opens
                        // with fresh options. They carry the point type and via index, keep
                        // GROUP_DRIVE_EDIT as the return type, and turn any other return type into
                        // ROUTE_TOP.
                        if (data == null) {
                            final SpotSearchOptions options = new SpotSearchOptions();
                            options.routePointSearchType = mRoutePointType;
                            options.resultReturnSearchData = new ResultReturnData();
                            if (mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                                options.resultReturnSearchData.type = mSpotSearchOptions.resultReturnSearchData.type;
                            } else {
                                options.resultReturnSearchData.type = ResultReturnType.ROUTE_TOP;
                            }
                            options.routePointViaIndex = mSpotSearchOptions.routePointViaIndex;
                            getMapActivity().getUserDataActionHandler().showHomeSettingMap(options);
                        } else {
                            // A registered home becomes a route point and then follows the same
                            // two paths as the current position: back to group edit, or into the
                            // cache and on to the route top.
                            final IRoutePoint routePoint = RoutePointCreator.create((MyHome) data);
                            if (mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                                getMapActivity().getGarvaToActionHandler().backGroupEditPage(routePoint);
                            } else {
                                routePoint.setIndex(mSpotSearchOptions.routePointViaIndex);
                                if (RoutePointCache.updateRoutePoint(getContext(), mRoutePointType, routePoint)) {
                                    getMapActivity().getRouteActionHandler().showTop(true);
                                }
                            }
                        }
                    }
                });
                break;

            // Office works like home, but with MYOFFICE, MyOffice data, its own event names and
            // showOfficeSettingMap when nothing is registered.
            case office:
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ReportEvent.ScreenEventBuilder("【タップ】職場へ帰る")
                                .build(),
                        new ActionEvent.Builder("【click】地点設定")
                                .setAction("職場")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点設定")
                                .setAction("職場")
                                .build());

                if (MemberStateManager.isMember(getContext())) {
                    AnalyticsHub.trackEvents(
                            getContext(),
                            new ActionLogEvent.ActionLogEventBuilder("ルート検索")
                                    .setAction("職場押下")
                                    .setLabel("有料会員")
                                    .setValue(0L)
                                    .build());
                } else {
                    AnalyticsHub.trackEvents(
                            getContext(),
                            new ActionLogEvent.ActionLogEventBuilder("ルート検索")
                                    .setAction("職場押下")
                                    .setLabel("無料会員")
                                    .setValue(0L)
                                    .build());
                }

                AnalyticsLogger.logEventBundle("nt_tap_go_office", null);
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.MYOFFICE, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        if (data == null) {
                            final SpotSearchOptions options = new SpotSearchOptions();
                            options.routePointSearchType = mRoutePointType;
                            options.resultReturnSearchData = new ResultReturnData();
                            if (mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                                options.resultReturnSearchData.type = mSpotSearchOptions.resultReturnSearchData.type;
                            } else {
                                options.resultReturnSearchData.type = ResultReturnType.ROUTE_TOP;
                            }
                            options.routePointViaIndex = mSpotSearchOptions.routePointViaIndex;
                            getMapActivity().getUserDataActionHandler().showOfficeSettingMap(options);
                        } else {
                            final IRoutePoint routePoint = RoutePointCreator.create((MyOffice) data);
                            if (mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                                getMapActivity().getGarvaToActionHandler().backGroupEditPage(routePoint);
                            } else {
                                routePoint.setIndex(mSpotSearchOptions.routePointViaIndex);
                                if (RoutePointCache.updateRoutePoint(getContext(), mRoutePointType, routePoint)) {
                                    getMapActivity().getRouteActionHandler().showTop(true);
                                }
                            }
                        }
                    }
                });
                break;

            case GarvaTo:
                // data must be an IRoutePoint here. The point is written straight to the cache
                // with the current via index, with no group edit branch and no analytics.
                IRoutePoint garvaToRoutePoint = (IRoutePoint) data;
                garvaToRoutePoint.setIndex(mSpotSearchOptions.routePointViaIndex);
                if (RoutePointCache.updateRoutePoint(getContext(), mRoutePointType, garvaToRoutePoint)) {
                    getMapActivity().getRouteActionHandler().showTop(true);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Only inflates the layout; all setup waits for onViewCreated, when the view exists.
        return inflater.inflate(R.layout.route_point_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, because the search view listener and ViewManager.viewCreated both use
        // mSpotSearchOptions.
        initArgument();

        getMapActivity().getActionHandler().setMapButtonDefault();
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.spot_my_spot_freeword_title);
        toolbar.setNavigationIcon(R.drawable.toolbar_ic_arrow_back);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Guards against a back tap that arrives once the fragment has no map
                        // activity.
                        if (getMapActivity() != null) {
                            getMapActivity().getActionHandler().backPage();
                        }
                    }
                }
        );
        // The menu must be inflated before initSearchView, which looks up the search item in it.
        toolbar.inflateMenu(R.menu.menu_route_point_search);
        initSearchView(toolbar);
        // The fragment registers itself as the tap listener, then passes the view and options so
        // the manager can build the list.
        mViewManger = new ViewManager();
        mViewManger.setOnItemClickListener(this);
        mViewManger.viewCreated(this, view, mSpotSearchOptions);
    }

    /**
     * Opens the induction page for SPOT_HISTORY with the flag set and no member listener, so
     * nothing runs here afterwards.
     */
    private void showMemberInfoPage() {
        getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.SPOT_HISTORY, true, null);
    }

    @Override
    public void showMemberPage() {
        showMemberInfoPage();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "054_地点設定";
    }

    @Override
    public String getKddiGAScreenName() {
        return "054_地点設定";
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}

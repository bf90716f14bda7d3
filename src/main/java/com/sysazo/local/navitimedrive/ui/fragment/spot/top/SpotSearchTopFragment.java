/*
 * Shows the top screen for choosing a destination and sends each tap on it to a handler on the map
 * activity. The free-word box opens free-word search. The mic button starts speech recognition,
 * and its first result goes to that same search. A ViewManager builds the main items and calls
 * back here for top-menu and history taps. Home and Office go through a member check and then
 * either open a setting map or start a route search, depending on whether the saved spot is null.
 * Nearly every tap also records analytics events after it starts the navigation.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.top;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActivityCodes;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.util.member.MemberStateManager;

import java.io.Serializable;
import java.util.ArrayList;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import analytics.event.ReportEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;
import analytics.config.DialogFragmentClickListener;

/**
 * Taps on the items the ViewManager builds reach this class through OnTopItemClickListener, and
 * view clicks on the search box and mic reach it through View.OnClickListener.
 */
public class SpotSearchTopFragment extends BaseFragment implements View.OnClickListener, ViewManager.OnTopItemClickListener, DialogFragmentClickListener, ActionBarItemListener, ActionModeListener {

    public static final String TAG = "SpotSearchTopFragment";

    /**
     * Null until onViewCreated runs, and replaced with a new manager each time the view is
     * created, so callers must check it before use.
     */
    private ViewManager mViewManager;

    /**
     * Sets no arguments bundle, so nothing in this fragment depends on arguments.
     */
    public static SpotSearchTopFragment newInstance() {
        SpotSearchTopFragment fragment = new SpotSearchTopFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.spot_search_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resets the map activity's map buttons to their default state before the toolbar and
        // search box are set up.
        getMapActivity().getActionHandler().setMapButtonDefault();
        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.spot_search_top_title);
        toolbarHelper.addDrawerNavigation();

        View freewordSearchBox = view.findViewById(R.id.spot_search_freeword_box);
        freewordSearchBox.setOnClickListener(this);
        // When the theme supplies no drawable (null), the box keeps the background defined in the
        // layout.
        Drawable freewordSearchAreaDrawable = AppThemeUtils.getFreewordSearchAreaDrawable(getContext());
        if(freewordSearchAreaDrawable!=null) {
            freewordSearchBox.setBackground(freewordSearchAreaDrawable);
        }
        // The mic button shares onClick with the search box, and the two are told apart by view
        // id.
        view.findViewById(R.id.spot_search_freeword_box_mic).setOnClickListener(this);

        // メインアイテム生成.
        mViewManager = new ViewManager();
        // The listener is set before viewCreated, so any item built there already reports its taps
        // to this fragment.
        mViewManager.setOnTopItemClickListener(this);
        mViewManager.viewCreated(this, view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mViewManager is null until onViewCreated has run, so this guard keeps a configuration
        // change in that window from throwing.
        if(mViewManager!=null) mViewManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the speech-recognizer request is handled here, and any other request code is left
        // to the superclass call above.
        switch (requestCode) {
            case ActivityCodes.REQUEST_CODE_RECOGNIZER:
                // A cancelled or failed recognition does nothing at all and shows no toast.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Null result data or an empty list both give null here, and otherwise the first
                // candidate is used. For example, ["station a", "station b"] gives "station a".
                ArrayList<String> candidates = data != null ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
                String inputStr = candidates != null && !candidates.isEmpty() ? candidates.get(0) : null;
                // A null or empty string shows the recognizer error toast instead of opening the
                // search.
                if (!TextUtils.isEmpty(inputStr)) {
                    // The recognized text is passed as the initial free-word query, with null as
                    // the second argument.
                    getMapActivity().getSpotActionHandler().showFreewordSearch(inputStr, null);
                } else {
                    Toast.makeText(getActivity(), R.string.spot_freeword_search_recognizer_error, Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The box click logs its events first and then opens free-word search with no initial text
        // (null).
        if (id == R.id.spot_search_freeword_box) {
            AnalyticsHub.trackEvents(getContext(),
                    new ActionEvent.Builder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                            .setAction("FW\u691c\u7d22").build(),
                    new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                            .setAction("FW\u691c\u7d22").build());
            AnalyticsLogger.logEventBundle("nt_tap_selectpoi_freeword", null);
            getMapActivity().getSpotActionHandler().showFreewordSearch(null, null);
        } else if (id == R.id.spot_search_freeword_box_mic) {
            // Asks for free-form speech and shows the search hint string as the recognizer's
            // prompt.
            final Intent intent = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    getString(R.string.spot_freeword_search_hint));
            // If no activity can handle ACTION_RECOGNIZE_SPEECH, startActivityForResult throws
            // ActivityNotFoundException, and the catch turns that into a toast instead of a crash.
            try {
                startActivityForResult(intent,
                        ActivityCodes.REQUEST_CODE_RECOGNIZER);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),
                        R.string.spot_freeword_search_recognizer_not_available,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onClickHistory(SpotHistory spotHistory) {
        // Opens the detail screen for the tapped history entry with the search options that
        // SpotSearchOptionsUtils resolves for this fragment, then records the screen, action and
        // action-log events.
        getMapActivity().getSpotActionHandler().showDetail(spotHistory, SpotSearchOptionsUtils.get(this));
        AnalyticsHub.trackEvents(getContext(),
                new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u5730\u70b9\u9078\u629e_\u5c65\u6b74").build(),
                new ActionEvent.Builder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                    .setAction("\u5730\u70b9\u5c65\u6b74").build(),
                new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                    .setAction("\u5730\u70b9\u5c65\u6b74").build());
    }

    @Override
    public void onClickTopMenu(ViewManager.TopMenuType type, final Serializable data) {
        // Taps that arrive while the fragment is not resumed are dropped, so they cause no
        // navigation and no logging.
        if(!isResumed()) return;
        switch (type) {
            case Home:
                // The action-log event is the same for members and non-members except for its
                // label, and its value is always 0.
                if(MemberStateManager.isMember(getContext())) {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("\u30c9\u30ed\u30ef\u30fc\u76ee\u7684\u5730\u691c\u7d22")
                            .setAction("\u81ea\u5b85\u62bc\u4e0b").setLabel("\u6709\u6599\u4f1a\u54e1").setValue(0L).build());
                } else {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("\u30c9\u30ed\u30ef\u30fc\u76ee\u7684\u5730\u691c\u7d22")
                            .setAction("\u81ea\u5b85\u62bc\u4e0b").setLabel("\u7121\u6599\u4f1a\u54e1").setValue(0L).build());
                }
                // The cast of data runs only inside onMember, so for Home the data must be a
                // MyHome or null, or the cast throws ClassCastException. Because data is final,
                // the anonymous listener can capture it.
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.MYHOME, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        MyHome myHome = (MyHome) data;
                        // With no saved home (null), opens the home setting map with options whose
                        // result-return type is QUICK_GO. Otherwise it searches for a route to the
                        // point that RoutePointCreator builds from the home.
                        if (myHome == null) {
                            SpotSearchOptions searchOptions = new SpotSearchOptions();
                            searchOptions.resultReturnSearchData = new ResultReturnData();
                            searchOptions.resultReturnSearchData.type = ResultReturnType.QUICK_GO;
                            getMapActivity().getUserDataActionHandler().showHomeSettingMap(searchOptions);
                        } else {
                            getMapActivity().getRouteActionHandler().showRouteSearchResult(RoutePointCreator.create(myHome));
                        }
                    }
                });

                // These events are sent right after the member-check call whether or not onMember
                // has run.
                AnalyticsHub.trackEvents(getContext(),
                        new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u81ea\u5b85\u3078\u5e30\u308b").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u81ea\u5b85").build(),
                        new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u81ea\u5b85").build());
                AnalyticsLogger.logEventBundle("nt_tap_go_home", null);
                break;
            case Office:
                if(MemberStateManager.isMember(getContext())) {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("\u30c9\u30ed\u30ef\u30fc\u76ee\u7684\u5730\u691c\u7d22")
                            .setAction("\u8077\u5834\u62bc\u4e0b").setLabel("\u6709\u6599\u4f1a\u54e1").setValue(0L).build());
                } else {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("\u30c9\u30ed\u30ef\u30fc\u76ee\u7684\u5730\u691c\u7d22")
                            .setAction("\u8077\u5834\u62bc\u4e0b").setLabel("\u7121\u6599\u4f1a\u54e1").setValue(0L).build());
                }
                // Follows the Home flow, except that data must be a MyOffice or null and the
                // office setting map or office route is shown.
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.MYOFFICE, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        MyOffice myOffice = (MyOffice) data;
                        if (myOffice == null) {
                            SpotSearchOptions searchOptions = new SpotSearchOptions();
                            searchOptions.resultReturnSearchData = new ResultReturnData();
                            searchOptions.resultReturnSearchData.type = ResultReturnType.QUICK_GO;
                            getMapActivity().getUserDataActionHandler().showOfficeSettingMap(searchOptions);
                        } else {
                            getMapActivity().getRouteActionHandler().showRouteSearchResult(RoutePointCreator.create(myOffice));
                        }
                    }
                });

                // As with Home, these events are sent right after the member-check call and do not
                // depend on onMember.
                AnalyticsHub.trackEvents(getContext(),
                        new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u8077\u5834\u3078\u5e30\u308b").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u8077\u5834").build(),
                        new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u8077\u5834").build());
                AnalyticsLogger.logEventBundle("nt_tap_go_office", null);
                break;
            case My:
                // Opens the My spot list with null and false as its arguments, and this happens
                // for every user, member or not.
                getMapActivity().getSpotActionHandler().showMySpotList(null, false);
                AnalyticsHub.trackEvents(getContext(),
                        new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u5730\u70b9\u9078\u629e_My\u5730\u70b9").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("My\u5730\u70b9").build(),
                        new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("My\u5730\u70b9").build());
                // The event name depends on membership: members log the select event and
                // non-members log the free register event.
                AnalyticsLogger.logEventBundle(MemberStateManager.isMember(getContext()) ? "nt_tap_selectpoi_myspot" : "nt_tap_register_myspot_free", null);
                break;
            case Address:
                // Opens address search with a null argument, then logs the screen, action and
                // action-log events.
                getMapActivity().getSpotActionHandler().showAddressSearchTop(null);
                AnalyticsHub.trackEvents(getContext(),
                        new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u5730\u70b9\u9078\u629e_\u4f4f\u6240").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u4f4f\u6240").build(),
                        new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u4f4f\u6240").build());
                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_address", null);
                break;
            case Tel:
                // Opens phone-number search with a null argument and logs the same three kinds of
                // events as the other menu items.
                getMapActivity().getSpotActionHandler().showTelSearchTop(null);
                AnalyticsHub.trackEvents(getContext(),
                        new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u5730\u70b9\u9078\u629e_\u96fb\u8a71\u756a\u53f7").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u96fb\u8a71\u756a\u53f7").build(),
                        new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u96fb\u8a71\u756a\u53f7").build());
                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_tel", null);
                break;
            case Category:
                // Opens category search with a null argument, then logs its events and the
                // category event bundle.
                getMapActivity().getSpotActionHandler().showCategorySearchTop(null);
                AnalyticsHub.trackEvents(getContext(),
                        new ReportEvent.ScreenEventBuilder("\u3010\u30bf\u30c3\u30d7\u3011\u5730\u70b9\u9078\u629e_\u30b8\u30e3\u30f3\u30eb").build(),
                        new ActionEvent.Builder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u30b8\u30e3\u30f3\u30eb").build(),
                        new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u76ee\u7684\u5730\u8a2d\u5b9a")
                                .setAction("\u30b8\u30e3\u30f3\u30eb").build());
                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_category", null);
                break;
            // Menu types without a case here do nothing.
            default:
                break;
        }
    }

    /**
     * Quick actions on history entries are handled as a no-op on this screen.
     */
    @Override
    public void onQuickActionHistory(SpotHistory spotHistory) {
        // 処理なし
    }

    @Override
    public void showMemberPage() {
        showMemberInfoPage();
    }

    /**
     * Checks membership for the spot-history induction type, passing true and a null listener, so
     * nothing runs here after the check.
     */
    private void showMemberInfoPage() {
        getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.SPOT_HISTORY, true, null);
    }

    @Override
    protected String getScreenName() {
        // The screen name reported to the base class is the same as the fragment TAG.
        return TAG;
    }

    @Override
    public String getReproScreenName() {
        return "\u3010\u753b\u9762\u3011\u76ee\u7684\u5730";
    }

    @Override
    public String getKddiGAScreenName() {
        // Returns the same literal as getGoogleAnalyticsScreenName, so both analytics screen names
        // stay equal.
        return "013_\u76ee\u7684\u5730\u8a2d\u5b9a";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "013_\u76ee\u7684\u5730\u8a2d\u5b9a";
    }
}

/*
 * Builds and wires the route search top screen's list of route points and its footer of search
 * conditions. initialize() must run first: it finds the DynamicListView in the fragment's view,
 * inflates the footer and hands it to a SearchConditionViewManager, and attaches the
 * RoutePointListAdapter and the swap and click listeners. Row clicks open a start, goal or via
 * point search and send two analytics events. The footer's time is read back through
 * getTime()/getTimeBasis(), and its changes are written into the activity's data manager. A
 * one-time sorting tooltip balloon is dismissed and re-shown as the drawer and configuration
 * change.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.top.parts;

import balloon.BalloonShapeAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.sysazo.balloon.BalloonShape;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityDataManager;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.SearchConditionViewManager;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.RouteSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.widget.DynamicListView;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;
import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import tooltip.balloon.BalloonPrefs;
import tooltip.balloon.BalloonTooltip;

import java.util.ArrayList;
import java.util.Date;

public class RoutePointViewManager {

    private static final int DISPLAY_BALLOON_TIME = 10000;
    private RouteSearchTopFragment mFragment;
    private DynamicListView mListView;
    /**
     * The adapter is built from this list, and the click handler reads its size to tell the goal
     * row from via rows.
     */
    private ArrayList<IRoutePoint> mRoutePointDisplayList;
    private SearchConditionViewManager mSCViewManager;
    private View footerItemSettings;
    private RoutePointListAdapter mRouteSearchTopListAdapter;
    private RoutePointListAdapter.RoutePointEventListener mRoutePointEventListener;
    private BalloonTooltip mToolTipBalloon;

    /**
     * Requires the fragment's view to exist already. mSCViewManager and the adapter are only set
     * here, so getTime() and getTimeBasis() throw a NullPointerException if called before this.
     */
    public void initialize(RouteSearchTopFragment fragment, ArrayList<IRoutePoint> list, RoutePointListAdapter.RoutePointEventListener listener) {
        mFragment = fragment;
        mRoutePointDisplayList = list;
        mRoutePointEventListener = listener;

        // ListViewの初期化.
        LayoutInflater inflater = LayoutInflater.from(mFragment.getContext());
        mListView = (DynamicListView) mFragment.getView().findViewById(R.id.route_search_top_route_points_via_list_view);

        // Inflated with no parent because the ListView attaches it as a footer below.
        footerItemSettings = inflater.inflate(R.layout.route_search_top_widget_sc_layout, null, false);

        final MapActivityDataManager activityDataManager = mFragment.getMapActivity().getDataManager();

        // フッタの設定
        mSCViewManager = new SearchConditionViewManager();
        mSCViewManager.initialize(mFragment, footerItemSettings);
        // Starts the footer from the time and basis stored in the activity's data manager, so the
        // screen shows the last chosen time.
        mSCViewManager.setTime(activityDataManager.getRouteSearchTimeDate(), activityDataManager.getRouteSearchTimeBasis());

        mSCViewManager.setListener(new SearchConditionViewManager.SearchConditionViewListener() {
            @Override
            public void onConditionClick(SearchConditionViewManager.ConditionType type, boolean isMember) {
                switch (type) {
                    case CarCategory:
                        if (!isMember) {
                            mFragment.getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.VEHICLE_REGIST, true, null);
                        }
                        break;
                    case Traffic:
                        if (!isMember) {
                            mFragment.getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.CONGESTION_CONSIDERATION, true, null);
                        }
                        break;
                }
            }

            @Override
            public void onChangedTime(Date date, TimeBasis timeBasis) {
                // Writes each change straight back to the data manager, the same store the footer
                // was seeded from.
                activityDataManager.setRouteSearchTime(date, timeBasis);
            }
        });

        // Membership is read once here. Both member-only conditions stay in whatever enabled state
        // this gives until initialize() runs again.
        final boolean isMember = MemberStateManager.isMember(mFragment.getActivity());
        mSCViewManager.setConditionEnabled(SearchConditionViewManager.ConditionType.CarCategory, isMember);
        mSCViewManager.setConditionEnabled(SearchConditionViewManager.ConditionType.Traffic, isMember);

        mRouteSearchTopListAdapter = new RoutePointListAdapter(mFragment.getActivity(), mRoutePointDisplayList, mRoutePointEventListener);

        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        mListView.addFooterView(footerItemSettings);
        mListView.setAdapter(mRouteSearchTopListAdapter);
        mListView.setOnSwapListener(new DynamicListView.OnSwapListener() {
            @Override
            public void onSwapChange(int from, int end) {
            }

            @Override
            public void onSwapEnd() {
                // The owning listener handles the finished drag first, and only then is the
                // adapter redrawn, so the rows show the order the listener left.
                mRoutePointEventListener.onSwapEnd();
                if (null != mRouteSearchTopListAdapter) {
                    mRouteSearchTopListAdapter.notifyDataSetChanged();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpotSearchOptions routePointSearchOption = new SpotSearchOptions();

                String actionLabel = "経由地";
                String logLabel = "出発地";
                RoutePointType type;
                // Maps the row index to a point type. For example, with four points, row 0 is
                // START, row 3 (size - 1) is GOAL, and rows 1 and 2 are VIA.
                if (position == 0) {
                    type = RoutePointType.START;
                    actionLabel = "出発地";
                    logLabel = "出発地";
                } else if (position == mRoutePointDisplayList.size() - 1) {
                    type = RoutePointType.GOAL;
                    actionLabel = "目的地";
                    logLabel = "目的地";
                } else {
                    type = RoutePointType.VIA;
                    // Only via points carry an index; here the row position doubles as the via
                    // index passed to the search.
                    routePointSearchOption.routePointViaIndex = position;
                    logLabel = "経由地";
                }

                routePointSearchOption.routePointSearchType = type;
                mFragment.getMapActivity().getRouteActionHandler().showRoutePointSearch(routePointSearchOption);


                // Sends one ActionEvent and one ActionLogEvent with the same category and the
                // labels chosen above.
                AnalyticsHub.trackEvents(mFragment.getContext(),
                        new ActionEvent.Builder("【click】ルート検索画面")
                                .setLabel(actionLabel)
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】ルート検索画面")
                                .setLabel(logLabel)
                                .build());
            }
        });
    }

    public void onClickDialogFragment(BaseDialogFragment fragment, int id, int result) {
        // Dialog results that arrive before initialize() are dropped.
        if (mSCViewManager == null) {
            return;
        }
        mSCViewManager.onClickDialogFragment(fragment, id, result);
    }

    public void onConfigurationChanged() {
        // Dismisses the old balloon before showing a new one, so the new one is anchored to the
        // view laid out for the new configuration.
        if (mToolTipBalloon != null) mToolTipBalloon.dismiss();

        updateToolTipBalloon();
    }

    public void onDestroyView() {
        if (mToolTipBalloon != null) mToolTipBalloon.dismiss();
    }

    public void onDrawerOpen() {
        if (mToolTipBalloon != null) {
            mToolTipBalloon.dismiss();
        }
    }

    public void onDrawerClosed() {
        updateToolTipBalloon();
    }

    private void updateToolTipBalloon() {
        BalloonShape balloonShape = BalloonShape.ROUTE_SEARCH_TOP_LIST_SORTING;
        BalloonShapeAdapter balloonShapeAdapter = new BalloonShapeAdapter(balloonShape);
        // Returns when the fragment has no context, before anything touches the activity or
        // preferences.
        if (mFragment.getContext() == null) return;
        //ドロワーを表示中ではない かつ 一度も表示されたことが無い.
        boolean isListSortButtonBalloonCanDisplay = !mFragment.getMapActivity().getActionHandler().isDrawerOpen()
                && !BalloonPrefs.isDismissed(mFragment.getContext(), balloonShape.name());

        if (isListSortButtonBalloonCanDisplay) {

            // The balloon is anchored to route_search_top_balloon_view in the fragment's view, and
            // a touch dismisses it.
            mToolTipBalloon = new BalloonTooltip(mFragment.getContext(), balloonShapeAdapter)
                    .setDismissOnTouch(true)
                    .setTouchable(true)
                    .show(mFragment.getView().findViewById(R.id.route_search_top_balloon_view));

            mToolTipBalloon.showDismissOnClick();
        }
    }

    /**
     * 選択地点一覧リストを更新する.
     */
    public void updateListDisplay() {
        if (null != mRouteSearchTopListAdapter) {
            mRouteSearchTopListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the footer's current time, not the data manager's copy, though onChangedTime keeps the
     * two in step.
     */
    public Date getTime() {
        return mSCViewManager.getTime();
    }

    public TimeBasis getTimeBasis() {
        return mSCViewManager.getTimeBasis();
    }
}

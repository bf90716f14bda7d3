/*
 * Shows the guidance panel shared by all simple-guide modes: the street name, the arrival time and
 * distance for either the goal or one chosen via, an optional max-speed view, a scenic-video
 * button, and a slide-up list of the unpassed vias plus the goal. init must run first, because it
 * finds the child views and stores the MapPartsViewer that later calls read. Each updateGuideView
 * call refreshes the route info from the current GuidanceInfo, then rebuilds or patches the list.
 * The chosen row is kept in mSelectedGuidePointType (1 goal, 2 via) and mSelectedViaPosition
 * (1-based via number), which the list click handler and updateRouteInfo both use and which fin
 * and restore carry across.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceView;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePointList;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.value.MapRouteSpotData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 簡単ガイドの全モード共通案内経路情報の表示定義クラス
 */
public final class NaviPartsCommonRouteInfoLayout extends LinearLayout implements INaviPartsLayout {

    private MapPartsViewer mMapPartsViewer;

    /**
     * ルート情報部（タップで目的地・経由地リスト部を開閉する）
     */
    private View mRouteInfoView;

    /**
     * 目的地・経由地リスト部 の表示
     */
    private View mGoalViaBaseView;

    /**
     * 目的地・経由地リスト部 を閉じるときに開いているガイドモード
     */
    private int mSelectedGuidePointType = 1;
    /**
     * 目的地・経由地リスト部 を閉じるときに開いている経由地番号
     */
    private int mSelectedViaPosition = -1;
    /**
     * 前回の処理で経路に設定されていた経由地の数(経由地を削除しているか判断するのに使う)
     */
    private int mViaListSize;
    /**
     * 前回の処理で経過時刻を過ぎていた経由地の数(経由地を進んだか判断するのに使う)
     */
    private int mPassedViaSize;

    /**
     * 目的地・経由地リスト部 のView
     */
    private ListView mGoalViaListView;
    /**
     * 目的地・経由地リスト部 のListViewに描画するアダプター
     */
    private NaviPartsRouteInfoGoalViaListAdapter mGoalViaListAdapter;

    /**
     * ルート情報部 ・目的地・経由地リスト部開閉ボタンのImageView
     */
    private ImageView mGoalViaDisclosure;
    /**
     * Tap catcher over the map: visible only while the list is open, and a tap on it closes the
     * list.
     */
    private View mMapSpaceView;

    /**
     * 最大速度 の表示
     */
    private INaviPartsView mMaxSpeedView;

    /**
     * 周辺映像ボタン のボタン
     */
    private ImageButton mScenicButton;

    /**
     * 案内地点 の表示
     */
    private INaviPartsView mStreetNameView;
    private ImageView mGuidePointImageView; // 案内地点アイコン(ガイドモードに基づいて画像を差し替える)
    /**
     * 到着予定時刻 の表示
     */
    private INaviPartsView mDateToGuideView;
    /**
     * 距離 の表示
     */
    private INaviPartsView mDistanceToGuideView;

    public NaviPartsCommonRouteInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateGuideView(GuidanceView guideView, AbstractRouteInfo guideRoute) {
        // Only the entry at the current index feeds the max-speed view, the street name, the goal
        // arrival time and distance, and the goal row of the list.
        final GuidanceInfo nowInfo = guideView.getGuidanceInfo(guideView.getCurrentIndex());
        final GuidePointList guidePointList = guideView.getGuidePointList();

        int scenicId = guideView.getNavigationValue();
        if (scenicId > 0) {
            // NavigationValueが0より大きい場合は周辺映像があるので周辺映像ボタン表示
            mScenicButton.setVisibility(View.VISIBLE);
            // The listener is set again on each update, so a click sends the scenic id from the
            // latest update; while route simulation is on, the click shows a toast and sends
            // nothing.
            mScenicButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMapPartsViewer.isRouteSimulationEnabled()) {
                        // シミュレーション利用不可のトースト表示
                        Toast.makeText(getContext(), R.string.route_simulation_relative_intent_shut_toast, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // 周辺映像ボタン選択通知
                        mMapPartsViewer.getContentsManager().notifyScenicButtonClicked(scenicId);
                    }
                }
            });
        } else {
            // NavigationValueが0以下の場合は周辺映像なしなので周辺映像ボタン非表示
            mScenicButton.setVisibility(View.GONE);
        }

        // 最大速度表示設定時以外：非表示
        if (mMapPartsViewer.isShowMaxSpeed()) {
            updatePositionGuideView(mMaxSpeedView, nowInfo);
        } else {
            mMaxSpeedView.setVisibility(GONE);
        }

        // Route info goes first because updateRouteInfo adjusts the selected via and stores
        // mViaListSize; it still runs when guideRoute is null, which stops only the list update.
        updateRouteInfo(nowInfo, guidePointList);
        updateGoalViaListView(guideRoute, nowInfo, guidePointList);
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        // Must be stored before setEnableGoalViaListParts runs below, because
        // enableGoalViaListParts reads the viewer's simulation flag and map parts type.
        mMapPartsViewer = mapPartsViewer;
        mMaxSpeedView = (INaviPartsView) findViewById(R.id.navi_max_speed);
        mScenicButton = (ImageButton) findViewById(R.id.navi_scenic);
        mStreetNameView = (INaviPartsView) findViewById(R.id.navi_street_name);
        mGuidePointImageView = (ImageView) findViewById(R.id.navi_guide_point_image);
        mDateToGuideView = (INaviPartsView) findViewById(R.id.navi_date_to_goal);
        mDistanceToGuideView = (INaviPartsView) findViewById(R.id.navi_distance_to_goal);
        mGoalViaListView = (ListView) findViewById(R.id.navi_goal_via_list);

        mRouteInfoView = findViewById(R.id.navi_route_info);
        mGoalViaBaseView = findViewById(R.id.navi_goal_via_base);
        // The list starts closed; only setVisibleGoalViaListParts opens it.
        mGoalViaBaseView.setVisibility(View.GONE);
        mGoalViaDisclosure = (ImageView) findViewById(R.id.navi_goal_via_disclosure);
        // Sets the first arrow and route-info tap state from the mode alone; updateGoalViaListView
        // later also requires at least one unpassed via.
        setEnableGoalViaListParts(enableGoalViaListParts());

        mMapSpaceView = findViewById(R.id.navi_map_space);
        mMapSpaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibleGoalViaListParts(false);
            }
        });
        mMapSpaceView.setVisibility(View.GONE);
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // 目的地・経由地リストが選択した情報を親で保持する
        savedData.setRouteInfoGuidePointType(mSelectedGuidePointType);
        // Only the selection and the via count are written; mPassedViaSize and the list adapter
        // are not part of the saved data.
        savedData.setRouteInfoViaPosition(mSelectedViaPosition);
        savedData.setViaListSize(mViaListSize);
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {
        // 親に保持された情報から値を代入
        mSelectedGuidePointType = savedData.getRouteInfoGuidePointType();
        mSelectedViaPosition = savedData.getRouteInfoViaPosition();
        // With mViaListSize restored, the next updateRouteInfo can detect a via deleted in the
        // meantime and shift the selection down.
        mViaListSize = savedData.getViaListSize();
    }

    /**
     * ルート情報部 ・目的地・経由地リスト部開閉ボタンをタップしてから一定時間後に自動で閉じる処理
     */
    private Runnable mGoalViaPartsAutoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted three seconds after a tap on the route info opens the list; the check makes a
            // run after the list has already closed do nothing.
            if (mGoalViaBaseView.getVisibility() == View.VISIBLE) {
                setVisibleGoalViaListParts(false);
            }
        }
    };

    /**
     * 目的地・経由地リストに表示する種類をフィルタリング
     */
    private final LibraBasicNavigationViewHelper.GuidePointList.GuidePointFilter VIA_LIST_FILTER = new LibraBasicNavigationViewHelper.GuidePointList.GuidePointFilter() {
        @Override
        public boolean filtering(GuidePoint guidePoint) {
            int type = guidePoint.getGuidePointType();
            // Keeps only type 2 guide points, the vias, in route order, so via number n sits at
            // index n - 1 of the filtered list.
            return type == 2; // 経由地のみ表示
        }
    };

    /**
     * 現在地->目的地・経由地リスト部を作成
     */
    private void updateGoalViaListView(AbstractRouteInfo guideRoute, final GuidanceInfo nowInfo, final GuidePointList guidePointList) {
        // Without a route there are no spot names, so the list stays as it was.
        if (guideRoute == null) {
            return;
        }
        List<MapRouteSpotData> mapRouteSpotDataList = guideRoute.getViaSpotList();
        MapRouteSpotData goalSpotData = guideRoute.getArrivalSpot();
        // This filtered list only feeds the passed count below; createViaDataList filters again
        // for its own rows.
        final List<LibraBasicNavigationViewHelper.GuidePoint> guidePointList_filter = guidePointList.filterGuidePoints(VIA_LIST_FILTER);
        // リストに情報をセットして取得する(目的地もリストに保持する)
        List<NaviPartsGoalViaData> mViaDataList = new ArrayList<NaviPartsGoalViaData>();
        // Rows hold only unpassed vias, each tagged with its 1-based number among all vias, and
        // the goal is added last.
        List<NaviPartsGoalViaData> currentList = createViaDataList(mapRouteSpotDataList, guidePointList);
        mViaDataList.addAll(currentList); // 経由地をリストに追加
        mViaDataList.add(createGoalData(goalSpotData, nowInfo)); // 目的地をリストに追加

        // 前回と通過済みの経由地数またはリスト件数が変わった時のみリストを作り直す
        // それ以外は経過時刻・距離を更新するだけ
        int passedCount = 0;
        // Example: with vias A (passed), B and C, passedCount is 1 and the list holds rows B, C
        // and the goal.
        for (LibraBasicNavigationViewHelper.GuidePoint guidePoint : guidePointList_filter) {
            if (guidePoint.isPassed()) {
                passedCount++;
            }
        }
        // Rebuilt on the first call or when the passed count or row count changes. Otherwise rows are
        // patched by index, which matches only while the passed count is unchanged, because passed
        // vias are left out of the list. Names and row order stay as built.
        if (mGoalViaListAdapter == null || mPassedViaSize != passedCount
            || mGoalViaListAdapter.getCount() != mViaDataList.size()) {
            // 前回のリスト表示と比較して通過済みの経由地数またはリスト件数が変わったのでリストを再度セットする
            mPassedViaSize = passedCount;
            // A new adapter replaces the old one, so row data held by the previous adapter is
            // dropped.
            mGoalViaListAdapter = new NaviPartsRouteInfoGoalViaListAdapter(getContext(), mViaDataList);
            // 目的地・経由地リストに目的地リスト・経由地リストをセット
            mGoalViaListView.setAdapter(mGoalViaListAdapter);
        } else {
            // 前回のリスト表示から変化なし(リストの経過時刻・距離を更新するだけ)
            for (int i = 0; i < mViaDataList.size(); i++) {
                if (i < mGoalViaListAdapter.getCount()) {
                    NaviPartsGoalViaData data = mGoalViaListAdapter.getItem(i);
                    data.setTime(mViaDataList.get(i).getTime());
                    data.setDistance(mViaDataList.get(i).getDistance());
                }
            }
            mGoalViaListAdapter.notifyDataSetChanged();
        }
        // ListViewをクリックされたらリストを閉じる & ガイドモードを選択したViewに変更する
        mGoalViaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores any position past the adapter's rows.
                if (mGoalViaListAdapter.getCount() <= position) {
                    return;
                }
                // A goal row gives type 1 with via position -1; a via row gives type 2 and its
                // 1-based number, which updateRouteInfo uses as an index into the filtered vias.
                mSelectedGuidePointType = mGoalViaListAdapter.getItem(position).getGuidePointType();
                mSelectedViaPosition = mGoalViaListAdapter.getItem(position).getViaPosition();
                updateRouteInfo(nowInfo, guidePointList);
                setVisibleGoalViaListParts(false);
            }
        });
        // 経由地がある場合のみリスト部の開閉を有効にする
        setEnableGoalViaListParts(enableGoalViaListParts() && currentList.size() > 0);
    }

    /**
     * 現在情報部を更新
     */
    private void updateRouteInfo(GuidanceInfo nowInfo, GuidePointList guidePointList) {
        // The street name comes from the current guidance even when there is no guide point list.
        updatePositionGuideView(mStreetNameView, nowInfo);

        if (guidePointList == null) {
            return;
        }
        final List<LibraBasicNavigationViewHelper.GuidePoint> guidePointList_filter = guidePointList.filterGuidePoints(VIA_LIST_FILTER);

        // Example: the last call saw 3 vias with via 3 selected; one is deleted, so 2 remain, and
        // the selection becomes 2.
        if (mSelectedGuidePointType == 2 && mViaListSize > guidePointList_filter.size()) {
            // 経由地モード選択中で経由地をリストから削除した場合
            // 常にリスト選択中が最後とは限らないので、同じ経由地を選択し続けるようにするにはposition--する
            mSelectedViaPosition--;
        }
        // Stored before the checks below so the next call compares against this count.
        mViaListSize = guidePointList_filter.size();
        if (guidePointList_filter.isEmpty()) {
            // 経由地を通過し切った
            mSelectedViaPosition = -1;
            mSelectedGuidePointType = 1;
        } else if (guidePointList_filter.size() < mSelectedViaPosition) {
            mSelectedViaPosition = guidePointList_filter.size();
        }
        // Advances past a selected via that is now passed: with 3 vias and via 2 passed, the
        // selection becomes 3; with via 3 passed, 4 exceeds 3, so the goal is chosen. Only one
        // step is taken per call.
        if (mSelectedViaPosition >= 1 && !guidePointList_filter.isEmpty()
            && guidePointList_filter.get(mSelectedViaPosition - 1).isPassed()) {
            // 選択中(=mSelectedViaPosition)の経由地を通過したので次の経由地へ進める
            mSelectedViaPosition++;
            if (mSelectedViaPosition > guidePointList_filter.size()) {
                mSelectedViaPosition = -1;
                mSelectedGuidePointType = 1;
            }
        }
        // In via mode the arrival time and distance views read the selected via's guide point, and
        // a position outside 1 to size leaves them untouched; otherwise they show the goal from
        // nowInfo.
        if (mSelectedGuidePointType == 2) {
            if (mSelectedViaPosition > 0 && guidePointList_filter.size() >= mSelectedViaPosition) {
                updateGuidePointView(mDateToGuideView, guidePointList_filter.get(mSelectedViaPosition - 1));
                updateGuidePointView(mDistanceToGuideView, guidePointList_filter.get(mSelectedViaPosition - 1));
            }
        } else {
            updatePositionGuideView(mDateToGuideView, nowInfo);
            updatePositionGuideView(mDistanceToGuideView, nowInfo);
        }
        // 案内地点アイコンの更新
        if (GoalViaImage.getGoalViaImage(mSelectedGuidePointType, mSelectedViaPosition).getArrivalImgResId() != -1) {
            mGuidePointImageView.setImageResource(GoalViaImage.getGoalViaImage(mSelectedGuidePointType,
                mSelectedViaPosition).getArrivalImgResId());
        }
    }

    /**
     * 目的地・経由地リストの通し番号と目的地・経由地アイコン
     */
    public enum GoalViaImage {
        /**
         * Each constant pairs a via number with the route-info icon and the list icon; GOAL and
         * UNKNOWN both use -1 as the number, and UNKNOWN uses -1 for both image ids.
         */
        VIA_1(1, R.drawable.route_info_arrival_via_1, R.drawable.route_info_goal_via_icon_via_1),
        VIA_2(2, R.drawable.route_info_arrival_via_2, R.drawable.route_info_goal_via_icon_via_2),
        VIA_3(3, R.drawable.route_info_arrival_via_3, R.drawable.route_info_goal_via_icon_via_3),
        VIA_4(4, R.drawable.route_info_arrival_via_4, R.drawable.route_info_goal_via_icon_via_4),
        VIA_5(5, R.drawable.route_info_arrival_via_5, R.drawable.route_info_goal_via_icon_via_5),
        VIA_6(6, R.drawable.route_info_arrival_via_6, R.drawable.route_info_goal_via_icon_via_6),
        VIA_7(7, R.drawable.route_info_arrival_via_7, R.drawable.route_info_goal_via_icon_via_7),
        VIA_8(8, R.drawable.route_info_arrival_via_8, R.drawable.route_info_goal_via_icon_via_8),
        GOAL(-1, R.drawable.route_info_arrival_goal, R.drawable.route_info_goal_via_icon_goal),
        UNKNOWN(-1, -1, -1);

        private int mViaPosition;
        private int mArrivalImgResId; // 現在情報部で使う案内地点アイコン
        private int mListImgResId; // 目的地・経由地リストで使う

        private GoalViaImage(int via, int arrivalImgId, int listImgId) {
            mViaPosition = via;
            mArrivalImgResId = arrivalImgId;
            mListImgResId = listImgId;
        }

        /**
         * Type 1 always gives GOAL. Type 2 scans the constants in declaration order for a matching
         * number, so position -1 with type 2 reaches GOAL before UNKNOWN, and 0 or 9 give UNKNOWN.
         * Any other type gives UNKNOWN.
         */
        public static GoalViaImage getGoalViaImage(int guidePointType, int viaPosition) {
            if (guidePointType == 1) {
                return GOAL;
            }
            if (guidePointType == 2) {
                for (GoalViaImage image : GoalViaImage.values()) {
                    if (image.mViaPosition == viaPosition) {
                        return image;
                    }
                }
            }
            return UNKNOWN;
        }

        public int getArrivalImgResId() {
            return mArrivalImgResId;
        }

        /**
         * The list icon; this class itself reads only the arrival icon.
         */
        public int getListImgResId() {
            return mListImgResId;
        }
    }

//========================================================================================
// ヘルパーメソッド群
//========================================================================================

    /**
     * 経由地リストのデータを生成する
     * @param mapRouteViaSpotData : 経由地の立ち寄り予定地データ
     * @param guidePointList : 経由地GuidePointのリスト
     * @return : 経由地のリスト
     */
    private List<NaviPartsGoalViaData> createViaDataList(List<MapRouteSpotData> mapRouteViaSpotData,
                                                         GuidePointList guidePointList) {

        final List<NaviPartsGoalViaData> datas = new ArrayList<NaviPartsGoalViaData>();
        final List<GuidePoint> guidePoints = guidePointList.filterGuidePoints(VIA_LIST_FILTER);
        // With no via guide points there are no via rows, whatever the spot list holds.
        if (guidePoints == null || guidePoints.isEmpty()) {
            // 経由地のGuidePointが空
            return datas;
        }

        // 経路設定時の経由地リストと現在の経由地リストはサイズが合っていない可能性がある
        int removeCount = mapRouteViaSpotData.size() - guidePoints.size();
        // Drops spot entries from the front until the counts match, so spot i names via guide
        // point i: 4 spots and 2 guide points remove the first 2. The removal changes the passed
        // list itself.
        if (removeCount > 0) {
            for (int i = 0; i < removeCount; i++) {
                mapRouteViaSpotData.remove(0); // 古い方から数を合わせる
            }
        }

        // 作成した経由地リストの名前リスト作成
        final List<String> viaNameList = new ArrayList<>();
        // A missing name becomes the via label followed by the 1-based position, so the second
        // entry gets the label with 2 appended.
        for (int i = 0; i < mapRouteViaSpotData.size(); i++) {
            final String spotName = mapRouteViaSpotData.get(i).getSpotName();
            if (!TextUtils.isEmpty(spotName)) {
                viaNameList.add(mapRouteViaSpotData.get(i).getSpotName());
            } else {
                // 名前がない場合は"経由地n"とする
                viaNameList.add(getResources().getString(R.string.map_route_spot_via) + String.valueOf(i + 1));
            }
        }

        // i runs over all via guide points, passed ones included, so a row keeps the number i + 1
        // after earlier vias are passed.
        for (int i = 0; i < guidePoints.size(); i++) {
            final GuidePoint guidePoint = guidePoints.get(i);
            if (!guidePoint.isPassed()) { // 通過済みの地点は回避
                String name = viaNameList.get(i);
                // The arrival time is now plus the guide point's remaining seconds, cast to int:
                // 90 seconds left at 10:00:00 gives 10:01:30.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.SECOND, (int) guidePoints.get(i).getTime());
                Date time = calendar.getTime();
                // The guide point's navigation value is used as the row distance.
                int distance = guidePoints.get(i).getNavigationValue();
                NaviPartsGoalViaData data = new NaviPartsGoalViaData(2, name, time, distance);
                data.setViaPosition(i + 1);
                datas.add(data);
            }
        }
        return datas;
    }

    /**
     * 目的地のリストデータを生成する
     * @param mapRouteSpotData : 目的地の立ち寄り予定地データ
     * @param guidanceInfo : 案内情報
     * @return 目的地のデータ
     */
    private NaviPartsGoalViaData createGoalData(MapRouteSpotData mapRouteSpotData, GuidanceInfo guidanceInfo) {

        final String name = mapRouteSpotData.getSpotName();
        // The goal row uses the route's arrival time and remaining distance and keeps the default
        // via position of -1.
        final Date time = guidanceInfo.getRoute().getArrivalTime();
        final int distance = guidanceInfo.getRoute().getRemainingDistance();
        final NaviPartsGoalViaData nowData = new NaviPartsGoalViaData(1, name, time, distance);

        return nowData;
    }

    /**
     * 目的地・経由地リスト部の開閉を許可するか判定する
     * @return 許可するとき true
     */
    private boolean enableGoalViaListParts() {
        // The list can be opened only outside route simulation and outside the FOLLOW_MAP_MODE and
        // FOLLOW_GUIDE_MODE parts types.
        if (mMapPartsViewer.isRouteSimulationEnabled()) {
            return false;
        }
        if (mMapPartsViewer.getMapPartsType().equals(MapPartsManager.MapPartsType.FOLLOW_MAP_MODE)) {
            return false;
        }
        if (mMapPartsViewer.getMapPartsType().equals(MapPartsManager.MapPartsType.FOLLOW_GUIDE_MODE)) {
            return false;
        }
        return true;
    }

    /**
     * 目的地・経由地部を有効化/無効化する。無効化時は矢印を隠す
     *
     * @param enable 切替が有効な場合true
     */
    private void setEnableGoalViaListParts(boolean enable) {
        if (enable) {
            mGoalViaDisclosure.setVisibility(View.VISIBLE);
            // Visibility is read before toggling: opening schedules the auto close after 3000 ms,
            // and closing cancels it.
            mRouteInfoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mGoalViaBaseView.getVisibility() != View.VISIBLE) {
                        postDelayed(mGoalViaPartsAutoCloseRunnable, 3 * 1000);
                    } else {
                        removeCallbacks(mGoalViaPartsAutoCloseRunnable);
                    }
                    setVisibleGoalViaListParts(mGoalViaBaseView.getVisibility() != View.VISIBLE);
                }
            });
        } else {
            mGoalViaDisclosure.setVisibility(View.GONE);
            // With no listener, taps on the route info do nothing.
            mRouteInfoView.setOnClickListener(null);
        }
    }

    /**
     * 目的地・経由地リスト部の表示・非表示を指定する
     * @param isVisible：表示するときtrue, 非表示にするときfalse
     */
    private void setVisibleGoalViaListParts(boolean isVisible) {
        if (isVisible) {
            // Returns early so a repeated open does not replay the slide-in.
            if (mGoalViaBaseView.getVisibility() == View.VISIBLE) {
                return;
            }
            Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.navi_parts_enter_from_bottom);
            // The container is shown before the slide-in starts so the animation can be seen.
            mGoalViaBaseView.setVisibility(View.VISIBLE);
            mGoalViaListView.startAnimation(animIn);
            mGoalViaDisclosure.setImageResource(R.drawable.route_info_hide_goal_via_image);
            mMapSpaceView.setVisibility(View.VISIBLE); // tap判定を表示
        } else {
            // The auto close is cancelled on every close request, even when the list is already
            // hidden.
            removeCallbacks(mGoalViaPartsAutoCloseRunnable);
            if (mGoalViaBaseView.getVisibility() == View.GONE) {
                return;
            }
            Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.navi_parts_out_to_bottom);
            mGoalViaListView.startAnimation(animOut);
            // The container is hidden only when the slide-out ends, while the arrow and the tap
            // catcher switch at once.
            animOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // NOP
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                    // NOP
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mGoalViaBaseView.setVisibility(View.GONE);
                }
            });
            mGoalViaDisclosure.setImageResource(R.drawable.route_info_show_goal_via_image);
            mMapSpaceView.setVisibility(View.GONE); // tap判定を非表示
        }
    }

    /**
     * 案内地点（交差点・POI名など）部を更新する
     */
    private void updatePositionGuideView(INaviPartsView partsView, GuidanceInfo guidanceInfo) {
        // Skips a view that findViewById did not find in this layout.
        if (partsView == null) {
            return;
        }
        partsView.updatePositionGuideView(guidanceInfo);
    }

    /**
     * 経由地のガイド地点の情報で案内表示部を更新する
     */
    private void updateGuidePointView(INaviPartsView guidePointView, GuidePoint guidePoint) {
        if (guidePointView == null) {
            return;
        }
        guidePointView.updateGuidePointView(guidePoint);
    }
}

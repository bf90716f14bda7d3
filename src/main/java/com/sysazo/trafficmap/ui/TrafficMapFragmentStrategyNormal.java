/*
 * Runs the normal traffic-map screen. The constructor builds a state searcher and the map
 * overlays. The toolbar menu, the area button, the time gauge and the date dialog all start state
 * searches, and the results are drawn onto the map view. Every search is gated by mIsFirstSearch,
 * which becomes true only in onEndConstructLayout. The search time is mBaseDate plus the gauge
 * index in hours, and a null time means the current time. Results come back through the searcher
 * listener, which either draws shapes or, when newer downloadable data exists, resets the init
 * status and rebuilds the strategy.
 */
package com.sysazo.trafficmap.ui;

import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.SearchTimePickerDialogFragment;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.trafficmap.data.SapaDirection;
import com.sysazo.trafficmap.data.TrafficMapShape;
import com.sysazo.trafficmap.data.json.ConfigJson;
import com.sysazo.trafficmap.data.json.StateDataJson;
import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.net.TrafficMapStateParameter;
import com.sysazo.trafficmap.net.TrafficMapStateSearchListener;
import com.sysazo.trafficmap.net.TrafficMapStateSearcher;
import com.sysazo.trafficmap.param.TrafficMapParamManager;
import com.sysazo.trafficmap.param.TrafficMapParameter;
import com.sysazo.trafficmap.service.InitializeStateManager;
import com.sysazo.trafficmap.ui.widget.TrafficMapGageView;
import com.sysazo.trafficmap.util.StorageUtils;
import com.sysazo.trafficmap.util.TrafficMapShapeUtils;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 渋滞マップの通常表示に関する処理を実装するStrategyクラス。
 */
class TrafficMapFragmentStrategyNormal extends TrafficMapFragmentStrategy {

    /** デフォルト日付。 */
    private Date mBaseDate;

    /** 日時指定：時間デフォルト値. */
    private static final int TRAFFIC_MAP_GAGE_DEFAULT_VALUE = 0;

    /** 渋滞状態検索クラス。 */
    private final TrafficMapStateSearcher mStateSearcher;
    /** マップオプションオーバーレイ。 */
    private MapOptionOverlays mMapOptionOverlays;

    /** 現在時刻検索したか. */
    private boolean mIsSearchCurrentTime;
    /** 初回の検索であるか. */
    private boolean mIsFirstSearch = false;

    /**
     * コンストラクタ。
     *
     * @param fragment 地図フラグメント
     */
    TrafficMapFragmentStrategyNormal(TrafficMapFragment fragment, TrafficMapParamManager manager) {
        super(fragment, manager);

        // mBaseDate is the base that gauge hours are added to in addTimeCalendar;
        // replaceCurrentTime moves it to now once it is stale.
        mBaseDate = Calendar.getInstance().getTime();

        mStateSearcher = new TrafficMapStateSearcher(mApplicationContext);
        mStateSearcher.setSearcherListener(createStateSearchListener());
        // Searching starts disabled, so nothing is requested before the layout exists;
        // onEndConstructLayout enables it on the first build.
        mStateSearcher.setEnableSearch(false);

        mMapOptionOverlays = new MapOptionOverlays(mApplicationContext);
        mMapOptionOverlays.setListener(createMapOptionOverlaysListener());
        // The overlays get the param manager here; onEndConstructLayout attaches them to the map
        // view later.
        mMapOptionOverlays.initialize(manager);
    }

    @Override
    protected void onEndConstructLayout() {
        mToolbar.inflateMenu(R.menu.menu_trafficmap);

        // 各種プログレスの表示/非表示を初期化.
        setMessageProgress(false);
        setMapProgress(false);
        mMapView.setOptionOverlays(mMapOptionOverlays);

        // デフォルトのエリアを表示.
        setMapParameter(getMapParameterDefault(), null);

        // On a later layout rebuild, only the default area is applied again. Enabling search, the
        // first current-time search and the tutorial start run once per instance, because the flag
        // is never set back to false.
        if (mIsFirstSearch) {
            return;
        }

        // The flag must be set before searchTrafficMapState, which returns early while it is
        // false.
        mIsFirstSearch = true;
        mStateSearcher.setEnableSearch(true);

        //検索.
        searchTrafficMapState();

        // 地図部品が構築されたタイミングでチュートリアルを開始する.
        ((TrafficMapActivity) mFragment.getActivity()).startTutorial();
    }

    @Override
    protected void onUpdatePartsLayout(LayoutInflater inflater, PartViews views, boolean isReload) {
        // エリア変更ボタン押下リスナー.
        views.setOnClickListener(views.mChangeAreaBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrafficMapParameter mapParam = getMapParameter();
                // With no parameter or a zenkoku parameter there is no move target, so the button
                // does nothing.
                if (mapParam == null || mapParam.isZenkoku()) {
                    return;
                }
                // 先頭の移動先エリアへ移動する.
                List<ConfigJson.MoveArea> moveAreaList = mapParam.getAreaConfig().getMoveArea();
                if (moveAreaList == null || moveAreaList.isEmpty()) {
                    return;
                }
                // Only the first move area is used; with two configured entries the button always
                // goes to entry 0.
                moveArea(moveAreaList.get(0));
            }
        });
        // 渋滞表示時間変更ゲージイベント.
        views.mTrafficMapGage.setDefaultGageIndex();
        views.setOnTrafficMapGageChangeListener(views.mTrafficMapGage,
                new TrafficMapGageView.OnTrafficMapTimeGageChangeListener() {
                    @Override
                    public void onProgressChanged(int position) {
                        // Position 0 in current-time mode runs a live search, which also resets
                        // the base date. Any other position shows the forecast mark and searches
                        // at mBaseDate plus the gauge index in hours; for example, base 10:00 and
                        // index 3 gives 13:00.
                        if (position == 0 && mIsSearchCurrentTime) {
                            searchTrafficMapState();
                        } else {
                            setVisiblyVicsMark(false);
                            searchTrafficMapState(addTimeCalendar().getTime());
                        }
                    }
                });
        views.setOnClickListener(views.mVicsDateChangeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchTimeDialog();
            }
        });
    }

    @Override
    public void onTappedSapaInfo(ShapeCircle shape) {
        super.onTappedSapaInfo(shape);
        // After the base handling, the tapped circle is highlighted and its SAPA details are
        // requested.
        selectTrafficMapSapa(shape);
    }

    @Override
    public void onChangedTrafficMap(TrafficMapParameter param) {
        super.onChangedTrafficMap(param);

        // エリア変更ボタン表示更新
        mPartViews.mChangeAreaBtn.setVisibility(param.isZenkoku() ? View.GONE : View.VISIBLE);

        // エリア情報描画.
        drawTrafficMapSapa();
        // setAreaName posts its own UI-thread work, so it can be called from this callback
        // whatever thread that is on.
        setAreaName(param);

        // Before the first search, an area change only redraws the sapa circles and the title; the
        // state search waits for onEndConstructLayout.
        if (!mIsFirstSearch) {
            return;
        }

        mFragment.postBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The search keeps the chosen time: the current base date plus the gauge offset,
                // run on a background thread.
                searchTrafficMapState(addTimeCalendar().getTime());
            }
        });
    }

    @Override
    public void onMovedTrafficMap() {
        if (!mIsFirstSearch) {
            return;
        }

        // A search happens only when the map view reports a related parameter. Even then,
        // searchTrafficMapStateIfAreaChanged skips it when the visible areas match the last
        // search.
        if (!mMapView.hasRelativeParameter(mMapParamManager)) {
            return;
        }

        // エリアに変更があった場合.
        searchTrafficMapStateIfAreaChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // チュートリアルを終了する
        ((TrafficMapActivity) mFragment.getActivity()).finishTutorial();
        // This pairs with the tutorial start and search enabling in onEndConstructLayout; any
        // running state search is cancelled with the view.
        mStateSearcher.cancelSearch();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.trafficmap_menu_changearea) {

            // The dialog lists getAreaNames in order, and changeArea(int) looks up the picked
            // index in getParameters. Both lists must share the same order.
            BaseDialogFragment dialog = new ListDialogFragment.Builder(mMapParamManager.getAreaNames())
                    .setTitleResId(R.string.trafficmap_dialog_area_select_title)
                    .create();
            mFragment.showDialog(dialog, REQCODE_AREA_SELECT);
            return true;

        } else if (menuItem.getItemId() == R.id.trafficmap_menu_updatestate) {

            // This is a manual refresh. It does nothing before the first search or while a search
            // is already running.
            updateTrafficMapState();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int type, final int which) {
        switch (type) {
            // エリア選択ダイアログ.
            case REQCODE_AREA_SELECT:
                // Only non-negative values are list positions; anything else is ignored. The area
                // change itself is posted to the UI thread.
                if (which >= 0) {
                    mFragment.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeArea(which);
                        }
                    });
                }
                break;

            // 日時指定ダイアログ.
            case REQCODE_DATE_SELECT:
                // The neutral button returns to live mode: the gauge is reset, the base date
                // becomes now, the real-time mark is shown and a current-time search runs.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    setDefaultTrafficMapGageView();
                    mBaseDate = Calendar.getInstance().getTime();
                    setVisiblyVicsMark(true);
                    searchTrafficMapState();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    SearchTimePickerDialogFragment alertDialog = SearchTimePickerDialogFragment.class.cast(dialog);
                    Calendar calendar = alertDialog.getPickedCalendar();

                    // The minutes value picks the branch. At 60 or more (e.g. 90), the picked time
                    // becomes the new base with the gauge reset, and a forecast search runs. From
                    // 1 to 59, a toast is shown. At exactly 0, a current-time search runs. Below
                    // 0, the other toast is shown.
                    long diffTime = DateUtils.getMinutesFromNow(calendar);

                    if (diffTime >= 60) {
                        setVisiblyVicsMark(false);
                        mBaseDate = calendar.getTime();
                        // Leaving current-time mode stops gauge position 0 from mapping back to a
                        // live search.
                        mIsSearchCurrentTime = false;

                        setDefaultTrafficMapGageView();
                        searchTrafficMapState(calendar.getTime());
                    } else if (diffTime < 60 && diffTime > 0) {
                        Toast.makeText(dialog.getActivity(), R.string.trafficmap_error_search_time_passed_diff_hour_over, Toast.LENGTH_SHORT).show();
                    } else if (diffTime == 0) {
                        searchTrafficMapState();
                    } else {
                        Toast.makeText(dialog.getActivity(), R.string.trafficmap_error_search_time_passed_before_time, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * エリアを変更する.
     *
     * @param index 変更先のエリア番号
     */
    private void changeArea(int index) {
        try {
            List<? extends TrafficMapParameter> params = mMapParamManager.getParameters();
            // The index comes from the area dialog. An out-of-range index throws; the exception is
            // caught and printed, and the map is left as it was.
            TrafficMapParameter param = params.get(index);
            changeArea(param, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeArea(TrafficMapParameter param, Point basePoint) {
        try {
            // 変更しようとしているエリアが前と同じ場合.
            if (getMapParameter() == param) {
                // エリア表示を変えずにベースポイントを戻す.
                mMapView.moveBasePoint(false);

                // エリアが変わった時に検索する関数を呼ぶ.
                searchTrafficMapStateIfAreaChanged();
                // For the same parameter instance (compared by reference), the map is only
                // re-centred and searched if the visible areas changed; nothing is cleared.
                return;
            }

            // The running search and the drawn shapes are dropped before the new parameter is set.
            mStateSearcher.cancelSearch();
            clearTrafficMap();

            // 地図パラメータ設定.
            setMapParameter(param, basePoint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearTrafficMap() {
        // Null arguments make setVicsTimeText show the no-data text.
        setVicsTimeText(null, null);
        mMapView.clearShape();
    }

    /**
     * sapaを描画する.
     */
    private void drawTrafficMapSapa() {
        TrafficMapParameter param = getMapParameter();

        // Only circle shapes carrying the current area's tag are drawn as sapa markers.
        ArrayList<TrafficMapShape> sapaShapes = TrafficMapShapeUtils.findShapesByAreaTag(mApplicationContext,
                param.getAreaConfig().getAreaTag(), ShapeCircle.class);

        mMapView.setSapa(sapaShapes, true);
    }

    /**
     * 渋滞マップを描画する.
     *
     * @param data 渋滞情報
     */
    private void drawTrafficMapState(StateDataJson data, TrafficMapStateParameter param) {

        setVicsTimeText(param, data);

        ArrayList<TrafficMapShape> baseShapes = TrafficMapShapeUtils.findShapesByState(mApplicationContext, data);
        // A null result clears every shape, including the sapa circles, instead of drawing only
        // the sapa circles.
        if (baseShapes == null) {
            mMapView.clearShape();
            return;
        }

        // 道路情報に色をつける.
        TrafficMapShapeUtils.setStateColorShapes(mMapParamManager.getStateColorConfig(), baseShapes);

        // sapa情報を取得.
        TrafficMapParameter areaParam = getMapParameter();
        ArrayList<TrafficMapShape> sapaShapes = TrafficMapShapeUtils.findShapesByAreaTag(
                mApplicationContext, areaParam.getAreaConfig().getAreaTag(), ShapeCircle.class);

        // Road shapes and sapa circles are passed together, so both layers are replaced in one
        // call.
        mMapView.setShapes(baseShapes, sapaShapes, true);
    }

    /**
     * 検索処理を行う.<br>
     * 日時を指定して検索する場合.
     */
    private void searchTrafficMapState(Date searchTime) {
        // Calls that arrive from area callbacks before setup do nothing.
        if (!mIsFirstSearch) {
            return;
        }

        // Clearing first puts the time text back to no-data until the new result arrives.
        clearTrafficMap();

        mStateSearcher.cancelSearch();
        // replaceCurrentTime may turn the time into null (a live search) or into a refreshed base
        // plus the gauge offset.
        mStateSearcher.execSearchForCurrent(replaceCurrentTime(searchTime));
    }

    /**
     * 検索処理を行う.<br>
     * エリア変更後の検索の場合.
     */
    private void searchTrafficMapStateIfAreaChanged() {
        ArrayList<TrafficMapParameter> params = getRelativeParameterInDisplayMap();
        if (params == null || params.size() == 0) {
            return;
        }
        // If the visible areas equal the last searched set, nothing is fetched again, so panning
        // within the same areas does not refetch.
        if (mStateSearcher.getLastSearchParam().equal(params)) {
            return;
        }

        // 現在時刻検索中でゲージが初期位置の場合は現在時刻で検索する.
        if (mPartViews.mTrafficMapGage.getGageIndex() == 0 && mIsSearchCurrentTime) {
            // Live mode with the gauge at 0 searches at the current time; otherwise the base date
            // plus the gauge hours is used.
            searchTrafficMapState();
            return;
        }

        searchTrafficMapState(addTimeCalendar().getTime());
    }

    /**
     * 現在時刻で渋滞状態を検索する.
     */
    private void searchTrafficMapState() {
        // 現在時刻をセット.
        mBaseDate = Calendar.getInstance().getTime();
        setVisiblyVicsMark(true);
        mIsSearchCurrentTime = true;
        setDefaultTrafficMapGageView();
        // Null means a current-time search; replaceCurrentTime passes null straight through.
        searchTrafficMapState(null);
    }

    /**
     * 検索日時を現在時刻基準で置き換える.<br>
     * 基準日時が古くなっていれば現在時刻で基準日時を更新する.
     *
     * @return 検索日時（現在時刻で検索する場合はnull）
     */
    private Date replaceCurrentTime(Date searchDate) {
        if (searchDate == null) {
            return null;
        }

        // Live mode with the gauge at 0 turns any date into a current-time search.
        if (mIsSearchCurrentTime && mPartViews.mTrafficMapGage.getGageIndex() == 0) {
            return null;
        }

        // When DateUtils.isBeforeAfterOffset reports the base date outside its window, the base
        // moves to now and live mode is set. The time is then recomputed; for example, gauge 2
        // gives two hours from now.
        if (DateUtils.isBeforeAfterOffset(mBaseDate, 10, 0)) {
            mBaseDate = Calendar.getInstance().getTime();
            mIsSearchCurrentTime = true;
            return addTimeCalendar().getTime();
        }

        return searchDate;
    }

    /**
     * 基準日時にゲージの時間を加算した日時を取得する.
     *
     * @return 基準日時にゲージの時間を加算した日時
     */
    private Calendar addTimeCalendar() {
        // The gauge index counts hours: index 3 on a 09:00 base gives 12:00, and index 0 gives the
        // base itself.
        int index = mPartViews.mTrafficMapGage.getGageIndex();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mBaseDate);
        calendar.add(Calendar.HOUR, index);
        return calendar;
    }

    /**
     * 渋滞状態を検索&更新する.
     */
    private void updateTrafficMapState() {
        if (!mIsFirstSearch) {
            return;
        }

        // A search already in progress is not restarted, so repeated taps do not cancel it.
        if (!mStateSearcher.isSearching()) {
            searchTrafficMapState();
        }
    }

    /**
     * エリアを移動する.
     *
     * @param moveArea 移動先エリア情報
     */
    private void moveArea(ConfigJson.MoveArea moveArea) {
        try {
            TrafficMapParameter param = mMapParamManager.getParameter(moveArea.getAreaCode());
            // An unknown area code gives no parameter, and nothing moves.
            if (param == null) {
                return;
            }

            Point basePoint = null;
            ConfigJson.Coord basePointCoord = moveArea.getCenterCoord();
            if (basePointCoord != null) {
                basePoint = new Point(moveArea.getCenterCoord().getCoordX(), moveArea.getCenterCoord().getCoordY());

                // Zero or negative coordinates are invalid. For example, (0, 350) becomes a null
                // base point, the same as the area dialog passes.
                if (basePoint.x <= 0 || basePoint.y <= 0) {
                    // 無効な値だったのでnullにする.
                    basePoint = null;
                }
            }
            changeArea(param, basePoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * サパを選択行う.
     *
     * @param selectedSapa 詳細情報を表示するSAPA情報
     */
    private void selectTrafficMapSapa(ShapeCircle selectedSapa) {

        mMapView.selectSapa(selectedSapa);
        ArrayList<ShapeCircle.SapaInfo> sapas = selectedSapa.getSapaInfo();
        HashMap<String, SapaDirection> sapaDirMap = new HashMap<String, SapaDirection>();
        for (ShapeCircle.SapaInfo info : sapas) {
            // Entries without an id or a direction are skipped. A duplicate id keeps the last
            // direction, because put overwrites.
            if (TextUtils.isEmpty(info.getSapaId()) || TextUtils.isEmpty(info.getDirection())) {
                continue;
            }
            SapaDirection direction = SapaDirection.get(info.getDirection());
            sapaDirMap.put(info.getSapaId(), direction);
        }
        // Details are requested only while the fragment is valid and at least one entry was
        // collected.
        if (!mFragment.isInvalidityFragment() && !sapaDirMap.isEmpty()) {
            mFragment.getRootActivity().getSapaInfoManager().search(sapaDirMap);
        }
    }

    /**
     * 渋滞状態をセットする.
     *
     * @param data カラー情報含むStateDataJson
     */
    private void setTrafficMapState(StateDataJson data, final TrafficMapStateParameter param) {

        try {
            // 新しいデータがダウンロードされている場合
            if (StorageUtils.hasDownloadableNewData(mMapParamManager, data.getSerial())) {
                // When newer downloadable data exists, the status is reset to NONE and the
                // downloaded data is disabled. The strategy is then rebuilt on the UI thread, and
                // this result is not drawn.
                InitializeStateManager.setStatus(mApplicationContext, InitializeStateManager.DataCompositionStatus.NONE);
                StorageUtils.disableDownloadedData(mApplicationContext);
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFragment.restructureStrategy();
                    }
                });
                return;
            }
        } catch (Exception e) {
        }

        // This is reached when no newer data is found, and also when the check throws, because the
        // exception is swallowed.
        drawTrafficMapState(data, param);
    }

    /**
     * 地図オーバーレイイベントを受信するリスナーを作成する.
     *
     * @return マップオーバーレイイベントリスナー
     */
    private MapOptionOverlays.MapOptionOverlaysListener createMapOptionOverlaysListener() {
        return new MapOptionOverlays.MapOptionOverlaysListener() {

            @Override
            public void onTappedMoveArea(ConfigJson.AreaConfig areaConfig, ConfigJson.MoveArea moveArea) {
                // Overlay move-area taps take the same path as the area button.
                moveArea(moveArea);
            }
        };
    }

    /**
     * 渋滞状態を検索するリスナーを作成する.
     *
     * @return 渋滞状態を検索するリスナー
     */
    private TrafficMapStateSearchListener createStateSearchListener() {
        return new TrafficMapStateSearchListener() {

            @Override
            public void onSearchStart() {
                setProgressForStateSearch(true);
            }

            @Override
            public void onSearchFinish(StateDataJson data, TrafficMapStateParameter param) {

                // The result is drawn, or the strategy rebuilt, before the progress indicator is
                // hidden.
                setTrafficMapState(data, param);
                setProgressForStateSearch(false);
            }

            @Override
            public ArrayList<TrafficMapParameter> findMapParameter() {

                // The searcher asks for the visible areas when it searches;
                // searchTrafficMapStateIfAreaChanged compares its last search against the same
                // list.
                return getRelativeParameterInDisplayMap();
            }

            @Override
            public void onSearchFailure() {
                // A failure hides the progress, shows a toast and clears the map. Content errors
                // also arrive here.
                setProgressForStateSearch(false);
                showToast(R.string.trafficmap_fail_to_get_traffic_information);
                clearTrafficMap();
            }

            @Override
            public void onSearchCancel() {
                setProgressForStateSearch(false);
            }

            @Override
            public void onSearchContentsError(ContentsErrorValue statusValue) {
                onSearchFailure();
            }

            // Warnings are ignored.
            @Override
            public void onSearchWarning(int warningStatus) {
            }
        };
    }

    private ArrayList<TrafficMapParameter> getRelativeParameterInDisplayMap() {
        ArrayList<TrafficMapParameter> params = mMapView.getParameterInDisplayMap(mMapParamManager);
        return params;
    }

    /**
     * 地図上に表示されているエリアの名称をタイトルに表示する.
     */
    private void setAreaName(final TrafficMapParameter parameter) {
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs later on the UI thread, so the fragment may be invalid or the toolbar
                // null by then.
                if (mFragment.isInvalidityFragment() || mToolbar == null) {
                    return;
                }

                // Without area info, the title falls back to the plain screen title.
                if (parameter == null || parameter.getAreaConfig() == null) {
                    // エリア情報が取得できなかったためツールバーのタイトルを元に戻す.
                    mToolbar.setTitle(R.string.trafficmap_title);
                    return;
                }

                // Zenkoku uses a fixed string; other areas show their own name.
                if (parameter.isZenkoku()) {
                    mToolbar.setTitle(R.string.trafficmap_area_zenkoku);
                } else {
                    mToolbar.setTitle(parameter.getAreaName());
                }
            }
        });
    }

    /**
     * 渋滞状態検索中のプログレス表示を切り替える.
     *
     * @param proceed 実行状態フラグ
     */
    private void setProgressForStateSearch(boolean proceed) {
        setMapProgress(proceed, R.string.trafficmap_on_getting_traffic_information);
    }

    /**
     * 渋滞状態表示セットを初期化.
     */
    private void setDefaultTrafficMapGageView() {
        mPartViews.mTrafficMapGage.setDefaultGageIndex();
    }

    /**
     * 日時指定ダイアログ表示.
     */
    private void showSearchTimeDialog() {
        // The picked result is handled in onClickDialogFragment under REQCODE_DATE_SELECT.
        BaseDialogFragment dialog = SearchTimePickerDialogFragment.newInstanceForYear();
        mFragment.showDialog(dialog, REQCODE_DATE_SELECT);
    }

    /**
     * レアルタイム、予測のVICSマークの表示を切り替える.
     *
     * @param real レアルタイムの場合はtrue
     */
    private void setVisiblyVicsMark(boolean real) {
        // Exactly one of the two marks is visible: real-time for live searches, forecast for
        // picked or offset times.
        if (real) {
            mPartViews.mVicsTimeMarkReal.setVisibility(View.VISIBLE);
            mPartViews.mVicsTimeMarkForecast.setVisibility(View.GONE);
        } else {
            mPartViews.mVicsTimeMarkReal.setVisibility(View.GONE);
            mPartViews.mVicsTimeMarkForecast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 地図のVICSの取得日時を表示切替し、時間セット.
     *
     * @param param 渋滞リクエストパラメータ
     * @param data  取得電文
     */
    private void setVicsTimeText(final TrafficMapStateParameter param,
                                 final StateDataJson data) {
        mFragment.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // If either value is null (as clearTrafficMap passes), the no-data text is shown.
                if (param == null || data == null) {
                    mPartViews.mVicsText.setText(R.string.traffic_vicstime_for_no_data);
                    return;
                }

                String formatString = mApplicationContext.getString(R.string.traffic_vicstime_format);
                // The text is formatted with the request parameter's calendar, so it shows the
                // time that was searched.
                mPartViews.mVicsText.setText(String.format(formatString, param.getCalendar()));
            }
        });
    }
}

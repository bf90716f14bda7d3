/*
 * Shows live camera spots as pages in a ViewPager, keeps the shared map centered on the spot in
 * view, places one marker per spot, records viewed spots in the history database and toggles their
 * favorite flag from a toolbar menu item. The layout is built on first resume: a spot list passed
 * to the factory gives one page per spot, and its absence gives a single page built from stored
 * LiveCameraData. mSpotListData, mPages and mShowIndex are shared by the page listeners, the
 * page-change listener, the dialog callbacks and the favorite toggle. The map zoom is saved on
 * first resume and, with the placed markers, put back in onDestroyView.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot;

import android.content.AsyncTaskLoader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.data.internal.livecamera.LiveCameraData;
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.OnFabEventListener;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot.dialog.LiveCameraSelectSpotDialogFragment;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.tutorial.TutorialType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * ライブカメラの地点選択画面
 */
public class LiveCameraSelectSpotFragment extends BaseFragment implements LiveCameraSelectSpotDialogFragment.LiveCameraSelectSpotDialogCallback, OnFabEventListener {

    /**
     * Also returned as the screen name by getScreenName.
     */
    private static final String TAG = "LiveCameraSelectSpotFragment";

    /**
     * Request code handed to every dialog together with this fragment in showDialog.
     */
    private static final int DIALOG_SELECT_SPOT = 200;
    private static final String KEY_BUNDLE_AREA = "KEY_BUNDLE_AREA";
    private static final String KEY_BUNDLE_SEARCH_SPOT_DATA_LIST = "KEY_BUNDLE_SEARCH_SPOT_DATA_LIST";
    private static final String KEY_BUNDLE_SELECT_SPOT_INDEX = "KEY_BUNDLE_SELECT_SPOT_INDEX";
    private static final String KEY_BUNDLE_LOCAL_SPOT_DATA = "KEY_BUNDLE_LOCAL_SPOT_DATA";
    /**
     * Only the list-based factory stores this Calendar; otherwise it reads back as null and the
     * no-data text is shown.
     */
    private static final String KEY_BUNDLE_ACQUISITION_TIME = "KEY_BUNDLE_ACQUISITION_TIME";
    /**
     * Only the list-based factory sets this flag; for the other factories getBoolean falls back to
     * false, so no tutorial is shown.
     */
    private static final String KEY_BUNDLE_SHOW_TUTORIAL = "KEY_BUNDLE_SHOW_TUTORIAL";

    /**
     * 選択したスポットのデータ
     */
    private ArrayList<LiveCameraSpotInfo> mSpotListData = new ArrayList<>();
    /**
     * 現在のstateに表示しているスポットのindex
     */
    private int mShowIndex = 0;
    /**
     * ページリスト
     */
    private ArrayList<Page> mPages = new ArrayList<>();
    /**
     * マップのZoom
     */
    private float mRestoreMapZoom = -1;
    /**
     * マップ機能
     */
    private MapFragmentHelper mMapFragmentHelper;
    /**
     * マーカ機能
     */
    private MapFragmentMarkerHelper mMarkerHelper;
    /**
     * ツールバー
     */
    ToolbarHelper mToolbarHelper;
    /**
     * 設置したマーカリスト
     */
    private ArrayList<MapSpotPointData> mMapMarkerList = new ArrayList<>();
    /**
     * データの取得時間表示用テキスト
     */
    private TextView mAcquisitionTimeView;

    /**
     * selectIndex must be a valid position in spotList, because createMultipleSpotSelectLayout
     * reads spotList.get(selectIndex) without a range check.
     */
    public static LiveCameraSelectSpotFragment newInstance(String areaId, int selectIndex, ArrayList<LiveCameraSpotInfo> spotList, Calendar acquisitionTime) {
        LiveCameraSelectSpotFragment fragment = new LiveCameraSelectSpotFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_BUNDLE_AREA, areaId);
        arguments.putSerializable(KEY_BUNDLE_SEARCH_SPOT_DATA_LIST, spotList);
        arguments.putInt(KEY_BUNDLE_SELECT_SPOT_INDEX, selectIndex);
        arguments.putSerializable(KEY_BUNDLE_ACQUISITION_TIME, acquisitionTime);
        arguments.putBoolean(KEY_BUNDLE_SHOW_TUTORIAL, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores no spot list, so onPrepareFirstResume builds the single-spot layout from the stored
     * data.
     */
    public static LiveCameraSelectSpotFragment newInstance(LiveCameraData data) {
        LiveCameraSelectSpotFragment fragment = new LiveCameraSelectSpotFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_BUNDLE_AREA, data.getArea());
        arguments.putSerializable(KEY_BUNDLE_LOCAL_SPOT_DATA, data);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Only the id is known here, so no area is stored: saveHistory then writes a null area, and
     * the toolbar title starts from whatever road the new LiveCameraData returns.
     */
    public static LiveCameraSelectSpotFragment newInstance(String spotId) {
        LiveCameraSelectSpotFragment fragment = new LiveCameraSelectSpotFragment();
        Bundle arguments = new Bundle();
        LiveCameraData data = new LiveCameraData();
        data.setId(spotId);
        arguments.putSerializable(KEY_BUNDLE_LOCAL_SPOT_DATA, data);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.livecamera_select_spot_fragment, container, false);
    }

    @Override
    public void onPrepareFirstResume() {
        View view = getView();

        // MapのFABのボタンの位置
        getMapActivity().getActionHandler().setMapButtonPosition(true, getResources().getDimension(R.dimen.trafficroad_map_fab_translation));

        // MapFragmentHelper
        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        // コンテンツ非表示
        mMapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_NONE);
        // Mapの表示ズームを合わせる
        mRestoreMapZoom = mMapFragmentHelper.getMapZoom();
        // Zoom is forced to 10 after the previous value is kept in mRestoreMapZoom, so
        // restoreMapConfig can put it back.
        mMapFragmentHelper.setMapZoom(10, false);

        // MapMarkerHelper
        mMarkerHelper = MapFragmentMarkerHelper.find(getActivity());

        // データ取得更新日時
        mAcquisitionTimeView = (TextView) view.findViewById(R.id.livecamera_acquisition_time_textview);
        // Must run after mAcquisitionTimeView is assigned, since setAcquisitionTime writes into
        // that view.
        Calendar acquisitionTime = (Calendar) getArguments().getSerializable(KEY_BUNDLE_ACQUISITION_TIME);
        setAcquisitionTime(acquisitionTime);

        // 画面構築
        if (mPages.size() > 0) {
            // Clearing keeps pages from piling up if the layout is built a second time on the same
            // instance.
            mPages.clear();
        }

        // Whether a spot list was passed decides the layout: null means the single-spot screen,
        // otherwise one page per list entry.
        ArrayList<LiveCameraSpotInfo> spotList = (ArrayList<LiveCameraSpotInfo>) getArguments().getSerializable(KEY_BUNDLE_SEARCH_SPOT_DATA_LIST);
        if (spotList == null) {
            createSingleSpotSelectLayout(view);
        } else {
            mSpotListData = spotList;
            createMultipleSpotSelectLayout(view, mSpotListData);
        }

        // チュートリアル
        boolean showTutorial = getArguments().getBoolean(KEY_BUNDLE_SHOW_TUTORIAL);
        if (showTutorial) {
            ((IMapActivity) getActivity()).getTutorialHandler().showTutorialFragment(TutorialType.LiveCamera);
        }
    }

    @Override
    public void onDestroyView() {
        // Closing the tutorial and restoring the map here undo what onPrepareFirstResume set up.
        super.onDestroyView();
        ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();
        restoreMapConfig();
    }

    @Override
    public boolean onMapButtonPressed() {
        // The -1 sentinel makes restoreMapConfig skip the zoom restore after the map button is
        // used.
        mRestoreMapZoom = -1;
        return false;
    }

    /**
     * 単体スポットの選択画面を作成
     */
    private void createSingleSpotSelectLayout(View view) {
        // Every factory that omits the spot list stores this object, so it is non-null on this
        // path.
        LiveCameraData localSpotData = (LiveCameraData) getArguments().getSerializable(KEY_BUNDLE_LOCAL_SPOT_DATA);
        // A null road leaves the toolbar title unset, because createToolbar skips null titles.
        createToolbar(view, localSpotData.getRoad());

        final LiveCameraSpotInfo spotInfo = new LiveCameraSpotInfo(localSpotData);

        // 選択した地点のデータを保存
        mSpotListData.add(spotInfo);

        // With a name already stored, the favorite icon is shown at once; without one, it appears
        // only after onSearchComplete looks the spot up in the database.
        if (!TextUtils.isEmpty(localSpotData.getName())) {
            updateFavoriteMenuIcon(localSpotData);
        }

        // False when the stored data has no location text; the listener then retries with the
        // fetched data.
        final boolean isAddMarker = addMapMarker(spotInfo);
        // ページを生成
        LiveCameraSelectSpotPage page = new LiveCameraSelectSpotPage(getActivity(), spotInfo);
        page.setSpotSelectListener(new LiveCameraSelectSpotPageListener() {
            /**
             * マーカーを設置したか
             */
            private boolean isAddMarkerResult = false;

            @Override
            public void onSearchComplete(LiveCameraSpotInfo spotInfo) {
                // A result can arrive after the fragment is detached; nothing is touched then.
                if (getActivity() == null) {
                    return;
                }
                // The timestamp is refreshed before the null check, so even a failed search
                // replaces the no-data text.
                setAcquisitionTime(Calendar.getInstance());
                if (spotInfo == null) {
                    return;
                }
                // タイトル
                mToolbarHelper.setTitle(spotInfo.getRoadName());

                // 選択した地点のデータを保存
                mSpotListData.add(0, spotInfo);

                // Both flags together keep a second marker from being placed for the same spot
                // when several results arrive.
                if (!isAddMarker && !isAddMarkerResult) {
                    isAddMarkerResult = addMapMarker(spotInfo);
                }

                // History is saved from the fetched data, which carries the full name, road and
                // coordinates.
                saveHistory(spotInfo, false);
                updateFavoriteMenuIconFromDB(spotInfo.getId());

                // マップを中心座標に移動
                mMapFragmentHelper.setMapCenterLocation(new NTGeoLocation(spotInfo.getLatitude(), spotInfo.getLongitude()), false);
            }

            @Override
            public void onSpotSelect(LiveCameraSpotInfo spotInfo) {
                // When the spot has no images, the dialog is built from the id alone; otherwise it
                // gets the whole spot info.
                LiveCameraSelectSpotDialogFragment dialog =
                        (spotInfo.getImageList() == null || spotInfo.getImageList().size() < 1)
                                ? LiveCameraSelectSpotDialogFragment.newInstance(spotInfo.getId())
                                : LiveCameraSelectSpotDialogFragment.newInstance(spotInfo);
                showDialog(dialog);
            }
        });
        mPages.add(page);

        // Adapter
        PageAdapter adapter = new PageAdapter(getActivity(), mPages);

        // ViewPager
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // マップを中心座標に移動
        if(localSpotData.getLat() != -1 && localSpotData.getLon() != -1) {
            mMapFragmentHelper.setMapCenterLocation(new NTGeoLocation(localSpotData.getLat(), localSpotData.getLon()), false);
        }else{
            Toast.makeText(getActivity(), getString(R.string.livecamera_spot_select_abnormal_data_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 複数スポットの選択画面を作成
     */
    private void createMultipleSpotSelectLayout(View view, ArrayList<LiveCameraSpotInfo> spotData) {
        // getInt would fall back to 0 if the key were absent, but the list-based factory always
        // sets it.
        int selectSpotIndex = getArguments().getInt(KEY_BUNDLE_SELECT_SPOT_INDEX);
        LiveCameraSpotInfo spotInfo = spotData.get(selectSpotIndex);
        createToolbar(view, spotInfo.getRoadName());

        // Only the spot opened first is saved to history here; other spots are saved when their
        // page reports onSpotSelect.
        saveHistory(spotInfo, false);

        // ページを生成
        int spotNum = spotData.size();
        for (int i = 0; i < spotNum; i++) {
            // The captured index ties each listener to its own slot in mSpotListData, whichever
            // page is in view.
            final int index = i;
            LiveCameraSpotInfo ittSpotData = spotData.get(index);
            // マーカを設置
            final boolean isAddMarker = addMapMarker(ittSpotData);

            LiveCameraSelectSpotPage page = new LiveCameraSelectSpotPage(getActivity(), ittSpotData);
            page.setSpotSelectListener(new LiveCameraSelectSpotPageListener() {
                /**
                 * マーカーを設置したか
                 */
                private boolean isAddMarkerResult = false;

                @Override
                public void onSearchComplete(LiveCameraSpotInfo spotInfo) {
                    if (getActivity() == null) {
                        return;
                    }
                    setAcquisitionTime(Calendar.getInstance());
                    if (spotInfo == null) {
                        return;
                    }
                    // 選択した地点のデータを保存
                    mSpotListData.set(index, spotInfo);

                    if (!isAddMarker && !isAddMarkerResult) {
                        isAddMarkerResult = addMapMarker(spotInfo);
                    }

                    // 今取得したスポットを表示している場合は移動
                    if (mShowIndex == index) {
                        moveMapPosition(mShowIndex, false);
                    }
                }

                @Override
                public void onSpotSelect(LiveCameraSpotInfo spotInfo) {
                    saveHistory(spotInfo, false);

                    showDialog(LiveCameraSelectSpotDialogFragment.newInstance(spotInfo));
                }
            });
            mPages.add(page);
        }

        // Adapter
        PageAdapter adapter = new PageAdapter(getActivity(), mPages);

        // ViewPager
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // 選択したスポットを表示
        pager.setCurrentItem(selectSpotIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 現在スクロールで表示しているIndex
                mShowIndex = position;
                // タイトルバーのお気に入りボタンの状態変化
                LiveCameraSpotInfo checkData = mSpotListData.get(position);
                // This lookup runs synchronously on the calling thread, unlike
                // updateFavoriteMenuIconFromDB.
                LiveCameraData localData = LiveCameraHistoryDBAccessor.findById(getActivity(), checkData.getId());
                // If the spot is not in history, the icon shows the not-favorite state.
                updateFavoriteMenuIcon(localData);
                // マップを中心座標に移動
                moveMapPosition(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mShowIndex = selectSpotIndex;
        // The first centering is not animated; later page swipes animate.
        moveMapPosition(selectSpotIndex, false);
    }

    /**
     * ツールバーを設定
     */
    private void createToolbar(View view, String title) {
        // The returned helper is kept in mToolbarHelper below, and updateFavoriteMenuIcon depends
        // on it, so this must run before any icon update.
        ToolbarHelper toolbarHelper = super.setToolbar(view);
        if(title != null){
            toolbarHelper.setTitle(title);
        }
        Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_livecamera_select_spot);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.livecamera_select_spot_menu_info_favorite:
                        changeFavoriteState();
                        break;
                }
                // Every menu click is reported as handled, including ids other than the favorite
                // item.
                return true;
            }
        });
        // The favorite item stays hidden until updateFavoriteMenuIcon knows the spot's state and
        // makes it visible.
        toolbarHelper.getToolbar().getMenu().findItem(R.id.livecamera_select_spot_menu_info_favorite).setVisible(false);
        mToolbarHelper = toolbarHelper;
    }

    /**
     * マップを指定indexのスポットの座標に移動する
     */
    private void moveMapPosition(int index, boolean animation) {
        // An index outside mSpotListData throws here.
        LiveCameraSpotInfo spotInfo = mSpotListData.get(index);
        // A null entry or a -1 coordinate means the position is unknown; a toast is shown and the
        // map stays put.
        if(spotInfo == null || spotInfo.getLatitude() == -1 || spotInfo.getLongitude() == -1){
            Toast.makeText(getActivity(), getString(R.string.livecamera_spot_select_abnormal_data_message), Toast.LENGTH_SHORT).show();
            return;
        }
        mMapFragmentHelper.setMapCenterLocation(new NTGeoLocation(spotInfo.getLatitude(), spotInfo.getLongitude()), animation);
    }

    /**
     * マップのマーカーを設置する
     *
     * @return 設置結果
     */
    private boolean addMapMarker(LiveCameraSpotInfo spotInfo) {
        // Spots without location text get no marker; callers use the false result to retry later.
        if (spotInfo == null || TextUtils.isEmpty(spotInfo.getLocation())) {
            return false;
        }

        // The spot info rides along in the marker data next to its coordinates and the live camera
        // icon.
        MapSpotPointData data = new MapSpotPointData(
                new NTGeoLocation(spotInfo.getLatitude(), spotInfo.getLongitude()),
                R.drawable.map_icon_livecamera,
                spotInfo);

        mMarkerHelper.addSpotPointMarker(data, false);
        // Each placed marker is remembered so that restoreMapConfig can remove exactly these
        // markers.
        mMapMarkerList.add(data);
        return true;
    }

    /**
     * マップに設置したマーカーを戻す
     */
    private void restoreMapConfig() {
        // マーカー削除
        if (mMarkerHelper != null && !mMapMarkerList.isEmpty()) {
            for (MapSpotPointData baseMarkerData : mMapMarkerList) {
                mMarkerHelper.removeSpotPointMarker(baseMarkerData);
            }
            // Emptying the list keeps a second restore from removing the same markers again.
            mMapMarkerList.clear();
        }
        // ズームを戻す
        if (mMapFragmentHelper != null && mRestoreMapZoom != -1) {
            // -1 means the zoom was never recorded or onMapButtonPressed cleared it, and then the
            // zoom the user now has is kept.
            mMapFragmentHelper.setMapZoom(mRestoreMapZoom, false);
        }
    }

    /**
     * ダイアログ表示
     */
    private void showDialog(LiveCameraSelectSpotDialogFragment dialog) {
        // Registers this fragment as the target for the dialog's onSpotSearchStart and
        // onSpotSearchFinish callbacks.
        dialog.setCallbackFragment(this, DIALOG_SELECT_SPOT);
        dialog.show(getActivity());
    }

    /**
     * スポットの検索が完了されたコールバック
     *
     * @param spotInfo スポット情報
     */
    @Override
    public void onSpotSearchFinish(LiveCameraSpotInfo spotInfo) {
        if (getActivity() == null) {
            return;
        }

        // データ更新日時
        setAcquisitionTime(Calendar.getInstance());

        if (spotInfo == null) {
            return;
        }

        // 選択した地点のデータを保存
        mSpotListData.set(mShowIndex, spotInfo);
        // Every page added to mPages in this fragment is a LiveCameraSelectSpotPage, so the cast
        // holds.
        LiveCameraSelectSpotPage selectedPage = (LiveCameraSelectSpotPage) mPages.get(mShowIndex);
        selectedPage.updateInfo(spotInfo);

        updateFavoriteMenuIconFromDB(spotInfo.getId());
    }

    /**
     * スポットの検索したアクションのコールバック
     */
    @Override
    public void onSpotSearchStart() {
        if (getActivity() == null) {
            return;
        }

        // データ更新日時
        setAcquisitionTime(null);
    }

    /**
     * お気に入り状態を変更
     */
    private void changeFavoriteState() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Favorites act on the page in view, picked by mShowIndex.
        final LiveCameraSpotInfo spotInfo = mSpotListData.get(mShowIndex);
        final LiveCameraData localData = LiveCameraHistoryDBAccessor.findById(getActivity(), spotInfo.getId());
        // A spot not yet in history is saved first; the save's deliverResult then calls this
        // method again, finds the record and toggles it. For example, an unsaved spot is saved
        // with favorite false, then the second call sets it to true.
        if (localData == null) {
            // 履歴に保存してお気に入りに変更
            saveHistory(spotInfo, true);
            return;
        }

        // The new state is the inverse of the stored one: a stored favorite becomes false, any
        // other becomes true.
        boolean isFavorite = !localData.isFavorite();
        LiveCameraHistoryDBAccessor.FavoriteResult result = LiveCameraHistoryDBAccessor.setFavorite(activity, localData.getId(), isFavorite);
        switch (result) {
            case SUCCESS:
                // The local copy is updated so the icon shows the new state without reading the
                // database again.
                localData.setFavorite(isFavorite);
                updateFavoriteMenuIcon(localData);
                break;
            // ERROR_MAX gets its own message; every other non-success result shows the
            // unknown-error message.
            case ERROR_MAX:
                Toast.makeText(activity, R.string.livecamera_favorite_error_max, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, R.string.livecamera_favorite_error_unknown, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 選択した地点を履歴に保存
     */
    private void saveHistory(LiveCameraSpotInfo spotInfo, final boolean isSetFavoriteAfterSave) {
        // The record is built on the calling thread from the current spot info and stamped with
        // the current time.
        final LiveCameraData newHistoryData = new LiveCameraData();
        newHistoryData.setName(spotInfo.getSpotName());
        newHistoryData.setId(spotInfo.getId());
        // Area comes from the arguments, so the id-only factory saves a null area.
        newHistoryData.setArea(getArguments().getString(KEY_BUNDLE_AREA));
        newHistoryData.setLat(spotInfo.getLatitude());
        newHistoryData.setLon(spotInfo.getLongitude());
        newHistoryData.setRoad(spotInfo.getRoadName());
        newHistoryData.setAddress(spotInfo.getLocation());
        newHistoryData.setDate(new Date(System.currentTimeMillis()));

        // loadInBackground runs off the main thread and hands its value to deliverResult;
        // forceLoad starts it.
        AsyncTaskLoader<LiveCameraData> asyncTask = new AsyncTaskLoader<LiveCameraData>(getActivity()) {
            @Override
            public LiveCameraData loadInBackground() {
                // お気に入り登録済みの履歴は更新しない
                LiveCameraData localHistoryData = LiveCameraHistoryDBAccessor.findById(getContext(), newHistoryData.getId());
                // An entry already marked favorite is not overwritten; the stored entry is
                // returned instead, so the icon still shows it as a favorite.
                if (localHistoryData != null && localHistoryData.isFavorite()) {
                    return localHistoryData;
                }
                LiveCameraHistoryDBAccessor.save(getContext(), newHistoryData);
                return newHistoryData;
            }

            @Override
            public void deliverResult(LiveCameraData localHistoryData) {
                super.deliverResult(localHistoryData);
                // With the flag set, the second call to changeFavoriteState now finds the saved
                // record and toggles it.
                if (isSetFavoriteAfterSave) {
                    // お気に入り変更
                    changeFavoriteState();
                } else {
                    updateFavoriteMenuIcon(localHistoryData);
                }
            }
        };
        asyncTask.forceLoad();
    }

    /**
     * 現在表示しているスポットの状態によるFavariteボタンのアイコン表示状態を変更
     */
    private void updateFavoriteMenuIcon(LiveCameraData localData) {
        MenuItem favoriteMenu = mToolbarHelper.getToolbar().getMenu().findItem(R.id.livecamera_select_spot_menu_info_favorite);
        // A null record means the spot is not in history, which shows as not favorite.
        if (localData == null || !localData.isFavorite()) {
            favoriteMenu.setIcon(R.drawable.toolbar_ic_favorite_off);
        } else {
            favoriteMenu.setIcon(R.drawable.toolbar_ic_favorite_on);
        }
        // The first call also reveals the item that createToolbar hid.
        favoriteMenu.setVisible(true);
    }

    /**
     * 現在表示しているスポットの状態によるFavariteボタンのアイコン表示状態を変更(データを取得してから)
     */
    private void updateFavoriteMenuIconFromDB(final String spotId) {
        AsyncTaskLoader<LiveCameraData> asyncTask = new AsyncTaskLoader<LiveCameraData>(getActivity()) {
            @Override
            public void deliverResult(LiveCameraData localData) {
                super.deliverResult(localData);
                updateFavoriteMenuIcon(localData);
            }

            @Override
            public LiveCameraData loadInBackground() {
                // Returns null when the spot is not in history, which updateFavoriteMenuIcon shows
                // as not favorite.
                return LiveCameraHistoryDBAccessor.findById(getContext(), spotId);
            }
        };
        asyncTask.forceLoad();
    }

    /**
     * データの取得時間表示テキストを設定
     */
    private void setAcquisitionTime(Calendar acquisitionTime) {
        // The no-data text is the default and is kept when the time is null.
        String timeText = getResources().getString(R.string.livecamera_acquisition_time_for_no_data);
        if(acquisitionTime != null){
            // The Calendar is the only argument to the format pattern from resources, and a fixed
            // suffix string is appended.
            timeText = String.format(getResources().getString(R.string.livecamera_acquisition_time_format), acquisitionTime)
                    + getResources().getString(R.string.livecamera_acquisition_time_text);
        }
        mAcquisitionTimeView.setText(timeText);
    }
}

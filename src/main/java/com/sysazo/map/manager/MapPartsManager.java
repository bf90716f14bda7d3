/*
 * Creates a MapPartsViewer in init, attaches it to the activity's base_parts_layout and forwards
 * most calls to it. The caller's chosen MapPartsType is remembered, but the current show mode
 * (rainfall, snow cover or typhoon) overrides it before it reaches the viewer. setMapPartsShowMode
 * therefore re-applies the remembered type through refreshLayout. updateGuideView moves the
 * intersection map camera only when the guide point's location or entry angle has changed, then
 * hands the guidance to the viewer. Only some methods null-check the viewer, so init must run
 * before the others are called.
 */
package com.sysazo.map.manager;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.DataDeleteEntryType;

import java.util.Set;

/**
 * MapPartsViewを操作するクラス.
 *
 */
public class MapPartsManager extends AbstractManager {

    private static final String MAP_PARTS_TAG = "map_parts";

    /**
     * Each constant carries, in layoutId, the layout resource for one arrangement of the on-map
     * parts; the viewer receives the constant itself through changeLayout.
     */
    public enum MapPartsType {
        NONE(R.layout.map_layout_none),
        DEFAULT(R.layout.map_layout_default),
        RAINFALL(R.layout.map_layout_rainfall),
        MAP_MODE(R.layout.map_layout_map_mode),
        GUIDE_MODE(R.layout.map_layout_guide_mode),
        FOLLOW_MAP_MODE(R.layout.map_layout_follow_map_mode),
        FOLLOW_GUIDE_MODE(R.layout.map_layout_follow_guide_mode),
        SIMPLE_MODE(R.layout.map_layout_simple_mode),
        SNOW_COVER(R.layout.map_layout_snow_cover),
        TYPHOON(R.layout.map_layout_typhoon);

        public final int layoutId;

        MapPartsType(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    /**
     * 地図部品の表示モード.
     */
    public enum MapPartsShowMode {
        /** デフォルト表示 */
        DEFAULT,
        /** 雨雲表示 */
        RAINFALL,
        /** 積雪表示 */
        SNOW_COVER,
        /** 台風表示 */
        TYPHOON
    }

    /** 地図上部品のビューを定義 */
    private MapPartsViewer mMapPartsViewer = null;

    /** 地図部品の表示モード */
    private MapPartsShowMode mMapPartsShowMode;

    /**
     * Taken from the context in init; updateGuideView moves its camera and sets its target link.
     */
    private IntersectionMapManager mIntersectionMapManager;

    /** 選択されているMapPartsType */
    private MapPartsType mSelectMapPartsType;

    /**
     * Only stored and returned here, through setAutoExpressModeEnabled and isAutoExpressMode; it
     * starts false and nothing in this class acts on it.
     */
    private boolean mIsAutoExpressMode;

    /** マップを移動する際に最後に処理された位置 */
    private NTGeoLocation mLastLocation;
    /** マップを移動する際に最後に処理された方向 */
    private int mLastDirection;

    /**
     * Only the context is kept here; the viewer, show mode and camera-tracking fields stay unset
     * until init runs.
     */
    public MapPartsManager(MapContext mapContext) {
        super(mapContext);
    }

    /**
     * MapPartsTypeのレイアウトを設定します.
     *
     * @param mapPartsType MapPartsTypeを指定
     */
    public void changeMapPartsLayout(MapPartsType mapPartsType) {
        // Same as the two-argument form with isSaveOffData false, so the viewer is not asked to
        // keep its off-state data.
        changeMapPartsLayout(mapPartsType, false);
    }

    @Override
    public void init() {
        // Must be set before any layout change, because changeMapPartsLayout switches on this
        // field and a switch on a null enum throws NullPointerException.
        mMapPartsShowMode = MapPartsShowMode.DEFAULT;
        mIntersectionMapManager = mMapContext.getIntersectionMapManager();
        mMapPartsViewer = new MapPartsViewer(mMapContext);
        // The viewer is added to base_parts_layout first and initialised afterwards, so its own
        // init runs while it is already in the view hierarchy.
        ViewGroup baseLayout = mMapContext.getActivity().findViewById(R.id.base_parts_layout);
        baseLayout.addView(mMapPartsViewer);
        mMapPartsViewer.init();
        // These start as a freshly constructed location and direction 0, so the first
        // updateGuideView call moves the camera unless the guide point equals those initial
        // values.
        mLastLocation = new NTGeoLocation();
        mLastDirection = 0;
    }

    /**
     * 自宅に帰るおすすめを表示しているかを取得します.
     *
     * @return true:表示中　false:未表示
     */
    public boolean isShowGoHomeRecommend() {
        // Returns false before init has created the viewer, instead of throwing.
        return mMapPartsViewer != null && mMapPartsViewer.isShowGoHomeRecommend();
    }

    /**
     * 休憩をおすすめを表示しているかを取得します.
     *
     * @return true:表示中　false:未表示
     */
    public boolean isShowRestRecommend() {
        return mMapPartsViewer != null && mMapPartsViewer.isShowRestRecommend();
    }

    /**
     * 選択中のMapPartsTypeでレイアウトを再設定します.
     */
    public void refreshLayout() {
        refreshLayout(false);
    }

    /**
     * 自宅に帰るおすすめ用情報のコールア０ドON/OFF.
     *
     * @param isShow true:表示　false:非表示
     */
    public void setIsShowGoHomeRecommend(boolean isShow) {
        if (mMapPartsViewer != null) {
            mMapPartsViewer.setIsShowGoHomeRecommend(isShow);
        }
    }

    /**
     * スポット検索設定.
     *
     * @param isEnabled 利用可否
     */
    public void setIsShowMapSpotSearchEnabled(boolean isEnabled) {
        if (mMapPartsViewer != null) {
            mMapPartsViewer.setIsShowSpotSearch(isEnabled);
            // updateParts is called right after the flag is set so the change shows at once; the
            // recommend setters above set their flags without this refresh.
            mMapPartsViewer.updateParts();
        }
    }

    /**
     * 休憩のおすすめ用情報のコールア０ドON/OFF.
     *
     * @param isShow true:表示　false:非表示
     */
    public void setIsShowRestRecommend(boolean isShow) {
        if (mMapPartsViewer != null) {
            mMapPartsViewer.setIsShowRestRecommend(isShow);
        }
    }

    /**
     * 地図部品の表示モードを設定する.
     * @param mode 表示モード
     */
    public void setMapPartsShowMode(MapPartsShowMode mode) {
        // The mode is stored first so that refreshLayout's switch sees it and replaces the
        // remembered type with the matching weather layout, or restores that type when the mode is
        // DEFAULT.
        mMapPartsShowMode = mode;
        refreshLayout();
    }

    /**
     * ルート案内時のシミュレーションの利用設定.
     *
     * @param isEnabled 有効/無効
     */
    public void setRouteSimulationEnabled(boolean isEnabled) {
        if (mMapPartsViewer != null) {
            mMapPartsViewer.setIsRouteSimulationEnabled(isEnabled);
            mMapPartsViewer.updateParts();
        }
    }

    /**
     * ガイドビューの位置情報を元に、各種UIの更新を行う
     *
     * @param guidanceView ガイドビュー
     */
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guidanceView) {
        // Only the guide point at the view's current target index drives the camera and the
        // intersection target.
        LibraBasicNavigationViewHelper.GuidePoint guidePoint = guidanceView.getGuidanceInfo(guidanceView.getTargetIndex())
                .getGuidePoint();
        NTGeoLocation location = guidePoint.getLocation();
        int angleIn = guidePoint.getAngleIn();
        // The camera moves only on a change: with the same location and an angle going from 90 to
        // 95 it moves, but a repeated call with both values unchanged skips a redundant move.
        if (!location.equals(mLastLocation) || angleIn != mLastDirection) {
            MapCameraState cameraState = MapCameraState.builder()
                    .setLocation(location)
                    .setRotation(angleIn)
                    .build();
            mIntersectionMapManager.move(cameraState, true);
            mLastLocation = location;
            mLastDirection = angleIn;
        }
        // The sub-route and link target are updated on every call, even when the camera was not
        // moved.
        mIntersectionMapManager.setTargetIndex(guidePoint.getSubRouteIndex(), guidePoint.getLinkIndex());
        mMapPartsViewer.updateGuideView(guidanceView);
    }

    /**
     * 地図上部品の表示更新.
     */
    public void updateMapParts() {
        if (mMapPartsViewer != null) {
            mMapPartsViewer.updateParts();
        }
    }

    /**
     * 状態に合わせてMapPartsTypeのレイアウトを設定します.
     *
     * @param mapPartsType  MapPartsTypeを指定.
     * @param isSaveOffData Off時の状態を保持
     */
    public void changeMapPartsLayout(MapPartsType mapPartsType, boolean isSaveOffData) {
        // The caller's type is saved before the override, so it is not lost. Example: GUIDE_MODE
        // while the mode is RAINFALL stores GUIDE_MODE and shows RAINFALL; a later
        // setMapPartsShowMode(DEFAULT) shows GUIDE_MODE again.
        mSelectMapPartsType = mapPartsType;
        switch (mMapPartsShowMode) {
            case TYPHOON:
                mapPartsType = MapPartsType.TYPHOON;
                break;
            case RAINFALL:
                mapPartsType = MapPartsType.RAINFALL;
                break;
            case SNOW_COVER:
                mapPartsType = MapPartsType.SNOW_COVER;
                break;
            // In DEFAULT mode the caller's type passes to the viewer unchanged.
            default:
                break;
        }
        mMapPartsViewer.changeLayout(mapPartsType, isSaveOffData);
    }

    /**
     * 選択中のMapPartsTypeでレイアウトを再設定します.
     *
     * @param isSaveOffData Off時の状態を保持
     */
    public void refreshLayout(boolean isSaveOffData) {
        // Re-applies the last type given to changeMapPartsLayout, letting a show-mode change take
        // effect without the caller supplying the type again.
        changeMapPartsLayout(mSelectMapPartsType, isSaveOffData);
    }

    /**
     * 地図部品セーブデータ削除.
     *
     * @param deleteEntryType 地図部品セーブデータの削除項目
     */
    public void deleteMapPartsSaveData(DataDeleteEntryType deleteEntryType) {
        mMapPartsViewer.getMapPartsSaveDataHelper().deleteSaveData(deleteEntryType);
    }

    /**
     * 現在の地図上部品の表示状態を返します.
     *
     * @return 現在の地図上部品の表示状態
     */
    public MapPartsType getMapPartsType() {
        // This is the layout the viewer actually shows, which can be an override such as RAINFALL
        // rather than the type stored in mSelectMapPartsType.
        return mMapPartsViewer.getMapPartsType();
    }

    /**
     * オートエクスプレス中かを取得する.
     * @return true:オートエクスプレス中、false:オートエクスプレス外
     */
    public boolean isAutoExpressMode() {
        return mIsAutoExpressMode;
    }

    /**
     * 看板レイアウトを表示しているかを取得します.
     *
     * @return true:表示中　false:未表示
     */
    public boolean isShowSignboardLayout() {
        return mMapPartsViewer.isShowSignboardLayout();
    }

    /**
     * 画面回転処理を通知することができます.<br />
     *
     * @param newConfig 新しい構成
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This calls the viewer's own refresh, not refreshLayout here, so the selected type and
        // show mode are not re-applied on a configuration change.
        mMapPartsViewer.refreshLayout();
    }

    public void setAutoExpressModeEnabled(boolean isEnabled) {
        mIsAutoExpressMode = isEnabled;
    }

    /**
     * コピーライトのTextView内容を更新する.
     *
     * @param copyrightList 地図上に表示されているコピーライトリスト
     */
    public void setCopyright(Set<String> copyrightList) {
        mMapPartsViewer.setCopyright(copyrightList);
    }

    /**
     * グループアイコンの表示/非表示
     *
     * @param groupVisible 表示状態
     */
    public void setGroupIconVisibility(boolean groupVisible) {
        mMapPartsViewer.setGroupIconVisibility(groupVisible);
    }

    /**
     * 地図上部品のコントローラービューの上部パディングを設定します.
     */
    public void setMapPartsControllerTopPadding(int px) {
        mMapPartsViewer.setMapPartsControllerTopPadding(px);
    }

    /**
     * 地図上部品の表示/非表示を設定します.
     *
     * @param isVisible true:表示、それ以外は非表示
     */
    public void setMapPartsVisible(boolean isVisible) {
        // GONE, not INVISIBLE, so the hidden parts also take up no layout space.
        mMapPartsViewer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 最高速度表示設定.
     *
     * @param isEnabled 利用可否
     */
    public void setMaxSpeedEnabled(boolean isEnabled) {
        mMapPartsViewer.setIsShowMaxSpeed(isEnabled);
    }

    /**
     * 地図上パーツのスクロール状態設定.
     *
     * @param isScrolling 設定状態
     */
    public void setScrollStatus(boolean isScrolling) {
        mMapPartsViewer.setScrollStatus(isScrolling);
    }

    /**
     * 地図上部品の位置調整.
     */
    public void updatePosition() {
        mMapPartsViewer.updatePosition();
    }
}

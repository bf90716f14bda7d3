/*
 * Keeps each map preference and its on-screen effect in step: setters save the value through the
 * MapSetting singleton and then pass the same value to the live component that shows it, such as
 * the map manager, icon manager, parts manager, traffic manager, my-location manager or a
 * navigation handler. Getters read the saved value back from MapSetting, except getMapMode, which
 * lets a weather overlay shown by the map fragment take priority over the saved mode. The helper
 * itself holds only the MapContext, and other code reaches it through find, which looks up the map
 * fragment in an activity. A few setters only apply a value without saving it (eco mode, group
 * icons), and one only saves it (stop sign).
 */
package com.sysazo.map.helper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.MapDataType.MapFontSize;
import com.sysazo.map.MapDataType.MapGasPriceType;
import com.sysazo.map.MapDataType.MapMode;
import com.sysazo.map.MapDataType.MapPaletteMode;
import com.sysazo.map.MapDataType.MapSpotIconSize;
import com.sysazo.map.MapDataType.MyLocation3DModelCampaign;
import com.sysazo.map.MapDataType.MyLocation3DModelCarTypes;
import com.sysazo.map.MapDataType.MyLocation3DModelsColor;
import com.sysazo.map.MapDataType.MyLocationIconSize;
import com.sysazo.map.MapDataType.TrafficInfoLineMode;
import com.sysazo.map.MapIconDataType.SpotIconCategory;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.map.setting.MapSetting;

/**
 * 地図設定ヘルパー.
 */
public class MapSettingsHelper {

    /** マップコンテキスト. */
    private MapContext mMapContext;

    /**
     * コンストラクタ.
     * @param mapContext マップコンテキスト
     */
    public MapSettingsHelper(MapContext mapContext) {
        // The only state this helper keeps; every MapSetting instance and manager used below is
        // reached through this context.
        mMapContext = mapContext;
    }

    /**
     * 現在の地図モードを取得.
     * @return 地図モード
     */
    public MapMode getMapMode() {
        // Weather overlays are checked in a fixed priority of rainfall, then snow cover, then
        // typhoon, so a shown overlay wins over the saved mode. Unlike setMyLocationIconSize, this
        // assumes a MapFragmentHelper can be found for the activity.
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(mMapContext.getActivity());
        if (mapFragmentHelper.isShowRainfall()) {
            return MapMode.RAINFALL;
        } else if (mapFragmentHelper.isShowSnowCover()) {
            return MapMode.SNOW_COVER;
        } else if (mapFragmentHelper.isShowTyphoon()) {
            return MapMode.TYPHOON;
        }
        // setMapMode never saves the three weather modes, so when no overlay is shown this returns
        // the last plain mode that was saved.
        return MapSetting.getInstance(mMapContext).getMapMode();
    }

    /**
     * アイコン詳細設定有効化状況を取得.
     * @param id アイコン詳細設定ID
     * @return アイコン有効無効
     */
    public boolean isDetailMapIconEnabled(String id) {
        // TextUtils.isEmpty is true for both null and "", so a missing id counts as disabled
        // without reading the stored settings.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return MapSetting.getInstance(mMapContext).isMapIconEnabled(id);
    }

    /**
     * マップアイコン設定有効化状況を取得.
     * @param category マップアイコン種別
     * @return アイコン有効無効
     */
    public boolean isMapIconEnabled(SpotIconCategory category) {
        return MapSetting.getInstance(mMapContext).isMapIconEnabled(category);
    }

    /**
     * 3Dモデルアイコンを設定する.
     * @param carType   車種
     * @param colorType 色
     */
    public void set3DModelIcon(MyLocation3DModelCarTypes carType, MyLocation3DModelsColor colorType) {
        MapSetting mapSetting = MapSetting.getInstance(mMapContext);
        // The value is saved first and then handed to the map fragment helper, so the displayed
        // car icon changes immediately and not only on the next start.
        mapSetting.saveMyLocationIcon(carType, colorType);
        MapFragmentHelper.find(mMapContext.getActivity()).setMyLocationIcon(carType, colorType);
    }

    /**
     * オートエクスプレスモード有効無効.
     * @param enabled 有効無効
     */
    public void setAutoExpressModeEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapAutoExpressModeEnab(enabled);
        // The parts manager receives the same flag so the on-screen auto-express behaviour follows
        // the new setting right away.
        mMapContext.getMapPartsManager().setAutoExpressModeEnabled(enabled);
    }

    /**
     * 交差点拡大モード有効無効.
     * @param enabled 有効無効
     */
    public void setAutoIntersectionZoomEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapAutoIntersectionZoomEnabled(enabled);
        // The auto-zoom handler is started or stopped right away, so toggling the setting during
        // guidance takes effect immediately.
        if (enabled) {
            mMapContext.getNavigationManager().getAutoZoomNaviHandler().startAutoZoomMode();
        } else {
            mMapContext.getNavigationManager().getAutoZoomNaviHandler().stopAutoZoomMode();
        }
    }

    /**
     * アイコン詳細設定有効無効保存.
     * @param category マップアイコン種別
     * @param id       アイコン詳細設定ID
     * @param isShow   有効無効
     */
    public void setDetailMapIconEnabled(SpotIconCategory category, String id, boolean isShow) {

        // 削除
        mMapContext.getMapIconManager().removeMapSpotCategory(category);
        // 保存して追加
        MapSetting.getInstance(mMapContext).saveMapIconEnabled(id, isShow);
        // The category's spots are removed before the per-id flag is saved and added again after
        // it, so the re-added spots are built with the new detail setting.
        mMapContext.getMapIconManager().addMapSpot(category);
    }

    /**
     * 自車アイコンを初期化の際に方位センサにより設定する.
     * @param enable true：方位センサを利用する、false：利用しない
     */
    public void setEnableInitialDirectionSensor(boolean enable) {
        MapSetting.getInstance(mMapContext).saveEnableInitialDirectionSensor(enable);
        // The flag is saved and then pushed to both the positioning manager and the my-location
        // manager's compass setting, so both sides agree on whether the heading sensor sets the
        // initial icon direction.
        mMapContext.getPositioningManager().setEnableInitialDirectionSensor(enable);
        mMapContext.getMyLocationManager().setIsCompassSetting(enable);
    }

    /**
     * ゴールラインを設定する.
     * @param isVisible true：表示する、false：表示しない
     */
    public void setGoalLineEnebled(boolean isVisible) {
        MapSetting.getInstance(mMapContext).saveGoalLineEnabled(isVisible);
        mMapContext.getMyLocationManager().setGoalLineNavigatorVisible(isVisible);
    }

    /**
     * ランドマークのON/OFF設定.
     * @param isShow 表示非表示
     */
    public void setLandmark(boolean isShow) {
        // Same steps as setMapLandmarkEnabled: save the flag, then toggle landmark drawing on the
        // map manager.
        MapSetting.getInstance(mMapContext).saveMapLandmarkEnabled(isShow);
        mMapContext.getMapManager().setLandmarkEnabled(isShow);
    }

    /**
     * 地図3Dビルのon off設定.
     * @param isShowMap 表示非表示
     */
    public void setMapBuildingEnabled(boolean isShowMap) {
        MapSetting.getInstance(mMapContext).saveMapBuildingEnabled(isShowMap);
        mMapContext.getMapManager().setBuildingEnabled(isShowMap);
    }

    /**
     * テキスト大きさを設定する.
     * @param type 大きさ
     */
    public void setMapFontSize(MapFontSize type) {
        MapSetting.getInstance(mMapContext).saveMapFontSize(type);
        // Only the enum's ratio field reaches the map manager, where it scales the map text.
        mMapContext.getMapManager().changeStringRatio(type.ratio);
    }

    /**
     * マップアイコン設定有効無効保存.
     * @param category マップアイコン種別
     * @param isShow   有効無効
     */
    public void setMapIconEnabled(SpotIconCategory category, boolean isShow) {

        MapSetting.getInstance(mMapContext).saveMapIconEnabled(category, isShow);
        // Icons are re-evaluated against the updated settings before the navigation check below.
        mMapContext.getMapIconManager().refreshCondition();

        // During navigation the speed-camera (ORBIS) and police-trap categories are taken off the
        // map even when they were just enabled. The saved flag still holds the new value, so only
        // the displayed spots are affected. Other categories are left as refreshCondition set
        // them.
        if ((mMapContext.getNavigationManager().isDuringNavigation()) &&
                (category.equals(SpotIconCategory.ORBIS) || category.equals(SpotIconCategory.POLICE_TRAP))) {
            // ナビゲーション中はオービス、取締りのスポットを地図から外す
            mMapContext.getMapIconManager().removeMapSpotCategory(category);
        }
    }

    /**
     * GASアイコンの表示ガソリンを設定する.
     * @param type 保存するガソリンタイプ
     */
    public void setMapIconGasPriceType(MapGasPriceType type) {
        MapSetting.getInstance(mMapContext).saveMapIconGasPriceType(type);
        // The saved fuel type is read back when the icon conditions are refreshed.
        mMapContext.getMapIconManager().refreshCondition();
    }

    /**
     * ランドマークのON/OFF設定.
     * @param isShow 表示非表示
     */
    public void setMapLandmarkEnabled(boolean isShow) {
        MapSetting.getInstance(mMapContext).saveMapLandmarkEnabled(isShow);
        mMapContext.getMapManager().setLandmarkEnabled(isShow);
    }

    /**
     * 現在の地図モードを変更.
     * @param mapMode 地図モード
     */
    public void setMapMode(MapDataType.MapMode mapMode) {
        // Rainfall, snow cover and typhoon switch the display but are not saved. This keeps the
        // stored mode at the last plain mode, which getMapMode falls back to once no overlay is
        // shown.
        if (!mapMode.equals(MapMode.RAINFALL) && !mapMode.equals(MapMode.SNOW_COVER) && !mapMode.equals(MapMode.TYPHOON)) {
            MapSetting.getInstance(mMapContext).saveMapMode(mapMode);
        }
        // The state controller is told about every mode, including the weather modes that are not
        // saved.
        mMapContext.getMapStateController().changeMapMode(mapMode);
    }

    /**
     * 常に北固定を設定する.
     * @param isShow 有効無効
     */
    public void setMapNorthUp(boolean isShow) {
        MapSetting.getInstance(mMapContext).saveMapNorthUp(isShow);
        mMapContext.getMapManager().setNorthUp(isShow, false);
    }

    /**
     * 地図カラーモードを設定する.
     * @param type モード
     */
    public void setMapPaletteMode(MapPaletteMode type) {
        MapSetting.getInstance(mMapContext).saveMapPaletteMode(type);
        // Only the palette type's dayNightMode is passed to the map manager.
        mMapContext.getMapManager().setPaletteMode(type.dayNightMode);
    }

    /**
     * マップアイコンサイズを設定する.
     * @param type マップアイコンサイズ
     */
    public void setMapSpotIconSize(MapSpotIconSize type) {
        MapSetting.getInstance(mMapContext).saveMapSpotIconSize(type);
        // The icons are set up again so that the newly saved size is used.
        mMapContext.getMapIconManager().setUpMapIcon();
    }

    /**
     * 軌跡表示機能を設定する.
     * @param isVisible true：表示する、false：表示しない
     */
    public void setMapSweptPathEnabled(boolean isVisible) {
        MapSetting.getInstance(mMapContext).saveMapSweptPathEnabled(isVisible);
        mMapContext.getMyLocationManager().setSweptPathVisible(isVisible);
    }

    /**
     * 道路混雑状況 on off設定.
     * @param enabled 表示非表示
     */
    public void setMapTrafficInfoEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapTrafficInfoEnabled(enabled);
        // Enabling starts fetching traffic updates. Disabling only hides the traffic overlay.
        if (enabled) {
            mMapContext.getTrafficInformationManager().startUpdateTrafficInformation();
        } else {
            mMapContext.getTrafficInformationManager().hideTrafficInformation();
        }
    }

    /**
     * 道路混雑状況表示種別設定.
     * @param type 設定
     */
    public void setMapTrafficInfoType(TrafficInfoLineMode type) {
        MapSetting.getInstance(mMapContext).saveMapTrafficInfoType(type);
        // The line style changes on the live traffic display as well as in the saved settings.
        mMapContext.getTrafficInformationManager().changeTrafficInfoLine(type);
    }

    /**
     * 制限速度表示on off設定.
     * @param isShowSpeed 表示非表示
     */
    public void setMaxSpeedEnabled(boolean isShowSpeed) {
        MapSetting.getInstance(mMapContext).saveMaxSpeedEnabled(isShowSpeed);
        mMapContext.getMapPartsManager().setMaxSpeedEnabled(isShowSpeed);
    }

    /**
     * 自車アイコンサイズを設定する.
     * @param iconSize 設定値
     */
    public void setMyLocationIconSize(MyLocationIconSize iconSize) {
        MapSetting.getInstance(mMapContext).saveMapMyLocationIconSize(iconSize);
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(mMapContext.getActivity());
        // The size is saved even when no fragment helper is found; in that case only the live icon
        // update is skipped.
        if (mapFragmentHelper != null) {
            mapFragmentHelper.setMyLocationIconSize(iconSize);
        }
    }

    /**
     * 地図のスポット検索ボタン設定有効無効設定.
     * @param isShow 有効無効
     */
    public void setShowMapSpotSearchEnabled(boolean isShow) {
        MapSetting.getInstance(mMapContext).saveShowMapSpotSearchEnabled(isShow);
        mMapContext.getMapPartsManager().setIsShowMapSpotSearchEnabled(isShow);
    }

    /**
     * スカイビュー(空)のON/OFF設定.
     * @param isSkyViewEnabled 表示非表示
     */
    public void setSkyViewEnabled(boolean isSkyViewEnabled) {
        MapSetting.getInstance(mMapContext).saveMapSkyViewEnabled(isSkyViewEnabled);
        // Sky view is applied to both the map manager and the map state controller, so both must
        // be updated together.
        mMapContext.getMapManager().setSkyViewEnabled(isSkyViewEnabled);
        mMapContext.getMapStateController().updateSkyView(isSkyViewEnabled);
    }

    /**
     * マップアイコン設定有効化状況を取得.
     * @param type マップアイコン種別
     * @return アイコン有効無効
     */
    public boolean isMapIconEnabled(MapIconType type) {
        // Overload keyed by MapIconType; the SpotIconCategory overload above reads a different
        // stored key.
        return MapSetting.getInstance(mMapContext).isMapIconEnabled(type);
    }

    /**
     * マップアイコン設定有効無効保存.
     * @param type      マップアイコン種別
     * @param isVisible 有効無効
     */
    public void setMapIconEnabled(MapIconType type, boolean isVisible) {
        MapSetting.getInstance(mMapContext).saveMapIconEnabled(type, isVisible);
        // Unlike the SpotIconCategory overload, this switches visibility for one icon type
        // directly instead of refreshing every icon condition.
        mMapContext.getMapIconManager().setIconTypeVisible(isVisible, type);
    }

    /**
     * 地図設定ヘルパーを取得する.
     * @param fragmentActivity アクティビティ
     * @return 地図設定ヘルパー
     */
    public static MapSettingsHelper find(FragmentActivity fragmentActivity) {
        try {
            // The lookup uses the fixed R.id.map_fragment id. A null activity or a missing
            // fragment makes one of these calls throw NullPointerException, which is turned into a
            // null return, so callers must check the result.
            MapFragment mapFragment = (MapFragment) fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
            return mapFragment.getMapSettingsHelper();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * アイコンを最新情報に更新する.
     */
    public void flushMapIcon() {
        // Re-evaluates the icons without changing any setting, for example after data the icons
        // depend on has changed.
        mMapContext.getMapIconManager().refreshCondition();
    }

    /**
     * テキストサイズを取得.
     * @return テキストサイズ
     */
    public MapFontSize getMapFontSize() {
        return MapSetting.getInstance(mMapContext).getMapFontSize();
    }

    /**
     * GASアイコンの表示ガソリンを取得する.
     * @return ガソリンタイプ
     */
    public MapGasPriceType getMapIconGasPriceType() {
        return MapSetting.getInstance(mMapContext).getMapIconGasPriceType();
    }

    /**
     * マップアイコンのサイズを取得する.
     * @return マップアイコンサイズ
     */
    public MapSpotIconSize getMapIconSize() {
        return MapSetting.getInstance(mMapContext).getMapIconSize();
    }

    /**
     * 地図パレットモードを取得する.
     * @return モード
     */
    public MapPaletteMode getMapPaletteMode() {
        return MapSetting.getInstance(mMapContext).getMapPaletteMode();
    }

    /**
     * 混雑状況表示タイプを取得.
     * @return 表示タイプ
     */
    public TrafficInfoLineMode getMapTrafficInfoType() {
        return MapSetting.getInstance(mMapContext).getMapTrafficInfoType();
    }

    /**
     * 自車アイコンサイズを取得する.
     * @return サイズ
     */
    public MyLocationIconSize getMyLocationIconSize() {
        return MapSetting.getInstance(mMapContext).getMapMyLocationIconSize();
    }

    /**
     * 地図3Dキャンペーンアイコンを読み込み済みかフラグを取得.
     * @param modelType アイコン
     * @return 読み込み済みか否か
     */
    public boolean hasMapMyLocationIconCampaign(MyLocation3DModelCampaign modelType) {
        return MapSetting.getInstance(mMapContext).hasMapMyLocationIconCampaign(modelType);
    }

    /**
     * オートエクスプレスモード有効無効.
     * @return 有効無効
     */
    public boolean isAutoExpressModeEnabled() {
        return MapSetting.getInstance(mMapContext).isMapAutoExpressModeEnabled();
    }

    /**
     * 交差点拡大モード有効無効.
     * @return 有効無効
     */
    public boolean isAutoIntersectionZoomEnabled() {
        return MapSetting.getInstance(mMapContext).isMapAutoIntersectionZoomEnabled();
    }

    /**
     * 自車アイコンを初期化の際に方位センサにより設定するか否かを取得する.
     * @return true：方位センサを利用する、false：利用しない
     */
    public boolean isEnableInitialDirectionSensor() {
        return MapSetting.getInstance(mMapContext).isEnableInitialDirectionSensor();
    }

    /**
     * ゴールラインの表示時の有効無効を取得する.
     * @return true：表示中、false：非表示
     */
    public boolean isGoalLineEnabled() {
        return MapSetting.getInstance(mMapContext).isGoalLineEnabled();
    }

    /**
     * ランドマーク描画設定の有効無効を取得.
     * @return 有効無効
     */
    public boolean isLandmark() {
        return MapSetting.getInstance(mMapContext).isMapLandmarkEnabled();
    }

    /**
     * 常に北固定を設定の有効無効を取得.
     * @return 有効無効
     */
    public boolean isMapNorthUp() {
        return MapSetting.getInstance(mMapContext).getMapNorthUp();
    }

    /**
     * 軌跡表示機能の有効無効を取得する.
     * @return true：表示中、false：非表示
     */
    public boolean isMapSweptPathEnabled() {
        return MapSetting.getInstance(mMapContext).isMapSweptPathEnabled();
    }

    /**
     * 道路混雑状況有効無効を取得.
     * @return 有効無効
     */
    public boolean isMapTrafficInfoEnabled() {
        return MapSetting.getInstance(mMapContext).isMapTrafficInfoEnabled();
    }

    /**
     * 制限速度表示有効無効.
     * @return 制限速度表示有効無効
     */
    public boolean isMaxSpeedEnabled() {
        return MapSetting.getInstance(mMapContext).isMaxSpeedEnabled();
    }

    /**
     * 地図のスポット検索ボタン設定有効無効を取得.
     * @return 有効無効
     */
    public boolean isShowMapSpotSearchEnabled() {
        return MapSetting.getInstance(mMapContext).isShowMapSpotSearchEnabled();
    }

    /**
     * 空有効化状態を取得.
     * @return 有効無効
     */
    public boolean isSkyViewEnabled() {
        return MapSetting.getInstance(mMapContext).isMapSkyViewEnabled();
    }

    /**
     * 一時停止表示有効無効を取得.
     * @return 有効無効
     */
    public boolean isStopSignEnabled() {
        // Reads the flag saved by setStopSignEnebled. No live component is consulted.
        return MapSetting.getInstance(mMapContext).isStopSigneEnabled();
    }

    /**
     * 地図3Dキャンペーンアイコン読み込み済み保存.
     * @param modelType 種別
     */
    public void saveMapMyLocationIconCampaign(MyLocation3DModelCampaign modelType) {
        // Records that the campaign model has been loaded, which hasMapMyLocationIconCampaign
        // reports later.
        MapSetting.getInstance(mMapContext).saveMapMyLocationIconCampaign(modelType);
    }

    /**
     * エコモードを設定する.
     * @param isVisible true：使用する、false：使用しない
     */
    public void setEcoModeEnabled(boolean isVisible) {
        // Not saved by this helper; only the screen-brightness handler of the navigation manager
        // is switched.
        mMapContext.getNavigationManager().getScreenBrightnessHandler().setEnabled(isVisible);
    }

    /**
     * グループアイコンを表示するかどうかの設定をする.
     * @param isVisible 【必須】表示するかどうか (true:表示／false:非表示)
     */
    public void setGroupIconVisibility(boolean isVisible) {
        // Applied to the parts manager only and not saved, so nothing here restores it later.
        mMapContext.getMapPartsManager().setGroupIconVisibility(isVisible);
    }

    /**
     * 一時停止表示有効無効を設定.
     * @param isVisible 有効無効
     */
    public void setStopSignEnebled(boolean isVisible) {
        // Only saved. No live component is updated, so the display reflects the change only where
        // the setting is read again.
        MapSetting.getInstance(mMapContext).saveStopSignEnabled(isVisible);
    }

}

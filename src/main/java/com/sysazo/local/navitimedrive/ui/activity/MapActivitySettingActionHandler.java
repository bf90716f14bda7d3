/*
 * Handles setting actions for MapActivity: the app theme, the map display mode, the 3D
 * current-location icon, and opening the settings pages. A theme change is applied through
 * AppThemeUtils, and then the toolbar is refreshed if a WebView page is current. Most page openers
 * skip the add when a page of the same class is already on the contents page stack;
 * showSettingSpotIcon with a page type is the exception.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.local.navitimedrive.ui.fragment.setting.notice.SettingNoticeFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.spoticon.SettingSpotIconFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.SettingTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewFragment;
import com.sysazo.map.MapDataType;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapSettingsHelper;

/**
 * 設定関連のアクションを制御する.
 */
public class MapActivitySettingActionHandler {

    /**
     * Owning activity, passed to the theme utilities and map helpers.
     */
    private final MapActivity mMapActivity;
    /**
     * Cached in the constructor; the theme methods instead read the controller from the activity
     * again on each call.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    /**
     * Package-private; requires the activity's contents page controller to exist already.
     */
    MapActivitySettingActionHandler(MapActivity activity) {
        mMapActivity = activity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    /**
     * アプリのテーマを変更する.
     *
     * @param themeKey テーマ種別
     */
    public void changeAppTheme(int themeKey) {
        // The theme is applied by its integer key; the AppTheme overload below does the same
        // through setAppTheme and then runs the same toolbar refresh.
        AppThemeUtils.setThemeByKey(mMapActivity, themeKey);
        // WebViewの場合はメニューバーの色をアプリのテーマカラーに戻す
        if (mMapActivity.getContentsPageController().getCurrentPage() instanceof WebViewFragment) {
            ((WebViewFragment) mMapActivity.getContentsPageController().getCurrentPage()).onChangeToolbarState();
        }
    }

    /**
     * 地図の表示モードを変更する.
     *
     * @param mode 表示モード
     */
    public void changeMapMode(String mode) {
        MapActivityActionHandler actionHandler = mMapActivity.getActionHandler();

        // The map is shown before the switch, and whatever the mode is, so an unrecognised mode
        // string still brings the map forward but leaves its mode unchanged.
        actionHandler.showMap(true);

        // A switch on a String compares values with equals and throws NullPointerException when
        // mode is null.
        switch (mode) {
            case "satellite":
                // Each case looks up the map helper again and applies the matching MapMode; there
                // is no default branch.
                MapFragmentHelper.find(mMapActivity).showMap(MapDataType.MapMode.SATELLITE);
                break;
            case "typhoon":
                MapFragmentHelper.find(mMapActivity).showMap(MapDataType.MapMode.TYPHOON);
                break;
            case "snowcover":
                MapFragmentHelper.find(mMapActivity).showMap(MapDataType.MapMode.SNOW_COVER);
                break;
            case "rainfall":
                MapFragmentHelper.find(mMapActivity).showMap(MapDataType.MapMode.RAINFALL);
                break;
        }
    }

    /**
     * お知らせ画面を表示する.
     */
    public void showSettingNotice() {
        // Ignored when the notice page is already shown.
        if (!mContentsPageController.isShown(SettingNoticeFragment.class)) {
            mContentsPageController.addPage(SettingNoticeFragment.newInstance());
        }
    }

    /**
     * アイコン設置画面を表示する.
     */
    public void showSettingSpotIcon() {
        if (!mContentsPageController.isShown(SettingSpotIconFragment.class)) {
            mContentsPageController.addPage(SettingSpotIconFragment.newInstance());
        }
    }

    /**
     * 設定画面を表示する.
     */
    public void showSettingTop() {
        if (!mContentsPageController.isShown(SettingTopFragment.class)) {
            mContentsPageController.addPage(SettingTopFragment.newInstance());
        }
    }

    /**
     * アイコン設置画面を表示する.
     *
     * @param settingSpotIconPageType アイコン設置画面の種類
     */
    public void showSettingSpotIcon(final SettingSpotIconFragment.SettingSpotIconPageType settingSpotIconPageType) {
        // No duplicate check, unlike the no-argument overload, so each call adds another spot icon
        // page for the given type.
        mContentsPageController.addPage(SettingSpotIconFragment.newInstance(settingSpotIconPageType));
    }

    /**
     * 設定画面を表示する.
     */
    public void showSettingTop(final SettingTopFragment.SettingPage page) {
        // When the settings top page is already shown, the requested page is not applied and that
        // page stays as it is.
        if (!mContentsPageController.isShown(SettingTopFragment.class)) {
            mContentsPageController.addPage(SettingTopFragment.newInstance(page));
        }
    }

    /**
     * アプリのテーマを変更する.
     *
     * @param appTheme アプリのテーマ
     */
    public void changeAppTheme(AppThemeUtils.AppTheme appTheme) {
        AppThemeUtils.setAppTheme(mMapActivity, appTheme);
        // WebViewの場合はメニューバーの色をアプリのテーマカラーに戻す
        if (mMapActivity.getContentsPageController().getCurrentPage() instanceof WebViewFragment) {
            ((WebViewFragment) mMapActivity.getContentsPageController().getCurrentPage()).onChangeToolbarState();
        }
    }

    /**
     * 現在地マークの種類を変更.
     *
     * @param carType 車種
     * @param carColor 車のカラー
     */
    public void changerMyCustomize(MapDataType.MyLocation3DModelCarTypes carType, MapDataType.MyLocation3DModelsColor carColor) {
        // Car type and color are set together through the map settings helper; nothing is stored
        // in this class.
        MapSettingsHelper.find(mMapActivity).set3DModelIcon(carType, carColor);
    }

}

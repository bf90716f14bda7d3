/*
 * Describes a spot icon settings row that has no on/off state. Its picture and title come from the
 * SettingType constant it was built with. isCheck always returns false, setCheck does nothing, and
 * the detail type is always NONE.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.spoticon;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.helper.MapSettingsHelper;

/**
 * スポットアイコンの設定情報を保持するクラス.
 */
public class SettingSpotIconInfo implements ISpotIconInfo {

    /**
     * 設定項目の種別.
     */
    private SettingType mType;

    /**
     * コンストラクタ.
     *
     * @param type   設定項目の種別
     * @param helper マップの設定保持ヘルパ
     */
    public SettingSpotIconInfo(SettingType type, MapSettingsHelper helper) {
        mType = type;
    }

    @Override
    public boolean isCheck() {
        return false;
    }

    @Override
    public void setCheck(final boolean isCheck) {
        // チェック状態を持たないため処理をしない.
    }

    @Override
    public DetailSpotIconInfo.SpotIconDetailType getDetailType() {
        return DetailSpotIconInfo.SpotIconDetailType.NONE;
    }

    @Override
    public int getImageId() {
        return mType.mDrawableRes;
    }

    @Override
    public int getShowNameResId() {
        return mType.mTitleText;
    }

    SettingType getSettingType() {
        return mType;
    }

    /**
     * Each constant pairs a drawable with a title string. SIZE is currently the only kind of
     * stateless settings row.
     */
    enum SettingType {
        SIZE(
                R.drawable.ic_setting_map_spot_icon_size,
                R.string.setting_map_display_map_icon_size_title);

        @DrawableRes
        int mDrawableRes;
        @StringRes
        int mTitleText;

        SettingType(@DrawableRes int drawableRes, @StringRes int titleText) {
            mDrawableRes = drawableRes;
            mTitleText = titleText;
        }
    }
}

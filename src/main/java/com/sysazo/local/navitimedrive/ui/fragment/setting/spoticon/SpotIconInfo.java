/*
 * Turns one SettingSpotIcon constant into a checkable settings row. The title, picture and detail
 * type are read straight from the constant. The check state is read from and written to the
 * MapSettingsHelper given at construction, so the row keeps no copy of its own and always shows
 * the helper's current value. MY_SPOT and MY_AREA are looked up by MapIconType, and every other
 * constant by its SpotIconCategory. isCheck and setCheck pick the key by the same three-way test,
 * so a value written through setCheck is the value isCheck reads back.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.spoticon;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.icon.MapIconType;

/**
 * スポットアイコンの設定情報を保持するクラス.
 */
public class SpotIconInfo implements ISpotIconInfo {

    /**
     * スポットアイコンクラス.
     */
    private SettingSpotIcon mIcon;

    /**
     * 地図設定保持クラス.
     */
    private MapSettingsHelper mHelper;

    /**
     * コンストラクタ.
     *
     * @param icon   スポットアイコン
     * @param helper 地図設定保持クラス
     */
    public SpotIconInfo(SettingSpotIcon icon, MapSettingsHelper helper) {
        // Both references are required: each checking method calls mIcon.equals and then a method
        // on mHelper, so either one being null throws on first use.
        mIcon = icon;
        mHelper = helper;
    }

    @Override
    public boolean isCheck() {
        // MY_SPOT and MY_AREA have their own MapIconType keys and are checked first. Every other
        // constant falls to the category lookup, so a new constant gets that path with no change
        // here.
        if (mIcon.equals(SettingSpotIcon.MY_SPOT)) {
            return mHelper.isMapIconEnabled(MapIconType.MY_SPOT);
        } else if (mIcon.equals(SettingSpotIcon.MY_AREA)) {
            return mHelper.isMapIconEnabled(MapIconType.MY_AREA);
        } else {
            return mHelper.isMapIconEnabled(mIcon.getCategoryInfo());
        }
    }

    @Override
    public void setCheck(final boolean isCheck) {
        // This must use the same branches as isCheck. If a constant were written under one key and
        // read under another, the checkbox would snap back to its old state.
        if (mIcon.equals(SettingSpotIcon.MY_SPOT)) {
            mHelper.setMapIconEnabled(MapIconType.MY_SPOT, isCheck);
        } else if (mIcon.equals(SettingSpotIcon.MY_AREA)) {
            mHelper.setMapIconEnabled(MapIconType.MY_AREA, isCheck);
        } else {
            mHelper.setMapIconEnabled(mIcon.getCategoryInfo(), isCheck);
        }
    }

    @Override
    public DetailSpotIconInfo.SpotIconDetailType getDetailType() {
        // Constants built with NONE, such as EV_STATION or SAPA, report NONE here. The other
        // constants carry their own detail type, for example PARKING gives
        // SpotIconDetailType.PARKING.
        return mIcon.mDetailType;
    }

    @Override
    public int getImageId() {
        return mIcon.mDrawableResId;
    }

    @Override
    public int getShowNameResId() {
        return mIcon.mShowNameResId;
    }

    public SettingSpotIcon getSettingSpotIcon() {
        return mIcon;
    }

    /**
     * Each constant bundles four values in constructor order: title string, map category, drawable
     * and detail type. The declaration order is the order values() returns.
     */
    public enum SettingSpotIcon {

        MY_SPOT(R.string.setting_spot_icon_my_spot, MapIconDataType.SpotIconCategory.MY_SPOT, R.drawable.ic_setting_spot_my_spot, DetailSpotIconInfo.SpotIconDetailType.NONE),
        MY_AREA(R.string.setting_spot_icon_my_area, MapIconDataType.SpotIconCategory.MY_AREA, R.drawable.ic_setting_spot_my_area, DetailSpotIconInfo.SpotIconDetailType.NONE),
        PARKING(R.string.setting_spot_icon_parking, MapIconDataType.SpotIconCategory.PARKING, R.drawable.ic_setting_spot_parking, DetailSpotIconInfo.SpotIconDetailType.PARKING),
        RESERVE_PARKING(R.string.setting_spot_icon_reserve_parking, MapIconDataType.SpotIconCategory.RESERVE_PARKING, R.drawable.ic_setting_spot_parking_reservation, DetailSpotIconInfo.SpotIconDetailType.RESERVE_PARKING),
        CONVENIENCE_STORE(R.string.setting_spot_icon_convenience_store, MapIconDataType.SpotIconCategory.CONVENIENCE_STORE, R.drawable.ic_setting_spot_conveniencestore, DetailSpotIconInfo.SpotIconDetailType.CONVENIENCE_STORE),
        GAS_STATION(R.string.setting_spot_icon_gas_station, MapIconDataType.SpotIconCategory.GAS_STATION, R.drawable.ic_setting_spot_gasstation, DetailSpotIconInfo.SpotIconDetailType.GAS_STATION),
        FAMILY_RESTAURANT(R.string.setting_spot_icon_restourant, MapIconDataType.SpotIconCategory.FAMILY_RESTAURANT, R.drawable.ic_setting_spot_restourant, DetailSpotIconInfo.SpotIconDetailType.FAMILY_RESTAURANT),
        FASTFOOD(R.string.setting_spot_icon_fastfood, MapIconDataType.SpotIconCategory.FASTFOOD, R.drawable.ic_setting_spot_fastfood, DetailSpotIconInfo.SpotIconDetailType.FASTFOOD),
        CAFE(R.string.setting_spot_icon_cafe, MapIconDataType.SpotIconCategory.CAFE, R.drawable.ic_setting_spot_cafe, DetailSpotIconInfo.SpotIconDetailType.CAFE),
        EV_STATION(R.string.setting_spot_icon_ev_station, MapIconDataType.SpotIconCategory.EV_STATION, R.drawable.ic_setting_spot_evstation, DetailSpotIconInfo.SpotIconDetailType.NONE),
        EVENT(R.string.setting_spot_icon_event, MapIconDataType.SpotIconCategory.EVENT, R.drawable.ic_setting_spot_event, DetailSpotIconInfo.SpotIconDetailType.NONE),
        SAPA(R.string.setting_spot_icon_sapa, MapIconDataType.SpotIconCategory.SAPA, R.drawable.ic_setting_spot_sapa, DetailSpotIconInfo.SpotIconDetailType.NONE),
        LIVECAMERA(R.string.setting_spot_icon_livecamera, MapIconDataType.SpotIconCategory.LIVECAMERA, R.drawable.ic_setting_spot_livecamera, DetailSpotIconInfo.SpotIconDetailType.NONE),
        DRIVE_THROUGH(R.string.setting_spot_icon_drive_through, MapIconDataType.SpotIconCategory.DRIVE_THROUGH, R.drawable.ic_setting_spot_drivethrough, DetailSpotIconInfo.SpotIconDetailType.NONE),
        ROAD_STATION(R.string.setting_spot_icon_road_station, MapIconDataType.SpotIconCategory.ROAD_STATION, R.drawable.ic_setting_spot_roadstation, DetailSpotIconInfo.SpotIconDetailType.NONE),
        SIGHT(R.string.setting_spot_icon_sight, MapIconDataType.SpotIconCategory.SIGHT, R.drawable.ic_setting_spot_sight, DetailSpotIconInfo.SpotIconDetailType.NONE),
        SHOPPING_MALL(R.string.setting_spot_icon_shopping, MapIconDataType.SpotIconCategory.SHOPPING_MALL, R.drawable.ic_setting_spot_shoppingmall, DetailSpotIconInfo.SpotIconDetailType.NONE),
        HOT_SPRING(R.string.setting_spot_icon_hot_spring, MapIconDataType.SpotIconCategory.HOT_SPRING, R.drawable.ic_setting_spot_hotspring, DetailSpotIconInfo.SpotIconDetailType.NONE),
        ORBIS(R.string.setting_spot_icon_orbis, MapIconDataType.SpotIconCategory.ORBIS, R.drawable.ic_setting_spot_orbis, DetailSpotIconInfo.SpotIconDetailType.NONE),
        POLICE_TRAP(R.string.setting_spot_icon_police_trap, MapIconDataType.SpotIconCategory.POLICE_TRAP, R.drawable.ic_setting_spot_police_trap, DetailSpotIconInfo.SpotIconDetailType.NONE);
        /**
         * String resource shown as the row title, returned by getShowNameResId.
         */
        int mShowNameResId;
        /**
         * Key used with MapSettingsHelper for every constant except MY_SPOT and MY_AREA.
         */
        MapIconDataType.SpotIconCategory mCategoryInfo;
        /**
         * Drawable resource for the row icon, returned by getImageId.
         */
        int mDrawableResId;
        /**
         * Value returned by getDetailType. NONE is used for constants built without a detail type
         * of their own.
         */
        DetailSpotIconInfo.SpotIconDetailType mDetailType;

        SettingSpotIcon(int resourceId, MapIconDataType.SpotIconCategory info, int imageResId, DetailSpotIconInfo.SpotIconDetailType detailType) {
            mShowNameResId = resourceId;
            mCategoryInfo = info;
            mDrawableResId = imageResId;
            mDetailType = detailType;
        }

        public MapIconDataType.SpotIconCategory getCategoryInfo() {
            return mCategoryInfo;
        }
    }

}

/*
 * Adapts single brand-level spot icons to the ISpotIconInfo contract so each can be shown with its
 * image and name and switched on or off; the enabled flag is read and written through
 * MapSettingsHelper. A brand's settings key is the getName() of the MapIconDataType category it
 * wraps. SpotIconDetailType groups each brand enum's values() under a top-level category. It
 * builds the base SpotIconInfo for that category and turns the set of enabled brands into one
 * summary string. Every brand enum implements DetailSpotIcon, pairing a display-name string
 * resource, a category key and a drawable with one fixed parent SettingSpotIcon.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.spoticon;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.helper.MapSettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one DetailSpotIcon and forwards image, name and check state to it and to the helper; it
 * holds no state of its own beyond the two references, so two instances over the same icon see the
 * same enabled flag.
 */
public class DetailSpotIconInfo implements ISpotIconInfo {

    /**
     * The brand icon whose drawable, name resource and settings key are exposed; it is
     * dereferenced by every getter, so it must not be null.
     */
    private DetailSpotIcon mIcon;
    /**
     * Used by isCheck and setCheck to read and write the enabled flag; both calls dereference it,
     * so a null helper makes them throw.
     */
    private MapSettingsHelper mHelper;

    public DetailSpotIconInfo(DetailSpotIcon icon, MapSettingsHelper helper) {
        mIcon = icon;
        mHelper = helper;
    }

    @Override
    public SpotIconDetailType getDetailType() {
        // A brand entry is a leaf, so it reports NONE, the one SpotIconDetailType constant whose
        // icon array is null.
        return SpotIconDetailType.NONE;
    }

    @Override
    public int getImageId() {
        // Returns the drawable chosen in the brand enum's constant, which several brands share
        // (for example every parking brand).
        return mIcon.getDrawableResId();
    }

    @Override
    public int getShowNameResId() {
        // The string resource id is returned unresolved; callers turn it into text with their own
        // context.
        return mIcon.getShowNameResId();
    }

    @Override
    public boolean isCheck() {
        // Reads the flag by the brand's key alone, the same key getCheckedIconText checks, so this
        // row and the category summary agree.
        return mHelper.isDetailMapIconEnabled(mIcon.getMapIconSettingName());
    }

    @Override
    public void setCheck(boolean isCheck) {
        // The write passes the parent category's mCategoryInfo together with the brand key, while
        // the read above uses only the key; both sides must use the same key for a toggle to show
        // up on the next isCheck.
        mHelper.setDetailMapIconEnabled(mIcon.getBaseSpotIcon().mCategoryInfo, mIcon.getMapIconSettingName(), isCheck);
    }

    /**
     * 詳細スポットアイコン種別を保持するEnum.
     */
    enum SpotIconDetailType {
        /**
         * values() returns a fresh array, captured once when this enum is initialised; the brand
         * enum's declaration order becomes the order of names in the summary text.
         */
        PARKING(SettingParkingSpotIcon.values()),
        RESERVE_PARKING(SettingReserveParkingSpotIcon.values()),
        CONVENIENCE_STORE(SettingConvenienceStoreSpotIcon.values()),
        GAS_STATION(SettingGasStationSpotIcon.values()),
        FAMILY_RESTAURANT(SettingRestaurantSpotIcon.values()),
        FASTFOOD(SettingFastfoodSpotIcon.values()),
        CAFE(SettingCafeSpotIcon.values()),
        /**
         * NONE carries a null array, which getCheckedIconText treats like an empty one and
         * getBaseSpotIconInfo answers with null.
         */
        NONE(null);

        /**
         * The brand icons belonging to this category; it is null only for NONE.
         */
        DetailSpotIcon[] mDetailSpotIconArray;

        SpotIconDetailType(DetailSpotIcon[] detailSpotIconArray) {
            mDetailSpotIconArray = detailSpotIconArray;
        }

        /**
         * Maps each category to the SettingSpotIcon of the same name and wraps it in a new
         * SpotIconInfo on every call, so results are not cached; callers must handle null for
         * NONE.
         */
        SpotIconInfo getBaseSpotIconInfo(MapSettingsHelper helper) {
            switch (this) {
                case PARKING:
                    return new SpotIconInfo(SpotIconInfo.SettingSpotIcon.PARKING, helper);
                case RESERVE_PARKING:
                    return new SpotIconInfo(SpotIconInfo.SettingSpotIcon.RESERVE_PARKING, helper);
                case CONVENIENCE_STORE:
                    return new SpotIconInfo(SpotIconInfo.SettingSpotIcon.CONVENIENCE_STORE, helper);
                case GAS_STATION:
                    return new SpotIconInfo(SpotIconInfo.SettingSpotIcon.GAS_STATION, helper);
                case FAMILY_RESTAURANT:
                    return new SpotIconInfo(SpotIconInfo.SettingSpotIcon.FAMILY_RESTAURANT, helper);
                case FASTFOOD:
                    return new SpotIconInfo(SpotIconInfo.SettingSpotIcon.FASTFOOD, helper);
                case CAFE:
                    return new SpotIconInfo(SpotIconInfo.SettingSpotIcon.CAFE, helper);
                // Among the current constants only NONE reaches here; a new category added without
                // a case also falls through to null.
                default:
                    return null;
            }
        }

        /**
         * Builds the category summary: the "none" text when there are no brands or none is
         * enabled, the "all" text when every brand is enabled, otherwise the enabled brands'
         * display names joined in declaration order. Example: for CAFE with STAR_BUCKS and DOUTOR
         * on and the other six off, the result is their two names joined by one comma.
         */
        String getCheckedIconText(FragmentActivity activity) {

            // The length check also covers an empty array, so a category with no brands reads as
            // "none" rather than as "all", which the count match below would otherwise give.
            if (mDetailSpotIconArray == null || mDetailSpotIconArray.length <= 0) {
                return activity.getString(R.string.setting_spot_icon_none);
            }

            List<String> enableNames = new ArrayList<>();
            for (DetailSpotIcon detailSpotIcon : mDetailSpotIconArray) {
                // The helper is looked up again on every pass; when find returns null that brand
                // is skipped and counts as disabled, so a missing helper yields the "none" text.
                MapSettingsHelper helper = MapSettingsHelper.find(activity);
                if (helper == null) {
                    continue;
                }
                // Uses the same key as isCheck, so the summary reflects exactly the flags the
                // brand rows show.
                if (helper.isDetailMapIconEnabled(detailSpotIcon.getMapIconSettingName())) {
                    enableNames.add(activity.getString(detailSpotIcon.getShowNameResId()));
                }
            }

            // Reached with a non-empty array; no enabled brand means the "none" text instead of an
            // empty string.
            if (enableNames.isEmpty()) {
                return activity.getString(R.string.setting_spot_icon_none);
            }
            // The count comparison is enough because each brand adds at most one name. Example:
            // GAS_STATION has 17 brands, so 17 enabled gives the "all" text and 16 enabled gives a
            // 16-name list.
            if (mDetailSpotIconArray.length == enableNames.size()) {
                return activity.getString(R.string.setting_spot_icon_all);
            }

            // A comma with no space goes before every name except the first, so a single enabled
            // brand is returned as its bare name.
            StringBuilder showIconName = new StringBuilder();
            for (String iconName : enableNames) {
                if (showIconName.length() > 0) {
                    showIconName.append(",");
                }
                showIconName.append(iconName);
            }
            return showIconName.toString();
        }
    }

    /**
     * Contract each brand enum meets: the parent category, its drawable, the key shared by reads
     * and writes of the enabled flag, and its display-name resource.
     */
    interface DetailSpotIcon {
        SpotIconInfo.SettingSpotIcon getBaseSpotIcon();

        int getDrawableResId();

        String getMapIconSettingName();

        int getShowNameResId();
    }

    /**
     * Parking brands under the PARKING category; all nine share one drawable, so only the name
     * text tells them apart.
     */
    public enum SettingParkingSpotIcon implements DetailSpotIcon {
        TIMES(R.string.setting_spot_icon_parking_times, MapIconDataType.ParkingSpotIconCategory.TIMES, R.drawable.ic_setting_spot_parking),
        REPARK(R.string.setting_spot_icon_parking_repark, MapIconDataType.ParkingSpotIconCategory.REPARK, R.drawable.ic_setting_spot_parking),
        NAVIPARK(R.string.setting_spot_icon_parking_navipark, MapIconDataType.ParkingSpotIconCategory.NAVIPARK, R.drawable.ic_setting_spot_parking),
        MEITETSU(R.string.setting_spot_icon_parking_meitetsu, MapIconDataType.ParkingSpotIconCategory.MEITETSU, R.drawable.ic_setting_spot_parking),
        NPC24H(R.string.setting_spot_icon_parking_npc24h, MapIconDataType.ParkingSpotIconCategory.NPC24H, R.drawable.ic_setting_spot_parking),
        COINPARK(R.string.setting_spot_icon_parking_coinpark, MapIconDataType.ParkingSpotIconCategory.COINPARK, R.drawable.ic_setting_spot_parking),
        THE_PARK(R.string.setting_spot_icon_parking_the_park, MapIconDataType.ParkingSpotIconCategory.THE_PARK, R.drawable.ic_setting_spot_parking),
        TRUSTPARK(R.string.setting_spot_icon_parking_trustpark, MapIconDataType.ParkingSpotIconCategory.TRUSTPARK, R.drawable.ic_setting_spot_parking),
        /**
         * Uses the generic "other" string shared with the gas station and restaurant OTHER
         * entries, unlike the reserve-parking OTHER.
         */
        OTHER(R.string.setting_spot_icon_other, MapIconDataType.ParkingSpotIconCategory.OTHER, R.drawable.ic_setting_spot_parking);

        private int mShowNameResId;
        /**
         * The map category; its getName() supplies the settings key.
         */
        private MapIconDataType.ParkingSpotIconCategory mCategory;
        private int mDrawableResId;

        SettingParkingSpotIcon(int showNameResId, MapIconDataType.ParkingSpotIconCategory category, int drawableResId) {
            mShowNameResId = showNameResId;
            mCategory = category;
            mDrawableResId = drawableResId;
        }

        @Override
        public SpotIconInfo.SettingSpotIcon getBaseSpotIcon() {
            // Fixed parent for every parking brand, matching SpotIconDetailType.PARKING, whose
            // array is these values; setCheck passes its mCategoryInfo on writes.
            return SpotIconInfo.SettingSpotIcon.PARKING;
        }

        @Override
        public int getShowNameResId() {
            return mShowNameResId;
        }

        @Override
        public int getDrawableResId() {
            return mDrawableResId;
        }

        @Override
        public String getMapIconSettingName() {
            // The key comes from the map library category, not from this constant's name, so
            // renaming a constant here leaves stored settings intact.
            return mCategory.getName();
        }
    }

    /**
     * Reservable-parking brands; all six share the reservation drawable.
     */
    public enum SettingReserveParkingSpotIcon implements DetailSpotIcon {
        NOKISAKI(R.string.setting_spot_icon_parking_nokisaki, MapIconDataType.ReserveParkingSpotIconCategory.NOKISAKI, R.drawable.ic_setting_spot_parking_reservation),
        TOPPI(R.string.setting_spot_icon_parking_toppi, MapIconDataType.ReserveParkingSpotIconCategory.TOPPI, R.drawable.ic_setting_spot_parking_reservation),
        /**
         * The constant is named B_TIMES but wraps the category TIMES; the key comes from the
         * category, so it follows ReserveParkingSpotIconCategory.TIMES.
         */
        B_TIMES(R.string.setting_spot_icon_parking_b_times, MapIconDataType.ReserveParkingSpotIconCategory.TIMES, R.drawable.ic_setting_spot_parking_reservation),
        TOKUP(R.string.setting_spot_icon_parking_tokup, MapIconDataType.ReserveParkingSpotIconCategory.TOKUP, R.drawable.ic_setting_spot_parking_reservation),
        AKIPPA(R.string.setting_spot_icon_parking_akippa, MapIconDataType.ReserveParkingSpotIconCategory.AKIPPA, R.drawable.ic_setting_spot_parking_reservation),
        /**
         * Uses a parking-specific "other" string rather than the generic one used by the other
         * OTHER entries.
         */
        OTHER(R.string.setting_spot_icon_parking_other, MapIconDataType.ReserveParkingSpotIconCategory.OTHER, R.drawable.ic_setting_spot_parking_reservation);

        private int mShowNameResId;
        private MapIconDataType.ReserveParkingSpotIconCategory mCategory;
        private int mDrawableResId;

        SettingReserveParkingSpotIcon(int showNameResId, MapIconDataType.ReserveParkingSpotIconCategory category, int drawableResId) {
            mShowNameResId = showNameResId;
            mCategory = category;
            mDrawableResId = drawableResId;
        }

        @Override
        public SpotIconInfo.SettingSpotIcon getBaseSpotIcon() {
            // Parent for the reservable-parking brands, matching
            // SpotIconDetailType.RESERVE_PARKING.
            return SpotIconInfo.SettingSpotIcon.RESERVE_PARKING;
        }

        @Override
        public int getShowNameResId() {
            return mShowNameResId;
        }

        @Override
        public int getDrawableResId() {
            return mDrawableResId;
        }

        @Override
        public String getMapIconSettingName() {
            return mCategory.getName();
        }
    }

    /**
     * Convenience store brands, each with its own drawable; there is no OTHER entry, so all six
     * are named brands.
     */
    public enum SettingConvenienceStoreSpotIcon implements DetailSpotIcon {
        SEVEN_ELEVEN(R.string.setting_spot_icon_convenience_store_seven, MapIconDataType.ConvenienceStoreSpotIconCategory.SEVEN_ELEVEN, R.drawable.ic_setting_spot_conveniencestore_seven),
        MINI_STOP(R.string.setting_spot_icon_convenience_store_ministop, MapIconDataType.ConvenienceStoreSpotIconCategory.MINI_STOP, R.drawable.ic_setting_spot_conveniencestore_ministop),
        FAMILY_MART(R.string.setting_spot_icon_convenience_store_familymart, MapIconDataType.ConvenienceStoreSpotIconCategory.FAMILY_MART, R.drawable.ic_setting_spot_conveniencestore_family_mart),
        LAWSON(R.string.setting_spot_icon_convenience_store_lawson, MapIconDataType.ConvenienceStoreSpotIconCategory.LAWSON, R.drawable.ic_setting_spot_conveniencestore_lawson),
        DAILY_YAMAZAKI(R.string.setting_spot_icon_convenience_store_yamazaki, MapIconDataType.ConvenienceStoreSpotIconCategory.DAILY_YAMAZAKI, R.drawable.ic_setting_spot_conveniencestore_yamazaki),
        SEIKO_MART(R.string.setting_spot_icon_convenience_store_seikomart, MapIconDataType.ConvenienceStoreSpotIconCategory.SEIKO_MART, R.drawable.ic_setting_spot_conveniencestore_seiko_mart);

        private int mShowNameResId;
        private MapIconDataType.ConvenienceStoreSpotIconCategory mCategory;
        private int mDrawableResId;

        SettingConvenienceStoreSpotIcon(int showNameResId, MapIconDataType.ConvenienceStoreSpotIconCategory category, int drawableResId) {
            mShowNameResId = showNameResId;
            mCategory = category;
            mDrawableResId = drawableResId;
        }

        @Override
        public SpotIconInfo.SettingSpotIcon getBaseSpotIcon() {
            // Parent for the store brands, used both by setCheck and for the grouping under
            // SpotIconDetailType.CONVENIENCE_STORE.
            return SpotIconInfo.SettingSpotIcon.CONVENIENCE_STORE;
        }

        @Override
        public int getShowNameResId() {
            return mShowNameResId;
        }

        @Override
        public int getDrawableResId() {
            return mDrawableResId;
        }

        @Override
        public String getMapIconSettingName() {
            return mCategory.getName();
        }
    }

    /**
     * Gas station brands; the last three entries fall back to the plain gas station drawable
     * instead of a brand image.
     */
    public enum SettingGasStationSpotIcon implements DetailSpotIcon {
        ENEOS(R.string.setting_spot_icon_gas_station_eneos, MapIconDataType.GasStationSpotIconCategory.ENEOS, R.drawable.ic_setting_spot_gasstation_eneos),
        APOLLO(R.string.setting_spot_icon_gas_station_apollo, MapIconDataType.GasStationSpotIconCategory.APOLLO, R.drawable.ic_setting_spot_gasstation_apollostation),
        JASS(R.string.setting_spot_icon_gas_station_jass, MapIconDataType.GasStationSpotIconCategory.JASS, R.drawable.ic_setting_spot_gasstation_jass),
        COSMO(R.string.setting_spot_icon_gas_station_cosmo, MapIconDataType.GasStationSpotIconCategory.COSMO, R.drawable.ic_setting_spot_gasstation_cosmo),
        IDEMITSU(R.string.setting_spot_icon_gas_station_idemitsu, MapIconDataType.GasStationSpotIconCategory.IDEMITSU, R.drawable.ic_setting_spot_gasstation_idemitsu),
        SHELL(R.string.setting_spot_icon_gas_station_showa_shell, MapIconDataType.GasStationSpotIconCategory.SHELL, R.drawable.ic_setting_spot_gasstation_shell),
        SOLATO(R.string.setting_spot_icon_gas_station_solato, MapIconDataType.GasStationSpotIconCategory.SOLATO, R.drawable.ic_setting_spot_gasstation_solato),
        USAMI(R.string.setting_spot_icon_gas_station_usami, MapIconDataType.GasStationSpotIconCategory.USAMI, R.drawable.ic_setting_spot_gasstation_usami),
        KYGNUS(R.string.setting_spot_icon_gas_station_kygnus, MapIconDataType.GasStationSpotIconCategory.KYGNUS, R.drawable.ic_setting_spot_gasstation_kygnus),
        ITOCHU(R.string.setting_spot_icon_gas_station_itochu, MapIconDataType.GasStationSpotIconCategory.ITOCHU, R.drawable.ic_setting_spot_gasstation_itochu),
        ENEOS_WING(R.string.setting_spot_icon_gas_station_eneos_wing, MapIconDataType.GasStationSpotIconCategory.ENEOS_WING, R.drawable.ic_setting_spot_gasstation_eneos_wing),
        /**
         * The constant name ENEFURI differs from its category ENEXFLEET; the stored key is taken
         * from the category.
         */
        ENEFURI(R.string.setting_spot_icon_gas_station_enefuri, MapIconDataType.GasStationSpotIconCategory.ENEXFLEET, R.drawable.ic_setting_spot_gasstation_enexfleet),
        TAIYO_KOYU(R.string.setting_spot_icon_gas_station_taiyokoyu, MapIconDataType.GasStationSpotIconCategory.TAIYO_KOYU, R.drawable.ic_setting_spot_gasstation_taiyo_koyu),
        MITSUI(R.string.setting_spot_icon_gas_station_mitsui, MapIconDataType.GasStationSpotIconCategory.MITSUI, R.drawable.ic_setting_spot_gasstation_mitsui),
        NISHINIHON_FLEET(R.string.setting_spot_icon_gas_station_nishi_furi, MapIconDataType.GasStationSpotIconCategory.NISHINIHON_FLEET, R.drawable.ic_setting_spot_gasstation),
        KITASEKI(R.string.setting_spot_icon_gas_station_kitaseki, MapIconDataType.GasStationSpotIconCategory.KITASEKI, R.drawable.ic_setting_spot_gasstation),
        OTHER(R.string.setting_spot_icon_other, MapIconDataType.GasStationSpotIconCategory.OTHER, R.drawable.ic_setting_spot_gasstation);

        private int mShowNameResId;
        MapIconDataType.GasStationSpotIconCategory mCategory;
        private int mDrawableResId;

        SettingGasStationSpotIcon(int showNameResId, MapIconDataType.GasStationSpotIconCategory category, int drawableResId) {
            mShowNameResId = showNameResId;
            mCategory = category;
            mDrawableResId = drawableResId;
        }

        @Override
        public SpotIconInfo.SettingSpotIcon getBaseSpotIcon() {
            // Parent for all 17 gas station brands, matching SpotIconDetailType.GAS_STATION.
            return SpotIconInfo.SettingSpotIcon.GAS_STATION;
        }

        @Override
        public int getShowNameResId() {
            return mShowNameResId;
        }

        @Override
        public int getDrawableResId() {
            return mDrawableResId;
        }

        @Override
        public String getMapIconSettingName() {
            // The key is the category's getName(), read on every call.
            return mCategory.getName();
        }
    }

    /**
     * Family restaurant brands; the parent is FAMILY_RESTAURANT even though the enum is named for
     * restaurants in general.
     */
    public enum SettingRestaurantSpotIcon implements DetailSpotIcon {
        DENNYS(R.string.setting_spot_icon_restourant_dennys, MapIconDataType.FamilyRestaurantSpotIconCategory.DENNYS, R.drawable.ic_setting_spot_restourant_dennys),
        GUSTO(R.string.setting_spot_icon_restourant_gusto, MapIconDataType.FamilyRestaurantSpotIconCategory.GUSTO, R.drawable.ic_setting_spot_restourant_gusto),
        JONATHAN(R.string.setting_spot_icon_restourant_jonathan, MapIconDataType.FamilyRestaurantSpotIconCategory.JONATHAN, R.drawable.ic_setting_spot_restourant_jonathan),
        ROYAL_HOST(R.string.setting_spot_icon_restourant_royalhost, MapIconDataType.FamilyRestaurantSpotIconCategory.ROYAL_HOST, R.drawable.ic_setting_spot_restourant_royal_host),
        COCOS(R.string.setting_spot_icon_restourant_cocos, MapIconDataType.FamilyRestaurantSpotIconCategory.COCOS, R.drawable.ic_setting_spot_restourant_cocos),
        BIKKURI_DONKEY(R.string.setting_spot_icon_restourant_bikkuridonkey, MapIconDataType.FamilyRestaurantSpotIconCategory.BIKKURI_DONKEY, R.drawable.ic_setting_spot_restourant_bikkuri_donkey),
        SAIZERIYA(R.string.setting_spot_icon_restourant_saizeriya, MapIconDataType.FamilyRestaurantSpotIconCategory.SAIZERIYA, R.drawable.ic_setting_spot_restourant_saizeriya),
        SATO(R.string.setting_spot_icon_restourant_sato, MapIconDataType.FamilyRestaurantSpotIconCategory.SATO, R.drawable.ic_setting_spot_restourant_sato),
        BAMIYAN(R.string.setting_spot_icon_restourant_bamiyan, MapIconDataType.FamilyRestaurantSpotIconCategory.BAMIYAN, R.drawable.ic_setting_spot_restourant_bamiyan),
        /**
         * The catch-all entry uses the generic restaurant drawable and the shared "other" string.
         */
        OTHER(R.string.setting_spot_icon_other, MapIconDataType.FamilyRestaurantSpotIconCategory.OTHER, R.drawable.ic_setting_spot_restourant);

        private int mShowNameResId;
        private MapIconDataType.FamilyRestaurantSpotIconCategory mCategory;
        private int mDrawableResId;

        SettingRestaurantSpotIcon(int showNameResId, MapIconDataType.FamilyRestaurantSpotIconCategory category, int drawableResId) {
            mShowNameResId = showNameResId;
            mCategory = category;
            mDrawableResId = drawableResId;
        }

        @Override
        public SpotIconInfo.SettingSpotIcon getBaseSpotIcon() {
            // Matches SpotIconDetailType.FAMILY_RESTAURANT, whose summary lists these brands in
            // this order.
            return SpotIconInfo.SettingSpotIcon.FAMILY_RESTAURANT;
        }

        @Override
        public int getShowNameResId() {
            return mShowNameResId;
        }

        @Override
        public int getDrawableResId() {
            return mDrawableResId;
        }

        @Override
        public String getMapIconSettingName() {
            // The key is the category's getName(), the same value isCheck and getCheckedIconText
            // look up.
            return mCategory.getName();
        }
    }

    /**
     * Fast food brands, thirteen in all with no OTHER entry, so enabling all thirteen gives the
     * "all" summary.
     */
    public enum SettingFastfoodSpotIcon implements DetailSpotIcon {
        YOSHINOYA(R.string.setting_spot_icon_fastfood_yoshinoya, MapIconDataType.FastFoodSpotIconCategory.YOSHINOYA, R.drawable.ic_setting_spot_fastfood_yoshinoya),
        MATSUYA(R.string.setting_spot_icon_fastfood_matsuya, MapIconDataType.FastFoodSpotIconCategory.MATSUYA, R.drawable.ic_setting_spot_fastfood_matsuya),
        SUKIYA(R.string.setting_spot_icon_fastfood_sukiya, MapIconDataType.FastFoodSpotIconCategory.SUKIYA, R.drawable.ic_setting_spot_fastfood_sukiya),
        NAKAU(R.string.setting_spot_icon_fastfood_nakau, MapIconDataType.FastFoodSpotIconCategory.NAKAU, R.drawable.ic_setting_spot_fastfood_nakau),
        TENYA(R.string.setting_spot_icon_fastfood_tenya, MapIconDataType.FastFoodSpotIconCategory.TENYA, R.drawable.ic_setting_spot_fastfood_tenya),
        MAC(R.string.setting_spot_icon_fastfood_mac, MapIconDataType.FastFoodSpotIconCategory.MAC, R.drawable.ic_setting_spot_fastfood_mac),
        LOTTERIA(R.string.setting_spot_icon_fastfood_lotteria, MapIconDataType.FastFoodSpotIconCategory.LOTTERIA, R.drawable.ic_setting_spot_fastfood_lotteria),
        FIRST_KITCHEN(R.string.setting_spot_icon_fastfood_firstkitchen, MapIconDataType.FastFoodSpotIconCategory.FIRST_KITCHEN, R.drawable.ic_setting_spot_fastfood_firstkitchen),
        MOS(R.string.setting_spot_icon_fastfood_mos, MapIconDataType.FastFoodSpotIconCategory.MOS, R.drawable.ic_setting_spot_fastfood_mos),
        FRESHNESS(R.string.setting_spot_icon_fastfood_freshness, MapIconDataType.FastFoodSpotIconCategory.FRESHNESS, R.drawable.ic_setting_spot_fastfood_freshness),
        KFC(R.string.setting_spot_icon_fastfood_kfc, MapIconDataType.FastFoodSpotIconCategory.KFC, R.drawable.ic_setting_spot_fastfood_kfc),
        SUBWAY(R.string.setting_spot_icon_fastfood_subway, MapIconDataType.FastFoodSpotIconCategory.SUBWAY, R.drawable.ic_setting_spot_fastfood_subway),
        MISTER_DONUT(R.string.setting_spot_icon_fastfood_mister_donut, MapIconDataType.FastFoodSpotIconCategory.MISTER_DONUT, R.drawable.ic_setting_spot_fastfood_mister_donut);

        private int mShowNameResId;
        MapIconDataType.FastFoodSpotIconCategory mCategory;
        private int mDrawableResId;

        SettingFastfoodSpotIcon(int showNameResId, MapIconDataType.FastFoodSpotIconCategory category, int drawableResId) {
            mShowNameResId = showNameResId;
            mCategory = category;
            mDrawableResId = drawableResId;
        }

        @Override
        public SpotIconInfo.SettingSpotIcon getBaseSpotIcon() {
            // Parent for the fast food brands, matching SpotIconDetailType.FASTFOOD.
            return SpotIconInfo.SettingSpotIcon.FASTFOOD;
        }

        @Override
        public int getShowNameResId() {
            return mShowNameResId;
        }

        @Override
        public int getDrawableResId() {
            return mDrawableResId;
        }

        @Override
        public String getMapIconSettingName() {
            // The key is the category's getName().
            return mCategory.getName();
        }
    }

    /**
     * Cafe brands, eight in all with no OTHER entry.
     */
    public enum SettingCafeSpotIcon implements DetailSpotIcon {
        STAR_BUCKS(R.string.setting_spot_icon_cafe_starbucks, MapIconDataType.CafeSpotIconCategory.STAR_BUCKS, R.drawable.ic_setting_spot_cafe_start_bucks),
        DOUTOR(R.string.setting_spot_icon_cafe_doutor, MapIconDataType.CafeSpotIconCategory.DOUTOR, R.drawable.ic_setting_spot_cafe_doutor),
        PRONTO(R.string.setting_spot_icon_cafe_pronto, MapIconDataType.CafeSpotIconCategory.PRONTO, R.drawable.ic_setting_spot_cafe_pronto),
        RENOIR(R.string.setting_spot_icon_cafe_renoir, MapIconDataType.CafeSpotIconCategory.RENOIR, R.drawable.ic_setting_spot_cafe_renoir),
        COFFEE_KAN(R.string.setting_spot_icon_cafe_coffeekan, MapIconDataType.CafeSpotIconCategory.COFFEE_KAN, R.drawable.ic_setting_spot_cafe_coffeekan),
        TULLYS(R.string.setting_spot_icon_cafe_tullys, MapIconDataType.CafeSpotIconCategory.TULLYS, R.drawable.ic_setting_spot_cafe_tullys),
        CRIE(R.string.setting_spot_icon_cafe_crie, MapIconDataType.CafeSpotIconCategory.CRIE, R.drawable.ic_setting_spot_cafe_crie),
        CHATNOIR(R.string.setting_spot_icon_cafe_chatnoir, MapIconDataType.CafeSpotIconCategory.CHATNOIR, R.drawable.ic_setting_spot_cafe_veloce);

        private int mShowNameResId;
        MapIconDataType.CafeSpotIconCategory mCategory;
        private int mDrawableResId;

        SettingCafeSpotIcon(int showNameResId, MapIconDataType.CafeSpotIconCategory category, int drawableResId) {
            mShowNameResId = showNameResId;
            mCategory = category;
            mDrawableResId = drawableResId;
        }

        @Override
        public SpotIconInfo.SettingSpotIcon getBaseSpotIcon() {
            // Parent for the cafe brands, matching SpotIconDetailType.CAFE.
            return SpotIconInfo.SettingSpotIcon.CAFE;
        }

        @Override
        public int getShowNameResId() {
            return mShowNameResId;
        }

        @Override
        public int getDrawableResId() {
            return mDrawableResId;
        }

        @Override
        public String getMapIconSettingName() {
            // The key is the category's getName(); the same key serves both reading and writing
            // the flag.
            return mCategory.getName();
        }
    }
}

/*
 * Static tables that link map-icon display settings to the category code strings and drawable
 * resources used for spot icons. SpotIconCategory is the entry point: each constant carries a
 * setting name and a zoom range, and its getCategoryCodes turns one category into the set of codes
 * to show. It does this either by adding fixed codes from SpotIconStandardCategory or by
 * delegating to one of the brand enums. Each brand enum reads one flag per entry from
 * MapSettingsHelper.isDetailMapIconEnabled, keyed by that entry's setting name, and five of them
 * also have an ALL entry whose code is added only when every other entry in the same enum is
 * enabled. No method changes any field, and every call builds a fresh HashSet from the current
 * settings.
 */
package com.sysazo.map;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.helper.MapSettingsHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Only a holder for the nested enums; it declares no fields or methods of its own.
 */
public class MapIconDataType {

    /**
     * Pairs a fixed icon code with its drawable and the SpotIconCategory it belongs to, for
     * categories that are shown through one code, or two in the hot-spring case.
     * SpotIconCategory.getCategoryCodes reads getIconCode from these entries.
     */
    public enum SpotIconStandardCategory {
        EV_STATION("0810", R.drawable.map_icon_081, SpotIconCategory.EV_STATION),
        SAPA("sapa", R.drawable.map_icon_sapa, SpotIconCategory.SAPA),
        LIVECAMERA("livecamera", R.drawable.map_icon_livecamera, SpotIconCategory.LIVECAMERA),
        DRIVE_THROUGH("drive-through", R.drawable.map_icon_info_drivethrough, SpotIconCategory.DRIVE_THROUGH),
        ROAD_STATION("0804005001", R.drawable.map_icon_0804005001, SpotIconCategory.ROAD_STATION),
        EVENT("0101017001", R.drawable.map_icon_0101017001, SpotIconCategory.EVENT),
        SIGHT("0702", R.drawable.map_icon_0702, SpotIconCategory.SIGHT),
        SHOPPING_MALL("0205001001", R.drawable.map_icon_0205001001, SpotIconCategory.SHOPPING_MALL),
        HOT_SPRING("0604001001", R.drawable.map_icon_060, SpotIconCategory.HOT_SPRING),
        /**
         * Points at the HOT_SPRING category and shares its drawable, so there is no separate
         * setting for it; its code reaches a result only through the HOT_SPRING case in
         * getCategoryCodes.
         */
        BATH_HOUSE("0606", R.drawable.map_icon_060, SpotIconCategory.HOT_SPRING),
        ORBIS("orbis", R.drawable.map_icon_orbis, SpotIconCategory.ORBIS),
        POLICE_TRAP("police-trap", R.drawable.map_icon_police_trap, SpotIconCategory.POLICE_TRAP),;

        /**
         * Assigned once by the constructor and read only through the getters below.
         */
        String mCode;
        @DrawableRes int mIconResId;
        SpotIconCategory mIconCategory;

        SpotIconStandardCategory(String iconCode, @DrawableRes int iconResId, SpotIconCategory iconCategory) {
            mCode = iconCode;
            mIconResId = iconResId;
            mIconCategory = iconCategory;
        }

        public String getIconCode() {
            return mCode;
        }

        @DrawableRes
        public int getIconResId() {
            return mIconResId;
        }

        public SpotIconCategory getIconCategory() {
            return mIconCategory;
        }
    }

    /**
     * Top-level icon categories: SETTING_NAME is the key that fromSettingName matches, and
     * ZOOM_RANGE runs from one ZOOM_TABLE entry up to ZOOM_TABLE[MAX_ZOOM_INDEX]. Only the lower
     * index differs: 10 for most constants, 9 for GAS_STATION, 7 for EVENT, SAPA and ORBIS, 5 for
     * LIVECAMERA and 3 for MY_SPOT and MY_AREA. The ranges are built when the enum is first
     * loaded, so ZOOM_TABLE must have at least MAX_ZOOM_INDEX + 1 entries; otherwise the enum
     * fails to initialise.
     */
    public enum SpotIconCategory {
        /** ファストフード */
        FASTFOOD("mapicon_fastfood",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** カフェ */
        CAFE("mapicon_cafe",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** ドライブスルー */
        DRIVE_THROUGH("mapicon_drivethrough",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** 駐車場 */
        PARKING("mapicon_parking",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** 予約駐車場 */
        RESERVE_PARKING("mapicon_reserve_parking",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** ガソリンスタンド */
        GAS_STATION("mapicon_gasstation",
                new NTZoomRange(MapConfig.ZOOM_TABLE[9], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** EVスタンド */
        EV_STATION("mapicon_evstation",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** コンビニ */
        CONVENIENCE_STORE("mapicon_conveniencestore",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** ファミレス */
        FAMILY_RESTAURANT("mapicon_familyrestaurant",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** イベント */
        EVENT("mapicon_event",
                new NTZoomRange(MapConfig.ZOOM_TABLE[7], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** SA・PA */
        SAPA("mapicon_sapa",
                new NTZoomRange(MapConfig.ZOOM_TABLE[7], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** ライブカメラ */
        LIVECAMERA("mapicon_livecamera",
                new NTZoomRange(MapConfig.ZOOM_TABLE[5], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** 道の駅 */
        ROAD_STATION("mapicon_roadstation",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** 観光地 */
        SIGHT("mapicon_sight",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** ショッピングモール */
        SHOPPING_MALL("mapicon_shoppingmall",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** 温泉・スーパー銭湯 */
        HOT_SPRING("mapicon_hotspring",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** ORBIS目印 */
        ORBIS("mapicon_orbis",
                new NTZoomRange(MapConfig.ZOOM_TABLE[7], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        /** 取り締まり情報 */
        POLICE_TRAP("mapicon_police_trap",
                new NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),

        /**
         * MY_SPOT and MY_AREA have no case in getCategoryCodes, so for them it falls to default
         * and returns an empty set.
         */
        MY_SPOT("mapicon_my_spot",
                new NTZoomRange(MapConfig.ZOOM_TABLE[3], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        MY_AREA("mapicon_my_area",
                new NTZoomRange(MapConfig.ZOOM_TABLE[3], MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX])),
        ;

        /**
         * Public final fields instead of getters; both are fixed when the constant is created.
         */
        public final String SETTING_NAME;
        public final NTZoomRange ZOOM_RANGE;

        SpotIconCategory(String settingName, NTZoomRange zoomRange) {
            SETTING_NAME = settingName;
            ZOOM_RANGE = zoomRange;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose SETTING_NAME
         * equals the argument, or null when none does. TextUtils.equals treats two nulls as equal,
         * but no constant has a null SETTING_NAME, so a null or unknown name gives null and
         * callers must check for it. For example, "mapicon_sapa" returns SAPA, while "sapa", the
         * SpotIconStandardCategory code, returns null.
         */
        public static SpotIconCategory fromSettingName(String settingName) {
            for (SpotIconCategory category : SpotIconCategory.values()) {
                if (TextUtils.equals(category.SETTING_NAME, settingName)) {
                    return category;
                }
            }
            return null;
        }

        /**
         * カテゴリに対応したアイコンのコードを取得する
         *
         * @return 表示カテゴリコード
         */
        public Set<String> getCategoryCodes(MapSettingsHelper settingsHelper) {
            // Starts as an empty mutable set so the single-code cases can add to it. The
            // delegating cases replace it with the set the brand enum builds, and constants
            // without a case return it still empty.
            Set<String> categoryCodes = new HashSet<>();
            // settingsHelper is dereferenced only in the branches that delegate to a brand enum.
            // The single-code branches give a result even when it is null, while the delegating
            // ones would throw NullPointerException.
            switch (this) {
                case FASTFOOD:
                    // The result is whatever FastFoodSpotIconCategory finds enabled, and it can be
                    // empty when no fast-food flag is on.
                    categoryCodes = FastFoodSpotIconCategory.getCategoryCodes(settingsHelper);
                    break;
                case CAFE:
                    categoryCodes = CafeSpotIconCategory.getCategoryCodes(settingsHelper);
                    break;
                case DRIVE_THROUGH:
                    // Single-code categories do not consult the settings at all: the returned set
                    // always holds exactly this one code.
                    categoryCodes.add(SpotIconStandardCategory.DRIVE_THROUGH.getIconCode());
                    break;
                case PARKING:
                    categoryCodes = ParkingSpotIconCategory.getCategoryCodes(settingsHelper);
                    break;
                case RESERVE_PARKING:
                    categoryCodes = ReserveParkingSpotIconCategory.getCategoryCodes(settingsHelper);
                    break;
                case GAS_STATION:
                    // Can hold up to 18 codes: the 17 non-ALL gas-station codes, plus ALL's code
                    // when all 17 are enabled.
                    categoryCodes = GasStationSpotIconCategory.getCategoryCodes(settingsHelper);
                    break;
                case EV_STATION:
                    categoryCodes.add(SpotIconStandardCategory.EV_STATION.getIconCode());
                    break;
                case CONVENIENCE_STORE:
                    categoryCodes = ConvenienceStoreSpotIconCategory.getCategoryCodes(settingsHelper);
                    break;
                case FAMILY_RESTAURANT:
                    categoryCodes = FamilyRestaurantSpotIconCategory.getCategoryCodes(settingsHelper);
                    break;
                case EVENT:
                    categoryCodes.add(SpotIconStandardCategory.EVENT.getIconCode());
                    break;
                case SAPA:
                    categoryCodes.add(SpotIconStandardCategory.SAPA.getIconCode());
                    break;
                case LIVECAMERA:
                    categoryCodes.add(SpotIconStandardCategory.LIVECAMERA.getIconCode());
                    break;
                case ROAD_STATION:
                    categoryCodes.add(SpotIconStandardCategory.ROAD_STATION.getIconCode());
                    break;
                case SIGHT:
                    categoryCodes.add(SpotIconStandardCategory.SIGHT.getIconCode());
                    break;
                case SHOPPING_MALL:
                    categoryCodes.add(SpotIconStandardCategory.SHOPPING_MALL.getIconCode());
                    break;
                case HOT_SPRING:
                    // Adds two codes, so this case always returns a set of size 2; both standard
                    // entries map back to HOT_SPRING.
                    categoryCodes.add(SpotIconStandardCategory.HOT_SPRING.getIconCode());
                    categoryCodes.add(SpotIconStandardCategory.BATH_HOUSE.getIconCode());
                    break;
                case ORBIS:
                    categoryCodes.add(SpotIconStandardCategory.ORBIS.getIconCode());
                    break;
                case POLICE_TRAP:
                    categoryCodes.add(SpotIconStandardCategory.POLICE_TRAP.getIconCode());
                    break;
                // Reached for MY_SPOT and MY_AREA. A constant added later without its own case
                // also lands here and quietly yields an empty set.
                default:
                    break;
            }
            // A new set on every call, owned by the caller; changing it has no effect on later
            // calls.
            return categoryCodes;
        }
    }

    /** ガソリンスタンドカテゴリ */
    public enum GasStationSpotIconCategory {
        /** 出光 */
        IDEMITSU("mapicon_gasstation_idemitsu", "0801001002", R.drawable.map_icon_0801001002, R.drawable.map_icon_0801001002_0),
        /** ENEOS */
        ENEOS("mapicon_gasstation_eneos", "0801001003", R.drawable.map_icon_0801001003, R.drawable.map_icon_0801001003_0),
        /** APOLLO */
        APOLLO("mapicon_gasstation_apollo", "0801001025", R.drawable.map_icon_0801001025, R.drawable.map_icon_0801001025_0),
        /** コスモ石油 */
        COSMO("mapicon_gasstation_cosmo", "0801001005", R.drawable.map_icon_0801001005, R.drawable.map_icon_0801001005_0),
        /** キグナス石油 */
        KYGNUS("mapicon_gasstation_kygnus", "0801001007", R.drawable.map_icon_0801001007, R.drawable.map_icon_0801001007_0),
        /** シェル石油 */
        SHELL("mapicon_gasstation_shell", "0801001011", R.drawable.map_icon_0801001011, R.drawable.map_icon_0801001011_0),
        /** Solato */
        SOLATO("mapicon_gasstation_solato", "0801001013", R.drawable.map_icon_0801001013, R.drawable.map_icon_0801001013_0),
        /** 三井石油 */
        MITSUI("mapicon_gasstation_mitsui", "0801001015", R.drawable.map_icon_0801001015, R.drawable.map_icon_0801001015_0),
        /** JA-SS */
        JASS("mapicon_gasstation_jass", "0801001016", R.drawable.map_icon_0801001016, R.drawable.map_icon_0801001016_0),
        /** 伊藤忠エネクス */
        ITOCHU("mapicon_gasstation_itochu", "0801001017", R.drawable.map_icon_0801001017, R.drawable.map_icon_0801001017_0),
        /** 宇佐美 */
        USAMI("mapicon_gasstation_usami", "0801001019", R.drawable.map_icon_0801001019, R.drawable.map_icon_0801001019_0),
        /** エネクスフリート */
        ENEXFLEET("mapicon_gasstation_enexfleet", "0801001020", R.drawable.map_icon_0801001020, R.drawable.map_icon_0801001020_0),
        /** 西日本フリート */
        NISHINIHON_FLEET("mapicon_gasstation_nishinihon_fleet", "0801001021", R.drawable.map_icon_0801001, R.drawable.map_icon_0801001_0),
        /** 太陽鉱油 */
        TAIYO_KOYU("mapicon_gasstation_taiyo_koyu", "0801001022", R.drawable.map_icon_0801001022, R.drawable.map_icon_0801001022_0),
        /** ENEOS WING */
        ENEOS_WING("mapicon_gasstation_eneos_wing", "0801001023", R.drawable.map_icon_0801001023, R.drawable.map_icon_0801001023_0),
        /** 北石 */
        KITASEKI("mapicon_gasstation_kitaseki", "0801001024", R.drawable.map_icon_0801001, R.drawable.map_icon_0801001_0),
        /**
         * OTHER has its own code and setting like any brand entry, so it counts toward
         * isContainAll and is added on its own flag.
         */
        OTHER("mapicon_gasstation_other", "0801001012", R.drawable.map_icon_0801001, R.drawable.map_icon_0801001_0),
        /**
         * ALL is declared last, so values() visits it after every other entry. Neither method here
         * reads ALL's own setting name, and its code is the leading part that every other code in
         * this enum starts with.
         */
        ALL("mapicon_gasstation_all", "0801001", R.drawable.map_icon_0801001, R.drawable.map_icon_0801001_0),;

        /**
         * mIconPriceResId holds a second drawable for each entry, returned by getIconPriceResId.
         * Four entries (two brands, OTHER and ALL) share the same generic pair of drawables
         * instead of brand-specific ones.
         */
        String mSettingName;
        String mCode;
        @DrawableRes int mIconResId;
        @DrawableRes int mIconPriceResId;

        GasStationSpotIconCategory(String settingName, String code, @DrawableRes int iconResId,
                @DrawableRes int priceIconResId) {
            mSettingName = settingName;
            mCode = code;
            mIconResId = iconResId;
            mIconPriceResId = priceIconResId;
        }

        public String getName() {
            return mSettingName;
        }

        public String getIconCode() {
            return mCode;
        }

        @DrawableRes
        public int getIconResId() {
            return mIconResId;
        }

        @DrawableRes
        public int getIconPriceResId() {
            return mIconPriceResId;
        }

        /**
         * ガソリンスタンドの表示種別取得
         *
         * @return 表示カテゴリコード
         */
        public static Set<String> getCategoryCodes(MapSettingsHelper settingsHelper) {
            Set<String> categoryCodes = new HashSet<>();
            for (GasStationSpotIconCategory gasStationCategory : GasStationSpotIconCategory.values()) {
                // ALL's code is added only when isContainAll confirms that every non-ALL entry is
                // enabled; ALL is never tested by a flag of its own. Example: with all 17 other
                // flags on, the set has 18 codes; with one of them off, it has 16 codes and no ALL
                // code.
                if (gasStationCategory == ALL && isContainAll(settingsHelper)) {
                    categoryCodes.add(gasStationCategory.getIconCode());
                } else if (gasStationCategory != ALL && settingsHelper.isDetailMapIconEnabled(gasStationCategory.getName())) {
                    categoryCodes.add(gasStationCategory.getIconCode());
                }
            }
            return categoryCodes;
        }

        /**
         * すべて表示ONの場合にtrue
         *
         * @return 表示フラグ
         */
        public static boolean isContainAll(MapSettingsHelper settingsHelper) {
            // Reads the flags again even though getCategoryCodes has just read them. When all
            // flags are on, each one is therefore queried twice per getCategoryCodes call.
            for (GasStationSpotIconCategory gasStationCategory : GasStationSpotIconCategory.values()) {
                // すべて表示は除外
                if (gasStationCategory == GasStationSpotIconCategory.ALL) {
                    continue;
                }
                if (!settingsHelper.isDetailMapIconEnabled(gasStationCategory.getName())) {
                    // Returns at the first disabled entry, so flags after it are not read.
                    return false;
                }
            }
            // Reached only when no non-ALL entry was found disabled.
            return true;
        }
    }

    /** 駐車場カテゴリ */
    public enum ParkingSpotIconCategory {
        /** タイムズ */
        TIMES("mapicon_parking_times", "0805001002", R.drawable.map_icon_0805001),
        /** リパーク */
        REPARK("mapicon_parking_repark", "0805001003", R.drawable.map_icon_0805001),
        /** ナビパーク */
        NAVIPARK("mapicon_parking_navipark", "0805001004", R.drawable.map_icon_0805001),
        /** コインパーク */
        COINPARK("mapicon_parking_coinpark", "0805001005", R.drawable.map_icon_0805001),
        /** 名鉄協商パーキング */
        MEITETSU("mapicon_parking_meitetsu", "0805001006", R.drawable.map_icon_0805001),
        /** トラストパーク */
        TRUSTPARK("mapicon_parking_trustpark", "0805001007", R.drawable.map_icon_0805001),
        /** 日本パーキング24h */
        NPC24H("mapicon_parking_nihonparking", "0805001008", R.drawable.map_icon_0805001),
        /** THE PARK */
        THE_PARK("mapicon_parking_the_park", "0805001009", R.drawable.map_icon_0805001),
        /**
         * Listed with the brand entries, so isContainAll needs its flag on as well before ALL's
         * code is added.
         */
        OTHER("mapicon_parking_other", "0805001001", R.drawable.map_icon_0805001),
        /**
         * Last in the list, so getCategoryCodes meets it after the other nine entries; with all
         * nine on, the result holds ten codes.
         */
        ALL("mapicon_parking_all", "0805001", R.drawable.map_icon_0805001);

        /**
         * Every entry uses the same drawable, so entries differ only in their setting name and
         * code.
         */
        String mSettingName;
        String mCode;
        @DrawableRes int mIconResId;

        ParkingSpotIconCategory(String settingName, String code, @DrawableRes int iconResId) {
            mSettingName = settingName;
            mCode = code;
            mIconResId = iconResId;
        }

        public String getName() {
            return mSettingName;
        }

        public String getIconCode() {
            return mCode;
        }

        @DrawableRes
        public int getIconResId() {
            return mIconResId;
        }

        /**
         * 駐車場の表示種別取得
         *
         * @return 表示カテゴリコード
         */
        public static Set<String> getCategoryCodes(MapSettingsHelper settingsHelper) {
            Set<String> categoryCodes = new HashSet<>();
            for (ParkingSpotIconCategory spotCategory : ParkingSpotIconCategory.values()) {
                // Same rule as the gas-station enum: ALL's code needs all nine other flags on, and
                // each other code depends only on its own flag.
                if (spotCategory == ALL && isContainAll(settingsHelper)) {
                    categoryCodes.add(spotCategory.getIconCode());
                } else if (spotCategory != ALL && settingsHelper.isDetailMapIconEnabled(spotCategory.getName())) {
                    categoryCodes.add(spotCategory.getIconCode());
                }
            }
            return categoryCodes;
        }

        /**
         * すべて表示ONの場合にtrue
         *
         * @return 表示フラグ
         */
        public static boolean isContainAll(MapSettingsHelper settingsHelper) {
            // Skips ALL and requires the other nine flags to be on, stopping at the first one that
            // is off.
            for (ParkingSpotIconCategory spotCategory : ParkingSpotIconCategory.values()) {
                // すべて表示は除外
                if (spotCategory == ALL) {
                    continue;
                }
                if (!settingsHelper.isDetailMapIconEnabled(spotCategory.getName())) {
                    return false;
                }
            }
            return true;
        }
    }

    /** 予約駐車場カテゴリ */
    public enum ReserveParkingSpotIconCategory {
        /** のきさき */
        NOKISAKI("mapicon_reserve_parking_nokisaki", "0805002002", R.drawable.map_icon_parking_reservation),
        /** akippa */
        AKIPPA("mapicon_reserve_parking_akippa", "0805002003", R.drawable.map_icon_parking_reservation),
        /** トッピ */
        TOPPI("mapicon_reserve_parking_toppi", "0805002004", R.drawable.map_icon_parking_reservation),
        /** b-タイムズ */
        TIMES("mapicon_reserve_parking_b_times", "0805002005", R.drawable.map_icon_parking_reservation),
        /** 特P */
        TOKUP("mapicon_reserve_parking_tokup", "0805002006", R.drawable.map_icon_parking_reservation),
        /**
         * Counts like a brand entry in both getCategoryCodes and isContainAll.
         */
        OTHER("mapicon_reserve_parking_other", "0805002001", R.drawable.map_icon_parking_reservation),
        /**
         * With the six other entries all enabled, getCategoryCodes returns seven codes, and all
         * seven entries share one drawable.
         */
        ALL("mapicon_parking_reserve", "0805002", R.drawable.map_icon_parking_reservation),;

        String mSettingName;
        String mCode;
        @DrawableRes int mIconResId;

        ReserveParkingSpotIconCategory(String settingName, String code, @DrawableRes int iconResId) {
            mSettingName = settingName;
            mCode = code;
            mIconResId = iconResId;
        }

        public String getName() {
            return mSettingName;
        }

        public String getIconCode() {
            return mCode;
        }

        @DrawableRes
        public int getIconResId() {
            return mIconResId;
        }

        /**
         * 予約駐車場の表示種別取得
         *
         * @return 表示カテゴリコード
         */
        public static Set<String> getCategoryCodes(MapSettingsHelper settingsHelper) {
            Set<String> categoryCodes = new HashSet<>();
            for (ReserveParkingSpotIconCategory spotCategory : ReserveParkingSpotIconCategory.values()) {
                // ALL's code depends on all six other flags through isContainAll, never on a flag
                // of its own.
                if (spotCategory == ALL && isContainAll(settingsHelper)) {
                    categoryCodes.add(spotCategory.getIconCode());
                } else if (spotCategory != ALL && settingsHelper.isDetailMapIconEnabled(spotCategory.getName())) {
                    categoryCodes.add(spotCategory.getIconCode());
                }
            }
            return categoryCodes;
        }

        /**
         * すべて表示ONの場合にtrue
         *
         * @return 表示フラグ
         */
        public static boolean isContainAll(MapSettingsHelper settingsHelper) {
            // Returns false as soon as one of the six non-ALL entries is off; returns true only
            // after all six are found on.
            for (ReserveParkingSpotIconCategory spotCategory : ReserveParkingSpotIconCategory.values()) {
                // すべて表示は除外
                if (spotCategory == ALL) {
                    continue;
                }
                if (!settingsHelper.isDetailMapIconEnabled(spotCategory.getName())) {
                    return false;
                }
            }
            return true;
        }
    }

    /** ファストフードカテゴリ */
    public enum FastFoodSpotIconCategory {
        /** 吉野家 */
        YOSHINOYA("mapicon_fastfood_yoshinoya", "0303002001", R.drawable.map_icon_0303002001),
        /** 松屋 */
        MATSUYA("mapicon_fastfood_matsuya", "0303002002", R.drawable.map_icon_0303002002),
        /** すき家 */
        SUKIYA("mapicon_fastfood_sukiya", "0303002003", R.drawable.map_icon_0303002003),
        /** なか卯 */
        NAKAU("mapicon_fastfood_nakau", "0303002004", R.drawable.map_icon_0303002004),
        /** 天丼てんや */
        TENYA("mapicon_fastfood_tenya", "0303002005", R.drawable.map_icon_0303002005),
        /** マクドナルド */
        MAC("mapicon_fastfood_mac", "0303001001", R.drawable.map_icon_0303001001),
        /** ロッテリア */
        LOTTERIA("mapicon_fastfood_lotteria", "0303001002", R.drawable.map_icon_0303001002),
        /** ファーストキッチン */
        FIRST_KITCHEN("mapicon_fastfood_firstkitchen", "0303001003", R.drawable.map_icon_0303001003),
        /** モスバーガー */
        MOS("mapicon_fastfood_mos", "0303001004", R.drawable.map_icon_0303001004),
        /** フレッシュネスバーガー */
        FRESHNESS("mapicon_fastfood_freshness", "0303001006", R.drawable.map_icon_0303001006),
        /** ケンタッキーフライドチキン */
        KFC("mapicon_fastfood_kfc", "0303001007", R.drawable.map_icon_0303001007),
        /** サブウェイ */
        SUBWAY("mapicon_fastfood_subway", "0303001008", R.drawable.map_icon_0303001008),
        /** ミスタードーナツ */
        MISTER_DONUT("mapicon_fastfood_mister_donut", "0303001009", R.drawable.map_icon_0303001009),
        /**
         * Ends the constant list. This enum has no ALL or OTHER entry, so it has no isContainAll
         * and no combined code to add.
         */
        ;

        String mSettingName;
        String mCode;
        @DrawableRes int mIconResId;

        FastFoodSpotIconCategory(String settingName, String code, int iconResId) {
            mSettingName = settingName;
            mCode = code;
            mIconResId = iconResId;
        }

        public String getName() {
            return mSettingName;
        }

        public String getIconCode() {
            return mCode;
        }

        @DrawableRes
        public int getIconResId() {
            return mIconResId;
        }

        /**
         * ファストフード店の表示種別取得
         *
         * @return 表示カテゴリコード
         */
        public static Set<String> getCategoryCodes(MapSettingsHelper settingsHelper) {
            Set<String> categoryCodes = new HashSet<>();
            for (FastFoodSpotIconCategory category : FastFoodSpotIconCategory.values()) {
                // Each entry is tested on its own. With no flags on, the set is empty, and
                // SpotIconCategory.FASTFOOD then yields an empty set too.
                if (settingsHelper.isDetailMapIconEnabled(category.getName())) {
                    categoryCodes.add(category.getIconCode());
                }
            }
            return categoryCodes;
        }
    }

    /** カフェカテゴリ */
    public enum CafeSpotIconCategory {
        /** スターバックス */
        STAR_BUCKS("mapicon_cafe_starbucks", "0301002001", R.drawable.map_icon_0301002001),
        /** ドトール */
        DOUTOR("mapicon_cafe_doutor", "0301002002", R.drawable.map_icon_0301002002),
        /** プロント */
        PRONTO("mapicon_cafe_pronto", "0301002003", R.drawable.map_icon_0301002003),
        /** ルノアール */
        RENOIR("mapicon_cafe_renoir", "0301002004", R.drawable.map_icon_0301002004),
        /** コーヒー館 */
        COFFEE_KAN("mapicon_cafe_cofffeekan", "0301002005", R.drawable.map_icon_0301002005),
        /** タリーズコーヒー */
        TULLYS("mapicon_cafe_tullys", "0301002006", R.drawable.map_icon_0301002006),
        /** クリエ */
        CRIE("mapicon_cafe_crie", "0301002007", R.drawable.map_icon_0301002007),
        /** シャノアール */
        CHATNOIR("mapicon_cafe_chatnoir", "0301002009", R.drawable.map_icon_0301002009),
        /**
         * Ends the constant list. Like the fast-food enum, this one has no ALL entry, so its
         * result is exactly the codes of the enabled entries.
         */
        ;

        String mSettingName;
        String mCode;
        @DrawableRes int mIconResId;

        CafeSpotIconCategory(String settingName, String code, int iconResId) {
            mSettingName = settingName;
            mCode = code;
            mIconResId = iconResId;
        }

        public String getName() {
            return mSettingName;
        }

        public String getIconCode() {
            return mCode;
        }

        @DrawableRes
        public int getIconResId() {
            return mIconResId;
        }

        /**
         * カフェの表示種別取得
         *
         * @return 表示カテゴリコード
         */
        public static Set<String> getCategoryCodes(MapSettingsHelper settingsHelper) {
            Set<String> categoryCodes = new HashSet<>();
            for (CafeSpotIconCategory category : CafeSpotIconCategory.values()) {
                // Adds one code per enabled entry, from zero up to all eight.
                if (settingsHelper.isDetailMapIconEnabled(category.getName())) {
                    categoryCodes.add(category.getIconCode());
                }
            }
            return categoryCodes;
        }
    }

    /** ファミレスカテゴリ */
    public enum FamilyRestaurantSpotIconCategory {
        /** デニーズ */
        DENNYS("mapicon_familyrestaurant_dennys", "0302001001", R.drawable.map_icon_0302001001),
        /** ガスト */
        GUSTO("mapicon_familyrestaurant_gusto", "0302001002", R.drawable.map_icon_0302001002),
        /** ジョナサン */
        JONATHAN("mapicon_familyrestaurant_jonathan", "0302001003", R.drawable.map_icon_0302001003),
        /** ロイヤルホスト */
        ROYAL_HOST("mapicon_familyrestaurant_royalhost", "0302001004", R.drawable.map_icon_0302001004),
        /** COCOS */
        COCOS("mapicon_familyrestaurant_cocos", "0302001005", R.drawable.map_icon_0302001005),
        /** びっくりドンキー */
        BIKKURI_DONKEY("mapicon_familyrestaurant_bikkuri_donkey", "0302001006", R.drawable.map_icon_0302001006),
        /** サイゼリヤ */
        SAIZERIYA("mapicon_familyrestaurant_saizeriya", "0302001007", R.drawable.map_icon_0302001007),
        /** さと */
        SATO("mapicon_familyrestaurant_sato", "0302001009", R.drawable.map_icon_0302001009),
        /** バーミヤン */
        BAMIYAN("mapicon_familyrestaurant_bamiyan", "0302001013", R.drawable.map_icon_0302001013),
        /** その他ファミレス */
        OTHER("mapicon_familyrestaurant_other", "0302001012", R.drawable.map_icon_0302001),
        /** 全てのファミレス */
        ALL("mapicon_familyrestaurant_all", "0302001", R.drawable.map_icon_0302001),;

        /**
         * Set once by the constructor. OTHER and ALL share a generic drawable, while each of the
         * other entries has its own.
         */
        String mSettingName;
        String mCode;
        @DrawableRes int mIconResId;

        FamilyRestaurantSpotIconCategory(String settingName, String code, int iconResId) {
            mSettingName = settingName;
            mCode = code;
            mIconResId = iconResId;
        }

        public String getName() {
            return mSettingName;
        }

        public String getIconCode() {
            return mCode;
        }

        @DrawableRes
        public int getIconResId() {
            return mIconResId;
        }

        /**
         * ファミレスの表示種別取得
         *
         * @return 表示カテゴリコード
         */
        public static Set<String> getCategoryCodes(MapSettingsHelper settingsHelper) {
            Set<String> categoryCodes = new HashSet<>();
            for (FamilyRestaurantSpotIconCategory familyRestaurantCategory : FamilyRestaurantSpotIconCategory.values()) {
                // ALL's code is added only when all ten non-ALL entries, OTHER included, are
                // enabled. Example: with every flag on, the set has eleven codes; with one entry
                // off, it has nine codes and no ALL code.
                if (familyRestaurantCategory == FamilyRestaurantSpotIconCategory.ALL && isContainAll(settingsHelper)) {
                    categoryCodes.add(familyRestaurantCategory.getIconCode());
                } else if (familyRestaurantCategory != FamilyRestaurantSpotIconCategory.ALL && settingsHelper.isDetailMapIconEnabled(familyRestaurantCategory.getName())) {
                    categoryCodes.add(familyRestaurantCategory.getIconCode());
                }
            }
            return categoryCodes;
        }

        /**
         * すべて表示ONの場合にtrue
         *
         * @return 表示フラグ
         */
        public static boolean isContainAll(MapSettingsHelper settingsHelper) {
            // Stops at the first disabled non-ALL entry, so its cost grows with how far into the
            // list that entry is.
            for (FamilyRestaurantSpotIconCategory familyRestaurantCategory : FamilyRestaurantSpotIconCategory.values()) {
                // すべて表示は除外
                if (familyRestaurantCategory == FamilyRestaurantSpotIconCategory.ALL) {
                    continue;
                }
                if (!settingsHelper.isDetailMapIconEnabled(familyRestaurantCategory.getName())) {
                    return false;
                }
            }
            return true;
        }
    }

    /** コンビニカテゴリ */
    public enum ConvenienceStoreSpotIconCategory {
        /** セブンイレブン */
        SEVEN_ELEVEN("mapicon_conveniencestore_seven", "0201001001", R.drawable.map_icon_0201001001),
        /** ミニストップ */
        MINI_STOP("mapicon_conveniencestore_ministop", "0201001005", R.drawable.map_icon_0201001005),
        /** ファミリーマート */
        FAMILY_MART("mapicon_conveniencestore_familymart", "0201001006", R.drawable.map_icon_0201001006),
        /** ローソン */
        LAWSON("mapicon_conveniencestore_lawson", "0201001009", R.drawable.map_icon_0201001009),
        /** デイリーヤマザキ */
        DAILY_YAMAZAKI("mapicon_conveniencestore_daily", "0201001004", R.drawable.map_icon_0201001004),
        /** セイコーマート */
        SEIKO_MART("mapicon_conveniencestore_seiko", "0201001011", R.drawable.map_icon_0201001011),
        /** その他コンビニ */
        OTHER("mapicon_conveniencestore_other", "0201001003", R.drawable.map_icon_0201001),
        /** 全てのコンビニ */
        ALL("apicon_conveniencestore_all", "0201001", R.drawable.map_icon_0201001),;

        /**
         * Set once by the constructor. OTHER and ALL share a generic drawable; each of the other
         * entries has its own.
         */
        String mSettingName;
        String mCode;
        @DrawableRes int mIconResId;

        ConvenienceStoreSpotIconCategory(String settingName, String code, @DrawableRes int iconResId) {
            mSettingName = settingName;
            mCode = code;
            mIconResId = iconResId;
        }

        public String getName() {
            return mSettingName;
        }

        public String getIconCode() {
            return mCode;
        }

        @DrawableRes
        public int getIconResId() {
            return mIconResId;
        }

        /**
         * コンビニの表示種別取得
         *
         * @return 表示カテゴリコード
         */
        public static Set<String> getCategoryCodes(MapSettingsHelper settingsHelper) {
            Set<String> categoryCodes = new HashSet<>();
            for (ConvenienceStoreSpotIconCategory conveniencestoreCategory : ConvenienceStoreSpotIconCategory.values()) {
                // ALL's code joins the result only when all seven non-ALL flags are on, so the
                // result can have eight codes at most; ALL's own setting name is not read here.
                if (conveniencestoreCategory == ALL && isContainAll(settingsHelper)) {
                    categoryCodes.add(conveniencestoreCategory.getIconCode());
                } else if (conveniencestoreCategory != ALL && settingsHelper.isDetailMapIconEnabled(conveniencestoreCategory.getName())) {
                    categoryCodes.add(conveniencestoreCategory.getIconCode());
                }
            }
            return categoryCodes;
        }

        /**
         * すべて表示ONの場合にtrue
         *
         * @return 表示フラグ
         */
        public static boolean isContainAll(MapSettingsHelper settingsHelper) {
            // Skips ALL and checks the seven other entries in declaration order, returning false
            // at the first one that is off.
            for (ConvenienceStoreSpotIconCategory conveniencestoreCategory : ConvenienceStoreSpotIconCategory.values()) {
                // すべて表示は除外
                if (conveniencestoreCategory == ALL) {
                    continue;
                }
                if (!settingsHelper.isDetailMapIconEnabled(conveniencestoreCategory.getName())) {
                    return false;
                }
            }
            return true;
        }
    }
}

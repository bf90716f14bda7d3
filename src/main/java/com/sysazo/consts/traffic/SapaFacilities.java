/*
 * Lists service-area facility types, each with a data tag, an icon drawable and a display-name
 * string resource. Incoming lists become facility lists in one of two ways: by tag through
 * findByTag, or by localized display name through getNameMap. Both paths drop the caller's
 * excludes and TOILET, then sort by ordinal, so declaration order is the display order. OTHER has
 * no tag and stands for any non-empty tag that matches no other entry.
 */
package com.sysazo.consts.traffic;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.audrive.gl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * SAPAの施設区分.
 *
 * <p>
 * 並び替えは宣言順で行われる
 * </p>
 */
public enum SapaFacilities {
    /** ガソリンスタンド. */
    GS("gas_station", R.drawable.sapa_facility_gs, R.string.sapa_facility_gs),
    /** スマートIC. */
    SMART_IC("smart_ic", R.drawable.sapa_facility_smartic, R.string.sapa_facility_smartic),
    /** トイレ. */
    TOILET("toilet", R.drawable.sapa_facility_other, R.string.sapa_facility_toilet),
    /** 車椅子利用可能なトイレ. */
    TOILET_FOR_HANDICAP("accessible_toilet", R.drawable.sapa_facility_toilet_for_handicap, R.string.sapa_facility_accessible_toilet),
    /** 高速道路情報端末. */
    INFOMATION_TARMINAL("highway_info_terminal", R.drawable.sapa_facility_highway_info_terminal, R.string.sapa_facility_highway_info_terminal),
    /** 軽食. */
    SNACK("snack", R.drawable.sapa_facility_snack, R.string.sapa_facility_snack),
    /** ショッピング. */
    SHOPPING("shopping", R.drawable.sapa_facility_shopping, R.string.sapa_facility_shopping),
    /** レストラン. */
    RESTAURANT("restaurant", R.drawable.sapa_facility_restaurant, R.string.sapa_facility_restaurant),
    /** コンビニ. */
    CONVENIENCE_STORE("convenience_store", R.drawable.sapa_facility_convenience_store, R.string.sapa_facility_convenience_store),
    /** 授乳室. */
    NURSING_ROOM("nursing_room", R.drawable.sapa_facility_milk, R.string.sapa_facility_nursing_room),
    /** ベビーベッド. */
    BABY_BED("crib", R.drawable.sapa_facility_babybed, R.string.sapa_facility_crib),
    /** 宿泊施設. */
    RESTIN("lodging", R.drawable.sapa_facility_restin, R.string.sapa_facility_lodging),
    /** 入浴施設. */
    BATH("bath", R.drawable.sapa_facility_bath, R.string.sapa_facility_bath),
    /** 情報コーナー. */
    INFORMATION("information", R.drawable.sapa_facility_information, R.string.sapa_facility_information),
    /** ATM. */
    CASH_DISPENSER("atm", R.drawable.sapa_facility_cash_dispenser, R.string.sapa_facility_atm),
    /** シャワールーム. */
    SHOWER("shower", R.drawable.sapa_facility_shower, R.string.sapa_facility_shower),
    /** コイン洗車機. */
    COIN_CAR_WASH("car_wash", R.drawable.sapa_facility_coin_car_wash, R.string.sapa_facility_car_wash),
    /** コインランドリー. */
    COIN_LAUNDRY("laundromat", R.drawable.sapa_facility_coin_landry, R.string.sapa_facility_laundromat),
    /** ドラッグストア. */
    DRAG_STORE("drugstore", R.drawable.sapa_facility_drag_store, R.string.sapa_facility_drugstore),
    /** 郵便ポスト. */
    POST("postbox", R.drawable.sapa_facility_post, R.string.sapa_facility_postbox),
    /** その他. */
    OTHER(null, R.drawable.sapa_facility_other, R.string.sapa_facility_other);

    /**
     * Key matched against incoming tags; only OTHER has a null tag, so an exact tag match never
     * returns OTHER.
     */
    public final String tag;
    public final int iconId;
    public final int nameId;

    SapaFacilities(String tag, int icon, int name) {
        this.tag = tag;
        this.iconId = icon;
        this.nameId = name;
    }

    public static SapaFacilities findByTag(String tag) {
        // A null or empty tag returns null so callers can skip it. A non-empty unknown tag such as
        // "fountain" matches no entry and returns OTHER.
        if (!TextUtils.isEmpty(tag)) {
            for (SapaFacilities sf : values()) {
                if (TextUtils.equals(tag, sf.tag)) {
                    return sf;
                }
            }
            return OTHER;
        }
        return null;
    }

    /**
     * Keys are display names resolved through the given Context, so the map follows the current
     * locale. OTHER is left out, and if two entries resolved to the same name, the later one in
     * declaration order would replace the earlier.
     */
    public static Map<String, SapaFacilities> getNameMap(Context context) {
        Map<String, SapaFacilities> map = new HashMap<>();
        for (SapaFacilities sf : values()) {
            if (sf != OTHER) {
                map.put(context.getString(sf.nameId), sf);
            }
        }
        return map;
    }

    public static ArrayList<SapaFacilities> getSorted(ArrayList<String> tags, SapaFacilities... excludes) {
        // Null or empty input returns null, not an empty list.
        if (tags != null && !tags.isEmpty()) {
            ArrayList<SapaFacilities> list = new ArrayList<>(tags.size());
            for (String tag : tags) {
                // Unknown tags become OTHER and stay in the list, so several unknown tags give
                // repeated OTHER entries; empty tags return null and are skipped.
                SapaFacilities sf = findByTag(tag);
                if (sf != null && !isExclude(sf, excludes)) {
                    list.add(sf);
                }
            }
            sort(list);
            return list;
        }
        return null;
    }

    public static ArrayList<SapaFacilities> getSortedByName(Context context, ArrayList<String> names, SapaFacilities... excludes) {
        if (names != null && !names.isEmpty()) {
            // Unlike getSorted, a name missing from the map is dropped, and OTHER never appears
            // because the map leaves it out.
            Map<String, SapaFacilities> nameMap = getNameMap(context);
            ArrayList<SapaFacilities> list = new ArrayList<>(names.size());
            for (String name : names) {
                SapaFacilities sf = nameMap.get(name);
                if (sf != null && !isExclude(sf, excludes)) {
                    list.add(sf);
                }
            }
            sort(list);
            return list;
        }
        return null;
    }

    /** 指定された除外対象に加え、トイレは常に除外する. */
    private static boolean isExclude(SapaFacilities sf, SapaFacilities... excludes) {
        // A null excludes array is treated as having no excludes.
        if (excludes != null) {
            for (SapaFacilities exclude : excludes) {
                if (exclude == sf) {
                    return true;
                }
            }
        }
        return sf == TOILET;
    }

    private static void sort(ArrayList<SapaFacilities> list) {
        Collections.sort(list, new Comparator<SapaFacilities>() {
            @Override
            public int compare(SapaFacilities lhs, SapaFacilities rhs) {
                // Ordinal difference sorts ascending in declaration order. For example, SNACK (5)
                // comes before SHOPPING (6) and OTHER (20) comes last. With 21 constants the
                // subtraction cannot overflow.
                return lhs.ordinal() - rhs.ordinal();
            }
        });
    }
}

/*
 * Turns a SAPA spot's detail flags into facility icon entries for display. The labels of flags set
 * to true are collected. Names that SapaFacilities can resolve come first, in the order
 * getSortedByName gives, and the remaining names are appended as OTHER entries that keep their own
 * label text. isSapaSpot decides from the genre whether a spot is highway-related.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.traffic.SapaFacilities;
import com.sysazo.contents.data.gson.spot.item.BooleanItem;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * SAPAの詳細ページの施設表示データを集約させるクラス.
 */
public class SapaUtils {

    public static boolean isSapaSpot(String genre) {
        // The genre string is first resolved to a category resource, which is then tested for
        // highway relation.
        return CategoryCode.isHighwayRelated(CategoryCode.resolveResource(genre));
    }

    /**
     * @param context Context.
     * @param detail  スポット詳細データ.
     * @return SapaFacilityIconDataのリストを返す.
     */
    public static ArrayList<SapaFacilityIconData> getFacilities(Context context, SpotDetail detail) {
        if (detail == null || detail.getFlags() == null || detail.getFlags().isEmpty()) {
            return null;
        }

        ArrayList<String> facilityNameList = new ArrayList<>();
        // Only flags that are true and have a non-empty label become candidate names. If none
        // qualify, the method returns null rather than an empty list.
        for (BooleanItem booleanItem : detail.getFlags()) {
            if (booleanItem.isValue() && !TextUtils.isEmpty(booleanItem.getLabel())) {
                facilityNameList.add(booleanItem.getLabel());
            }
        }

        if (facilityNameList.isEmpty()) {
            return null;
        }

        ArrayList<SapaFacilityIconData> iconDataList = new ArrayList<>();

        // NameからEnumへの変換ができる場合のアイコンデータ変換
        ArrayList<SapaFacilities> facilitiesList = SapaFacilities.getSortedByName(context, facilityNameList);
        if (facilitiesList != null) {
            for (SapaFacilities facility : facilitiesList) {
                // Resolved facilities show the localized string from their nameId, not the raw
                // flag label.
                iconDataList.add(new SapaFacilityIconData(facility, context.getString(facility.nameId)));
            }
        }

        // NameからEnumへの変換がnullだった場合のアイコンデータ変換
        if (iconDataList.size() != facilityNameList.size()) {
            Map<String, SapaFacilities> enumMap = SapaFacilities.getNameMap(context);
            for (String name : facilityNameList) {
                if (!enumMap.containsKey(name)) {
                    iconDataList.add(new SapaFacilityIconData(SapaFacilities.OTHER, name));
                }
            }
        }

        return iconDataList;
    }

    /**
     * facility selects the icon and name is the text shown with it.
     */
    public static class SapaFacilityIconData implements Serializable {

        private static final long serialVersionUID = -1L;
        public final SapaFacilities facility;
        public final String name;

        SapaFacilityIconData(SapaFacilities sapaFacility, String facilityName) {
            facility = sapaFacility;
            name = facilityName;
        }
    }
}

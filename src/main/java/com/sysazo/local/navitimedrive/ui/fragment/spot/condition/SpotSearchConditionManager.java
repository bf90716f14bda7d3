/*
 * Passes condition values from a condition screen back to the screen that opened it, through four
 * static maps (area, category, parking and gas) keyed by a string the caller chooses. A setter
 * stores a value under a key, and the matching getter returns it and removes the entry, so each
 * stored value is read once. The maps are plain HashMaps shared by the whole process, with no
 * synchronization.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.condition;

import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.SpotSearchGasConditionInfo;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.SpotSearchParkingConditionInfo;

import java.util.HashMap;
import java.util.Map;

public class SpotSearchConditionManager {

    private static final Map<String, ConditionAreaData> AreaData = new HashMap<>();
    private static final Map<String, ConditionCategoryData> CategoryMap = new HashMap<>();
    private static final Map<String, SpotSearchParkingConditionInfo> ParkingConditionMap = new HashMap<>();
    private static final Map<String, SpotSearchGasConditionInfo> GasConditionMap = new HashMap<>();

    /**
     * Returns null when nothing is stored for the key. A non-null value is removed before it is
     * returned, so a setArea followed by two getArea calls with the same key yields the value and
     * then null. A null stored through setArea is returned as null and stays in the map.
     */
    public static ConditionAreaData getArea(String key) {
        ConditionAreaData data = AreaData.get(key);
        if(data != null) {
            AreaData.remove(key);
        }
        return data;
    }

    public static ConditionCategoryData getCategory(String key) {
        ConditionCategoryData data = CategoryMap.get(key);
        if(data != null) {
            CategoryMap.remove(key);
        }
        return data;
    }

    public static SpotSearchGasConditionInfo getGasConditionInfo(String key) {
        SpotSearchGasConditionInfo data = GasConditionMap.get(key);
        if(data != null) {
            GasConditionMap.remove(key);
        }
        return data;
    }

    public static SpotSearchParkingConditionInfo getParkingConditionInfo(String key) {
        SpotSearchParkingConditionInfo data = ParkingConditionMap.get(key);
        if(data != null) {
            ParkingConditionMap.remove(key);
        }
        return data;
    }

    /**
     * Private constructor, because every member is static.
     */
    private SpotSearchConditionManager() {
    }

    /**
     * Replaces any value already stored under the key. The value stays in the map until getArea
     * reads it with the same key.
     */
    public static void setArea(String key, ConditionAreaData data) {
        AreaData.put(key, data);
    }

    public static void setCategory(String key, ConditionCategoryData data) {
        CategoryMap.put(key, data);
    }

    public static void setGasConditionInfo(String key, SpotSearchGasConditionInfo data) {
        GasConditionMap.put(key, data);
    }

    public static void setParkingConditionInfo(String key, SpotSearchParkingConditionInfo data) {
        ParkingConditionMap.put(key, data);
    }
}

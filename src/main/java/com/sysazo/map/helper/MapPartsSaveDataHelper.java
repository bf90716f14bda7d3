/*
 * Keeps at most one piece of map-parts save data per save-data type, in a map guarded by the
 * instance lock. Storing data for a type replaces any earlier data for that type, reading returns
 * null when none is stored, and deleting by entry type drops every stored item whose own
 * delete-entry list includes that type.
 */
package com.sysazo.map.helper;

import androidx.annotation.Nullable;

import com.sysazo.map.mapparts.data.AbstractMapPartsSaveData;
import com.sysazo.map.mapparts.data.DataDeleteEntryType;
import com.sysazo.map.mapparts.data.MapPartsSaveDataType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapPartsSaveDataHelper {

    /**
     * Keyed by each item's own save-data type, so a put for a type already stored replaces the old
     * item.
     */
    private Map<MapPartsSaveDataType, AbstractMapPartsSaveData> mSaveDataMap = new HashMap<>();

    public synchronized void deleteSaveData(DataDeleteEntryType entryType) {
        // Removal goes through the iterator, so entries can be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator<AbstractMapPartsSaveData> iterator = mSaveDataMap.values().iterator();
        while (iterator.hasNext()) {
            AbstractMapPartsSaveData data = iterator.next();
            if (data.getDeleteEntryTypeList().contains(entryType)) {
                iterator.remove();
            }
        }
    }

    public synchronized void putSaveData(AbstractMapPartsSaveData saveData) {
        mSaveDataMap.put(saveData.getMapPartsSaveDataType(), saveData);
    }

    @Nullable
    public synchronized AbstractMapPartsSaveData getSaveData(MapPartsSaveDataType type) {
        // Returns null when no data is stored for the type or after a delete has removed it.
        return mSaveDataMap.get(type);
    }
}

package com.sysazo.map.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sysazo.map.mapparts.data.DataDeleteEntryType;
import com.sysazo.map.mapparts.data.HideEtcLaneIndexData;
import com.sysazo.map.mapparts.data.MapPartsSaveDataType;

import org.junit.Test;

/**
 * Saved map-parts data lives until one of the events it names: the hidden ETC lane survives the start of
 * navigation and goes at a reroute; a newer save replaces the older one.
 */
public class MapPartsSaveDataHelperTest {

    @Test
    public void savedDataIsDroppedOnlyByItsOwnEvents() {
        MapPartsSaveDataHelper helper = new MapPartsSaveDataHelper();
        helper.putSaveData(new HideEtcLaneIndexData(1));
        HideEtcLaneIndexData latest = new HideEtcLaneIndexData(2);
        helper.putSaveData(latest);

        helper.deleteSaveData(DataDeleteEntryType.NAVI_START);
        assertSame(latest, helper.getSaveData(MapPartsSaveDataType.HIDE_ETC_LANE_INDEX));

        helper.deleteSaveData(DataDeleteEntryType.NAVI_REROUTE);
        assertNull(helper.getSaveData(MapPartsSaveDataType.HIDE_ETC_LANE_INDEX));
    }
}

package com.sysazo.components.map3.render.manager.rainfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.map3.config.NTMapDataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rainfall display condition tells the manager about real changes only, and hands out a color
 * for every level.
 */
@RunWith(RobolectricTestRunner.class)
public class NTRainfallConditionTest {

    @Test
    public void onlyRealChangesAreReportedAndNoneAsksToDropData() {
        NTRainfallCondition condition = new NTRainfallCondition();
        final List<Boolean> reports = new ArrayList<>();
        condition.setStatusChangeListener(new NTRainfallCondition.NTOnRainfallStatusChangeListener() {
            @Override
            public void onChangeStatus(boolean clear) {
                reports.add(clear);
            }
        });

        condition.setIsVisible(true);
        condition.setIsVisible(true);
        condition.setIs3D(true);
        condition.setSnowEdge(false);

        assertEquals(2, reports.size());
        assertTrue(!reports.get(0) && !reports.get(1));
    }

    @Test
    public void everyLevelHasAColorAndTheMapsAreCopies() {
        NTRainfallCondition condition = new NTRainfallCondition();

        assertEquals(NTMapDataType.NTRainfallLevel.values().length, condition.getColorMap().size());
        assertEquals(NTMapDataType.NTRainfallDetailLevel.values().length, condition.getDetailColor().size());
        condition.getColorMap().clear();
        assertEquals(NTMapDataType.NTRainfallLevel.values().length, condition.getColorMap().size());
    }
}

package com.sysazo.components.map3.options.access.loader.common.value.definedregulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationCategory;
import com.sysazo.components.map3.render.manager.calender.type.NTMapDetailDate;

import org.junit.Test;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;

/**
 * The key that selects defined-regulation data: requested hour in Japan time, holiday flag and
 * categories. Equal keys share the loader cache.
 */
public class NTDefinedRegulationKeyTest {

    /** 2024-01-02 00:30 UTC = 09:30 JST */
    private static final Date DATE = new Date(1704155400000L);

    @Test
    public void hourIsTakenInJapanTimeAndSameConditionsGiveEqualKeys() {
        NTDefinedRegulationKey key = new NTDefinedRegulationKey(new NTMapDetailDate(DATE, false),
                EnumSet.allOf(NTDefinedRegulationCategory.class));
        NTDefinedRegulationKey sameHour = new NTDefinedRegulationKey(new NTMapDetailDate(new Date(DATE.getTime() + 60000L), false),
                EnumSet.allOf(NTDefinedRegulationCategory.class));

        assertEquals("2024010209", key.getDateTime());
        assertEquals(key, sameHour);
        assertEquals(key.hashCode(), sameHour.hashCode());
    }

    @Test
    public void holidayOrCategoriesMakeADifferentKey() {
        NTDefinedRegulationKey workday = new NTDefinedRegulationKey(new NTMapDetailDate(DATE, false),
                EnumSet.allOf(NTDefinedRegulationCategory.class));
        NTDefinedRegulationKey holiday = new NTDefinedRegulationKey(new NTMapDetailDate(DATE, true),
                EnumSet.allOf(NTDefinedRegulationCategory.class));
        NTDefinedRegulationKey noCategory = new NTDefinedRegulationKey(new NTMapDetailDate(DATE, false),
                Collections.<NTDefinedRegulationCategory>emptySet());

        assertNotEquals(workday, holiday);
        assertNotEquals(workday, noCategory);
        assertEquals("", noCategory.getCategories());
    }
}

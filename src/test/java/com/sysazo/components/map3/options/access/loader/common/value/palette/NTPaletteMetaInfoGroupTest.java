package com.sysazo.components.map3.options.access.loader.common.value.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The palette manager picks a region's palette from the meta info: the custom palette when the
 * region lists it, else the region's "normal" palette.
 */
@RunWith(RobolectricTestRunner.class)
public class NTPaletteMetaInfoGroupTest {

    private static final String META = "{\"header\":["
            + "{\"region\":\"jp\",\"palette_details\":["
            + "{\"palette_name\":\"night_drive\",\"type\":\"custom\",\"serials\":{\"ja\":\"3\"}},"
            + "{\"palette_name\":\"e3_default\",\"type\":\"normal\",\"serials\":{\"ja\":\"7\"}}]},"
            + "{\"region\":\"world\",\"palette_details\":["
            + "{\"palette_name\":\"w_default\",\"type\":\"normal\"}]}]}";

    @Test
    public void aRegionUsesItsCustomPaletteOnlyWhereListedElseItsNormalOne() {
        NTPaletteMetaInfoGroup group = NTPaletteMetaInfoGroup.createFromJson(META);
        assertTrue(group.isValid());

        NTPaletteMetaInfo jp = group.getMetaInfo("jp");
        assertTrue(jp.hasCustomPalette("night_drive"));
        assertEquals("3", jp.getDetail("night_drive").getSerials().get("ja"));
        assertEquals("e3_default", jp.getDefaultDetail().getPaletteName());

        NTPaletteMetaInfo world = group.getMetaInfo("world");
        assertFalse(world.hasCustomPalette("night_drive"));
        assertEquals("w_default", world.getDefaultDetail().getPaletteName());

        assertNull(group.getMetaInfo("moon"));
    }

    @Test
    public void brokenOrEmptyMetaGivesNoGroupAndTheLocalDomesticMetaTakesAnyName() {
        assertNull(NTPaletteMetaInfoGroup.createFromJson(""));
        assertNull(NTPaletteMetaInfoGroup.createFromJson("{\"header\":"));
        assertFalse(NTPaletteMetaInfoGroup.createFromJson("{\"header\":[]}").isValid());

        NTDomesticPaletteMetaInfo domestic = NTDomesticPaletteMetaInfo.createDomesticMetaInfo("5", "");
        assertEquals("jp", domestic.getRegion());
        assertTrue(domestic.hasCustomPalette("anything"));
        assertEquals("e3_default", domestic.getDetails().get(0).getPaletteName());
        assertEquals("5", domestic.getDetails().get(0).getSerials().get("ja"));
    }
}

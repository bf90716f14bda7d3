/*
 * Checks palette meta info parsing, the built-in domestic meta, how an online map access reports a
 * loader's failure, and a map spot's 24-hour flag. The palette tests parse JSON strings through
 * NTPaletteMetaInfoGroup and look palettes up by region and name. The access test builds an access
 * whose listener records failures, then ends a traffic-fine loader's request. The tests share no
 * state.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.map3.config.NTMapDataType.NTCoordUnit;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener.NTMapRequestType;
import com.sysazo.components.map3.options.access.NTOnlineDomesticMapAccess;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseGroup;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader.NTRequestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The palette manager picks a region's palette from the meta info: the custom palette when the
 * region lists it, else the region's "normal" palette. The map access reports each loader's
 * results under its own kind, and a map spot whose hours are unknown reads so.
 */
@RunWith(RobolectricTestRunner.class)
public class NTPaletteMetaInfoGroupTest {

    /**
     * Two regions: jp lists a custom palette and a normal one, each with a ja serial. world lists
     * only a normal palette and no serials, so it has no custom palette to match.
     */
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
        // The default detail is the one typed normal, not the first listed: night_drive comes
        // first in jp, yet e3_default is expected.
        assertEquals("e3_default", jp.getDefaultDetail().getPaletteName());

        NTPaletteMetaInfo world = group.getMetaInfo("world");
        assertFalse(world.hasCustomPalette("night_drive"));
        assertEquals("w_default", world.getDefaultDetail().getPaletteName());

        // A region that is absent from the header gives null, not an empty meta info.
        assertNull(group.getMetaInfo("moon"));
    }

    @Test
    public void brokenOrEmptyMetaGivesNoGroupAndTheLocalDomesticMetaTakesAnyName() {
        // Empty JSON or cut-off JSON yields null rather than a group.
        assertNull(NTPaletteMetaInfoGroup.createFromJson(""));
        assertNull(NTPaletteMetaInfoGroup.createFromJson("{\"header\":"));
        // Well-formed JSON with an empty header still yields a group, which reports itself
        // invalid, so callers must check for null and then for validity.
        assertFalse(NTPaletteMetaInfoGroup.createFromJson("{\"header\":[]}").isValid());

        // The domestic meta is built from a serial alone. The test expects it in region jp,
        // accepting any custom palette name, with a first detail named e3_default whose ja serial
        // is the value given.
        NTDomesticPaletteMetaInfo domestic = NTDomesticPaletteMetaInfo.createDomesticMetaInfo("5", "");
        assertEquals("jp", domestic.getRegion());
        assertTrue(domestic.hasCustomPalette("anything"));
        assertEquals("e3_default", domestic.getDetails().get(0).getPaletteName());
        assertEquals("5", domestic.getDetails().get(0).getSerials().get("ja"));
    }

    @Test
    public void aCityTrafficResultIsReportedAsACityTrafficRequest() {
        final List<NTMapRequestType> failed = new ArrayList<>();
        // The two HashMap::new arguments fill the builder's other parameters; only the traffic
        // fine URLs and the listener matter to this test.
        NTOnlineDomesticMapAccess access = NTOnlineDomesticMapAccess.builder(
                RuntimeEnvironment.getApplication(), HashMap::new, HashMap::new)
                .trafficFine("http://127.0.0.1/fine/meta", "http://127.0.0.1/fine")
                .accessRequestListener(new NTOnAccessRequestListener() {
                    @Override
                    public void onAccessSuccess(NTMapRequestType type) {
                    }

                    @Override
                    public void onAccessFailure(NTMapRequestType type) {
                        failed.add(type);
                    }
                }).build();
        ((NTAbstractOnlineLoader) access.createTrafficFineLoader()).onEndMapRequest(NTRequestResult.FAILURE);
        // The loader made by createTrafficFineLoader must report its failure as TRAFFIC_FINE
        // exactly once; a wrong kind or a second report would change this list.
        assertEquals(List.of(NTMapRequestType.TRAFFIC_FINE), failed);
    }

    @Test
    public void aSpotWithoutThe24HourKeyHasUnknownHours() {
        // Spot a has no open24h key, while spot b sets it to false. The parsed value is a Boolean,
        // so the absent key stays null and is told apart from false.
        NTMapSpotParseGroup group = NTMapSpotParseGroup.create(
                "{\"items\":[{\"spot_id\":\"a\"},{\"spot_id\":\"b\",\"open24h\":false}]}",
                NTCoordUnit.DEGREE);
        assertNull(group.getMapSpotList().get(0).getOpen24h());
        assertEquals(Boolean.FALSE, group.getMapSpotList().get(1).getOpen24h());
    }
}

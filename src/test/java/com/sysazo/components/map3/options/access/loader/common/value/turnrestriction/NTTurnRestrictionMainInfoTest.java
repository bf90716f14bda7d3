package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionInLinkFeatureCollection;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkFeature;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkRestriction;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionParseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A turn-restriction mesh as the loader receives it: nodes, their in-links with the arrow icon,
 * and the out-links with their restrictions.
 */
@RunWith(RobolectricTestRunner.class)
public class NTTurnRestrictionMainInfoTest {

    private static final String MESH = "{\"nodes\":[{\"in_links\":[{\"type\":\"FeatureCollection\","
            + "\"properties\":{\"icon_angle\":90.0,\"icon_type\":0,\"icon_coord\":[503000000,128000000],\"id_link_in\":\"L1\"},"
            + "\"features\":[{\"type\":\"Feature\","
            + "\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[139.7,35.6],[139.71,35.61]]},"
            + "\"properties\":{\"restrictions\":[{\"restriction_type\":5,\"copyright\":\"c\","
            + "\"limited_car\":{\"type\":2,\"length\":12}}]}}]}]}]}";

    @Test
    public void meshJsonGivesNodesInLinksOutLinksAndRestrictions() {
        NTTurnRestrictionMainInfo info = NTTurnRestrictionMainInfo.create(MESH);

        assertNotNull(info);
        NTTurnRestrictionParseNode node = info.getMainData().getNodes().get(0);
        NTTurnRestrictionInLinkFeatureCollection inLink = node.getInLinks().get(0);
        assertEquals("L1", inLink.getProperties().getIdLinkIn());
        assertEquals(90.0f, inLink.getProperties().getIconAngle(), 0f);
        assertEquals(2, inLink.getProperties().getIconCoord().size());

        NTTurnRestrictionOutLinkFeature outLink = inLink.getFeatures().get(0);
        assertEquals(2, outLink.getLineStringGeometry().getLocationList().size());
        NTTurnRestrictionOutLinkRestriction restriction = outLink.getProperties().getRestrictions().get(0);
        assertEquals(5, restriction.getRestrictionType());
        assertEquals(Integer.valueOf(2), restriction.getLimitedCar().getType());
        assertNull(restriction.getLimitedCar().getMaxLoad());
        assertNull(restriction.getLimitedTime());
    }

    @Test
    public void emptyOrBrokenJsonGivesNoInfoAndTheEmptyInfoHasNoNodes() {
        assertNull(NTTurnRestrictionMainInfo.create(""));
        assertNull(NTTurnRestrictionMainInfo.create("{\"nodes\":[{"));
        assertTrue(NTTurnRestrictionMainInfo.createEmptyInfo().getMainData().getNodes().isEmpty());
        // missing lists read as empty, so the manager can loop without null checks
        NTTurnRestrictionMainInfo noLinks = NTTurnRestrictionMainInfo.create("{\"nodes\":[{}]}");
        assertTrue(noLinks.getMainData().getNodes().get(0).getInLinks().isEmpty());
    }
}

package com.sysazo.components.map3.render.ndk.gl.route;

import static org.junit.Assert.assertEquals;

import com.sysazo.components.common.location.NTGeoLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Clearing a multi-segment frees the segments it made itself and leaves the ones its caller lent it.
 */
@RunWith(RobolectricTestRunner.class)
public class NTNvMultiSegmentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void clearDestroysOwnedSegmentsOnly() throws Exception {
        final NTNvMultiSegment multiSegment = new NTNvMultiSegment();
        multiSegment.addLocationList(Arrays.asList(new NTGeoLocation(35000, 139000), new NTGeoLocation(35001, 139001)));
        final NTNvLocationSegment lent = new NTNvLocationSegment(2L);
        multiSegment.addSegment(lent);
        final Field list = NTNvMultiSegment.class.getDeclaredField("mSegmentList");
        list.setAccessible(true);
        final NTNvLocationSegment owned = ((List<NTNvLocationSegment>) list.get(multiSegment)).get(0);
        // Native handles are 0 here, so the owned segment gets one that destroy must reset.
        final Field instance = NTNvLocationSegment.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.setLong(owned, 1L);

        multiSegment.clear();

        assertEquals(0L, owned.getNative());
        assertEquals(2L, lent.getNative());
    }
}

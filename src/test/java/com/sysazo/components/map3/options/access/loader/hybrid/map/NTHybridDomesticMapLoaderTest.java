/*
 * Checks that the hybrid domestic loader puts a mesh request in its online queue only after the
 * offline helper reports that mesh as unavailable. The nested Loader wires in an offline loader
 * whose helper reads the test's unavailable list, and it exposes the length of the online queue.
 * The test adds the same request twice, once before and once after marking it unavailable.
 */
package com.sysazo.components.map3.options.access.loader.hybrid.map;

import static org.junit.Assert.assertEquals;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapRequestKey;
import com.sysazo.components.map3.options.access.loader.offline.map.INTOfflineDomesticMapLoaderHelper;
import com.sysazo.components.map3.options.access.loader.offline.map.NTAbstractOfflineDomesticMapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A mesh that the device's data can still give is not fetched online; one that it failed to read is.
 */
@RunWith(RobolectricTestRunner.class)
public class NTHybridDomesticMapLoaderTest {

    /**
     * Requests the offline helper reports as unreadable. The test fills it between the two adds,
     * and the helper reads it again on each call.
     */
    private final List<NTMapMainRequestParam> unavailable = new ArrayList<>();

    private class Loader extends NTHybridDomesticMapLoader {
        Loader() {
            // The null and numeric arguments fill constructor parameters this test does not use.
            // The offline helper returns no main info and no meta, so only isUnavailableMainParam
            // steers the outcome.
            super(RuntimeEnvironment.getApplication(), "http://localhost/meta", "http://localhost/map", null, 10,
                    new NTAbstractOfflineDomesticMapLoader(new INTOfflineDomesticMapLoaderHelper() {
                        public void destroy() {
                        }

                        public boolean isUnavailableMainParam(NTMapMainRequestParam param) {
                            return unavailable.contains(param);
                        }

                        public Map<NTMapMainRequestParam, NTMapMainInfoGroup> loadMainInfoMap(List<NTMapMainRequestParam> params) {
                            return Collections.emptyMap();
                        }

                        public NTMapMetaInfo loadMetaInfo() {
                            return null;
                        }
                    }) {
                    }, null, null, null);
        }

        int onlineQueueCount() {
            // Reads the queue length of the inherited online request helper, which only a subclass
            // can reach this way.
            return mMainRequestHelper.getRequestQueueCount();
        }
    }

    @Test
    public void meshOnDeviceIsQueuedOnlineOnlyAfterItFailed() {
        final Loader loader = new Loader();
        final NTMapMainRequestParam param = new NTMapMainRequestParam(
                new NTMapRequestKey(false), "533945", false, NTMapDataType.NTMapDrawPriority.DEFAULT);

        // The param is not marked unavailable yet, so it is left to the device's data and nothing
        // is queued online.
        loader.addMainRequestQueue(param);
        assertEquals(0, loader.onlineQueueCount());

        // contains matches through the param's equals, and here it is the very same object, so the
        // second add now goes online.
        unavailable.add(param);
        loader.addMainRequestQueue(param);
        assertEquals(1, loader.onlineQueueCount());
    }
}

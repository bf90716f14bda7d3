/*
 * Holds one road's data and the line segments built from its location lists, and draws them
 * through one multi-segment under the object's lock. Location lists become segments in
 * addLocations. render draws them once per stroke when OpenedRoadLayer calls it each frame, and
 * destroySegments releases them all together.
 */
package render.openedroad;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.openedroad.NTOpenedRoadData;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpenedRoadItem {

    private NTOpenedRoadData roadData;
    private NTNvMultiSegment segments;
    /**
     * Keys are the same segment objects added to segments. Whether this map is empty decides
     * whether render draws anything.
     */
    private Map<NTNvLocationSegment, List<NTGeoLocation>> segmentLocations;

    public OpenedRoadItem() {
        segments = new NTNvMultiSegment();
        segmentLocations = new HashMap<NTNvLocationSegment, List<NTGeoLocation>>();
    }

    public synchronized void addLocations(List<NTGeoLocation> locations) {
        // A null list is ignored; each non-null call creates and adds a new segment.
        if (locations == null) {
            return;
        }

        NTNvLocationSegment segment = new NTNvLocationSegment();
        segment.setLocationList(locations);
        segmentLocations.put(segment, locations);
        segments.addSegment(segment);
    }

    public synchronized void destroySegments() {
        // Each segment is destroyed before the map is cleared and before the multi-segment itself
        // is destroyed.
        Set<NTNvLocationSegment> segmentSet = segmentLocations.keySet();
        for (NTNvLocationSegment segment : segmentSet) {
            segment.destroy();
        }
        segmentLocations.clear();
        segments.destroy();
    }

    synchronized void render(NTNvGLCamera camera, INTNvGLStrokePainter painter) {
        if (segmentLocations.isEmpty()) {
            return;
        }
        segments.render(camera, painter);
    }

    public NTOpenedRoadData getRoadData() {
        return roadData;
    }

    public void setRoadData(NTOpenedRoadData roadData) {
        this.roadData = roadData;
    }
}

/*
 * A route location segment that carries the cluster data it was built for and keeps its own list
 * of locations. QuadeTixRenderer uses that list to find the point nearest a tap and report that
 * data.
 */
package app.quadetix;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.manager.quadetix.NTQuadeTixData;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

import java.util.ArrayList;
import java.util.List;

public class QuadeTixSegment extends NTNvLocationSegment {
    private NTQuadeTixData clusterData;
    private List<NTGeoLocation> locations;

    public QuadeTixSegment(NTQuadeTixData clusterData) {
        this.clusterData = clusterData;
        // Every segment gets the same fixed tolerance and reduction zoom level.
        setTolerance(1800);
        setReductZoomLevel(13.0f);
    }

    @Override
    public void setLocationIntegerList(List<List<Integer>> locationIntegers) {
        super.setLocationIntegerList(locationIntegers);
        this.locations = new ArrayList<>();
        for (List<Integer> location : locationIntegers) {
            // Each inner list is passed swapped, index 1 first and index 0 second, so [139000,
            // 35000] becomes NTGeoLocation(35000, 139000).
            this.locations.add(new NTGeoLocation(location.get(1).intValue(), location.get(0).intValue()));
        }
    }

    @Override
    public void setLocationList(List<NTGeoLocation> locations) {
        super.setLocationList(locations);
        // Keeps the caller's list itself, so later changes to that list change nearest-point
        // results.
        this.locations = locations;
    }

    public NTGeoLocation findNearestPoint(NTGeoLocation location) {
        return NTLocationUtil.calcNearestLocation(location, this.locations);
    }

    public NTQuadeTixData getClusterData() {
        return this.clusterData;
    }
}

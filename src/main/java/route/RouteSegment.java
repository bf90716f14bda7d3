/*
 * A drawable route line that also keeps its own list of points for hit tests and bounds. Both
 * location setters hand the points to the base class and store them locally; findNearestLocation
 * and getGeoRect then read that list. The label identifies the segment to the tap listener.
 */
package route;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonMultiLineFeature;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

import java.util.ArrayList;
import java.util.List;

public class RouteSegment extends NTNvLocationSegment {

    private String label;
    private List<NTGeoLocation> locations;

    public RouteSegment(String areaId) {
        // Gives a labelled segment with no points; getGeoRect returns an empty rectangle until
        // points are set.
        this(areaId, null);
    }

    public RouteSegment(String label, NTGeoJsonMultiLineFeature feature) {

        this.label = label;

        if (feature != null) {
            // The lines of a multi-line feature are joined in order into the one polyline that the
            // segment holds, so every line is drawn, hit-tested and bounded.
            List<NTGeoLocation> allLocations = new ArrayList<>();
            for (List<NTGeoLocation> locations : feature.getMultiLineStringGeometry().getLocationsList()) {
                allLocations.addAll(locations);
            }
            setLocationList(allLocations);
        }

        // Applied in every construction path, whether or not a feature supplied points.
        setTolerance(1800);
        setReductZoomLevel(13);
    }

    @Override
    public void setLocationIntegerList(List<List<Integer>> latLonList) {
        super.setLocationIntegerList(latLonList);

        this.locations = new ArrayList<>();
        for (List<Integer> list : latLonList) {
            // Each pair holds longitude at index 0 and latitude at index 1, so index 1 becomes the
            // first constructor argument.
            this.locations.add(new NTGeoLocation(list.get(1), list.get(0)));
        }
    }

    @Override
    public void setLocationList(List<NTGeoLocation> locationList) {
        super.setLocationList(locationList);

        // The caller's list itself is stored, so later changes to it show up in hit tests and
        // bounds.
        this.locations = locationList;
    }

    public String getLabel() {
        return label;
    }

    public NTGeoLocation findNearestLocation(NTGeoLocation geoLocation) {
        return NTLocationUtil.calcNearestLocation(geoLocation, locations);
    }

    /**
     * The rectangle spanning the segment's points (empty before any are set).
     */
    public NTGeoRect getGeoRect() {
        NTGeoRect rect = new NTGeoRect();
        if (locations == null || locations.isEmpty()) {
            return rect;
        }
        // Bounds start inverted so the first point sets all four; e.g. points (100, 200) and (50,
        // 300) in MillSec units give minimum (50, 200) and maximum (100, 300).
        int minLat = Integer.MAX_VALUE, minLon = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE, maxLon = Integer.MIN_VALUE;
        for (NTGeoLocation location : locations) {
            minLat = Math.min(minLat, location.getLatitudeMillSec());
            minLon = Math.min(minLon, location.getLongitudeMillSec());
            maxLat = Math.max(maxLat, location.getLatitudeMillSec());
            maxLon = Math.max(maxLon, location.getLongitudeMillSec());
        }
        rect.set(minLat, minLon, maxLat, maxLon);
        return rect;
    }
}

/*
 * Wraps a GeoJSON document as a route result whose endpoints and bounding region come from feature
 * geometry. It is built either from a public-transport section's locations or by parsing a UTF-8
 * JSON stream with Gson. getFirstCoord, getLastCoord and getRegion walk the feature list, and
 * getRegion caches its bounds in the inherited mRegion field. The link, mesh, node and distance
 * queries return fixed values (null, -1, a pair of -1, or Integer.MAX_VALUE) whatever their
 * arguments.
 */
package com.sysazo.components.routesearch.route;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.search.NTPublicTransSection;
import com.sysazo.components.routesearch.search.NTRouteSection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;

/**
 * GeoJSONで表されたルートの結果です。
 */
public class GeoJsonRouteResult extends NTNvRouteResult {

    /**
     * May be null; each coordinate reader checks it first and falls back to an unset location or a
     * zero region.
     */
    private final NTGeoJson geoJson;

    private GeoJsonRouteResult(@Nullable final NTGeoJson geoJson) {
        super(0L);
        this.geoJson = geoJson;
    }

    /**
     * Converts the section's locations and public-transport type into GeoJSON through
     * NTGeoJson.createGeoJsonFromLocations; no parsing or datum change happens on this path.
     */
    public static NTNvRouteResult fromSection(@NonNull final NTPublicTransSection section) {
        final NTGeoJson geoJson = NTGeoJson.createGeoJsonFromLocations(section.getLocations(), section.getPublicTransType());
        return new GeoJsonRouteResult(geoJson);
    }

    /**
     * Bad data surfaces as a single JSONException type, whether Gson rejects the text or yields no
     * object; IOException covers read and close failures.
     */
    public static NTNvRouteResult fromStream(@NonNull final InputStream stream, @NonNull final NTDatum datum)
            throws IOException, JSONException {

        // Decoding is fixed to UTF-8 rather than the platform default charset.
        final InputStreamReader inputStreamReader = new InputStreamReader(stream, "UTF-8");

        try {
            final Gson gson = new GsonBuilder().create();
            final NTGeoJson geoJson = gson.fromJson(inputStreamReader, NTGeoJson.class);
            // Gson returns null instead of throwing when the stream holds no JSON value, such as
            // an empty body, so that case is raised as an exception here.
            if (geoJson == null) {
                throw new JSONException("GeoJson data in response is null.");
            } else {
                // Coordinates are left as parsed for any datum other than TOKYO.
                if (datum == NTDatum.TOKYO) {
                    geoJson.changeDatumToTokyo();
                }
            }
            return new GeoJsonRouteResult(geoJson);
        } catch (final JsonParseException e) {
            // Gson's unchecked JsonParseException is rethrown as the declared checked
            // JSONException, keeping only its message.
            throw new JSONException(e.getMessage());
        } finally {
            // Runs on success and on every exception, closing the reader and with it the
            // underlying stream.
            inputStreamReader.close();
        }
    }

    /**
     * Returns the first position of the first feature, converting GeoJSON's [longitude, latitude]
     * order into set(latitude, longitude). A missing document, an empty feature list, a null
     * geometry or an empty coordinate list each yields a freshly constructed NTGeoLocation that is
     * never set.
     */
    @Override
    public NTGeoLocation getFirstCoord() {
        final NTGeoLocation location = new NTGeoLocation();

        if (geoJson == null) {
            return location;
        }

        final List<NTGjFeature> featureList = geoJson.getFeatures();
        if (featureList == null || featureList.isEmpty()) {
            return location;
        }

        final NTGjGeometry geometry = featureList.get(0).getGeometry();
        if (geometry == null) {
            return location;
        }

        final List<double[]> coordinateList = geometry.getCoordinates();
        if (coordinateList == null || coordinateList.isEmpty()) {
            return location;
        }

        final double[] coordinate = coordinateList.get(0);
        final double longitude = coordinate[0];
        final double latitude = coordinate[1];

        location.set(latitude, longitude);
        return location;
    }

    /**
     * Mirror of getFirstCoord that reads the last position of the last feature; for one feature
     * holding points A, B and C it returns C.
     */
    @Override
    public NTGeoLocation getLastCoord() {
        final NTGeoLocation location = new NTGeoLocation();

        if (geoJson == null) {
            return location;
        }

        final List<NTGjFeature> featureList = geoJson.getFeatures();
        if (featureList == null || featureList.isEmpty()) {
            return location;
        }

        final NTGjGeometry geometry = featureList.get(featureList.size() - 1).getGeometry();
        if (geometry == null) {
            return location;
        }

        final List<double[]> coordinateList = geometry.getCoordinates();
        if (coordinateList == null || coordinateList.isEmpty()) {
            return location;
        }

        final double[] coordinate = coordinateList.get(coordinateList.size() - 1);
        final double longitude = coordinate[0];
        final double latitude = coordinate[1];

        location.set(latitude, longitude);
        return location;
    }

    /**
     * Computes the bounding box of every coordinate in every feature once, stores it in mRegion,
     * and returns a new region built from the stored one. For example, points [139.7, 35.6] and
     * [139.8, 35.7] give centre (35.65, 139.75) and a span of 0.1 degrees in each direction.
     */
    @Override
    public @NonNull
    NTCoordinateRegion getRegion() {
        if (this.mRegion == null) {
            double maxLat = 0;
            double maxLon = 0;
            double minLat = 0;
            double minLon = 0;
            // Min and max are seeded from the first coordinate seen rather than from fixed
            // sentinels, so the bounds stay correct for negative coordinates.
            boolean found = false;
            final List<NTGjFeature> featureList = geoJson == null ? null : geoJson.getFeatures();
            if (featureList != null) {
                for (final NTGjFeature feature : featureList) {
                    final NTGjGeometry geometry = feature.getGeometry();
                    final List<double[]> coordinateList = geometry == null ? null : geometry.getCoordinates();
                    if (coordinateList == null) {
                        // Features without geometry or coordinates are skipped, and the scan
                        // continues with the next one.
                        continue;
                    }
                    for (final double[] coordinate : coordinateList) {
                        final double longitude = coordinate[0];
                        final double latitude = coordinate[1];
                        if (!found) {
                            maxLat = minLat = latitude;
                            maxLon = minLon = longitude;
                            found = true;
                        } else {
                            maxLat = Math.max(maxLat, latitude);
                            minLat = Math.min(minLat, latitude);
                            maxLon = Math.max(maxLon, longitude);
                            minLon = Math.min(minLon, longitude);
                        }
                    }
                }
            }

            // If no coordinate was found, all bounds stay 0, giving a region centred on (0, 0)
            // with zero span; that result is cached as well.
            this.mRegion = new NTCoordinateRegion();
            this.mRegion.center.set((maxLat + minLat) / 2, (maxLon + minLon) / 2);
            this.mRegion.span.setDegrees(maxLat - minLat, maxLon - minLon);
        }
        return new NTCoordinateRegion(this.mRegion);
    }

    @Override
    public int getTransport() {
        final NTRouteSummary summary = getSummary();
        // The value is read from the inherited summary, or -1 when there is none.
        return summary == null ? -1 : summary.getTransport();
    }

    @Override
    public List<NTGeoLocation> getRouteLocationList() {
        return null;
    }

    @Override
    public NTNvRouteSummary getRouteSummary() {
        return null;
    }

    @Override
    public boolean isInMesh(int index, int x, int y, int z, long meshCode) {
        return false;
    }

    @Override
    public String getRouteID() {
        return null;
    }

    @Override
    public long getLinkId(int sectionIndex, int linkIndex) {
        // This and the following link and route-index lookups report -1, or a pair of -1, for any
        // argument.
        return -1;
    }

    @Override
    public int getMatchingLinkIndex(long linkId, int node) {
        return -1;
    }

    @Override
    public int[] getMatchingRouteIndex(long linkId) {
        return new int[]{-1, -1};
    }

    @Override
    public int[] getNextRouteIndex(int nodeIndex, int linkIndex) {
        return new int[]{-1, -1};
    }

    @Override
    public NTGeoLocation getCoordinateFromRouteIndex(double dpr, int sectionIndex, int linkIndex) {
        return null;
    }

    @Override
    public int computeDistanceToRouteIndex(int sectionIndex, int linkIndex, int pathIndex, int index) {
        return -1;
    }

    @Override
    public int computeDistanceToNextNode(int nodeIndex, int linkIndex, int sectionIndex, NTGeoLocation gpsLocation) {
        return -1;
    }

    @Override
    public int computeDistanceToNearestNode(NTGeoLocation gpsLocation) {
        // Integer.MAX_VALUE here and in the floor variant is larger than any real distance,
        // whatever location is passed.
        return Integer.MAX_VALUE;
    }

    @Override
    public int computeDistanceToNearestNodeInFloor(int floorId, NTGeoLocation gpsLocation) {
        return Integer.MAX_VALUE;
    }

    @Override
    public NTRouteSection createRouteSectionForReroute(@NonNull NTGuidanceRouteMatchResult matchResult, @NonNull NTRouteSpotLocation location, @Nullable NTRouteSummary.RouteSearchIdentifier spotRouteSearchIdentifier) {
        return null;
    }

    @Override
    public byte[] serialize() {
        return null;
    }

    @Override
    public List<NTCarRouteSummary.ChargeDetail> getChargeDetailList() {
        return null;
    }

    @Override
    public List<RouteCoord> getRouteCoordList() {
        return null;
    }

    @Override
    public NTNvRoute getTheRoute() {
        return null;
    }
}

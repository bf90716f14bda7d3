/*
 * Draws a route parsed from raw GeoJSON bytes, tagged with a coordinate unit and a geodetic datum
 * that map to integer modes for the native NTNvGeoJsonRoute. The constructor loads the bytes once
 * at creation. The first onAttach may load them again against the attaching listener's datum, and
 * then drops its reference to the bytes.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvGeoJsonRoute;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;

import java.util.List;

public class NTGeoJsonRoute extends NTAbstractRoute {

    /**
     * GeoJson に使用するロケーションの単位.
     */
    public enum LocationUnit {
        /** msec単位 */
        MILLI_SECOND(0),
        /** 度単位 */
        DEGREE(1);

        int mode;

        LocationUnit(final int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    /**
     * GeoJson に使用するロケーションの測地系.
     */
    public enum LocationDatum {
        /** tokyo */
        TOKYO(0),
        /** wgs84 */
        WGS84(1);

        int mode;

        LocationDatum(final int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    private byte[] mRawGeoJson;
    private LocationUnit mJsonUnit;
    private LocationDatum mJsonDatum;

    public NTGeoJsonRoute(Context context, byte[] geoJson, LocationUnit unit, List<NTNvRoutePaintCreator> paintCreators) {
        this(context, geoJson, unit, LocationDatum.TOKYO, paintCreators);
    }

    public NTGeoJsonRoute(Context context, byte[] geoJson, LocationUnit unit, LocationDatum datum, List<NTNvRoutePaintCreator> paintCreators) {
        super(context, new NTNvGeoJsonRoute(), paintCreators);
        mRawGeoJson = geoJson;
        mJsonUnit = unit;
        // The load below passes the JSON's own datum mode as both datum arguments; unit and datum
        // must be non-null because getMode is called on both.
        mJsonDatum = datum;
        ((NTNvGeoJsonRoute) getNvRoute()).loadGeoJson(mRawGeoJson, mJsonUnit.getMode(), mJsonDatum.getMode(), mJsonDatum.getMode());
    }

    @Override
    protected void onAttach(RouteListener listener) {
        super.onAttach(listener);
        // Both branches null out the bytes, so only the first attach after construction can
        // trigger a reload and later attaches skip this block.
        if (mRawGeoJson != null) {
            // Reloads only when the datum modes differ, e.g. TOKYO JSON (0) attached to a listener
            // whose datum maps to 1 reloads with 0 and 1 as the last two arguments.
            if (mJsonDatum.getMode() != NTNvDatumUtil.getNvDatumType(listener.getDatum())) {
                ((NTNvGeoJsonRoute) getNvRoute()).loadGeoJson(mRawGeoJson, mJsonUnit.getMode(), mJsonDatum.getMode(), NTNvDatumUtil.getNvDatumType(listener.getDatum()));
                mRawGeoJson = null;
            } else {
                mRawGeoJson = null;
            }
        }
    }

    /**
     * プロパティ情報を取得.
     * @return プロパティ情報
     */
    public String getProperties() {
        // Reads properties from the native route that loadGeoJson filled.
        return ((NTNvGeoJsonRoute) super.getNvRoute()).getProperties();
    }

}

/*
 * Holds a multi line string as one location list per line. The lines are split from one flat
 * coordinate array using the per-line point counts in lengths.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Geobufの複数直線の形状。
 */
public class NTGeoBufMultiLineGeometry extends NTGeoBufGeometry {

    /** 座標リスト。 */
    private List<List<NTGeoLocation>> mLocationsList = new ArrayList<>();

    private NTGeoBufMultiLineGeometry() {
        // do nothing
    }

    static NTGeoBufMultiLineGeometry parseLineGeometry(Geometry geometry) {
        NTGeoBufMultiLineGeometry lineGeometry = new NTGeoBufMultiLineGeometry();

        int startIndex = 0;
        // 座標は[lon, lat]の2つずつ入っている。各線の点の数はlengthsに入っている。
        for (int length : geometry.getLengthsList()) {
            List<NTGeoLocation> line = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // startIndex counts the points already consumed by earlier lines, and each point
                // takes two slots. With lengths [2, 3], the second line reads points 2 to 4, that
                // is, coordinate slots 4 to 9.
                int itemIndex = (startIndex + i) * 2;
                long lon = geometry.getCoords(itemIndex);
                long lat = geometry.getCoords(itemIndex + 1);
                // とりあえずintにキャスト。
                NTGeoLocation location = new NTGeoLocation((int) lat, (int) lon);
                line.add(location);
            }
            lineGeometry.mLocationsList.add(line);
            // Advancing by the point count makes the next line start right after this one in the
            // shared array.
            startIndex += length;
        }

        return lineGeometry;
    }

    /**
     * 複数直線の形状が保持している複数の座標リストを取得する。
     *
     * @return 複数の座標リスト。
     */
    public List<List<NTGeoLocation>> getLocationsList() {
        return mLocationsList;
    }

}

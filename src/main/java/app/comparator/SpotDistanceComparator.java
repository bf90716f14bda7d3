package app.comparator;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.contents.data.internal.userdata.MySpot;

import java.util.Comparator;

/**
 * Orders my spots by their distance from a point, nearest first.
 */
public class SpotDistanceComparator implements Comparator<MySpot> {

    private final NTGeoLocation origin;

    /**
     * @param lon 基準点の経度(ミリ秒)
     * @param lat 基準点の緯度(ミリ秒)
     */
    public SpotDistanceComparator(final int lon, final int lat) {
        origin = new NTGeoLocation(lat, lon);
    }

    @Override
    public int compare(final MySpot a, final MySpot b) {
        return Integer.compare(
                NTLocationUtil.getDistance(origin, new NTGeoLocation(a.lat, a.lon)),
                NTLocationUtil.getDistance(origin, new NTGeoLocation(b.lat, b.lon)));
    }
}

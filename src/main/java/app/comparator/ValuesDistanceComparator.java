package app.comparator;

import android.content.ContentValues;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.contents.db.userdata.UserDataDBConsts;

import java.util.Comparator;

/**
 * Orders my spot rows (ContentValues with LAT and LON in milliseconds) by their distance from a
 * point, nearest first. A row without coordinates goes last.
 */
public class ValuesDistanceComparator implements Comparator<ContentValues> {

    private final NTGeoLocation origin;

    /**
     * @param lon 基準点の経度(ミリ秒)
     * @param lat 基準点の緯度(ミリ秒)
     */
    public ValuesDistanceComparator(final int lon, final int lat) {
        origin = new NTGeoLocation(lat, lon);
    }

    @Override
    public int compare(final ContentValues a, final ContentValues b) {
        return Long.compare(distance(a), distance(b));
    }

    private long distance(final ContentValues values) {
        final Integer lat = values.getAsInteger(UserDataDBConsts.Fields.LAT.getName());
        final Integer lon = values.getAsInteger(UserDataDBConsts.Fields.LON.getName());
        if (lat == null || lon == null) {
            return Long.MAX_VALUE;
        }
        return NTLocationUtil.getDistance(origin, new NTGeoLocation(lat, lon));
    }
}

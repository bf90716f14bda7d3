/*
 * Computes distances, converts between Tokyo and WGS84 datums, and works out sunrise, sunset and
 * day or night for a point. Distance uses Hubeny's formula on the GRS80 ellipsoid, and
 * nearest-point search reuses it. For sun times, cosHourAngle gives the cosine of the hour angle
 * at SUN_ALTITUDE from a fractional-year declination, and sunriseSunsetUtcHours centres that angle
 * on solar noon in UTC hours. getMode and getFromSunriseToSunsetTime then turn those hours into a
 * mode or local calendars. A cosine outside [-1, 1] means the sun does not cross that altitude
 * that day.
 */
package com.sysazo.components.common.location;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 座標の計算（距離、測地系変換、日の出・日の入り）を行うクラス
 */
public final class NTLocationUtil {

    /** 昼夜 */
    public enum Mode {
        DAY,
        NIGHT
    }

    /** GRS80 長半径 */
    private static final double EARTH_A = 6378137.0;
    /** GRS80 第一離心率の二乗 */
    private static final double EARTH_E2 = 0.00669438002301188;

    /** 日の出・日の入りの太陽高度(大気差と視半径を含む) */
    private static final double SUN_ALTITUDE = -0.8333;

    private NTLocationUtil() {
    }

    /**
     * 2点間の距離をメートルで返す（ヒュベニの式）。どちらかが無効なら 0。
     */
    public static int getDistance(@Nullable NTGeoLocation from, @Nullable NTGeoLocation to) {
        if (from == null || to == null || !from.existValue() || !to.existValue()) {
            return 0;
        }
        final double lat1 = Math.toRadians(from.getLatitude());
        final double lat2 = Math.toRadians(to.getLatitude());
        final double dLat = lat1 - lat2;
        final double dLon = Math.toRadians(from.getLongitude() - to.getLongitude());
        final double latAve = (lat1 + lat2) / 2.0;
        final double sin = Math.sin(latAve);
        final double w = Math.sqrt(1.0 - EARTH_E2 * sin * sin);
        // m is the meridian radius of curvature and n the prime vertical radius at the mean
        // latitude; the east-west span is also scaled by the cosine of that latitude.
        final double m = EARTH_A * (1.0 - EARTH_E2) / (w * w * w);
        final double n = EARTH_A / w;
        final double dy = dLat * m;
        final double dx = dLon * n * Math.cos(latAve);
        // Rounded to whole metres; e.g. two points 0.001 degree of latitude apart near 35 degrees
        // north give m of about 6356400 m, hence 111.
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    /**
     * 座標が有効（値があり、緯度±90度・経度±180度の範囲内）かを返す。
     */
    public static boolean isEnableLocation(@Nullable NTGeoLocation location) {
        if (location == null || !location.existValue()) {
            return false;
        }
        final double lat = location.getLatitude();
        final double lon = location.getLongitude();
        // The bounds are inclusive, so a latitude of exactly 90 or a longitude of -180 counts as
        // valid.
        return -90.0 <= lat && lat <= 90.0 && -180.0 <= lon && lon <= 180.0;
    }

    /**
     * 座標列から指定座標に最も近い座標を返す。列が null か空なら null。
     */
    @Nullable
    public static NTGeoLocation calcNearestLocation(@Nullable NTGeoLocation location, @Nullable List<NTGeoLocation> locations) {
        if (location == null || locations == null || locations.isEmpty()) {
            return null;
        }
        NTGeoLocation nearest = null;
        // Starting at Integer.MAX_VALUE lets the first valid candidate win, and the strict
        // comparison keeps the earliest of equally near ones. If location itself has no value,
        // every distance is 0 and the first valid candidate is returned. The result is null when
        // every candidate is null or empty.
        int nearestDistance = Integer.MAX_VALUE;
        for (NTGeoLocation candidate : locations) {
            if (candidate == null || !candidate.existValue()) {
                continue;
            }
            final int distance = getDistance(location, candidate);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * 世界測地系の座標を日本測地系に変換した新しい座標を返す。
     */
    public static NTGeoLocation changedLocationTokyo(NTGeoLocation wgs) {
        final NTGeoLocation result = new NTGeoLocation(wgs);
        transLocationTokyo(result);
        return result;
    }

    /**
     * 日本測地系の座標を世界測地系に変換した新しい座標を返す。
     */
    public static NTGeoLocation changedLocationWGS(NTGeoLocation tokyo) {
        final NTGeoLocation result = new NTGeoLocation(tokyo);
        transLocationWGS(result);
        return result;
    }

    /**
     * 世界測地系の座標をその場で日本測地系に変換する。値のない座標はそのまま。
     */
    public static void transLocationTokyo(@Nullable NTGeoLocation location) {
        if (location == null || !location.existValue()) {
            return;
        }
        final double latW = location.getLatitude();
        final double lonW = location.getLongitude();
        // A linear approximation in degrees: a constant offset plus small terms in latitude and
        // longitude. transLocationWGS uses nearly opposite coefficients, so a round trip lands
        // close to the start but not exactly on it.
        final double latT = latW + 0.00010696 * latW - 0.000017467 * lonW - 0.0046020;
        final double lonT = lonW + 0.000046047 * latW + 0.000083049 * lonW - 0.010041;
        location.set(latT, lonT);
    }

    /**
     * 日本測地系の座標をその場で世界測地系に変換する。値のない座標はそのまま。
     */
    public static void transLocationWGS(@Nullable NTGeoLocation location) {
        if (location == null || !location.existValue()) {
            return;
        }
        final double latT = location.getLatitude();
        final double lonT = location.getLongitude();
        final double latW = latT - 0.00010695 * latT + 0.000017464 * lonT + 0.0046017;
        final double lonW = lonT - 0.000046038 * latT - 0.000083043 * lonT + 0.010040;
        location.set(latW, lonW);
    }

    /**
     * 指定時刻にその地点が昼か夜かを返す。白夜は昼、極夜は夜。
     */
    public static Mode getMode(double latitude, double longitude, Calendar calendar) {
        final double[] hours = sunriseSunsetUtcHours(latitude, longitude, calendar);
        if (hours == null) {
            // Without a sunrise or sunset, the cosine decides: below -1 the sun stays above the
            // altitude all day, while above 1 it stays below.
            return isPolarDay(latitude, longitude, calendar) ? Mode.DAY : Mode.NIGHT;
        }
        final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(calendar.getTimeInMillis());
        // The instant's UTC time of day in fractional hours, e.g. 09:30:00 gives 9.5.
        final double now = utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) / 60.0
                + utc.get(Calendar.SECOND) / 3600.0;
        double rise = normalizeHours(hours[0]);
        double set = normalizeHours(hours[1]);
        // After wrapping, set can fall before rise when daylight spans midnight UTC. At longitude
        // 135 east, noon is near 3.0 UTC, so a sunrise near -3 wraps to 21. With set 9.5 and now
        // 2.0, the second branch then gives DAY.
        final boolean day = rise <= set ? (rise <= now && now < set) : (now >= rise || now < set);
        return day ? Mode.DAY : Mode.NIGHT;
    }

    /**
     * 今日のその地点の日の出と日の入りを端末のタイムゾーンで返す（[0] 日の出、[1] 日の入り）。
     * 座標が無効か、太陽が昇らない・沈まない日は null。
     */
    @Nullable
    public static Calendar[] getFromSunriseToSunsetTime(@Nullable NTGeoLocation location) {
        if (!isEnableLocation(location)) {
            return null;
        }
        // The day of year is taken from the device's current date in its default time zone.
        final Calendar today = Calendar.getInstance();
        final double[] hours = sunriseSunsetUtcHours(location.getLatitude(), location.getLongitude(), today);
        if (hours == null) {
            return null;
        }
        return new Calendar[]{toCalendar(today, hours[0]), toCalendar(today, hours[1])};
    }

    private static Calendar toCalendar(Calendar day, double utcHours) {
        final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The hours are not wrapped: they are added as seconds to UTC midnight of the date. A
        // sunrise of -3.0 therefore becomes 21:00 UTC on the previous day, which is 06:00 on the
        // date itself in a UTC+9 zone.
        utc.add(Calendar.SECOND, (int) Math.round(utcHours * 3600.0));
        final Calendar local = Calendar.getInstance(day.getTimeZone());
        local.setTimeInMillis(utc.getTimeInMillis());
        return local;
    }

    private static double normalizeHours(double hours) {
        // Java's % keeps the sign of its left operand, so a negative result needs the extra 24;
        // e.g. -3.0 becomes 21.0 and 27.5 becomes 3.5.
        double h = hours % 24.0;
        return h < 0 ? h + 24.0 : h;
    }

    /** 太陽の赤緯と均時差から日の出・日の入りの UTC 時刻(時)を求める。昇らない・沈まない日は null。 */
    @Nullable
    private static double[] sunriseSunsetUtcHours(double latitude, double longitude, Calendar calendar) {
        final double cosH = cosHourAngle(latitude, calendar);
        if (cosH > 1.0 || cosH < -1.0) {
            return null;
        }
        final double hourAngle = Math.toDegrees(Math.acos(cosH));
        // Solar noon in UTC hours is 12 minus the longitude at 15 degrees per hour, corrected by
        // the equation of time in minutes. Sunrise and sunset lie the hour angle, also at 15
        // degrees per hour, either side of it.
        final double noon = 12.0 - longitude / 15.0 - equationOfTimeMinutes(calendar) / 60.0;
        return new double[]{noon - hourAngle / 15.0, noon + hourAngle / 15.0};
    }

    private static boolean isPolarDay(double latitude, double longitude, Calendar calendar) {
        return cosHourAngle(latitude, calendar) < -1.0;
    }

    private static double cosHourAngle(double latitude, Calendar calendar) {
        final double declination = Math.toRadians(declinationDegrees(calendar));
        final double lat = Math.toRadians(latitude);
        // The result exceeds 1 when the sun never climbs to SUN_ALTITUDE that day, and drops below
        // -1 when it never sinks to it.
        return (Math.sin(Math.toRadians(SUN_ALTITUDE)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
    }

    private static double fractionalYear(Calendar calendar) {
        // DAY_OF_YEAR starts at 1, so January 1 maps to 0 radians; a 365-day year is assumed even
        // in leap years.
        return 2.0 * Math.PI / 365.0 * (calendar.get(Calendar.DAY_OF_YEAR) - 1);
    }

    private static double declinationDegrees(Calendar calendar) {
        final double g = fractionalYear(calendar);
        return Math.toDegrees(0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
                - 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
                - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g));
    }

    private static double equationOfTimeMinutes(Calendar calendar) {
        final double g = fractionalYear(calendar);
        // 229.18 is 1440 minutes divided by 2π, turning the radian result into minutes.
        return 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
    }
}

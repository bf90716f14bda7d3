/*
 * Estimates the hour of today's sunset at the given location from its latitude, its longitude and
 * the device calendar's current date. It first counts days since January 1 by parsing two
 * formatted date strings. It then combines seasonal sine terms, an hour angle from Math.acos and a
 * longitude offset into minutes past midnight, and rounds that down to a whole hour.
 */
package com.sysazo.navi.util;

import com.sysazo.components.common.location.NTGeoLocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LibraUtils {

    public static int getSunsetHour(final NTGeoLocation spot) {
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DATE);
        final String today = year + "/"
                + String.format("%1$02d", month) + "/"
                + String.format("%1$02d", day);
        final String first = year + "/" + "01" + "/" + "01";
        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // Stays 0 if either parse throws, so a failure is treated as January 1; a normal run gives
        // 0 for January 1 and 31 for February 1.
        double day_in_year = 0;
        try {
            final Date nowDate = format.parse(today);
            final Date firstDate = format.parse(first);
            long diff = nowDate.getTime() - firstDate.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            day_in_year = days;
        } catch (final Exception e) {
        }
        final double long_deg = spot.getLongitude();
        final double lat_rad = spot.getLatitude() * Math.PI / 180;
        final double f1 = (day_in_year - 81.5) * 2 * Math.PI / 365;
        final double f2 = (day_in_year - 3) * 2 * Math.PI / 365;
        final double eq_time = -7.37 * Math.sin(f2) + 9.86 * Math.sin(2 * f1);
        // Despite the name, this value is passed to Math.tan and Math.cos, which take radians.
        final double deg_declination = 0.4082 * Math.sin(f1);
        // Math.acos needs x in [-1, 1]; outside that it returns NaN, and the final (int) cast of
        // NaN gives 0.
        final double x = (Math.tan(deg_declination) * Math.tan(lat_rad));
        final double c = Math.cos(deg_declination);
        final double cor = 3.4008 / Math.sqrt(1 - Math.sin(lat_rad) * Math.sin(lat_rad) / (c * c));
        // 日没時刻(分)を求め、時に切り捨てる
        final double sunset_min = 720 - eq_time + (135 - long_deg) * 4
                + (1 - (Math.acos(x) / Math.PI)) * 1440 / 2 + cor;
        // Rounds the minutes up, then floors the hour, e.g. 1085.2 min → 1086 → 18.1 → 18.
        return (int) Math.floor(Math.ceil(sunset_min) / 60);
    }
}

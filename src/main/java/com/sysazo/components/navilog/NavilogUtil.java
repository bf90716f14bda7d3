/*
 * Static helpers for byte arrays, flat-earth distances between points given in milliseconds of
 * arc, URLs carrying an os query parameter, and 14-digit timestamps. formatTimestamp and
 * toTimestampBytes produce the yyyyMMddHHmmss digits that both parseTimestamp overloads read back,
 * as long as the same isUtc flag is used both ways. The byte overload decodes UTF-8 and delegates
 * to the string one, and a round trip drops milliseconds.
 */
package com.sysazo.components.navilog;

import app.util.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NavilogUtil {

    /**
     * Overwrites every element with b; a null array is ignored.
     */
    public static void fill(byte[] data, byte b) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            data[i] = b;
        }
    }

    public static void copy(byte[] dest, byte[] src) {
        if (dest == null || src == null) {
            return;
        }
        // Copies only the overlapping prefix, so a shorter src leaves the tail of dest untouched
        // and a longer src is truncated; null on either side does nothing.
        System.arraycopy(src, 0, dest, 0, Math.min(dest.length, src.length));
    }

    // Approximate distance in meters between two points given in milliseconds of arc.
    public static int distance(int fromX, int fromY, int toX, int toY) {
        double dx = Math.abs(toX - fromX);
        double dy = Math.abs(toY - fromY);
        // The longitude span is shrunk by the cosine of the destination latitude, and both spans
        // become radians (3600000 units per degree) times 6378137 m. Example: dy = 3600000 and dx
        // = 0 give y ≈ 0.0174533 × 6378137 ≈ 111319 m.
        double x = Math.abs(Math.cos(toY / 3600000.0 * (Math.PI / 180))) * 6378137.0 * (dx / 3600000 * (Math.PI / 180));
        double y = dy / 3600000 * (Math.PI / 180) * 6378137.0;
        return (x == 0 && y == 0) ? 0 : (int) Math.sqrt(x * x + y * y);
    }

    public static URL toUrl(String baseUrl, String... osVersion) {
        try {
            return new URL(buildUrlString(baseUrl, osVersion));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Joins the varargs with commas, so ("10", "11") becomes "10,11", then passes the result to
     * UrlBuilder.appendParam under the name os. Any failure is rethrown unchecked, and toUrl wraps
     * the same string in a URL.
     */
    public static String buildUrlString(String baseUrl, String... osVersion) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String os : osVersion) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(os);
            }
            return UrlBuilder.appendParam(baseUrl, "os", sb.toString(), false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static long parseTimestamp(String timestamp, boolean isUtc) {
        // Anything other than exactly 14 characters yields -1, while non-digit characters make
        // Integer.valueOf throw NumberFormatException instead.
        if (timestamp == null || timestamp.length() != 14) {
            return -1;
        }
        // The default zone is kept unless isUtc selects GMT. Calendar is lenient by default, so an
        // out-of-range field such as month 13 rolls into the next year rather than failing.
        Calendar calendar = Calendar.getInstance();
        if (isUtc) {
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // Calendar months are zero-based, hence the -1. The text has no milliseconds, so they are
        // set to 0 below.
        calendar.set(Integer.valueOf(timestamp.substring(0, 4)),
                Integer.valueOf(timestamp.substring(4, 6)) - 1,
                Integer.valueOf(timestamp.substring(6, 8)),
                Integer.valueOf(timestamp.substring(8, 10)),
                Integer.valueOf(timestamp.substring(10, 12)),
                Integer.valueOf(timestamp.substring(12, 14)));
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long parseTimestamp(byte[] timestamp, boolean isUtc) {
        if (timestamp == null || timestamp.length != 14) {
            return -1;
        }
        try {
            return parseTimestamp(new String(timestamp, "UTF-8"), isUtc);
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }

    public static String formatTimestamp(long time, boolean isUtc) {
        Calendar calendar = Calendar.getInstance();
        if (isUtc) {
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        calendar.setTime(new Date(time));
        return pad(calendar.get(Calendar.YEAR), 4)
                + pad(calendar.get(Calendar.MONTH) + 1, 2)
                + pad(calendar.get(Calendar.DAY_OF_MONTH), 2)
                + pad(calendar.get(Calendar.HOUR_OF_DAY), 2)
                + pad(calendar.get(Calendar.MINUTE), 2)
                + pad(calendar.get(Calendar.SECOND), 2);
    }

    /**
     * Left-pads the decimal form with zeros to width w, so pad(7, 2) gives "07". A value already w
     * or more digits long, such as pad(123, 2), is returned unchanged.
     */
    public static String pad(int v, int w) {
        String val = Integer.toString(v);
        int len = val.length();
        if (w <= len) {
            return val;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < w - len; i++) {
            builder.append("0");
        }
        return builder.append(val).toString();
    }

    public static byte[] toTimestampBytes(long time, boolean isUtc) {
        return toTimestampBytes(time, isUtc, "UTF-8");
    }

    public static byte[] toTimestampBytes(long time, boolean isUtc, String charsetName) {
        try {
            return formatTimestamp(time, isUtc).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset yields 14 zero bytes, keeping the fixed length that
            // parseTimestamp checks for.
            return new byte[14];
        }
    }

}

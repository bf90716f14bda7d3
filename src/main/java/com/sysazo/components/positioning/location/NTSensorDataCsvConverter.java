/*
 * Static helpers that turn sensor samples into CSV text and hold no state. Accelerometer,
 * gyroscope, heading and location lines each start with timestampToCsv's seven date and time
 * columns. A fixed prefix of additional info, sensor code and value count comes next, then the
 * values themselves. gpsListToCsv builds a satellite block: two count columns followed by exactly
 * twelve five-column satellite records. It picks satellites used in the fix first, then unused
 * ones, then pads with empty records.
 */
package com.sysazo.components.positioning.location;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.location2.LocationSample;
import app.location3.PositionFix;
import heading.HeadingSample;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.components.sensor.gps.SatelliteInfo;
import com.sysazo.components.sensor.location.NTSensorLocation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class NTSensorDataCsvConverter {

    /**
     * Within this class, only GPS_PROVIDER and NETWORK_PROVIDER are written, both by
     * sensorLocationToCsv.
     */
    private enum SENSOR_TYPE {
        GPS_PROVIDER(1),
        NETWORK_PROVIDER(2),
        WIFI_ZONE(3),
        BLE_ZONE(4),
        AIR_ZONE(5),
        WIFI_TRIANGLE(6),
        BLE_TRIANGLE(7),
        WIFI_DR(8),
        BLE_DR(9),
        H2L_FUSION(10),
        SIRFUSION(11),
        UNKNOWN(12);

        private final int mValue;

        SENSOR_TYPE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    NTSensorDataCsvConverter() {
    }

    @NonNull
    static String accelToCsv(@NonNull LocationSample accel) {
        StringBuilder sb = new StringBuilder();
        sb.append(timestampToCsv(accel.getTime()))  // Time
              .append("0,1,3,")                                                             // 付加情報, センサコード(1), データ数
              .append(accel.getLatitude()).append(",")
              .append(accel.getLongitude()).append(",")
              .append(accel.getAccuracy());
        return sb.toString();
    }

    @NonNull
    static String gyroToCsv(@NonNull PositionFix gyro) {
        StringBuilder sb = new StringBuilder();
        // BigDecimal.toPlainString writes the values without exponent notation.
        sb.append(timestampToCsv(gyro.getTime()))  // Time
                .append("0,4,3,")                                                           // 付加情報, センサコード(4), データ数
                .append(BigDecimal.valueOf(gyro.getLatitude()).toPlainString()).append(",")
                .append(BigDecimal.valueOf(gyro.getLongitude()).toPlainString()).append(",")
                .append(BigDecimal.valueOf(gyro.getAccuracy()).toPlainString());
        return sb.toString();
    }

    @NonNull
    static String orientationToCsv(@NonNull HeadingSample orientation) {
        StringBuilder sb = new StringBuilder();
        // Only the bearing is written, which matches the count of 1 in the prefix.
        sb.append(timestampToCsv(orientation.getTimestamp()))  // Time
                .append("0,7,1,")                                                           // 付加情報, センサコード(7), データ数
                .append(orientation.getBearing());
        return sb.toString();
    }

    /**
     * The output always holds twelve satellite records. Empty list: ",," followed by twelve empty
     * records. Three satellites with two used: "2,3," then the two used ones in ascending SNR
     * order, then the one unused, then nine empty records.
     */
    @NonNull
    static String gpsListToCsv(@NonNull List<SatelliteInfo> list) {
        // FIXED : 測位に利用された衛星数
        // NOT FIXED : 全衛星数
        // 以降、衛星ごとのデータ
        // Number : 衛星ID(PRN)
        // Use(1/0) : 利用の有無(1:利用、0:未利用)
        // Elevation : 仰角
        // Azimuth : 方位角
        // SNR : 信号雑音比
        // 最大12衛星分を記録し、利用されている衛星(Use(1/0)が1)を優先する
        final StringBuilder sb = new StringBuilder();
        int numIDs = list.size();
        final List<SatelliteInfo> fixedList = selectFixedSamples(list);
        int fix = 0;
        // With an empty list, both count columns are left blank rather than written as 0.
        if (numIDs > 0) {
            fix = fixedList.size();
            sb.append(fix);
        }
        sb.append(",");
        if (numIDs > 0) {
            sb.append(numIDs);
        }
        sb.append(",");

        if (numIDs > 0) {
            // 利用されている衛星が12ないとき、未利用の衛星をSNRの昇順に選択して12になるまで補う
            int fixedCount = fixedList.size();
            // Used satellites are capped at twelve records, taken in ascending SNR order.
            for (int i = 0; i < fixedCount && i != 12; i++) {
                sb.append(gpsSampleToCsv(fixedList.get(i)));
            }

            final int LIMIT = 12;
            if (fixedCount < LIMIT) {
                // Only the slots the used satellites left free are filled, so with more than
                // twelve satellites in total the block still ends at exactly twelve.
                final List<SatelliteInfo> unfixedList = selectUnfixedSamples(list, LIMIT - fixedCount);
                for (SatelliteInfo satInfo : unfixedList) {
                    sb.append(gpsSampleToCsv(satInfo));
                }
            }
        }

        // Negative when there are more than twelve satellites, in which case no padding is added.
        int unknown = 12 - numIDs;

        if (unknown > 0) {
            for (int i = 0; i < unknown; i++) {
                sb.append(gpsSampleToCsv(null));
            }
        }

        return sb.toString();
    }

    /**
     * Always writes five comma-terminated fields. A null satellite gives ",,,,,", and any negative
     * PRN, elevation, azimuth or SNR leaves that field blank.
     */
    private static String gpsSampleToCsv(@Nullable SatelliteInfo satLoc) {
        final StringBuilder sb = new StringBuilder();
        // Number : 衛星ID(PRN)
        if (satLoc != null && satLoc.getPrn() >= 0) {
            sb.append(satLoc.getPrn());
        }
        sb.append(",");
        // Use(1/0) : 利用の有無(1:利用、0:未利用)
        if (satLoc != null) {
            sb.append(satLoc.isUsedInFix() ? "1" : "0");
        }
        sb.append(",");
        // Elevation : 仰角
        if (satLoc != null) {
            if (satLoc.getElevation() >= 0) {
                sb.append(satLoc.getElevation());
            }
        }
        sb.append(",");
        // Azimuth : 方位角
        if (satLoc != null) {
            if (satLoc.getAzimuth() >= 0) {
                sb.append(satLoc.getAzimuth());
            }
        }
        sb.append(",");
        // SNR : 信号雑音比
        if (satLoc != null) {
            if (satLoc.getSnr() >= 0) {
                sb.append(satLoc.getSnr());
            }
        }
        sb.append(",");
        return sb.toString();
    }

    @NonNull
    static String sensorLocationToCsv(@NonNull NTSensorLocation location) {
        final StringBuilder sb = new StringBuilder();

        NTGPSData gpsData = null;
        if (location instanceof NTGPSData) {
            gpsData = (NTGPSData) location;
        }

        // A time of -1 becomes 0, and timestampToCsv then falls back to the current time.
        sb.append(timestampToCsv(location.getTime() == -1 ? 0 : location.getTime()));
        String provider = gpsData != null ? gpsData.getProvider() : null;
        // The sensor-type column stays blank for samples that are not NTGPSData, and for providers
        // other than "gps" and "network".
        if (TextUtils.equals(provider, "gps")) {
            sb.append(SENSOR_TYPE.GPS_PROVIDER.getValue());
        } else if (TextUtils.equals(provider, "network")) {
            sb.append(SENSOR_TYPE.NETWORK_PROVIDER.getValue());
        }
        sb.append(",");
        NTGeoLocation geo = location.getGeoLocation();
        // Without a value, both the latitude and longitude columns stay blank.
        if (geo.existValue()) {
            sb.append(geo.getLatitude());
        }
        sb.append(",");
        if (geo.existValue()) {
            sb.append(geo.getLongitude());
        }
        sb.append(",");
        // 無効値(Integer.MAX_VALUE相当)の場合は空欄
        if (2.1474836E09F != location.getAccuracy()) {
            sb.append(location.getAccuracy());
        }
        sb.append(",");
        if (2.1474836E09F != location.getBearing()) {
            sb.append(location.getBearing());
        }
        sb.append(",");
        // Altitude is compared as a double, while accuracy and bearing are compared as floats.
        if (2.147483647E09 != location.getAltitude()) {
            sb.append(location.getAltitude());
        }
        sb.append(",");
        // 未記録の列
        sb.append(",");
        // Non-GPS samples use -1 here, and any negative value leaves the column blank. The same
        // holds for the next three columns.
        float rtkdAltitude = gpsData == null ? -1 : gpsData.getRtkdAltitude();
        if (rtkdAltitude >= 0) {
            sb.append(rtkdAltitude);
        }
        sb.append(",");
        float vpl = gpsData == null ? -1 : gpsData.getVpl();
        if (vpl >= 0) {
            sb.append(vpl);
        }
        sb.append(",");
        float hpl = gpsData == null ? -1 : gpsData.getHpl();
        if (hpl >= 0) {
            sb.append(hpl);
        }
        sb.append(",");
        float additionalValue = gpsData == null ? -1 : gpsData.getAdditionalValue();
        if (additionalValue >= 0) {
            sb.append(additionalValue);
        }

        // 末尾の未記録の列
        sb.append(",");
        sb.append(",");
        return sb.toString();
    }

    /**
     * Timestamps of zero or below are replaced by the current time. Calendar.getInstance uses the
     * default time zone and locale. Each of the seven fields is followed by a comma, so callers
     * append their next field directly.
     */
    private static String timestampToCsv(final long timestampMs) {
        Calendar cal = Calendar.getInstance();
        if (timestampMs > 0) {
            cal.setTimeInMillis(timestampMs);
        }
        StringBuilder sb = new StringBuilder();
        // Calendar months start at 0, so January is written as 1.
        sb.append(cal.get(Calendar.YEAR)).append(",")          // 年
                .append((cal.get(Calendar.MONTH) + 1)).append(",")      // 月
                .append(cal.get(Calendar.DAY_OF_MONTH)).append(",")     // 日
                .append(cal.get(Calendar.HOUR_OF_DAY)).append(",")      // 時
                .append(cal.get(Calendar.MINUTE)).append(",")           // 分
                .append(cal.get(Calendar.SECOND)).append(",")           // 秒
                .append(cal.get(Calendar.MILLISECOND)).append(",");     // ミリ秒
        return sb.toString();
    }

    /**
     * Orders satellites by ascending SNR using the sign of the difference.
     */
    private static class FloatValueComparator implements Comparator<SatelliteInfo> {
        @Override
        public int compare(SatelliteInfo obj1, SatelliteInfo obj2) {
            float diff = obj1.getSnr() - obj2.getSnr();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else { // negative
                return -1;
            }
        }
    }

    @NonNull
    private static List<SatelliteInfo> selectUnfixedSamples(@NonNull List<SatelliteInfo> sampleList,
                                                            int need) {
        // A need of zero or less returns an empty list without scanning anything.
        if (0 >= need) {
            return Collections.emptyList();
        }

        // select unfixed samples
        final List<SatelliteInfo> unfixedSamples = new ArrayList<>();
        for (SatelliteInfo info : sampleList) {
            if (!info.isUsedInFix()) {
                unfixedSamples.add(info);
            }
        }

        // Sort by SNR in ascending order
        if (unfixedSamples.size() > 0) {
            Collections.sort(unfixedSamples, new FloatValueComparator());
        }

        // Trims to the first need entries in ascending SNR order. The trimmed list is a view over
        // the sorted copy.
        return unfixedSamples.size() > need ?
                unfixedSamples.subList(0, need) :
                unfixedSamples;
    }

    @NonNull
    private static List<SatelliteInfo> selectFixedSamples(@NonNull List<SatelliteInfo> sampleList) {
        final List<SatelliteInfo> fixedSamples = new ArrayList<>();
        for (SatelliteInfo info : sampleList) {
            if (info.isUsedInFix()) {
                fixedSamples.add(info);
            }
        }

        // Sort by SNR in ascending order
        if (fixedSamples.size() > 0) {
            Collections.sort(fixedSamples, new FloatValueComparator());
        }

        return fixedSamples;
    }

    @NonNull
    static String emptyGpsCsv() {
        // Produces two blank count columns followed by twelve empty satellite records.
        return gpsListToCsv(new ArrayList<SatelliteInfo>());
    }
}

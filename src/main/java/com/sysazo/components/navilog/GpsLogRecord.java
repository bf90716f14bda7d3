/*
 * Holds one GPS log point as public fields with no behaviour: position and sensor coordinates,
 * accuracy and signal enums, map-format and link identifiers, route identifiers and causes, and
 * timing. Both byte arrays are final with fixed lengths 4 and 16, so callers fill them in place
 * rather than replacing them.
 */
package com.sysazo.components.navilog;

public class GpsLogRecord {

    public int lon;

    public int lat;

    public int altitude;

    public int positionError;

    public NTGPSLogDefinition.AccuracyType accuracyType;

    public int sensorLon;

    public int sensorLat;

    public NTGPSLogDefinition.RSSI rssi;

    public short positionType;

    public short roadType;

    public short distance;

    public final byte[] mfProvider = new byte[4];

    public byte mfReleaseNumber;

    public byte mfConvertNumber;

    public int meshCode;

    public int linkId;

    public final byte[] routeUniqId = new byte[16];

    public NTGPSLogDefinition.RerouteCauseType rerouteCauseType;

    public NTGPSLogDefinition.RouteSearchDeviceType routeSearchDeviceType;

    public NTGPSLogDefinition.RouteMatchType routeMatchType;

    public long startTimeStamp;

    public int time;

    public boolean valid;

    public boolean enabled;

    public NTGPSLogInformationUtils.Transportation transportation;

    public NTGPSLogDefinition.LogType logType;
}

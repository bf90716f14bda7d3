/*
 * Holds one satellite's sky position, signal strength and fix-usage flags, copied either from a
 * legacy GpsSatellite or from one index of a GnssStatus snapshot; fields never filled keep -1 or
 * false.
 */
package com.sysazo.components.sensor.gps;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class SatelliteInfo {

    /**
     * 方位角
     */
    private float azimuth = -1;
    /**
     * 仰角
     */
    private float elevation = -1;
    /**
     * 信号強度
     */
    private float snr = -1;
    /**
     * 衛星ID
     */
    private int prn = -1;
    /**
     * 暦
     */
    private boolean hasAlmanac = false;
    /**
     * エフェメリスデータ
     */
    private boolean hasEphemeris = false;
    /**
     * 実際に使用しているかフラグ
     */
    private boolean usedInFix = false;

    public SatelliteInfo() {

    }

    public SatelliteInfo(GpsSatellite satellite) {
        // A null satellite leaves every field at its default, so callers see -1 values instead of
        // an exception.
        if (satellite != null) {
            azimuth = satellite.getAzimuth();
            elevation = satellite.getElevation();
            snr = satellite.getSnr();
            prn = satellite.getPrn();
            hasAlmanac = satellite.hasAlmanac();
            hasEphemeris = satellite.hasEphemeris();
            usedInFix = satellite.usedInFix();
        }
    }

    /**
     * Needs API 24 or later; index picks one satellite, from 0 to status.getSatelliteCount() minus
     * one.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public SatelliteInfo(@NonNull GnssStatus status, int index) {
        azimuth = status.getAzimuthDegrees(index);
        elevation = status.getElevationDegrees(index);
        // GnssStatus gives carrier-to-noise density in dB-Hz, stored in the same field the legacy
        // constructor fills from getSnr().
        snr = status.getCn0DbHz(index);
        // The svid is numbered within its constellation, and the constellation itself is not kept.
        prn = status.getSvid(index);
        hasAlmanac = status.hasAlmanacData(index);
        hasEphemeris = status.hasEphemerisData(index);
        usedInFix = status.usedInFix(index);
    }

    public float getAzimuth() {
        return azimuth;
    }

    public float getElevation() {
        return elevation;
    }

    public float getSnr() {
        return snr;
    }

    public int getPrn() {
        return prn;
    }

    public boolean isUsedInFix() {
        return usedInFix;
    }
}

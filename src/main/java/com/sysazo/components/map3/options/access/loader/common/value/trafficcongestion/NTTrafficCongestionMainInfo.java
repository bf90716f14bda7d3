/*
 * Parses GeoJSON traffic-congestion text into two NTAbstractGeoJsonRoot trees, one for VICS data
 * and one for probe and forecast data. Each of the three static factories builds its own Gson with
 * NTTrafficCongestionTypeAdapter registered for NTAbstractGeoJsonFeature. The constructor is
 * private, so createAll fills both roots, createVics fills only the VICS root and createProbe
 * fills only the probe root. Every factory returns null instead of throwing when its input is
 * empty, cannot be parsed or parses to null, so callers must check the result for null before
 * using either getter.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.parse.NTTrafficCongestionTypeAdapter;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;

public class NTTrafficCongestionMainInfo {

    /** VICS情報 **/
    private final NTAbstractGeoJsonRoot mVicsGeoJsonRoot;

    /** プローブデータ/混雑予測情報 **/
    private final NTAbstractGeoJsonRoot mProbeGeoJsonRoot;

    /**
     * 渋滞情報パース情報.
     *
     * @param vicsGeoJsonRoot  VICS情報.
     * @param probeGeoJsonRoot プローブデータ/混雑予測情報. VICSと一緒に取得していない時は空でもok.
     */
    private NTTrafficCongestionMainInfo(@Nullable NTAbstractGeoJsonRoot vicsGeoJsonRoot,
                                      @Nullable NTAbstractGeoJsonRoot probeGeoJsonRoot) {
        mVicsGeoJsonRoot = vicsGeoJsonRoot;
        mProbeGeoJsonRoot = probeGeoJsonRoot;
    }

    /**
     * VICSとプローブデータ/混雑予測の両方を取得するパース情報.
     *
     * @return VICSとプローブデータ/混雑予測のいずれかが取得できなかった場合はnull.
     */
    public static NTTrafficCongestionMainInfo createAll(String vicsJson, String probeJson) {
        // Both texts are required; if either is null or empty nothing is parsed and no partial
        // result is built.
        if (TextUtils.isEmpty(vicsJson) || TextUtils.isEmpty(probeJson)) {
            return null;
        }

        // Registering the adapter for the feature type makes Gson build each feature of the root
        // through it; a new Gson is created on every call.
        Gson gson = new GsonBuilder().registerTypeAdapter(NTAbstractGeoJsonFeature.class,
                new NTTrafficCongestionTypeAdapter()).create();
        NTAbstractGeoJsonRoot vicsGeoJsonRoot = null;
        NTAbstractGeoJsonRoot proveGeoJsonRoot = null;
        try {
            // An exception from either parse is swallowed; if the VICS text throws, the probe text
            // is never parsed and both roots stay null.
            vicsGeoJsonRoot = gson.fromJson(vicsJson, NTAbstractGeoJsonRoot.class);
            proveGeoJsonRoot = gson.fromJson(probeJson, NTAbstractGeoJsonRoot.class);
        } catch (Exception ignore) {

        }

        // If either root is missing the whole result is dropped, so createAll never returns an
        // object holding only one root.
        if (vicsGeoJsonRoot == null || proveGeoJsonRoot == null) {
            return null;
        }
        return new NTTrafficCongestionMainInfo(vicsGeoJsonRoot, proveGeoJsonRoot);
    }

    /**
     * プローブデータ/混雑予測のみのパース情報.
     *
     * @return 取得できなかった場合はnull.
     */
    public static NTTrafficCongestionMainInfo createProbe(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().registerTypeAdapter(NTAbstractGeoJsonFeature.class,
                new NTTrafficCongestionTypeAdapter()).create();
        NTAbstractGeoJsonRoot geoJsonRoot = null;
        try {
            geoJsonRoot = gson.fromJson(json, NTAbstractGeoJsonRoot.class);
        } catch (Exception ignore) {

        }

        if (geoJsonRoot == null) {
            return null;
        }
        // Probe-only result: the VICS root is left null, so getVicsGeoJsonRoot returns null for
        // it.
        return new NTTrafficCongestionMainInfo(null, geoJsonRoot);
    }

    /**
     * VICSのみのパース情報.
     *
     * @return 取得できなかった場合はnull.
     */
    public static NTTrafficCongestionMainInfo createVics(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().registerTypeAdapter(NTAbstractGeoJsonFeature.class,
                new NTTrafficCongestionTypeAdapter()).create();
        NTAbstractGeoJsonRoot geoJsonRoot = null;
        try {
            geoJsonRoot = gson.fromJson(json, NTAbstractGeoJsonRoot.class);
        } catch (Exception ignore) {

        }

        if (geoJsonRoot == null) {
            return null;
        }
        // VICS-only result: the probe root is left null, so getProbeGeoJsonRoot returns null for
        // it.
        return new NTTrafficCongestionMainInfo(geoJsonRoot, null);
    }

    /**
     * プローブデータ/混雑予測情報を取得.
     */
    @Nullable
    public NTAbstractGeoJsonRoot getProbeGeoJsonRoot() {
        return mProbeGeoJsonRoot;
    }

    /**
     * VICS情報を取得.
     */
    @Nullable
    public NTAbstractGeoJsonRoot getVicsGeoJsonRoot() {
        return mVicsGeoJsonRoot;
    }
}

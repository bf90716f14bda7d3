/*
 * Parses one traffic-regulation GeoJSON text into an NTAbstractGeoJsonRoot with a Gson that reads
 * features through NTTrafficRegulationTypeAdapter. create returns null for empty text, a thrown
 * parse error or a null parse result, and otherwise wraps the root.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficregulation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.parse.NTTrafficRegulationTypeAdapter;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;

public class NTTrafficRegulationMainInfo {

    /** 規制情報 **/
    private final NTAbstractGeoJsonRoot mGeoJsonRoot;

    private NTTrafficRegulationMainInfo(@NonNull NTAbstractGeoJsonRoot geoJsonRoot) {
        mGeoJsonRoot = geoJsonRoot;
    }

    public static NTTrafficRegulationMainInfo create(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().registerTypeAdapter(NTAbstractGeoJsonFeature.class,
                new NTTrafficRegulationTypeAdapter()).create();
        NTAbstractGeoJsonRoot geoJsonRoot = null;
        try {
            // Exceptions are ignored here; the null check below turns a failed parse into a null
            // return.
            geoJsonRoot = gson.fromJson(json, NTAbstractGeoJsonRoot.class);
        } catch (Exception ignore) {

        }

        if (geoJsonRoot == null) {
            return null;
        }
        // Only a non-null root reaches the constructor, which is what allows getGeoJsonRoot to be
        // marked NonNull.
        return new NTTrafficRegulationMainInfo(geoJsonRoot);
    }

    @NonNull
    public NTAbstractGeoJsonRoot getGeoJsonRoot() {
        return mGeoJsonRoot;
    }
}

/*
 * Wraps a parsed GeoJSON root for road regulations. createFromJson builds a Gson instance with a
 * feature type adapter, parses the string into the root type and wraps the result. Empty input, a
 * null parse result and any parsing exception each produce null instead of an instance.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadregulation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.parse.NTRoadRegulationTypeAdapter;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;

public class NTRoadRegulationMainInfo {

    private final NTAbstractGeoJsonRoot mGeoJsonRoot;

    private NTRoadRegulationMainInfo(@NonNull NTAbstractGeoJsonRoot root) {
        mGeoJsonRoot = root;
    }

    public static NTRoadRegulationMainInfo createFromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // Registering the adapter for NTAbstractGeoJsonFeature makes Gson use
        // NTRoadRegulationTypeAdapter for every value of that declared type while parsing.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(NTAbstractGeoJsonFeature.class, new NTRoadRegulationTypeAdapter())
                .create();
        NTRoadRegulationMainInfo result = null;
        // Any exception thrown while parsing, such as one from malformed JSON, is caught and
        // leaves result null.
        try {
            NTAbstractGeoJsonRoot root = gson.fromJson(jsonString, NTAbstractGeoJsonRoot.class);
            if (root != null) {
                result = new NTRoadRegulationMainInfo(root);
            }
        } catch (Exception e) {
        }
        return result;
    }

    @NonNull
    public NTAbstractGeoJsonRoot getGeoJsonRoot() {
        return mGeoJsonRoot;
    }

}

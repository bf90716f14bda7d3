/*
 * Parses a GeoJSON string into a root object for QuadeTix data, returning null instead of throwing
 * when the input is empty or cannot be parsed.
 */
package com.sysazo.components.map3.options.access.loader.common.value.quadetix;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonTypeAdapter;

public class NTQuadeTixMainInfo {

    private final NTAbstractGeoJsonRoot mGeoJsonRoot;

    private NTQuadeTixMainInfo(@NonNull NTAbstractGeoJsonRoot geoJsonRoot) {
        mGeoJsonRoot = geoJsonRoot;
    }

    /**
     * Create from a GeoJson format string.
     *
     * @param geoJson GeoJson format string
     * @return QuadeTixInfo
     */
    public static NTQuadeTixMainInfo createFromJson(String geoJson) {
        if (TextUtils.isEmpty(geoJson)) {
            return null;
        }

        // The adapter is registered for the abstract feature type because Gson cannot instantiate
        // an abstract class by itself; the adapter decides which concrete feature is created. A
        // new Gson is built on each call.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(NTAbstractGeoJsonFeature.class, new NTGeoJsonTypeAdapter())
                .create();
        try {
            NTAbstractGeoJsonRoot root = gson.fromJson(geoJson, NTAbstractGeoJsonRoot.class);
            // Gson returns null when the input holds no JSON value, such as a whitespace-only
            // string, so that case also yields null.
            return root != null ? new NTQuadeTixMainInfo(root) : null;
        } catch (Exception e) {
            // Any parse or adapter exception is swallowed and reported as null.
            return null;
        }
    }

    /**
     * Get GeoJsonRoot
     *
     * @return GeoJson root object
     */
    @NonNull
    public NTAbstractGeoJsonRoot getGeoJsonRoot() {
        return mGeoJsonRoot;
    }

}

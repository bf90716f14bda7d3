/*
 * Parses one GeoJSON text of detailed VICS information into an NTAbstractGeoJsonRoot, using a Gson
 * that reads each NTAbstractGeoJsonFeature through NTTrafficFineTypeAdapter. create is the only
 * way to build an instance, and it returns null instead of throwing when the text is empty, cannot
 * be parsed or yields no root.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficfine;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.parse.NTTrafficFineTypeAdapter;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;

public class NTTrafficFineMainInfo {

    /** VICS詳細情報 **/
    private final NTAbstractGeoJsonRoot mVicsFineJsonRoot;

    /**
     * 渋滞情報パース情報.
     */
    private NTTrafficFineMainInfo(@Nullable NTAbstractGeoJsonRoot vicsFineJsonRoot) {
        mVicsFineJsonRoot = vicsFineJsonRoot;
    }

    public static NTTrafficFineMainInfo create(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().registerTypeAdapter(NTAbstractGeoJsonFeature.class,
                new NTTrafficFineTypeAdapter()).create();
        NTAbstractGeoJsonRoot geoJsonRoot = null;
        try {
            // Any parse exception is swallowed and leaves geoJsonRoot null, which the check below
            // turns into a null return.
            geoJsonRoot = gson.fromJson(json, NTAbstractGeoJsonRoot.class);
        } catch (Exception ignore) {

        }

        if (geoJsonRoot == null) {
            return null;
        }
        // Because of the check above, an instance from create always holds a non-null root, even
        // though the getter is marked Nullable.
        return new NTTrafficFineMainInfo(geoJsonRoot);
    }

    /**
     * VICS詳細情報を取得.
     */
    @Nullable
    public NTAbstractGeoJsonRoot getVicsFineGeoJsonRoot() {
        return mVicsFineJsonRoot;
    }
}

/*
 * Wraps one line's GeoJSON properties, replacing null with an empty JsonObject so the field is
 * never null.
 */
package com.sysazo.components.map3.render.manager.quadetix;

import com.google.gson.JsonObject;

/**
 * QuadeTix の線 1 本の属性(GeoJSON の properties). 線をタップした時に渡す.
 */
public class NTQuadeTixData {

    private final JsonObject mProperties;

    public NTQuadeTixData(JsonObject properties) {
        mProperties = properties != null ? properties : new JsonObject();
    }
}

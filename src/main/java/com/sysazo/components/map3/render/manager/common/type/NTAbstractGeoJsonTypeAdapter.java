/*
 * Chooses the concrete Java class for a GeoJSON feature from its geometry type. deserialize reads
 * geometry.type and maps the string to NTGeometoryType. It then asks the subclass for the matching
 * class and has Gson deserialize the whole feature object as that class. Subclasses supply only
 * getFeatureTypeClass.
 */
package com.sysazo.components.map3.render.manager.common.type;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * FeaturesオブジェクトをParseするためのAdapter.
 */
public abstract class NTAbstractGeoJsonTypeAdapter implements JsonDeserializer<NTAbstractGeoJsonFeature> {

    /**
     * Featureタグの名前.
     */
    private static final String NAME_GEOMETORY = "geometry";

    /**
     * Featureタイプの名前.
     */
    private static final String NAME_TYPE = "type";

    /**
     * 対応Feature::geometry.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public enum NTGeometoryType {
        POSITIONS("Positions"),
        POINT("Point"),
        MULTI_POINT("MultiPoint"),
        LINE_STRING("LineString"),
        MULTI_LINE_STRING("MultiLineString"),
        POLYGON("Polygon"),
        MULTI_POLYGON("MultiPolygon"),
        GEOMETRY_COLLECTION("GeometryCollection");

        /**
         * The exact string expected in a feature's geometry.type member.
         */
        public final String value;

        NTGeometoryType(String value) {
            this.value = value;
        }
    }

    /**
     * FeatureタイプtoGeometoryType.
     */
    private NTGeometoryType getGeometoryType(String type) {
        // A linear scan with exact, case-sensitive matching; since no constant has a null value, a
        // null or unknown type string returns null.
        for (NTGeometoryType e : NTGeometoryType.values()) {
            if (TextUtils.equals(e.value, type)) {
                return e;
            }
        }
        return null;
    }

    /**
     * GeometoryType toFeatureタイプ.
     */
    abstract protected Class<?> getFeatureTypeClass(NTGeometoryType geometoryType);

    @Override
    public NTAbstractGeoJsonFeature deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final JsonObject featureObject = json.getAsJsonObject();
        // The feature must contain a geometry object whose type member is a string.
        final String name = featureObject.getAsJsonObject(NAME_GEOMETORY).get(NAME_TYPE).getAsString();
        final NTGeometoryType geometoryType = getGeometoryType(name);
        if (geometoryType == null) {
            // An unknown geometry type stops parsing with JsonParseException instead of producing
            // a null feature.
            throw new JsonParseException("geometry type not found. type =" + name);
        }
        final Class<?> typeClass = getFeatureTypeClass(geometoryType);
        // The whole feature object, not only its geometry, is deserialized as the class the
        // subclass returned.
        return context.deserialize(featureObject, typeClass);
    }
}

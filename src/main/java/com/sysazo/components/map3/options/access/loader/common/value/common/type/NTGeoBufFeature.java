/*
 * Turns one decoded Geobuf feature into a map-side object. parse builds the geometry through
 * NTGeoBufGeometry.parse, resolves property key indices against the shared key list into a
 * name-to-Value map, and reads the bounding box from the custom properties. Both the property
 * array and the bbox array hold flat pairs of numbers: the first number indexes a key table, and
 * the second indexes the feature's own values list. The typed getters read that map through their
 * matching has-check and fall back to false, 0 or null when the key is absent or holds another
 * type.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.Feature;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.Value;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Geobufのフィーチャー。
 */
public class NTGeoBufFeature {

    /** 測地系の矩形. */
    private NTGeoRect mBBox;

    /** フィーチャーに含まれる形状. */
    private NTGeoBufGeometry mGeometry;

    /** フィーチャープロパティ. */
    private Map<String, Value> mProperties;

    /**
     * Private so that instances come only from parse, which fills every field.
     */
    private NTGeoBufFeature() {
        // do nothing
    }

    /**
     * Geobufのフィーチャーをパースする。
     *
     * @param entity Geobufのフィーチャー。
     * @param keys Geobufのフィーチャープロパティのキー一覧。 (indexで引くためList)
     * @return 結果。
     */
    static NTGeoBufFeature parse(Feature entity, List<String> keys) {
        NTGeoBufFeature feature = new NTGeoBufFeature();
        // This is null when the geometry type is neither a line nor a multi-line, so callers of
        // getGeometry must check for null.
        feature.mGeometry = NTGeoBufGeometry.parse(entity.getGeometry());
        feature.mProperties = parseProperties(entity, keys);
        feature.mBBox = parseBBox(entity);
        return feature;
    }

    /**
     * Builds the rectangle from custom property pairs. The first number of each pair is a slot
     * from 0 to 3 in the west, south, east, north array, and the second number indexes the
     * feature's values; for example, the pair (1, 4) stores values[4] as the south edge. Slots
     * with no pair stay 0, and a slot number above 3 throws ArrayIndexOutOfBoundsException.
     */
    private static NTGeoRect parseBBox(Feature entity) {
        // [west, south, east, north]
        long[] bBox = new long[4];
        // [key, value, key, value, ...]
        for (int i = 0; i < entity.getCustomPropertiesCount(); i = i + 2) {
            Value value = entity.getValues(entity.getCustomProperties(i + 1));
            bBox[entity.getCustomProperties(i)] = value.getPosIntValue();
        }
        // とりあえずintにキャスト。
        NTGeoLocation southWest = new NTGeoLocation((int) bBox[1], (int) bBox[0]);
        // NTGeoLocation takes latitude first, so south-west is built as (south, west) and
        // north-east as (north, east), matching the line geometry parsers.
        NTGeoLocation northEast = new NTGeoLocation((int) bBox[3], (int) bBox[2]);
        return new NTGeoRect(southWest, northEast);
    }

    /**
     * The first number of each pair indexes the shared key list and the second indexes this
     * feature's values; for example, pairs [0, 3] with keys ["name"] map "name" to values[3]. A
     * key that appears in several pairs keeps the last value.
     */
    private static Map<String, Value> parseProperties(Feature entity, List<String> keys) {
        Map<String, Value> properties = new HashMap<>();
        // [key, value, key, value, ...]
        for (int i = 0; i < entity.getPropertiesCount(); i = i + 2) {
            Value value = entity.getValues(entity.getProperties(i + 1));
            properties.put(keys.get(entity.getProperties(i)), value);
        }
        return properties;
    }

    /**
     * 所持しているプロパティからkeyに一致するものを弾き出す。
     *
     * @param key 対象キー。
     * @return 値。
     */
    public Object getProperty(String key) {
        // Checks the Value's fields in a fixed order and returns the first one that is set, boxed.
        // A Value with none of these fields set yields null, just like a missing key.
        Value value = mProperties.get(key);
        if (value == null) {
            return null;
        }
        Object result = null;
        if (value.hasBoolValue()) {
            result = value.getBoolValue();
        } else if (value.hasDoubleValue()) {
            result = value.getDoubleValue();
        } else if (value.hasNegIntValue()) {
            // The negative-integer field holds the magnitude, so negating it restores the sign: a
            // stored 7 comes back as -7.
            result = -value.getNegIntValue();
        } else if (value.hasPosIntValue()) {
            result = value.getPosIntValue();
        } else if (value.hasStringValue()) {
            result = value.getStringValue();
        } else if (value.hasJsonValue()) {
            result = value.getJsonValue();
        }
        return result;
    }

    /**
     * keyに紐づくプロパティをboolean型で取得する。
     *
     * @param key 対象キー。
     * @return プロパティをboolean型で取得した値。
     * プロパティが見つからなかったりboolean型が格納されていなかった場合はfalse。
     */
    public boolean getPropertyAsBool(String key) {
        Value value = mProperties.get(key);
        // The looked-up value is only dereferenced after hasPropertyAsBool has confirmed that it
        // is present.
        if (hasPropertyAsBool(key)) {
            return value.getBoolValue();
        }
        return false;
    }

    /**
     * keyに紐づくプロパティをdouble型で取得する。
     *
     * @param key 対象キー。
     * @return プロパティをdouble型で取得した値。
     * プロパティが見つからなかったりdouble型が格納されていなかった場合は0。
     */
    public double getPropertyAsDouble(String key) {
        Value value = mProperties.get(key);
        if (hasPropertyAsDouble(key)) {
            return value.getDoubleValue();
        }
        return 0.0d;
    }

    /**
     * keyに紐づくプロパティをJSON形式でstring型で取得する。
     *
     * @param key 対象キー。
     * @return プロパティをJSON形式のstringで取得した値。
     * プロパティが見つからなかったりJSON形式が格納されていなかった場合はnull。
     */
    public String getPropertyAsJson(String key) {
        Value value = mProperties.get(key);
        if (hasPropertyAsJson(key)) {
            return value.getJsonValue();
        }
        return null;
    }

    /**
     * keyに紐づくプロパティをlong型で取得する。
     *
     * @param key 対象キー。
     * @return プロパティをlong型で取得した値。
     * プロパティが見つからなかったりlong型が格納されていなかった場合は0。
     */
    public long getPropertyAsLong(String key) {
        Value value = mProperties.get(key);
        if (hasPropertyAsNegInt(key)) {
            // The negative branch is checked first; a stored magnitude of 12 returns -12. An unset
            // key or a non-integer type falls through to 0L, which cannot be told apart from a
            // stored zero, so call hasPropertyAsLong to distinguish them.
            return -value.getNegIntValue();
        } else if (hasPropertyAsPosInt(key)) {
            return value.getPosIntValue();
        }
        return 0L;
    }

    /**
     * keyに紐づくプロパティをstring型で取得する。
     *
     * @param key 対象キー。
     * @return プロパティをstring型で取得した値。
     * プロパティが見つからなかったりstring型が格納されていなかった場合はnull。
     */
    public String getPropertyAsString(String key) {
        Value value = mProperties.get(key);
        if (hasPropertyAsString(key)) {
            return value.getStringValue();
        }
        return null;
    }

    /**
     * keyに紐づくプロパティがboolean型を持っているか。
     *
     * @param key 対象キー。
     * @return boolean型を持っていればtrue、それ以外はfalse。
     */
    public boolean hasPropertyAsBool(String key) {
        Value value = mProperties.get(key);
        if (value == null) {
            return false;
        }
        return value.hasBoolValue();
    }

    /**
     * keyに紐づくプロパティがdouble型を持っているか。
     *
     * @param key 対象キー。
     * @return double型を持っていればtrue、それ以外はfalse。
     */
    public boolean hasPropertyAsDouble(String key) {
        Value value = mProperties.get(key);
        if (value == null) {
            return false;
        }
        return value.hasDoubleValue();
    }

    /**
     * keyに紐づくプロパティがJSON形式でstring型を持っているか。
     *
     * @param key 対象キー。
     * @return JSON形式でstring型を持っていればtrue、それ以外はfalse。
     */
    public boolean hasPropertyAsJson(String key) {
        Value value = mProperties.get(key);
        if (value == null) {
            return false;
        }
        return value.hasJsonValue();
    }

    private boolean hasPropertyAsNegInt(String key) {
        Value value = mProperties.get(key);
        if (value == null) {
            return false;
        }
        return value.hasNegIntValue();
    }

    private boolean hasPropertyAsPosInt(String key) {
        Value value = mProperties.get(key);
        if (value == null) {
            return false;
        }
        return value.hasPosIntValue();
    }

    /**
     * keyに紐づくプロパティがlong型を持っているか。
     *
     * @param key 対象キー。
     * @return long型を持っていればtrue、それ以外はfalse。
     */
    public boolean hasPropertyAsLong(String key) {
        // A long can come from either of the two Geobuf integer fields, so either sign counts.
        return hasPropertyAsNegInt(key) || hasPropertyAsPosInt(key);
    }

    /**
     * keyに紐づくプロパティがstring型を持っているか。
     *
     * @param key 対象キー。
     * @return string型を持っていればtrue、それ以外はfalse。
     */
    public boolean hasPropertyAsString(String key) {
        Value value = mProperties.get(key);
        if (value == null) {
            return false;
        }
        return value.hasStringValue();
    }

    /**
     * 測地系の矩形を取得する。
     *
     * @return 矩形。
     */
    public NTGeoRect getBBox() {
        return mBBox;
    }

    /**
     * フィーチャーが持っている形状を取得する。
     *
     * @return 形状。未対応の形状の場合はnull。
     */
    public NTGeoBufGeometry getGeometry() {
        return mGeometry;
    }

    /**
     * フィーチャーに入っているプロパティ一覧を取得する。
     *
     * @return プロパティ。
     */
    public Map<String, Value> getProperties() {
        // Returns the same map that parse built, not a copy, so changes made through it are seen
        // by every getter.
        return mProperties;
    }

}

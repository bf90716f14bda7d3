/*
 * Base class of the parsed Geobuf geometries. parse picks a concrete subclass from the protobuf
 * type, records that type on the instance, and returns null for any other type. Callers then
 * narrow the result with asLineGeometry or asMultiLineGeometry, each of which returns null rather
 * than throwing when the type does not match.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data;

/**
 * Geobufの形状を表す。
 */
public abstract class NTGeoBufGeometry {

    /** 形状タイプ. */
    private Data.Geometry.Type mGeometryType;

    /**
     * Geobufの形状をパースして実際の形状で返す。
     *
     * @param geometry Geobufの形状。
     * @return 実際の形状のインスタンス。未対応の形状の場合はnull。
     */
    static NTGeoBufGeometry parse(Data.Geometry geometry) {
        NTGeoBufGeometry geometryImpl = null;
        // Only LINESTRING and MULTILINESTRING produce an instance; every other type leaves
        // geometryImpl null.
        switch (geometry.getType()) {
            case LINESTRING:
                geometryImpl = NTGeoBufLineGeometry.parseLineGeometry(geometry);
                break;
            case MULTILINESTRING:
                geometryImpl = NTGeoBufMultiLineGeometry.parseLineGeometry(geometry);
            default:
                // do nothing
        }
        // The type is set here rather than in the subclasses, so it is present only on instances
        // created through parse.
        if (geometryImpl != null) {
            geometryImpl.mGeometryType = geometry.getType();
        }
        return geometryImpl;
    }

    /**
     * Geobufの1直線の形状へキャストする。
     *
     * @return Geobufの1直線の形状。対象の形状ではない場合は、nullを返す。
     */
    public final NTGeoBufLineGeometry asLineGeometry() {
        return this instanceof NTGeoBufLineGeometry ? (NTGeoBufLineGeometry) this : null;
    }

    /**
     * Geobufの複数直線の形状へキャストする。
     *
     * @return Geobufの複数直線の形状。対象の形状ではない場合は、nullを返す。
     */
    public final NTGeoBufMultiLineGeometry asMultiLineGeometry() {
        return this instanceof NTGeoBufMultiLineGeometry ? (NTGeoBufMultiLineGeometry) this : null;
    }

    /**
     * 形状タイプを取得する。
     *
     * @return 形状タイプ。
     */
    public Data.Geometry.Type getGeometryType() {
        return mGeometryType;
    }

}

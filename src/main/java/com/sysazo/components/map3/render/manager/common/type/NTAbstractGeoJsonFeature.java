package com.sysazo.components.map3.render.manager.common.type;

import com.google.gson.annotations.SerializedName;

/**
 * GeoJSON の Feature の基底クラス. 具体的な型はジオメトリの種類から型アダプタが決める.
 */
public abstract class NTAbstractGeoJsonFeature {

    /** "Feature" */
    @SerializedName("type")
    private String mType;
}

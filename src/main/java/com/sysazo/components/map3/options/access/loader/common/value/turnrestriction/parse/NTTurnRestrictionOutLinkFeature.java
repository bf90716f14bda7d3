/*
 * Gson maps the geometry, properties and type JSON keys onto these serializable fields. Any key
 * absent from the JSON leaves its field null, and the getter returns that null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.render.manager.common.type.NTLineStringGeometry;

import java.io.Serializable;

/**
 * アウトリンク情報フィーチャークラス.
 */
public class NTTurnRestrictionOutLinkFeature implements Serializable {
    @SerializedName("geometry")
    private NTLineStringGeometry mLineStringGeometry;
    @SerializedName("properties")
    private NTTurnRestrictionOutLinkProperty mProperties;
    @SerializedName("type")
    private String mType;

    public NTLineStringGeometry getLineStringGeometry() {
        return mLineStringGeometry;
    }

    public NTTurnRestrictionOutLinkProperty getProperties() {
        return mProperties;
    }

    public String getType() {
        return mType;
    }
}

/*
 * Gson target for one in-link feature collection: a list of out-link features, the in-link
 * properties and the GeoJSON type string.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * インリンク情報フィーチャーコレクション. 出リンクのフィーチャーとインリンクの属性を持つ.
 */
public class NTTurnRestrictionInLinkFeatureCollection implements Serializable {
    @SerializedName("features")
    private List<NTTurnRestrictionOutLinkFeature> mFeatures;
    @SerializedName("properties")
    private NTTurnRestrictionInLinkProperty mProperties;
    @SerializedName("type")
    private String mType;

    /**
     * A missing "features" key gives an empty list.
     */
    @NonNull
    public List<NTTurnRestrictionOutLinkFeature> getFeatures() {
        // The fallback list is created anew on each call and is not stored, so items added to it
        // are not kept.
        return mFeatures != null ? mFeatures : new ArrayList<NTTurnRestrictionOutLinkFeature>();
    }

    public NTTurnRestrictionInLinkProperty getProperties() {
        // Null when "properties" is missing.
        return mProperties;
    }
}

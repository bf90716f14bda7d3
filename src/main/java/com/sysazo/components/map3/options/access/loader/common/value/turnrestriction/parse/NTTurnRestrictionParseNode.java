/*
 * Node level of the Gson-parsed turn restriction tree: it maps "in_links" to a list of in-link
 * feature collections and never returns null for it.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 右左折禁止の交差点ノード. ノードへ流入するリンクの一覧を持つ.
 */
public class NTTurnRestrictionParseNode implements Serializable {
    @SerializedName("in_links")
    private List<NTTurnRestrictionInLinkFeatureCollection> mInLinks;

    /**
     * A missing "in_links" key gives an empty list.
     */
    @NonNull
    public List<NTTurnRestrictionInLinkFeatureCollection> getInLinks() {
        // When the key was absent, each call returns a fresh empty list, so additions to it are
        // lost.
        return mInLinks != null ? mInLinks : new ArrayList<NTTurnRestrictionInLinkFeatureCollection>();
    }
}

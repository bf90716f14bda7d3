/*
 * Top-level Gson target for turn restriction mesh data: the "nodes" array becomes the node list,
 * and createEmptyData builds an instance that has a real, empty node list without any parsing.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 右左折禁止メッシュデータ. 交差点ノードの一覧を持つ.
 */
public class NTTurnRestrictionParseMainData implements Serializable {
    @SerializedName("nodes")
    private List<NTTurnRestrictionParseNode> mNodes;

    /**
     * ノードを持たない空データを生成する.
     */
    @NonNull
    public static NTTurnRestrictionParseMainData createEmptyData() {
        final NTTurnRestrictionParseMainData data = new NTTurnRestrictionParseMainData();
        // A real list is stored here, so getNodes returns this same list on every call instead of
        // a new empty one each time.
        data.mNodes = new ArrayList<>();
        return data;
    }

    /**
     * A missing "nodes" key gives an empty list.
     */
    @NonNull
    public List<NTTurnRestrictionParseNode> getNodes() {
        // Instances built by Gson from JSON without "nodes" keep a null field and fall back here.
        return mNodes != null ? mNodes : new ArrayList<NTTurnRestrictionParseNode>();
    }
}

/*
 * Holds the out-link restriction list that Gson fills from the "restrictions" key, and always
 * gives callers a non-null list whether or not the key was present.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * アウトリンク情報の属性. 通行制限設定の一覧を持つ.
 */
public class NTTurnRestrictionOutLinkProperty implements Serializable {
    @SerializedName("restrictions")
    private List<NTTurnRestrictionOutLinkRestriction> mRestrictions;

    /**
     * A missing "restrictions" key gives an empty list.
     */
    @NonNull
    public List<NTTurnRestrictionOutLinkRestriction> getRestrictions() {
        // When the key was absent, the fallback is a new list on every call, so anything added to
        // it is not kept.
        return mRestrictions != null ? mRestrictions : new ArrayList<NTTurnRestrictionOutLinkRestriction>();
    }
}

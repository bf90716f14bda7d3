/*
 * Holds a label's id, name, type and image URL as a Serializable value, built either from raw
 * strings or from a Label.
 */
package com.sysazo.curation.article.label;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.contents.data.gson.curation.curation.Label;

import java.io.Serializable;

public class StoredLabel implements Serializable {
    private final static long serialVersionUID = 1;

    @NonNull
    private final String mId;
    @Nullable
    private String mImageUrl;
    @NonNull
    private final String mName;
    @NonNull
    private final String mType;

    /**
     * コンストラクタ.
     */
    public StoredLabel(@NonNull String id, @NonNull String name, @NonNull String type,
                       @NonNull String imageUrl) {
        mId = id;
        mName = name;
        mType = type;
        mImageUrl = imageUrl;
    }

    /**
     * コンストラクタ.
     */
    public StoredLabel(@NonNull Label label) {
        mId = label.getId();
        mName = label.getName();
        mType = label.getType();
        // No image URL is taken from the Label, so an empty string is stored and getImageUrl stays
        // non-null.
        mImageUrl = "";
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public String getImageUrl() {
        return mImageUrl;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public String getType() {
        return mType;
    }
}

/*
 * Identifies a map spot download by its tag list, product and coordinate unit, and can also carry
 * optional extra request query pairs. equals and hashCode use only the first three, so keys that
 * differ only in their query map are equal and share a hash. List equality depends on order: tags
 * ["a", "b"] and ["b", "a"] give different keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.List;
import java.util.Map;

/**
 * 地図スポット取得用キーのクラス.
 */
public class NTMapSpotKey {

    /** 地図スポットのダウンロードタグ. */
    @NonNull
    private List<String> mTagList;

    /** プロダクト. */
    @NonNull
    private String mProduct;

    /** 座標系. */
    @NonNull
    private NTMapDataType.NTCoordUnit mCoordUnit;

    /** オプションリクエストクエリ. */
    @Nullable
    private Map<String, String> mOptionalQueryMap;

    public NTMapSpotKey(@NonNull List<String> tagList, @NonNull String product, @NonNull NTMapDataType.NTCoordUnit coordUnit) {
        // Leaves the query map null, and getOptionalQueryMap then returns null.
        this(tagList, product, coordUnit, null);
    }

    public NTMapSpotKey(@NonNull List<String> tagList,
                        @NonNull String product,
                        @NonNull NTMapDataType.NTCoordUnit coordUnit,
                        @Nullable Map<String, String> optionalQueryMap) {
        // The list is kept as passed. Changing it later changes equals and hashCode, which would
        // strand a key already stored in a hash-based collection.
        mTagList = tagList;
        mProduct = product;
        mCoordUnit = coordUnit;
        mOptionalQueryMap = optionalQueryMap;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTMapSpotKey) {
            return equals((NTMapSpotKey) obj);
        }
        return false;
    }

    private boolean equals(NTMapSpotKey obj) {
        return mTagList.equals(obj.mTagList) &&
                mProduct.equals(obj.mProduct) &&
                mCoordUnit.equals(obj.mCoordUnit);
    }

    /**
     * 座標系を取得.
     * @return 座標系
     */
    @NonNull
    public NTMapDataType.NTCoordUnit getCoordUnit() {
        return mCoordUnit;
    }

    /**
     * オプションリクエストクエリを取得.
     * @return オプションリクエストクエリ
     */
    @Nullable
    public Map<String, String> getOptionalQueryMap() {
        return mOptionalQueryMap;
    }

    /**
     * プロダクトを取得.
     * @return プロダクト
     */
    @NonNull
    public String getProduct() {
        return mProduct;
    }

    /**
     * 地図スポットのタグ一覧を取得.
     * @return タグ一覧
     */
    @NonNull
    public List<String> getTagList() {
        return mTagList;
    }

    @Override
    public int hashCode() {
        // XOR of the three field hashes. Each of the three fields must be non-null, or this throws
        // a NullPointerException.
        return mTagList.hashCode() ^
                mProduct.hashCode() ^
                mCoordUnit.hashCode();
    }
}

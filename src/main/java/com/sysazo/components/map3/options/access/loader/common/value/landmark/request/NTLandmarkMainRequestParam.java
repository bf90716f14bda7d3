/*
 * Request parameter for landmark data, identified by a file name together with an NTLandmarkKey.
 * Either part may be null, and both equality and hashing consider both parts, so two parameters
 * match only when both parts match.
 */
package com.sysazo.components.map3.options.access.loader.common.value.landmark.request;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkKey;

import java.util.Objects;

/**
 * ランドマークデータリクエストパラメータ
 */
public class NTLandmarkMainRequestParam extends NTBaseRequestParams {

    /** ランドマークのファイル名 */
    private String mLandmarkName;
    /** ランドマークの識別部分 */
    private NTLandmarkKey mKey;

    public NTLandmarkMainRequestParam(@Nullable final String landmarkName, @Nullable final NTLandmarkKey key) {
        mLandmarkName = landmarkName;
        mKey = key;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTLandmarkMainRequestParam) {
            return equals((NTLandmarkMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(final NTLandmarkMainRequestParam key) {
        // Objects.equals treats two nulls as equal and otherwise defers to each value's equals, so
        // the key comparison follows NTLandmarkKey's own rule.
        return Objects.equals(mLandmarkName, key.getLandmarkName()) && Objects.equals(mKey, key.getKey());
    }

    /** ランドマークキーを取得する */
    @Nullable
    public NTLandmarkKey getKey() {
        return mKey;
    }

    /** 必要なランドマークデータ名を取得する */
    @Nullable
    public String getLandmarkName() {
        return mLandmarkName;
    }

    @Override
    public int hashCode() {
        // XOR of the two null-safe hashes, where a null part contributes 0. For example, a
        // parameter with a name and a null key hashes to that name's hash.
        return Objects.hashCode(mLandmarkName) ^ Objects.hashCode(mKey);
    }

}

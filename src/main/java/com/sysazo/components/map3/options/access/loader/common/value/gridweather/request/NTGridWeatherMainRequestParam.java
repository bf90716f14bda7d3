/*
 * Parameters of a grid weather main request, made of a mesh name and a grid weather key, both
 * required. Equality and hashing combine the two values so that equal requests match as map keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.gridweather.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.NTGridWeatherKey;

/**
 * 格子メインリクエスト用パラメータ。
 */
public class NTGridWeatherMainRequestParam extends NTBaseRequestParams {

    private final String mMeshName;

    private final NTGridWeatherKey mKey;

    public NTGridWeatherMainRequestParam(@NonNull String meshName, @NonNull NTGridWeatherKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public int hashCode() {
        // XOR of both hashes. It relies on the key's hashCode agreeing with its equals, and it
        // throws if either field is null.
        return mMeshName.hashCode() ^ mKey.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof NTGridWeatherMainRequestParam) {
            return equals((NTGridWeatherMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(@NonNull NTGridWeatherMainRequestParam callback) {
        // Key comparison is passed to the key's equals, which checks the target time and the data
        // range.
        return mMeshName.equals(callback.getMeshName()) && mKey.equals(callback.getKey());
    }

    @NonNull
    public NTGridWeatherKey getKey() {
        return mKey;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }
}

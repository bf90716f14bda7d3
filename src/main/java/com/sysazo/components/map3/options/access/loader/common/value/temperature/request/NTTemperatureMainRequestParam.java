/*
 * Identifies one temperature tile main request by mesh name and temperature key, on top of the
 * base request parameters. Equality requires both fields to be equal. The key is compared through
 * its own equals, so keys with no target time match when their ranges match.
 */
package com.sysazo.components.map3.options.access.loader.common.value.temperature.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.NTTemperatureKey;

/**
 * 気温タイル情報の各リクエストに使用するパラメータを定義します。
 */
public class NTTemperatureMainRequestParam extends NTBaseRequestParams {

    private final String mMeshName;

    private final NTTemperatureKey mKey;

    /**
     * コンストラクタ
     * @param meshName メッシュ名
     * @param key リクエストキー
     */
    public NTTemperatureMainRequestParam(@NonNull final String meshName, @NonNull final NTTemperatureKey key) {
        super();
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(final Object obj) {
        if(obj == null) {
            return false;
        }
        if (obj instanceof NTTemperatureMainRequestParam) {
            return equals((NTTemperatureMainRequestParam) obj);
        }
        return false;
    }

    private boolean equals(@NonNull final NTTemperatureMainRequestParam obj) {
        return mMeshName.equals(obj.getMeshName())
                && mKey.equals(obj.getKey());
    }

    /**
     * リクエストキー
     * @return リクエストキー
     */
    @NonNull
    public NTTemperatureKey getKey() {
        return mKey;
    }

    /**
     * メッシュ名
     * @return メッシュ名
     */
    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // XOR of the mesh-name and key hashes, matching the two fields compared in equals. A key
        // with no target time contributes 0, which leaves just the mesh-name hash.
        return mMeshName.hashCode() ^ mKey.hashCode();
    }
}

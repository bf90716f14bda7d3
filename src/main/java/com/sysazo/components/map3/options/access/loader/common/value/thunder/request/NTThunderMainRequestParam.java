/*
 * Identifies one thunder-cloud main request by mesh name and thunder key, on top of the base
 * request parameters. Two instances are equal only when both their mesh names and their keys are
 * equal, and the key compares its conversion time as text.
 */
package com.sysazo.components.map3.options.access.loader.common.value.thunder.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.NTThunderKey;

/**
 * 雷雲タイル情報の各リクエストに使用するパラメータを定義します。
 */
public class NTThunderMainRequestParam extends NTBaseRequestParams {

    private final String mMeshName;

    private final NTThunderKey mKey;

    /**
     * コンストラクタ
     * @param meshName メッシュ名
     * @param key リクエストキー
     */
    public NTThunderMainRequestParam(@NonNull final String meshName, @NonNull final NTThunderKey key) {
        super();
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTThunderMainRequestParam) {
            return equals((NTThunderMainRequestParam) obj);
        }
        return false;
    }

    private boolean equals(@NonNull final NTThunderMainRequestParam obj) {
        return mMeshName.equals(obj.getMeshName())
            && mKey.equals(obj.getKey());
    }

    /**
     * リクエストキー
     * @return リクエストキー
     */
    public NTThunderKey getKey() {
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
        // Combines the same two fields that equals checks, so equal params hash alike. The key's
        // hash is that of its conversion time string, which is never null.
        return mMeshName.hashCode() ^ mKey.hashCode();
    }
}

/*
 * Holds the mesh name and snow-depth key that identify one request for a snow-depth main file, on
 * top of the base request parameters. Two instances are equal when both the mesh name and the key
 * are equal, and the hash code mixes the same two values, so equal instances can serve as the same
 * map or set key.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.NTSnowDepthKey;

/**
 * 雪積雪本体ファイルの各リクエストに使用するパラメータを定義します。
 */
public class NTSnowDepthMainRequestParam extends NTBaseRequestParams {

    private final String mMeshName;

    private final NTSnowDepthKey mKey;

    /**
     * コンストラクタ
     * @param meshName メッシュ名
     * @param key リクエストキー
     */
    public NTSnowDepthMainRequestParam(@NonNull final String meshName, @NonNull final NTSnowDepthKey key) {
        super();
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(final Object obj) {
        if(obj == null) {
            return false;
        }
        if (obj instanceof NTSnowDepthMainRequestParam) {
            return equals((NTSnowDepthMainRequestParam) obj);
        }
        return false;
    }

    private boolean equals(@NonNull final NTSnowDepthMainRequestParam obj) {
        return mMeshName.equals(obj.getMeshName())
            && mKey.equals(obj.getKey());
    }

    /**
     * リクエストキー
     * @return リクエストキー
     */
    @NonNull
    public NTSnowDepthKey getKey() {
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
        // XOR of the two field hashes, so equal params give equal hashes, because equals compares
        // exactly these two fields.
        return mMeshName.hashCode() ^ mKey.hashCode();
    }
}

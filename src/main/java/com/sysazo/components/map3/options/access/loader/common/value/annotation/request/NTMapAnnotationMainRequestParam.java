/*
 * Carries the inputs of one map annotation request: mesh name, annotation key, local-mode flag and
 * draw priority, set once in the constructor and read back through getters. Equality and hashing
 * use mesh name, key and draw priority only. As a result, a hash-based collection keyed by these
 * params treats requests that differ only in local mode as one entry.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationKey;

/**
 * 地図注釈情報取得情報リクエストパラメータ.<br>
 */
public class NTMapAnnotationMainRequestParam extends NTBaseRequestParams {

    /**
     * メッシュ名.<br>
     */
    private String mMeshName;
    /**
     * 注釈キー.<br>
     */
    private NTMapAnnotationKey mAnnotationKey;

    /**
     * ローカルモードの判定.<br>
     */
    private Boolean mIsLocalMode;

    /**
     * 描画プライオリティ.<br>
     */
    private NTMapDataType.NTMapDrawPriority mDrawPriority;

    /**
     * コンストラクタ.<br>
     *
     * @param meshName      メッシュ名
     * @param annotationKey 注釈キー
     * @param isLocalMode   ローカルモードの判定
     * @param drawPriority  描画プライオリティ
     */
    public NTMapAnnotationMainRequestParam(@Nullable String meshName, @NonNull NTMapAnnotationKey annotationKey, boolean isLocalMode, NTMapDataType.NTMapDrawPriority drawPriority) {
        mMeshName = meshName;
        mAnnotationKey = annotationKey;
        // The primitive argument is boxed here. This is the only assignment, so the field is never
        // null and isLocalMode can unbox it without a null check.
        mIsLocalMode = isLocalMode;
        mDrawPriority = drawPriority;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Instances of this class or a subclass go to the private typed overload, which holds the
        // field comparison; any other type returns false.
        if (o instanceof NTMapAnnotationMainRequestParam) {
            return equals((NTMapAnnotationMainRequestParam) o);
        }
        return false;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The conditional binds looser than ^, so a null mesh name yields 0. Otherwise the mesh
        // name, key and draw priority hashes are XORed together, and equal params, which share a
        // non-null mesh name, get the same hash.
        return mMeshName == null ? 0 : mMeshName.hashCode() ^ mAnnotationKey.hashCode() ^ mDrawPriority.hashCode();
    }

    /**
     * オブジェクトの同一性の判定.<br>
     *
     * @param o 比較対象オブジェクト
     * @return 同一化の判定結果
     */
    private boolean equals(NTMapAnnotationMainRequestParam o) {
        // A null mesh name on either side makes the result false, so equality needs both names
        // present. Local mode is never compared.
        if (mMeshName == null) {
            return false;
        }
        if (o.getMeshName() == null) {
            return false;
        }
        if (!mMeshName.equals(o.getMeshName())) {
            return false;
        }
        if (!mAnnotationKey.equals(o.getAnnotationKey())) {
            return false;
        }
        // Draw priority is compared by calling equals on this side's value, so it must be set on
        // any param that reaches this check; hashCode relies on it as well.
        if (!mDrawPriority.equals(o.getMapDrawPriority())) {
            return false;
        }
        return true;
    }

    /**
     * 注釈キーの取得.<br>
     *
     * @return 注釈キー
     */
    @NonNull
    public NTMapAnnotationKey getAnnotationKey() {
        return mAnnotationKey;
    }

    /**
     * 描画プライオリティの取得.<br>
     *
     * @return 描画プライオリティ
     */
    public NTMapDataType.NTMapDrawPriority getMapDrawPriority() {
        return mDrawPriority;
    }

    /**
     * メッシュ名の取得.<br>
     *
     * @return メッシュ名
     */
    @Nullable
    public String getMeshName() {
        return mMeshName;
    }

    /**
     * ローカルモードの判定.<br>
     *
     * @return ローカルモードの判定結果
     */
    public boolean isLocalMode() {
        return mIsLocalMode;
    }
}

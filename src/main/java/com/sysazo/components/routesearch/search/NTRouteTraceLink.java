package com.sysazo.components.routesearch.search;

import java.io.Serializable;

/**
 * メッシュIDとリンクIDで経路リンクを表すインスタンス。
 */
public final class NTRouteTraceLink implements Serializable {
    /**
     * Both IDs are final, so a link never changes after construction and one instance can be
     * shared freely.
     */
    private final int mMeshId;
    private final int mLinkId;

    /**
     * コンストラクタ
     *
     * @param meshId メッシュID
     * @param linkId リンクID
     */
    public NTRouteTraceLink(int meshId, int linkId) {
        mMeshId = meshId;
        mLinkId = linkId;
    }

    /**
     * リンクIDを返す
     *
     * @return リンクID
     */
    public int getLinkId() {
        return mLinkId;
    }

    /**
     * メッシュIDを返す
     *
     * @return メッシュID
     */
    public int getMeshId() {
        return mMeshId;
    }
}

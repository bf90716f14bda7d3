/*
 * Identifies landmark data by file extension, which starts as glb. Equality and hashing both
 * derive from that extension.
 */
package com.sysazo.components.map3.options.access.loader.common.value.landmark;

/**
 * ランドマークの識別キー
 */
public class NTLandmarkKey {

    /** glbタイプを表すクエリ */
    private final String QUERY_VALUE_EXTENSION_GLB = "glb";
    private String mExtension = QUERY_VALUE_EXTENSION_GLB;

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTLandmarkKey) {
            return equals((NTLandmarkKey) o);
        }
        return false;
    }

    private boolean equals(final NTLandmarkKey key) {
        // Equality holds when this extension contains the other's. With both keys at the default
        // glb the check passes, and hashCode agrees for that case.
        return mExtension.contains(key.mExtension);
    }

    /** 対象となる拡張子を取得する */
    public String getExtension() {
        return mExtension;
    }

    @Override
    public int hashCode() {
        return mExtension.hashCode();
    }

}

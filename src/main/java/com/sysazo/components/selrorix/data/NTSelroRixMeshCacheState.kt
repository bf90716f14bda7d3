/*
 * Parses mesh cache state codes and treats any unrecognised code as NONE.
 */
package com.sysazo.components.selrorix.data

/**
 * メッシュの取得状態.
 */
internal enum class NTSelroRixMeshCacheState constructor(val VALUE: String) {

    /** 該当メッシュなし。 */
    NONE("0"),
    /** 端末内にキャッシュがなくオンラインで取得した。 */
    ONLINE("1"),
    /** 端末内にキャッシュが存在し端末内から取得した。 */
    OFFLINE("2");

    companion object {
        @JvmStatic
        fun from(value: String): NTSelroRixMeshCacheState {
            return findByValue(value)
        }

        private fun findByValue(value: String): NTSelroRixMeshCacheState {
            // The fallback is NONE rather than a separate unknown value, so "5" reads the same as
            // "0", and callers cannot tell a bad code from a missing mesh.
            return NTSelroRixMeshCacheState.values().firstOrNull { value == it.VALUE } ?: NONE
        }
    }
}

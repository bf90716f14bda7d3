/*
 * Three mesh cache states, each carrying the string code "0", "1" or "2" in its public VALUE
 * field.
 */
package com.sysazo.components.positioning2.location;

/**
 * MFormatのメッシュキャッシュ有無ステータス
 */
public enum NTMFormatMeshCacheState {

    /** 非対応 */
    NONE("0"),
    /** 対応可 */
    ONLINE("1"),
    /** 対応不可 */
    OFFLINE("2");

    public String VALUE;
    private NTMFormatMeshCacheState(String iValue) {
        VALUE = iValue;
    }
}

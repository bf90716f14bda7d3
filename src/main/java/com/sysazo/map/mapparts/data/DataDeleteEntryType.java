/*
 * Navigation events at which saved map-part data can be deleted.
 */
package com.sysazo.map.mapparts.data;

/**
 * データ削除時のエントリータイプ
 */
public enum DataDeleteEntryType {

    NAVI_START,
    NAVI_END,
    NAVI_REROUTE,
}

/*
 * Kinds of temporarily saved map-part data; each save-data object carries one.
 */
package com.sysazo.map.mapparts.data;

/**
 * 各パーツが保存する設定データの種類を管理する列挙型。
 */
public enum MapPartsSaveDataType {

    HIDE_ETC_LANE_INDEX,
}

/*
 * Base for temporarily saved map-part data: each instance fixes its save-data kind and the
 * deletion entries that clear it at construction, and getters read them back.
 */
package com.sysazo.map.mapparts.data;

import java.util.Arrays;
import java.util.List;

/**
 * 各パーツで設定データを一時保存する際のクラスの親クラス。
 * 保存タイミングと、対応パーツタイプの設定を担う。
 */
public abstract class AbstractMapPartsSaveData {

    private MapPartsSaveDataType mDataType;

    private List<DataDeleteEntryType> mDeleteEntryTypeList;

    public AbstractMapPartsSaveData(MapPartsSaveDataType mapPartsSaveDataType,
                                    DataDeleteEntryType... dataDeleteEntryTypes) {
        mDataType = mapPartsSaveDataType;
        // Fixed-size list over the varargs array: add or remove throws
        // UnsupportedOperationException, and passing no entries gives an empty list.
        mDeleteEntryTypeList = Arrays.asList(dataDeleteEntryTypes);
    }

    /**
     * データ削除エントリーのリスト取得
     */
    public List<DataDeleteEntryType> getDeleteEntryTypeList() {
        return mDeleteEntryTypeList;
    }

    /**
     * 保存データ種別の取得
     */
    public MapPartsSaveDataType getMapPartsSaveDataType() {
        return mDataType;
    }
}

/*
 * Wraps a list of parsed map spot items. The only way to build one is create, which returns null
 * instead of an instance when the list is null, so every instance holds a non-null list.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseData;

import java.util.List;

/**
 * 地図スポットデータの親要素のクラス.
 */
public class NTMapSpotMainInfo {

    /** 地図スポットの表示情報. */
    private final List<NTMapSpotParseData> mMapSpotList;

    /**
     * コンストラクタ.
     * @param items アイテムの要素
     */
    private NTMapSpotMainInfo(@NonNull List<NTMapSpotParseData> items) {
        mMapSpotList = items;
    }

    /**
     * 地図スポット詳細情報の親データを生成.
     * @return 地図スポット詳細情報の親データ
     */
    public static NTMapSpotMainInfo create(List<NTMapSpotParseData> items) {
        if (items == null) {
            return null;
        }
        // An empty list still yields an instance, with no spots.
        return new NTMapSpotMainInfo(items);
    }

    /**
     * 地図スポットの表示情報を取得.
     * @return 地図スポットの表示情報
     */
    @NonNull
    public List<NTMapSpotParseData> getMapSpotList() {
        return mMapSpotList;
    }
}

/*
 * Saved data of kind HIDE_ETC_LANE_INDEX holding one int index, set once in the constructor;
 * NAVI_START is not among its deletion entries.
 */
package com.sysazo.map.mapparts.data;

/**
 * 非表示にするETCレーンのインデックスを保存するデータ。
 * <p>
 * ナビ終了時とリルート時に削除対象となる。
 */
public class HideEtcLaneIndexData extends AbstractMapPartsSaveData {

    private int mIndex;

    public HideEtcLaneIndexData(int index) {
        super(MapPartsSaveDataType.HIDE_ETC_LANE_INDEX,
                DataDeleteEntryType.NAVI_END,
                DataDeleteEntryType.NAVI_REROUTE);
        mIndex = index;
    }

    /**
     * 保存数値の取得
     */
    public int getIndex() {
        return mIndex;
    }
}

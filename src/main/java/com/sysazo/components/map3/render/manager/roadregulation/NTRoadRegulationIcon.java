/*
 * Maps one regulation type to a default image resource, plus an ordered list of detail icons that
 * may override it for a given record. getTargetImageResource asks each detail icon in the order it
 * was added and returns the first match. If none match, or none were added, it returns the
 * default.
 */
package com.sysazo.components.map3.render.manager.roadregulation;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * IDから画像を取得するアイコンマップクラス.
 */
public class NTRoadRegulationIcon {

    /**
     * Returned by NTRoadRegulationIconGroup when no icon is registered for a record's type.
     */
    public static final int RESOURCE_UNDEFINE = -1;

    /** 規制タイプ.*/
    private final NTMapDataType.NTRoadRegulationType mRoadRegulationType;
    /** 利用するリソースID.*/
    private final int mResId;
    /** 詳細アイコンリスト.*/
    private List<NTRoadRegulationDetailIcon> mDetailIconList;

    /**
     * コンストラクタ.
     *
     * @param type 交通規制タイプ
     * @param resId リソースID
     */
    public NTRoadRegulationIcon(NTMapDataType.NTRoadRegulationType type, int resId) {
        mRoadRegulationType = type;
        mResId = resId;
        mDetailIconList = new ArrayList<>();
    }

    /**
     * 該当するリソースIDを取得.
     *
     * @param roadRegulationData 道路規制データ
     * @return 該当するリソースID
     */
    int getTargetImageResource(NTRoadRegulationData roadRegulationData) {
        // With no detail icons, the default is returned without looking at the record.
        if (mDetailIconList.isEmpty()) {
            return mResId;
        }
        // A detail icon matches only if both its resource id and its date flag were set and the
        // flag equals whether the record has a time range. For example, a flag of true matches a
        // record with a non-null time range.
        for (NTRoadRegulationDetailIcon iconMap : mDetailIconList) {
            if (iconMap.isTarget(roadRegulationData)) {
                return iconMap.getImageResource();
            }
        }
        return mResId;
    }

    /**
     * 詳細アイコンを追加.
     *
     * @param iconMap アイコンマップ
     */
    public void addDetailIcon(NTRoadRegulationDetailIcon iconMap) {
        // Insertion order is match priority, and duplicates are kept.
        mDetailIconList.add(iconMap);
    }

    /**
     * 画像リソースIDを取得.
     *
     * @return 画像リソースID
     */
    public int getImageResource() {
        return mResId;
    }

    /**
     * 規制タイプを取得.
     *
     * @return 規制タイプ
     */
    public NTMapDataType.NTRoadRegulationType getRoadRegulationType() {
        return mRoadRegulationType;
    }

}

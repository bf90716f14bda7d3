/*
 * Groups the fine-grained ROAD_TYPE codes of NTRoadLinkPositionData into three coarse categories,
 * each constant listing the raw types it covers. convert tests GENERAL first, then EXPRESS, and
 * returns OTHER for everything else, including null and unlisted types. OTHER's own list therefore
 * plays no part in conversion.
 */
package com.sysazo.components.positioning2.location;

/**
 * 道路種別を管理します.
 */
public enum NTPositioningRoadType {

    /** 一般道 */
    GENERAL(
            NTRoadLinkPositionData.ROAD_TYPE.NATIONAL,                  // 国道
            NTRoadLinkPositionData.ROAD_TYPE.LOCAL_MAIN,                // 主要地方道
            NTRoadLinkPositionData.ROAD_TYPE.UPGRADE_OVER_NWLV3,
            NTRoadLinkPositionData.ROAD_TYPE.PREFECTURE,                // 都道府県道
            NTRoadLinkPositionData.ROAD_TYPE.UPGRADE,                   // 格上げ
            NTRoadLinkPositionData.ROAD_TYPE.UPGRADE_VICS,              // 格上げ VICS
            NTRoadLinkPositionData.ROAD_TYPE.GENERAL_MAIN,              // 一般道路(幹線)
            NTRoadLinkPositionData.ROAD_TYPE.GENERAL,                   // 一般
            NTRoadLinkPositionData.ROAD_TYPE.DETAIL,                    // 細街路
            NTRoadLinkPositionData.ROAD_TYPE.UNSUPPORT                  // 未サポート
    ),

    /** 高速 */
    EXPRESS(
            NTRoadLinkPositionData.ROAD_TYPE.NATIONAL_EXPRESSWAY,       // 高速
            NTRoadLinkPositionData.ROAD_TYPE.URBAN_EXPRESSWAY
    ),

    /** その他 */
    OTHER(
            NTRoadLinkPositionData.ROAD_TYPE.UNUSE1,
            NTRoadLinkPositionData.ROAD_TYPE.FERRY,                     // フェリー
            NTRoadLinkPositionData.ROAD_TYPE.UNUSE2,
            NTRoadLinkPositionData.ROAD_TYPE.UNUSE3
    );

    public final NTRoadLinkPositionData.ROAD_TYPE[] mRawRoadTypes;

    NTPositioningRoadType(NTRoadLinkPositionData.ROAD_TYPE... types) {
        mRawRoadTypes = types;
    }

    /**
     * Example: URBAN_EXPRESSWAY is not in GENERAL's list, so the check falls to EXPRESS, which
     * matches and is returned. Null matches neither list and yields OTHER.
     */
    static NTPositioningRoadType convert(NTRoadLinkPositionData.ROAD_TYPE roadType) {
        if (GENERAL.equal(roadType)) {
            return GENERAL;
        } else if (EXPRESS.equal(roadType)) {
            return EXPRESS;
        } else {
            return OTHER;
        }
    }

    /**
     * A linear scan using ==, which identifies enum constants. It returns false for null because
     * no listed entry is null.
     */
    boolean equal(NTRoadLinkPositionData.ROAD_TYPE roadType) {
        for (NTRoadLinkPositionData.ROAD_TYPE type : mRawRoadTypes) {
            if (type == roadType) {
                return true;
            }
        }
        return false;
    }
}

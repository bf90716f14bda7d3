/*
 * Mutable holder, filled through setters, for one inbound link's arrow icon and its outbound
 * links. The outbound list starts empty and the icon type starts as GENERAL. The angle is 0, and
 * the coordinate and link id are null until set.
 */
package com.sysazo.components.map3.render.manager.turnrestriction.data;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 右左折禁止のインリンク情報. 矢印アイコンの表示情報と, 条件に合う出リンクの一覧.
 */
public class NTTurnRestrictionInLinkData {
    private List<NTTurnRestrictionOutLinkData> mOutLinkDataList = new ArrayList<>();
    private float mIconAngle;
    private NTMapDataType.NTTurnRestrictionType mIconType = NTMapDataType.NTTurnRestrictionType.GENERAL;
    private NTGeoLocation mIconCoord;
    private String mInLinkId;

    /**
     * Stores the caller's list by reference; passing null replaces the empty default with null.
     */
    public void setOutLinkDataList(List<NTTurnRestrictionOutLinkData> outLinkDataList) {
        mOutLinkDataList = outLinkDataList;
    }

    public void setIconAngle(float iconAngle) {
        mIconAngle = iconAngle;
    }

    public NTMapDataType.NTTurnRestrictionType getIconType() {
        return mIconType;
    }

    public void setIconType(NTMapDataType.NTTurnRestrictionType iconType) {
        mIconType = iconType;
    }

    public NTGeoLocation getIconCoord() {
        return mIconCoord;
    }

    public void setIconCoord(NTGeoLocation iconCoord) {
        mIconCoord = iconCoord;
    }

    public void setInLinkId(String inLinkId) {
        mInLinkId = inLinkId;
    }
}

/*
 * Holds the turn-restriction labels of one mesh in a list of its own, copied from the given list
 * at construction so later changes to the caller's list do not reach it.
 */
package com.sysazo.components.map3.render.manager.turnrestriction.type;

import java.util.ArrayList;
import java.util.List;

import app.map.overlay.TurnRestrictionLabel;

/**
 * 1 メッシュ分の右左折禁止ラベル.
 */
public class NTTurnRestrictionItem {
    private final List<TurnRestrictionLabel> mTurnRestrictionLabelList;

    public NTTurnRestrictionItem(List<TurnRestrictionLabel> labelList) {
        mTurnRestrictionLabelList = new ArrayList<>(labelList);
    }

    public List<TurnRestrictionLabel> getTurnRestrictionLabelList() {
        // Returns the internal list itself, so callers see the effect of clearLabelList, and any
        // change a caller makes reaches this item.
        return mTurnRestrictionLabelList;
    }

    /**
     * ラベルを破棄する. 以後このアイテムはラベルを持たない.
     */
    public void clearLabelList() {
        mTurnRestrictionLabelList.clear();
    }
}

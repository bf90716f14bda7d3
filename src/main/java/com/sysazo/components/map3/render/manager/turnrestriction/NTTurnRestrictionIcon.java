/*
 * Immutable pairing of a turn restriction type with the Android drawable resource id of its arrow
 * icon. @DrawableRes only lets lint check what callers pass; nothing is checked at run time.
 */
package com.sysazo.components.map3.render.manager.turnrestriction;

import androidx.annotation.DrawableRes;

import com.sysazo.components.map3.config.NTMapDataType;

/**
 * 右左折禁止の種別とその矢印アイコン画像.
 */
public class NTTurnRestrictionIcon {
    private final NTMapDataType.NTTurnRestrictionType mTurnRestrictionType;
    private final int mImageResource;

    public NTTurnRestrictionIcon(NTMapDataType.NTTurnRestrictionType type, @DrawableRes int imageResource) {
        mTurnRestrictionType = type;
        mImageResource = imageResource;
    }

    public NTMapDataType.NTTurnRestrictionType getTurnRestrictionType() {
        return mTurnRestrictionType;
    }

    @DrawableRes
    public int getImageResource() {
        return mImageResource;
    }
}

package com.sysazo.components.map3.render.manager.turnrestriction.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkLimitedCar;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkLimitedTime;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkRestriction;

/**
 * 出リンクに適用される通行制限 1 件.
 */
public class NTTurnRestrictionOutLinkRestrictionData {
    private final int mRestrictionType;
    private final String mCopyright;
    @Nullable
    private final NTTurnRestrictionOutLinkLimitedCar mLimitedCar;
    @Nullable
    private final NTTurnRestrictionOutLinkLimitedTime mLimitedTime;

    /**
     * Reads each value from the parsed restriction once. The limited car and limited time may be
     * null and are stored as the references returned, not copied.
     */
    public NTTurnRestrictionOutLinkRestrictionData(@NonNull NTTurnRestrictionOutLinkRestriction restriction) {
        mRestrictionType = restriction.getRestrictionType();
        mCopyright = restriction.getCopyright();
        mLimitedCar = restriction.getLimitedCar();
        mLimitedTime = restriction.getLimitedTime();
    }

    /** Bit flags, see the restriction types of NTTurnRestrictionManager. */
    public int getRestrictionType() {
        return mRestrictionType;
    }
}

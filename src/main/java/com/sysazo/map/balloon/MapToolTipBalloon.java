package com.sysazo.map.balloon;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import tooltip.balloon.TooltipContent;

/**
 * 地図上に表示するツールチップバルーン。テキストと種類を組にし、表示位置は種類から取る。
 * The type's name is the type name, so it keys both the shown tooltip and its stored dismissed
 * flag.
 */
public class MapToolTipBalloon implements TooltipContent {

    @StringRes
    private final int mTextResId;
    private final MapToolTipBalloonType mType;

    public MapToolTipBalloon(@StringRes int textResId, MapToolTipBalloonType type) {
        mTextResId = textResId;
        mType = type;
    }

    @IdRes
    public int getAnchorResId() {
        return mType.getAnchorResId();
    }

    @Override
    public int getArrowDrawable() {
        return mType.getArrowDirection();
    }

    @Override
    public int getGravity() {
        return mType.getGravity();
    }

    @Override
    public int getTextResId() {
        return mTextResId;
    }

    @Override
    public String getTypeName() {
        return mType.name();
    }
}

package com.sysazo.map.balloon;

import android.view.Gravity;

import androidx.annotation.IdRes;

import com.sysazo.local.audrive.gl.R;

/**
 * 地図上に表示するツールチップバルーンの種類。
 * Each constant names the view the balloon points at, the Gravity that places the balloon against
 * it and the arrow direction (1: arrow on top, as BalloonShape uses for balloons below an anchor).
 */
public enum MapToolTipBalloonType {
    /**
     * 地図画面の目的地検索ヘッダーに関するバルーン.
     */
    SPOT_SEARCH_HEADER(R.id.map_goal_search, Gravity.BOTTOM, 1);

    @IdRes
    private final int mAnchorResId;
    private final int mGravity;
    private final int mArrowDirection;

    MapToolTipBalloonType(@IdRes int anchorResId, int gravity, int arrowDirection) {
        mAnchorResId = anchorResId;
        mGravity = gravity;
        mArrowDirection = arrowDirection;
    }

    public int getAnchorResId() {
        return mAnchorResId;
    }

    public int getGravity() {
        return mGravity;
    }

    public int getArrowDirection() {
        return mArrowDirection;
    }
}

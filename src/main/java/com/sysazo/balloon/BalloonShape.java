/*
 * Lists the balloon hints shown on route-search screens. Each constant fixes the string resource
 * for its text, a Gravity value for placement and an int arrow direction, and these are exposed
 * through read-only getters.
 */
package com.sysazo.balloon;

import android.view.Gravity;

import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;

public enum BalloonShape {
    /**
     * 経路探索の結果一覧画面でのソート機能に関するバルーン用View.
     */
    ROUTE_SEARCH_TOP_LIST_SORTING(
            R.string.balloon_route_search_top_list_sorting,
            Gravity.BOTTOM,
            1),

    /**
     * 経路探索の結果画面でのルートシミュレータに関するバルーン用View.
     */
    ROUTE_SEARCH_RESULT_ROUTE_SIMULATE(
            R.string.balloon_route_search_result_route_simulate,
            Gravity.BOTTOM,
            1),
    ;

    @StringRes
    private int mTextResId;
    private int mBalloonGravity;
    private int mArrowDirection;

    /**
     * The fields are assigned only here, so each constant keeps its values after class
     * initialization.
     */
    BalloonShape(@StringRes int textResId,
                 int balloonGravity,
                 int arrowDirection) {
        mTextResId = textResId;
        mBalloonGravity = balloonGravity;
        mArrowDirection = arrowDirection;
    }

    /**
     * Returns the int passed to the constructor; both current constants pass 1.
     */
    public int getArrowDirection() {
        return mArrowDirection;
    }

    public int getBalloonGravity() {
        return mBalloonGravity;
    }

    public int getTextResId() {
        return mTextResId;
    }
}

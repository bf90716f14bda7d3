/*
 * Extends the app bar behavior so the bar comes to rest at one of three positions measured by
 * topDelta, the offset plus the total scroll range: TOP at 0 (fully collapsed), MIDDLE at
 * mTopMiddleMargin and BOTTOM at the full range (expanded). Landscape uses only TOP and BOTTOM.
 * The first onLayoutChild captures the coordinator and app bar, moves to a default position and
 * from then on reports crossings of the top and bottom edges to the listener. When a touch drag
 * ends, onStopNestedScroll snaps to a position chosen from topDelta, a tolerance band and the last
 * scroll callback seen. moveNextPosition and onConfigurationChanged reuse the captured views and
 * do nothing before the first layout.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.sysazo.local.audrive.gl.R;

public class SpotDetailAppBarBehavior extends AppBarLayout.Behavior {
    /**
     * Tolerance band of 10dp in pixels; at density 3 it is 30px.
     */
    private final int mInvalidAutoScrollRange;

    /**
     * True when onNestedPreScroll ran after the last onNestedScroll; a drag that stops between two
     * rest positions snaps to the upper one when true.
     */
    private boolean mIsPreScroll = false;
    /**
     * Pixel size of spot_detail_map_height, used as the topDelta of the MIDDLE position.
     */
    public final int mTopMiddleMargin;
    /**
     * Set by the first onLayoutChild so the default position is applied only once.
     */
    private boolean mIsFirst = false;
    /**
     * When set before the first layout, portrait starts at BOTTOM instead of MIDDLE.
     */
    private boolean mIsFirstBottomPosition = false;
    /**
     * Last edge states reported to the listener. Both start false, so a first layout that is
     * already at BOTTOM fires onChangePositionToBottom.
     */
    private boolean mPreTopPosition = false;
    private boolean mPreBottomPosition = false;

    private CoordinatorLayout mCoordinator;
    private AppBarLayout mAppbar;

    /**
     * Null until the first move, which lets moveNextPosition ignore calls made before layout.
     */
    private DisplayMode mScrollMode;
    private OnChangeAppBarScrollListener mListener;

    /**
     * Only ever raised after the first layout, so only growth of the parent triggers re-centering
     * at MIDDLE.
     */
    private int mLastCoordinatorLayoutHeight = 0;
    private final Context mContext;

    public enum DisplayMode {
        TOP,    //スクロールの最上部
        MIDDLE, //TopとBottomの中間
        BOTTOM, //スクロールの最下部
    }

    public interface OnChangeAppBarScrollListener {
        void onChangeAppBarScrollMode(@NonNull SpotDetailAppBarBehavior behavior, @NonNull DisplayMode mode);

        void onChangePositionToTop();

        void onChangePositionFromTop();

        void onChangePositionToBottom();

        void onChangePositionFromBottom();
    }

    public SpotDetailAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTopMiddleMargin = context.getResources().getDimensionPixelSize(R.dimen.spot_detail_map_height);
        mInvalidAutoScrollRange = (int) (context.getResources().getDisplayMetrics().density * 10);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Rejects non-touch nested scrolls such as flings, so only finger drags move the bar and
        // snapping decides where it stops.
        return type != ViewCompat.TYPE_NON_TOUCH && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    /**
     * A negative dy is fed in as unconsumed scroll, which moves the offset toward 0 (expanding). A
     * positive dy goes through pre-scroll, which moves it toward minus the total range.
     * Integer.MIN_VALUE therefore expands as far as allowed.
     */
    private void move(CoordinatorLayout parent, AppBarLayout child, int dy) {
        if (dy < 0) {
            super.onNestedScroll(parent, child, null, 0, 0, 0, dy, ViewCompat.TYPE_NON_TOUCH);
        } else {
            super.onStopNestedScroll(parent, child, null, ViewCompat.TYPE_NON_TOUCH);
            super.onNestedPreScroll(parent, child, null, 0, dy, new int[2], ViewCompat.TYPE_NON_TOUCH);
        }
    }


    /**
     * 0 when fully collapsed and the total scroll range when fully expanded; for example, offset
     * -200 with range 1000 gives 800.
     */
    private int getCurrentTopSpace(AppBarLayout child) {
        final int currentOffset = getTopAndBottomOffset();
        return currentOffset + child.getTotalScrollRange();
    }

    /**
     * The distance to collapse to reach topDelta top. With range 1000, offset -200 and top 400 it
     * gives 400, which pre-scroll consumes, leaving offset -600.
     */
    private int getScrollDy(AppBarLayout child, int top) {
        final int currentOffset = getTopAndBottomOffset();
        return currentOffset + child.getTotalScrollRange() - top;
    }

    /**
     * Does nothing until both views have been captured. The mode is recorded and reported even
     * when no movement was needed.
     */
    private void move(CoordinatorLayout parent, AppBarLayout child, DisplayMode next) {
        if (parent == null || child == null) return;

        switch (next) {
            case BOTTOM:
                if (getTopAndBottomOffset() >= 0) break;
                move(parent, child, Integer.MIN_VALUE);
                break;
            case MIDDLE:
                // MIDDLE is never applied in landscape.
                if (isLandscape()) break;
                move(parent, child, getScrollDy(child, mTopMiddleMargin));
                break;
            case TOP:
                if (getTopAndBottomOffset() <= -child.getTotalScrollRange()) break;
                move(parent, child, getScrollDy(child, 0));
                break;
        }
        if (mScrollMode != next) {
            mScrollMode = next;
            if (mListener != null) {
                mListener.onChangeAppBarScrollMode(SpotDetailAppBarBehavior.this, next);
            }
        }
    }

    /**
     * MIDDLE in portrait, unless setFirstBottomPosition(true) was called earlier; otherwise
     * BOTTOM.
     */
    private void moveDefaultPosition() {
        if (!mIsFirstBottomPosition && !isLandscape()) {
            move(mCoordinator, mAppbar, DisplayMode.MIDDLE);
        } else {
            move(mCoordinator, mAppbar, DisplayMode.BOTTOM);
        }
    }

    public void moveNextPosition() {
        //横画面なら TOP <-> BOTTOM
        //縦画面なら TOP -> MIDDLE -> BOTTOM -> MIDDLE と変化
        if (mScrollMode == null) return;

        if (isLandscape()) {
            switch (mScrollMode) {
                case TOP:
                    move(mCoordinator, mAppbar, DisplayMode.BOTTOM);
                    break;
                case BOTTOM:
                    move(mCoordinator, mAppbar, DisplayMode.TOP);
                    break;
            }
        } else {
            switch (mScrollMode) {
                case TOP:
                    move(mCoordinator, mAppbar, DisplayMode.MIDDLE);
                    break;
                case MIDDLE:
                    move(mCoordinator, mAppbar, DisplayMode.BOTTOM);
                    break;
                case BOTTOM:
                    move(mCoordinator, mAppbar, DisplayMode.MIDDLE);
                    break;
            }
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        // The references are kept from the first layout and reused by moveNextPosition and
        // onConfigurationChanged.
        if (mCoordinator == null) {
            mCoordinator = parent;
        }
        if (mAppbar == null) {
            mAppbar = abl;
        }

        // The base layout runs first, so the offsets read below reflect this pass.
        boolean result = super.onLayoutChild(parent, abl, layoutDirection);

        int coordinatorLayoutHeight = parent.getHeight();
        //first time
        if (!mIsFirst) {
            mIsFirst = true;
            mLastCoordinatorLayoutHeight = coordinatorLayoutHeight;
            moveDefaultPosition();
        } else if (mScrollMode == DisplayMode.MIDDLE) {
            //MIDDLE表示中に親のレイアウトの高さが大きくなった場合、MIDDLEの位置へ移動し直す
            if (mLastCoordinatorLayoutHeight < coordinatorLayoutHeight) {
                // Going to BOTTOM first makes MIDDLE be measured again from a fully expanded bar
                // at the new height.
                mLastCoordinatorLayoutHeight = coordinatorLayoutHeight;
                move(parent, abl, DisplayMode.BOTTOM);
                move(parent, abl, DisplayMode.MIDDLE);
            }
        }

        // The listener hears only about changes, not about every layout pass.
        int topDelta = getCurrentTopSpace(abl);

        //上端付近にあるかどうか
        boolean isTopPosition = topDelta >= 0 && topDelta < mInvalidAutoScrollRange;
        if (isTopPosition != mPreTopPosition) {
            mPreTopPosition = isTopPosition;
            if (mListener != null) {
                if (mPreTopPosition) {
                    mListener.onChangePositionToTop();
                } else {
                    mListener.onChangePositionFromTop();
                }
            }
        }

        //現在下部にあるかどうか
        boolean isBottomPosition = getTopAndBottomOffset() >= 0;
        // Uses the same test as isBottomPosition: an offset of 0 or more means fully expanded.
        if (isBottomPosition != mPreBottomPosition) {
            mPreBottomPosition = isBottomPosition;
            if (mListener != null) {
                if (mPreBottomPosition) {
                    mListener.onChangePositionToBottom();
                } else {
                    mListener.onChangePositionFromBottom();
                }
            }
        }
        return result;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Set after the base call; onNestedScroll clears it, so the value reflects whichever
        // callback ran last.
        mIsPreScroll = true;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        mIsPreScroll = false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);

        // Landscape example with range 1000 and band 30: topDelta 1 to 29 snaps to TOP, 971 to 999
        // to BOTTOM, values between go TOP if mIsPreScroll is true and otherwise BOTTOM, 0 or less
        // goes TOP, and 1000 or more goes BOTTOM.
        int topDelta = getCurrentTopSpace(child);
        int totalScrollRange = child.getTotalScrollRange();

        if (isLandscape()) {
            //横画面の場合
            if (topDelta > 0 && topDelta < mInvalidAutoScrollRange) {
                move(coordinatorLayout, child, DisplayMode.TOP);
            } else if (topDelta > totalScrollRange - mInvalidAutoScrollRange && topDelta < totalScrollRange) {
                move(coordinatorLayout, child, DisplayMode.BOTTOM);
            } else if (topDelta > 0 && topDelta < totalScrollRange) {
                if (mIsPreScroll) {
                    move(coordinatorLayout, child, DisplayMode.TOP);
                } else {
                    move(coordinatorLayout, child, DisplayMode.BOTTOM);
                }
            } else if (topDelta <= 0) {

                move(coordinatorLayout, child, DisplayMode.TOP);
            } else if (topDelta >= totalScrollRange) {
                move(coordinatorLayout, child, DisplayMode.BOTTOM);
            }
        } else {
            // Portrait example with range 1000, margin 400 and band 30: 1 to 29 gives TOP, 371 to
            // 429 gives MIDDLE, 971 to 999 gives BOTTOM. From 30 to 370 the choice is TOP or
            // MIDDLE and from 430 to 970 it is MIDDLE or BOTTOM, depending on mIsPreScroll. 0 or
            // less gives TOP.
            if (topDelta > 0 && topDelta < mInvalidAutoScrollRange) {
                move(coordinatorLayout, child, DisplayMode.TOP);
            } else if (topDelta > mTopMiddleMargin - mInvalidAutoScrollRange && topDelta < mTopMiddleMargin + mInvalidAutoScrollRange) {
                move(coordinatorLayout, child, DisplayMode.MIDDLE);
            } else if (topDelta > totalScrollRange - mInvalidAutoScrollRange && topDelta < totalScrollRange) {
                move(coordinatorLayout, child, DisplayMode.BOTTOM);
            } else if (topDelta > 0 && topDelta < mTopMiddleMargin) {
                if (mIsPreScroll) {
                    move(coordinatorLayout, child, DisplayMode.TOP);
                } else {
                    move(coordinatorLayout, child, DisplayMode.MIDDLE);
                }
            } else if (topDelta > mTopMiddleMargin && topDelta < totalScrollRange) {
                if (mIsPreScroll) {
                    move(coordinatorLayout, child, DisplayMode.MIDDLE);
                } else {
                    move(coordinatorLayout, child, DisplayMode.BOTTOM);
                }
            } else if (topDelta <= 0) {

                move(coordinatorLayout, child, DisplayMode.TOP);
            } else if (topDelta >= totalScrollRange) {
                move(coordinatorLayout, child, DisplayMode.BOTTOM);
            }
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, AppBarLayout abl) {
        return super.onSaveInstanceState(parent, abl);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout coordinatorLayout, AppBarLayout child, Parcelable state) {
        //Saved state is not restored.
        super.onRestoreInstanceState(coordinatorLayout, child, null);
    }

    private boolean isLandscape() {
        // Read from the current configuration on each call, so the result follows rotation without
        // being stored.
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isBottomPosition() {
        return getTopAndBottomOffset() >= 0;
    }

    public void onConfigurationChanged() {
        // Does nothing before the first layout, because move returns on null views.
        move(mCoordinator, mAppbar, DisplayMode.BOTTOM);
    }

    public void setFirstBottomPosition(boolean mIsFirstBottomPosition) {
        // Read only by moveDefaultPosition, so it affects only the first layout.
        this.mIsFirstBottomPosition = mIsFirstBottomPosition;
    }

    public void setListener(@NonNull OnChangeAppBarScrollListener listener) {
        mListener = listener;
    }
}

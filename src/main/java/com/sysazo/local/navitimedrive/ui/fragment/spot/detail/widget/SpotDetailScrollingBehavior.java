/*
 * Couples the app bar to a RecyclerView scrolling beneath it. A nested scroll records its
 * RecyclerView target; whenever the app bar moves, that list is pushed back to its first item and
 * a flag marks the app bar as scrolling, and the flag is cleared once the list itself consumes a
 * whole scroll step. While the flag is set, pre-fling reports the fling as consumed, so the list
 * does not fling on its own.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class SpotDetailScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * Set by app bar movement, cleared at each nested scroll start and whenever the list fully
     * consumes a scroll step.
     */
    boolean mAppBarScrolling = false;
    RecyclerView mTargetRecycler;

    public SpotDetailScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from outside; puts the last nested-scroll list back at its top, if one is known.
     */
    public void onConfigurationChanged() {
        if (mTargetRecycler != null) mTargetRecycler.scrollToPosition(0);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        mAppBarScrolling = true;
        // Scrolls the RecyclerView back to the top while the app bar moves
        if(mTargetRecycler != null) mTargetRecycler.getLayoutManager().scrollToPosition(0);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout,
                               @NonNull final View child,
                               @NonNull final View target,
                               final int dxConsumed,
                               final int dyConsumed,
                               final int dxUnconsumed,
                               final int dyUnconsumed,
                               final int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // E.g. dyConsumed 30 with dyUnconsumed 0 means the list took the whole step, so the app
        // bar is no longer the one moving.
        if (dyConsumed != 0 && dyUnconsumed == 0) {
            mAppBarScrolling = false;
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        mAppBarScrolling = false;
        mTargetRecycler = null;
        if (target instanceof RecyclerView){
            mTargetRecycler = (RecyclerView) target;
        }
        // Accepts every nested scroll, whatever its axes or type.
        return true;
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
        return mAppBarScrolling;
    }


}

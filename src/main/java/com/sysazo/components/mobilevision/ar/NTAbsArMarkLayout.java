/*
 * Abstract ViewGroup base for AR mark layouts that keeps its own copy of the AR centre coordinate,
 * the last measure specs, the last layout bounds and a position map for subclasses. Every public
 * addView and removeView overload, and removeAllViews, throws. Children can only change through
 * the protected in-layout ViewGroup methods that subclasses call from onLayout. The setters
 * request a new layout. onMeasure must run before setChildMeasure so that the stored specs are
 * current.
 */
package com.sysazo.components.mobilevision.ar;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 拡張現実機能用のViewです。
 */
abstract class NTAbsArMarkLayout extends ViewGroup {

    /**
     * Holds a copy made in setCenterLocation, so later changes to the caller's object do not move
     * the layout; null means no centre is set.
     */
    protected NTArCenterCoordinate mCenterCoordinate;

    /**
     * Shared with subclasses through getArMarkViewPositionMap and emptied by clearViewPositionMap;
     * its keys and values are untyped.
     */
    private Map<Object, Object> mViewPositionMap = new HashMap<>();
    protected Rect mBounds = new Rect();
    private int mMeasuredWidth;
    private int mMeasuredHeight;


    /**
     * The public add and remove methods are final and throw UnsupportedOperationException, so
     * subclasses cannot reopen them.
     */
    @Override
    public final void addView(final View child) {
        throw new UnsupportedOperationException("addView(View) is not supported in NTAbsArMarkLayout");
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the raw parent MeasureSpecs, not the measured sizes, so that setChildMeasure can
        // derive child specs from them.
        mMeasuredWidth = widthMeasureSpec;
        mMeasuredHeight = heightMeasureSpec;
    }

    /**
     * アダプターを設定します。
     * @hide
     * @param adapter アダプター
     */
    public void setAdapter(@Nullable final ArMarkAdapter adapter) {
        requestLayout();
    }

    /**
     * @hide
     * @return アダプター
     */
    @Nullable
    public ArMarkAdapter getAdapter() {
        return null;
    }

    /**
     * ARの中心位置を設定します。
     * @param location 中心位置。nullの場合は解除します。
     */
    public void setCenterLocation(@Nullable NTArCenterCoordinate location) {
        if (location == null) {
            mCenterCoordinate = null;
        } else {
            mCenterCoordinate = new NTArCenterCoordinate(location);
        }
        requestLayout();
    }

    /**
     * @hide
     * @param child 測定する子View
     */
    protected void setChildMeasure(@NonNull View child) {
        // With zero padding, a parent spec of EXACTLY 1080 gives a MATCH_PARENT child EXACTLY 1080
        // and a WRAP_CONTENT child AT_MOST 1080; the child must already have LayoutParams.
        final int widthSpec = ViewGroup.getChildMeasureSpec(mMeasuredWidth,
                0, child.getLayoutParams().width);
        final int heightSpec = ViewGroup.getChildMeasureSpec(mMeasuredHeight,
                0, child.getLayoutParams().height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    public final void addView(final View child, final int index) {
        throw new UnsupportedOperationException("addView(View, int) is not supported in NTAbsArMarkLayout");
    }

    @Override
    public final void addView(final View child, final ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in NTAbsArMarkLayout");
    }

    @Override
    public final void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in NTAbsArMarkLayout");
    }

    /**
     * @hide
     * 表示位置のマップを消去します。
     */
    protected void clearViewPositionMap() {
        mViewPositionMap.clear();
    }

    /**
     * @hide
     * @return 表示位置のマップ
     */
    @NonNull
    protected Map<Object, Object> getArMarkViewPositionMap() {
        return mViewPositionMap;
    }

    protected NTAbsArMarkLayout() {
        super(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Records the bounds before any subclass layout work, since subclass onLayout methods call
        // this first.
        mBounds.set(left, top, right, bottom);
    }

    @Override
    public final void removeAllViews() {
        throw new UnsupportedOperationException("removeAllViews() is not supported in NTAbsArMarkLayout");
    }

    @Override
    public final void removeView(final View child) {
        throw new UnsupportedOperationException("removeView(View) is not supported in NTAbsArMarkLayout");
    }

    @Override
    public final void removeViewAt(final int index) {
        throw new UnsupportedOperationException("removeViewAt(int) is not supported in NTAbsArMarkLayout");
    }
}

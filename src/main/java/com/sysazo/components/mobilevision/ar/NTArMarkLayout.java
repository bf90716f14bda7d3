/*
 * AR mark layout tied to an NTNvArCamera that exists only while the view is attached to a window,
 * and that removes its children on each layout pass.
 */
package com.sysazo.components.mobilevision.ar;

import androidx.annotation.Nullable;

/**
 * ARカメラを用いてARマークを配置するレイアウトです。
 */
public class NTArMarkLayout extends NTAbsArMarkLayout {
    private NTNvArCamera mCamera;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCamera == null) {
            mCamera = new NTNvArCamera(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Released and cleared on detach, so a later attach creates a fresh camera instead of
        // reusing a released handle.
        if (mCamera != null) {
            mCamera.release();
        }
        mCamera = null;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        NTArCenterCoordinate centerCoordinate = mCenterCoordinate;
        invalidate();
        removeAllViewsInLayout();
    }

    @Nullable
    @Override
    public ArMarkAdapter getAdapter() {
        super.getAdapter();
        return null;
    }

}

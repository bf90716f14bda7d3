/*
 * Serializable preview settings: lens facing (BACK by default), focus mode (INFINITY by default)
 * and an FPS range that stays null unless set.
 */
package com.sysazo.components.mobilevision.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public final class NTCameraPreviewConfig implements Serializable {

    private static final long serialVersionUID = -6475354406004906314L;

    private NTLensFacingType mLensFacingType = NTLensFacingType.BACK;

    private NTFocusMode mFocusMode = NTFocusMode.INFINITY;

    private FpsRange mPreviewFpsRange = null;

    @NonNull
    public NTFocusMode getFocusMode() {
        return mFocusMode;
    }

    @NonNull
    public NTLensFacingType getLensFacingType() {
        return mLensFacingType;
    }

    @Nullable
    public FpsRange getPreviewFpsRange() {
        return mPreviewFpsRange;
    }

    public void setFocusMode(@NonNull NTFocusMode focusMode) {
        mFocusMode = focusMode;
    }

    public void setLensFacingType(@NonNull NTLensFacingType lensFacingType) {
        mLensFacingType = lensFacingType;
    }

    public void setPreviewFpsRange(@Nullable FpsRange range) {
        mPreviewFpsRange = range;
    }

    /**
     * Package-level copy that builds a new FpsRange from the source bounds, so the copy does not
     * share that object. The range stays null when the source has none.
     */
    NTCameraPreviewConfig(@NonNull NTCameraPreviewConfig src) {
        mLensFacingType = src.mLensFacingType;
        mFocusMode = src.mFocusMode;
        if (src.mPreviewFpsRange != null) {
            int lower = src.mPreviewFpsRange.getLower();
            int higher = src.mPreviewFpsRange.getUpper();
            mPreviewFpsRange = new FpsRange(lower, higher);
        }
    }

    public NTCameraPreviewConfig() {}
}

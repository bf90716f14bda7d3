/*
 * Holds the display settings for annotations drawn along lines: visibility, zoom range, horizon
 * drawing, animation and string outline width. Each setter returns early when the value does not
 * change, and otherwise stores it and notifies the registered listener with false. The constructor
 * sets the defaults through those same setters before any listener can be registered, so building
 * a condition sends no notifications. A private subclass supplies a shared null condition that
 * reports itself invalid and hidden and ignores listeners.
 */
package com.sysazo.components.map3.render.manager.annotationalongline;

import com.sysazo.components.map3.type.NTZoomRange;

public class NTAnnotationAlongLineCondition {
    private static final long DEFAULT_ANNOTATION_ALONG_LINE_MAX_ZOOM = 21;
    private static final long DEFAULT_ANNOTATION_ALONG_LINE_MIN_ZOOM = 8;
    private static final float ANNOTATION_ALONG_LINE_MAX_OUTLINE_WIDTH = 10f;
    private boolean mAnimationEnabled;
    private boolean mIsHorizonDrawEnabled;
    private boolean mIsVisible;
    private NTOnAnnotationAlongLineStatusChangeListener mStatusChangeListener;
    private float mStringOutlineWidth = 2f;
    private NTZoomRange mZoomRange;

    public NTAnnotationAlongLineCondition() {
        init();
    }

    /**
     * The visible default is false, so setVisible(true) stores a change. The outline width field
     * already starts at 2, so the final call here changes nothing.
     */
    private void init() {
        setVisible(true);
        setZoomRange(new NTZoomRange(DEFAULT_ANNOTATION_ALONG_LINE_MIN_ZOOM, DEFAULT_ANNOTATION_ALONG_LINE_MAX_ZOOM));
        setIsHorizonDrawEnabled(false);
        setAnimationEnabled(false);
        changeStringOutlineWidth(2f);
    }

    /**
     * Every caller in this class passes false, so the listener's postRequest argument is always
     * false from here.
     */
    private void update(boolean clearFlag) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(this, clearFlag);
        }
    }

    public float getStringOutlineWidth() {
        return mStringOutlineWidth;
    }

    public boolean isAnimationEnabled() {
        return mAnimationEnabled;
    }

    public boolean isHorizonDrawEnabled() {
        return mIsHorizonDrawEnabled;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * A null range accepts every zoom, but init always sets one, so by default only zooms from 8
     * to 21 pass, as decided by NTZoomRange.contains.
     */
    public boolean isValidZoom(float zoom) {
        if (mZoomRange == null) {
            return true;
        }
        return mZoomRange.contains(zoom);
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setAnimationEnabled(boolean enabled) {
        if (mAnimationEnabled == enabled) {
            return;
        }
        mAnimationEnabled = enabled;
        update(false);
    }

    public void setIsHorizonDrawEnabled(boolean enabled) {
        if (mIsHorizonDrawEnabled == enabled) {
            return;
        }
        mIsHorizonDrawEnabled = enabled;
        update(false);
    }

    public void setVisible(boolean enabled) {
        if (mIsVisible == enabled) {
            return;
        }
        mIsVisible = enabled;
        update(false);
    }

    /**
     * The given range is copied, so later changes to the caller's object do not affect this
     * condition. An equal range causes no notification.
     */
    public void setZoomRange(NTZoomRange zoomRange) {
        if (mZoomRange != null && mZoomRange.equals(zoomRange)) {
            return;
        }
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    void setOnAnnotationAlongLineChangeListener(NTOnAnnotationAlongLineStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    static NTAnnotationAlongLineCondition createNullCondition() {
        return NTAnnotationAlongLineNullCondition.NULL_CONDITION;
    }

    /**
     * Widths above 10 are ignored: 12 leaves the width unchanged and sends nothing, while 5 is
     * stored and notifies the listener.
     */
    public void changeStringOutlineWidth(float width) {
        if (mStringOutlineWidth != width && !(width > ANNOTATION_ALONG_LINE_MAX_OUTLINE_WIDTH)) {
            mStringOutlineWidth = width;
            update(false);
        }
    }

    /**
     * Its constructor still runs the parent's init, but with no listener attached, and because it
     * overrides the listener setter to do nothing, it never notifies anyone.
     */
    private static class NTAnnotationAlongLineNullCondition extends NTAnnotationAlongLineCondition {
        static final NTAnnotationAlongLineCondition NULL_CONDITION = new NTAnnotationAlongLineNullCondition();

        NTAnnotationAlongLineNullCondition() {
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public final boolean isValidZoom(float zoom) {
            return false;
        }

        @Override
        public final boolean isVisible() {
            return false;
        }

        @Override
        void setOnAnnotationAlongLineChangeListener(NTOnAnnotationAlongLineStatusChangeListener listener) {
        }
    }

    interface NTOnAnnotationAlongLineStatusChangeListener {
        /**
         * The flag passed from update arrives here as postRequest.
         */
        void onChangeStatus(NTAnnotationAlongLineCondition condition, boolean postRequest);
    }
}

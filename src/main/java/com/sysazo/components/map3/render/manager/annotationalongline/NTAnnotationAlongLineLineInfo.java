package com.sysazo.components.map3.render.manager.annotationalongline;

import java.util.List;

import map.stroke.StrokeStyle;

/**
 * Holds the stroke styles, priority and visibility for one line that has annotations placed along
 * it. Every setter stores its value and then notifies the registered listener, even when the new
 * value equals the old one. The constructor sets the styles before any listener can be attached,
 * so creating an instance sends no notification.
 */
public class NTAnnotationAlongLineLineInfo {
    private List<StrokeStyle> mStrokeStyleList;
    private NTAnnotationAlongLineInfoChangeStatusListener mOnChangeStatusListener;
    /**
     * Priority starts at 0 and is only changed by setPriority.
     */
    private int mPriority;
    private boolean mIsVisible;

    public NTAnnotationAlongLineLineInfo(List<StrokeStyle> strokeStyleList) {
        setStrokeColorStyle(strokeStyleList);
        mIsVisible = true;
    }

    private void update() {
        if (mOnChangeStatusListener != null) {
            mOnChangeStatusListener.onChangeStatus();
        }
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
        update();
    }

    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to the
     * list are not announced to the listener.
     */
    public synchronized void setStrokeColorStyle(List<StrokeStyle> strokeStyleList) {
        mStrokeStyleList = strokeStyleList;
        update();
    }

    public synchronized List<StrokeStyle> getStrokeStyleList() {
        return mStrokeStyleList;
    }

    public final boolean isVisible() {
        return mIsVisible;
    }

    public final synchronized void setVisible(boolean enabled) {
        mIsVisible = enabled;
        update();
    }

    /**
     * Only one listener is kept; a second call replaces the first, and passing null stops
     * notifications.
     */
    final void setOnChangeStatusListener(NTAnnotationAlongLineInfoChangeStatusListener listener) {
        mOnChangeStatusListener = listener;
    }

    interface NTAnnotationAlongLineInfoChangeStatusListener {
        void onChangeStatus();
    }
}

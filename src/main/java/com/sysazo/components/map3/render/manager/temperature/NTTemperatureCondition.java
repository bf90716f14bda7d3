/*
 * Holds the visibility and alpha settings for the temperature overlay and notifies one registered
 * listener only when either value actually changes, always passing false as the refresh flag.
 */
package com.sysazo.components.map3.render.manager.temperature;

public class NTTemperatureCondition {

    interface NTOnTemperatureStatusChangeListener {
        void onChangeStatus(boolean isRequestRefresh);
    }

    private static final float DEFAULT_ALPHA = 178f;

    private boolean mIsVisible = false;
    private float mAlpha = DEFAULT_ALPHA;

    private NTOnTemperatureStatusChangeListener mStatusChangeListener;

    private void update() {
        update(false);
    }

    public void setAlpha(float alpha) {
        // An equal value returns early, so the listener is not called and no redraw is requested
        // for a no-op.
        if (mAlpha == alpha) {
            return;
        }
        mAlpha = alpha;
        update();
    }

    public void setIsVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update();
    }

    private void update(boolean isRequestRefresh) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isRequestRefresh);
        }
    }

    public float getAlpha() {
        return mAlpha;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Package-private, so only classes in this package can attach the listener; passing null
     * detaches it.
     */
    final void setStatusChangeListener(NTOnTemperatureStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }
}

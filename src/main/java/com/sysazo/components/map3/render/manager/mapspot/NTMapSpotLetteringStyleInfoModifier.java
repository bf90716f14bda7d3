/*
 * Holds mutable per-spot adjustments of visibility, scale and priority, which start as visible,
 * scale 1 and priority 0. The lettering manager attaches one to a label whenever the condition
 * returns it for that label's spot.
 */
package com.sysazo.components.map3.render.manager.mapspot;

public class NTMapSpotLetteringStyleInfoModifier {

    private boolean mIsVisible = true;

    private float mScale = 1.0f;

    private int mPriority = 0;

    public void setIsVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
    }

    public int getPriority() {
        return mPriority;
    }

    public float getScale() {
        return mScale;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setScale(float scale) {
        mScale = scale;
    }
}

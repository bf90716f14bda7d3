// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Own code written from this app's callers: only the members they call; short names such as
// V0 or g are the names the callers use.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Common state of a chart component: shown or not, text size (dp) and colour, vertical offset (dp).
 */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Same as {@link #setEnabled(boolean)}. */
    public void g(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    /** Same as {@link #setTextSize(float)}. */
    public void i(float size) {
        setTextSize(size);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getYOffset() {
        return yOffset;
    }
}

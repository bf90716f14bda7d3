/*
 * Holds the display settings for the thunder overlay: visibility, a 3D flag and a color for each
 * thunder level. It tells one registered listener when they change. Defaults are applied at
 * construction and again before every color map update, so levels missing from a supplied map fall
 * back to the defaults. The refresh flag passed to the listener is always false.
 */
package com.sysazo.components.map3.render.manager.thunder;

import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType.NTThunderLevel;

import java.util.HashMap;
import java.util.Map;

public class NTThunderCondition {

    interface NTOnThunderStatusChangeListener {
        void onChangeStatus(boolean isRequestRefresh);
    }

    /**
     * The defaults share alpha 100 and run green, yellow, orange, red from level 1 to level 4.
     */
    private static final int LEVEL1_COLOR = Color.argb(100, 0, 213, 0);
    private static final int LEVEL2_COLOR = Color.argb(100, 255, 255, 0);
    private static final int LEVEL3_COLOR = Color.argb(100, 255, 150, 0);
    private static final int LEVEL4_COLOR = Color.argb(100, 255, 0, 0);

    private boolean mIsVisible = false;
    private boolean mIs3D = false;
    private Map<NTThunderLevel, Integer> mColorMap = new HashMap<NTThunderLevel, Integer>();

    private NTOnThunderStatusChangeListener mStatusChangeListener;

    private void applyDefaultColor() {
        mColorMap.put(NTThunderLevel.LEVEL_1, LEVEL1_COLOR);
        mColorMap.put(NTThunderLevel.LEVEL_2, LEVEL2_COLOR);
        mColorMap.put(NTThunderLevel.LEVEL_3, LEVEL3_COLOR);
        mColorMap.put(NTThunderLevel.LEVEL_4, LEVEL4_COLOR);
    }

    private void update() {
        update(false);
    }

    public NTThunderCondition() {
        applyDefaultColor();
    }

    /**
     * Unlike the other setters, this always notifies the listener, even for null, empty or
     * unchanged maps. For example, a map holding only LEVEL_2 yields the default colors for levels
     * 1, 3 and 4 and the given color for level 2.
     */
    public void setColorMap(Map<NTThunderLevel, Integer> colorMap) {
        applyDefaultColor();
        if (colorMap != null && !colorMap.isEmpty()) {
            mColorMap.putAll(colorMap);
            update();
        } else {
            update();
        }
    }

    public void setIs3D(boolean is3D) {
        if (mIs3D == is3D) {
            return;
        }
        mIs3D = is3D;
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

    /**
     * Returns the internal map itself, so edits made through it do not notify the listener.
     */
    public Map<NTThunderLevel, Integer> getColorMap() {
        return mColorMap;
    }

    public boolean is3D() {
        return mIs3D;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Passing null detaches the listener.
     */
    public void setStatusChangeListener(NTOnThunderStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }
}

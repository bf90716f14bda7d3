/*
 * Holds the grid-weather display settings, a colour for each weather status and a visibility flag,
 * and notifies one registered listener when either changes. Colours start from fixed defaults, and
 * setColorMap restores those defaults before overlaying the caller's entries. The listener is set
 * only from within the package, and every notification raised here passes false for the
 * cache-clear flag.
 */
package com.sysazo.components.map3.render.manager.gridweather;

import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType.NTGridWeatherStatus;

import java.util.HashMap;
import java.util.Map;

public class NTGridWeatherCondition {

    /**
     * Default status colours, all with alpha 0xCC (204 of 255).
     */
    private static final int SUNNY_COLOR = Color.argb(0xCC, 0xFA, 0xAF, 0x3C);
    private static final int CLOUDY_COLOR = Color.argb(0xCC, 0x8C, 0x91, 0x9B);
    private static final int RAINY_COLOR = Color.argb(0xCC, 0x4B, 0x9B, 0xE1);
    private static final int RAINY_OR_SNOWY_COLOR = Color.argb(0xCC, 0xB4, 0xD2, 0xE6);
    private static final int SNOWY_COLOR = Color.argb(0xCC, 0xE6, 0xEB, 0xF0);

    private Map<NTGridWeatherStatus, Integer> mColorMap;
    private boolean mIsVisible;

    private NTOnGridWeatherStatusChangeListener mStatusChangeListener;

    public NTGridWeatherCondition() {
        mColorMap = new HashMap<>();
        mIsVisible = false;

        applyDefaultColor();
    }

    private void applyDefaultColor() {
        mColorMap.put(NTGridWeatherStatus.SUNNY, SUNNY_COLOR);
        mColorMap.put(NTGridWeatherStatus.CLOUDY, CLOUDY_COLOR);
        mColorMap.put(NTGridWeatherStatus.RAINY, RAINY_COLOR);
        mColorMap.put(NTGridWeatherStatus.RAINY_OR_SNOWY, RAINY_OR_SNOWY_COLOR);
        mColorMap.put(NTGridWeatherStatus.SNOWY, SNOWY_COLOR);
    }

    private void update() {
        update(false);
    }

    /**
     * The caller's entries are overlaid on fresh defaults, so a map holding only SUNNY sets that
     * one colour and returns the other four statuses to their defaults. Null or empty restores
     * every default, and the listener is notified in every case.
     */
    public void setColorMap(Map<NTGridWeatherStatus, Integer> colorMap) {
        applyDefaultColor();
        if (colorMap == null || colorMap.isEmpty()) {
            update();
        } else {
            mColorMap.putAll(colorMap);
            update();
        }
    }

    /**
     * Only a real change notifies the listener; setting the same value twice is silent.
     */
    public void setIsVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update();
    }

    /**
     * Without a registered listener, changes are stored but not passed on.
     */
    private void update(boolean isClearCache) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isClearCache);
        }
    }

    /**
     * Returns the internal map itself, so edits made through it do not notify the listener.
     */
    public Map<NTGridWeatherStatus, Integer> getColorMap() {
        return mColorMap;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    final void setStatusChangeListener(NTOnGridWeatherStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    interface NTOnGridWeatherStatusChangeListener {
        void onChangeStatus(boolean isClearCache);
    }
}

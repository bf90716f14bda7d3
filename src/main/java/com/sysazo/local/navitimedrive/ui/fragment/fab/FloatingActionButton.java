/*
 * Declares how a screen's floating button is faded, slid, shown, hidden and enabled, with each
 * move optionally animated.
 */
package com.sysazo.local.navitimedrive.ui.fragment.fab;

/**
 * 地図切り替えなどのFloationng Action Button設定用Interface
 */
public interface FloatingActionButton {

    void setAlpha(float alpha);

    void translationY(float translationY, float alpha, boolean animation);

    void translationDefault(boolean animation);

    void show(boolean animation);

    void hide(boolean animation);

    void setEnabled(boolean enabled);

    boolean isEnabled();
}

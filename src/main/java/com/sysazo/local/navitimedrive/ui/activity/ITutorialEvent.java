/*
 * Listener called before a tutorial starts and when it ends.
 */
package com.sysazo.local.navitimedrive.ui.activity;

public interface ITutorialEvent {
    void onBeforeTutorial();
    void onEndTutorial();
}

/*
 * Listener told when navigation starts and when it has ended.
 */
package com.sysazo.local.navitimedrive.ui.activity;

public interface INavigationEvent {
    void notifyStartNavigation();
    void notifyEndedNavigation();
}

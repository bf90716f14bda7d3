/*
 * Receiver for drawer open and close notifications, with one method for each.
 */
package com.sysazo.local.navitimedrive.ui.activity;

public interface IDrawerEvent {
    void onOpenDrawer();
    void onCloseDrawer();
}

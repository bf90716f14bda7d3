/*
 * Receives an action code and its item from live-camera pages.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.top;

public interface LiveCameraAreaPageListener {
    void onPageAction(int param1, Object param2);
}

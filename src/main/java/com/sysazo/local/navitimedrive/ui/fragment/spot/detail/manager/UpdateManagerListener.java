/*
 * Called by the managers after a request or lookup writes its slot.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager;

public interface UpdateManagerListener {
    void onUpdate();
}

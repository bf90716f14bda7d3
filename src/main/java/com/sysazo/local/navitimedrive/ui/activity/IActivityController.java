/*
 * Contract with a single method that finishes every open activity.
 */
package com.sysazo.local.navitimedrive.ui.activity;

public interface IActivityController {

    /**
     * すべてのActivityを終了する.
     */
    void finishAllActivity();
}

/*
 * Start, complete and error hooks, each defaulting to doing nothing.
 */
package com.sysazo.local.navitimedrive.ui.activity

interface IMyCarGetEvent {
    fun onGetStart() {}
    fun onGetComplete() {}
    fun onGetError() {}
}

/*
 * Availability callback whose methods both default to doing nothing, so overriding either is
 * optional.
 */
package com.sysazo.local.navitimedrive.ui.activity

interface IContentsAvailability {
    fun available() {}
    fun unAvailable() {}
}

/*
 * Holds private constants for the drive log route map: a bundle key for the log summary, a log tag
 * and a dialog request code.
 */
package com.sysazo.local.navitimedrive.ui.fragment.drivelog

private const val KEY_BUNDLE_LOG_SUMMARY = "key_bundle_log_summary"
private const val TAG = "DriveLogRouteMapFragment"
private const val DIALOG_CODE_MARKER_CLICK = 100

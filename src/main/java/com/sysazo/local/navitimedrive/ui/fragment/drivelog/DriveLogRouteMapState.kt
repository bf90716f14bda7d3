package com.sysazo.local.navitimedrive.ui.fragment.drivelog

/**
 * The state of page.
 */
internal enum class DriveLogRouteMapState {

    /** Right after launch */
    INIT,

    /** Loading driving log */
    LOADING_LOG,

    /** Failed to download driving log detail */
    DOWNLOAD_ERROR,

    /** None of driving log. */
    NONE_LOG,

    /** Showing driving log. */
    SHOW_LOG
}

package com.sysazo.local.navitimedrive.ui.fragment.drivelog

import com.sysazo.components.common.location.NTGeoLocation

/**
 * Object to store current map settings.
 */
internal class MapRestoreParam(

    /** Traffic info visibility. */
    var isTrafficEnable: Boolean = false,

    /** Map zoom size. */
    var zoomLevel: Float = -1f,

    /** Map tilt. */
    var tilt: Float = 0f,

    /** Map center position. */
    var centerLocation: NTGeoLocation? = null
)

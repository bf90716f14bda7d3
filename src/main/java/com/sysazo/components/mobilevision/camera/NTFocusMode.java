/*
 * Focus modes a preview config can ask for; NTCameraPreviewConfig defaults to INFINITY.
 */
package com.sysazo.components.mobilevision.camera;

public enum NTFocusMode {

    AUTO,

    CONTINUOUS_PICTURE,

    CONTINUOUS_VIDEO,

    EDOF,

    MACRO,

    INFINITY;

}

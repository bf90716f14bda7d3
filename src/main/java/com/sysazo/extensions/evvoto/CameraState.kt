/*
 * Tracks whether EvvoToCameraController has asked the preview to open.
 */
package com.sysazo.extensions.evvoto

enum class CameraState {
    CAMERA_CLOSED,
    CAMERA_OPENED
}

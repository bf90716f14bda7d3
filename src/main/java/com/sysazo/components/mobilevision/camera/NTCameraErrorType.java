/*
 * Categories of camera errors. getType returns the constant whose hashCode equals the code, or
 * UNKNOWN if none does.
 */
package com.sysazo.components.mobilevision.camera;

public enum NTCameraErrorType {

    PERMISSION,

    IN_USE,

    CLOSED,

    DEVICE,

    UNSUPPORTED,

    UNKNOWN;

    static NTCameraErrorType getType(final int code) {
        for (NTCameraErrorType type : values()) {
            if (type.hashCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

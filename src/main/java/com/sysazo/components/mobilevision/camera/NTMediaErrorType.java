/*
 * Categories of recording errors. getType returns the constant whose hashCode equals the code, or
 * UNKNOWN if none matches.
 */
package com.sysazo.components.mobilevision.camera;

public enum NTMediaErrorType {

    UNKNOWN,

    SERVER_DIED,

    NOT_SAVED,

    SETTING,

    UNSUPPORTED_QUALITY,

    RUNNING_RECORDER,

    NOT_CAMERA_PREVIEWING,

    ENCODER_CREATION;

    static NTMediaErrorType getType(int code) {
        for (NTMediaErrorType type : values()) {
            if (type.hashCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

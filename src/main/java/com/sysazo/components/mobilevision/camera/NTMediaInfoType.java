/*
 * Recording info events. getType matches each constant's hashCode against the code and falls back
 * to UNKNOWN.
 */
package com.sysazo.components.mobilevision.camera;

public enum NTMediaInfoType {

    NONE,

    MAX_DURATION,

    MAX_FILESIZE,

    UNKNOWN;

    static NTMediaInfoType getType(int code) {
        for (NTMediaInfoType type : values()) {
            if (type.hashCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

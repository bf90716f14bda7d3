package com.sysazo.components.positioning2.location;

public enum NTPositioning$PositioningErrorType {
    
    /**
     * Every CHANGE_ROAD and MFORMAT type shares code 1, so errorCode cannot tell them apart.
     * Compare the constants themselves instead.
     */
    GPS_ERROR(2),
    CHANGE_ROAD_NOT_FOUND(1),
    CHANGE_ROAD_PROCESSING(1),
    CHANGE_ROAD_DISABLE(1),
    FAILED_MFORMAT_REQUEST(1),
    FAILED_SAVE_MFORMAT_CACHE(1),
    NONE(0);

    public final int errorCode;

    private NTPositioning$PositioningErrorType(int errorCode) {
        this.errorCode = errorCode;
    }

}

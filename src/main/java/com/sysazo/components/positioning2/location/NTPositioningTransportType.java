/*
 * Maps integer transport codes to constants. find scans values() and returns UNKNOWN for any code
 * it does not match; for example, find(7) gives UNKNOWN.
 */
package com.sysazo.components.positioning2.location;

/**
 * 移動体種別を管理します.
 */
public enum NTPositioningTransportType {
	
    /** 不明 */
    UNKNOWN(0),
	
    /** 自動車 */
	CAR(1),
	
	/** 徒歩 */
	WALK(2),
	
	/** 自転車 */
	BICYCLE(3),
	
	/** バイク */
	BIKE(4);
	
	public final int VALUE;

	NTPositioningTransportType(int value) {
		VALUE = value;
	}
	
	public static NTPositioningTransportType find(int value) {
		for (NTPositioningTransportType transData : values()) {
			if (transData.VALUE == value) {
				return transData;
			}
		}
		return UNKNOWN;
	}
}

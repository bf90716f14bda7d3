package com.sysazo.components.navilog;

/** ログタイプ指定用. */
public enum NTGPSLogDefinition$LogType {
    /** 地図歩行. */
    MAP_WALK((short) 0x0000),
    /** 地図車. */
    MAP_CAR((short) 0x0001),
    /** 歩行（非地図）. */
    WALK((short) 0x0002),
    /** 車（非地図）. */
    CAR((short) 0x0003),
    /** 地図マッチング. */
    MAP_MATCH((short) 0x0004),
    /** 地図自転車. */
    MAP_BICYCLE((short) 0x0005),
    /** 自転車（非地図）. */
    BICYCLE((short) 0x0006),
    /** 車向け大容量. */
    BIG_CAR((short) 0x0007),
    /** 地図バイク. */
    MAP_BIKE((short) 0x0008),
    /** バイク（非地図）. */
    BIKE((short) 0x0009);

    /**
     * Stored as the header's 2-byte log type. toLogType returns the non-MAP_ value when a route
     * exists and never returns MAP_MATCH or BIG_CAR.
     */
    final short mCode;

    NTGPSLogDefinition$LogType(short code) {
        this.mCode = code;
    }

    public short getCode() {
        return this.mCode;
    }
}

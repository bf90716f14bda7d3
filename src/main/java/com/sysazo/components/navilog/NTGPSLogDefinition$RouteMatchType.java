package com.sysazo.components.navilog;

/** 経路マッチングフラグ. */
public enum NTGPSLogDefinition$RouteMatchType {
    /** OFF経路. */
    OFF((short) 0x00),
    /** 通常ON経路. */
    ON_ROUTE((short) 0x01),
    /** リンクアウト. */
    LINK_OUT((short) 0x02),
    /** 経路ロスト. */
    ROUTE_LOST((short) 0x03),

    /* ウインダミーア用のフラグ. */
    /** 地図上ON経路. */
    WND_MAP_MATCH_NORMAL((short) 0x8000),
    /** ROUTE_OUT WND地図マッチング初期フラグ. */
    WND_MAP_MATCH_ROUTE_OUT((short) 0x8001),
    /** 地図上OFF経路. */
    WND_MAP_MATCH_UNTRUST((short) 0x8002),

    /* 地図マッチング用のフラグ. */
    /** ON経路. */
    MAP_MATCH_ON_ROUTE((short) 0xA000),
    /** 非信頼領域. */
    MAP_MATCH_UNTRUST((short) 0xA001),
    /** ニアルート. */
    MAP_MATCH_NEAR_ROUTE((short) 0xA002),
    /** OFF経路進入. */
    MAP_MATCH_OFF_ROUTE((short) 0xA003),
    /** 経路さなりに使用. */
    MAP_MATCH_CONTINUED((short) 0xFFFF),

    /** 経路が無い為. */
    NONE((short) 0xFFFF);
    /**
     * The cast to short makes codes from 0x8000 upward negative; for example, 0xA000 becomes
     * -24576. MAP_MATCH_CONTINUED and NONE share 0xFFFF (-1), so a code cannot tell them apart.
     */
    final short mCode;

    NTGPSLogDefinition$RouteMatchType(short code) {
        this.mCode = code;
    }

    protected short getCode() {
        return this.mCode;
    }
}

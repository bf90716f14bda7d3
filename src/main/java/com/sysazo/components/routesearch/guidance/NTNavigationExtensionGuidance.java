package com.sysazo.components.routesearch.guidance;

/**
 * Read-only holder with no setters. Until the fields are filled, the values are: straight ahead,
 * distance 0, no spot name, spot type none.
 */
public class NTNavigationExtensionGuidance {
    /** 進入転機コード. */
    public enum NTTurnDirection {
        /** 直進. */
        NTDirStraight,
        /** 斜め右前方. */
        NTDirSlantRight,
        /** 右方向. */
        NTDirRight,
        /** 右斜め後方. */
        NTDirThisSideRight,
        /** Uターン. */
        NTDirUTurn,
        /** 左斜め後方. */
        NTDirThisSideLeft,
        /** 左方向. */
        NTDirLeft,
        /** 斜め左前方. */
        NTDirSlantLeft
    }

    /** 進入転機施設種別コード. */
    public enum NTSpotType {
        /** 存在しない. */
        NTSpotTypeNone,
        /** 駅. */
        NTSpotTypeStation,
        /** バス停. */
        NTSpotTypeBusStop,
        /** 空港. */
        NTSpotTypeAirport,
        /** フェリー. */
        NTSpotTypeFerry,
        /** 経由地. */
        NTSpotTypeVia
    }

    private NTTurnDirection turnDirection = NTTurnDirection.NTDirStraight;

    private int distance = 0;

    /**
     * Starts as null, so getSpotName can return null.
     */
    private String spotName = null;

    private NTSpotType spotType = NTSpotType.NTSpotTypeNone;

    /**
     * 案内音声を除くフラグ(0x01: 出発, 0x02: 到着, 0x04: 屋内到着)
     */
    private int filterFlags = 0;

    /**
     * 進入転機コードを取得する.
     *
     * @return 進入転機コード
     */
    public NTTurnDirection getTurnDirection() {
        return turnDirection;
    }

    /**
     * 進入転機関係施設の名称を取得する.
     *
     * @return 進入転機関係施設の名称
     */
    public String getSpotName() {
        return spotName;
    }

    /**
     * 進入転機関係施設の種別を取得する.
     *
     * @return 進入転機関係施設の種別
     */
    public NTSpotType getSpotType() {
        return spotType;
    }

    /**
     * 進入転機関係施設までの距離を取得する.
     *
     * @return 進入転機関係施設までの距離
     */
    public int getDistance() {
        return distance;
    }

    /**
     * 案内音声を除くフラグを取得する.
     *
     * @return 0x01: 出発の案内, 0x02: 到着の案内, 0x04: 屋内到着の案内
     */
    public int getFilterFlags() {
        return filterFlags;
    }
}

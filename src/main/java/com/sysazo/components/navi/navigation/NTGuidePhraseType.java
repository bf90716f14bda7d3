package com.sysazo.components.navi.navigation;

/**
 * ガイド案内の種別
 */
public enum NTGuidePhraseType {
    /** 事故多発地点 */
    ACCIDENT_POINT(301),

    /** 逆走注意 */
    REVERSE_RUN(302),

    /** 高速道路推奨レーン */
    EXPRESSWAY_RECOMMENDED_LANE(303),

    /** 推奨レーン(渋滞考慮) */
    RECOMMENDED_LANE_ADD_TRAFFIC_CONSIDERATION(304),

    /** ランドマーク */
    LANDMARK(305),

    /** 流入道路名 */
    ENTRY_ROAD_NAME(306),

    /** 右左折注意 */
    TURN_ATTENTION(307),

    /** 方面案内 */
    GENERAL_DIRECTION_INFORMATION(310),

    /** 取締 */
    SPEED_CAMERA(401),

    /** 風景 */
    SCENIC(402),

    /** 一般道右左折専用レーン */
    ORDINARY_TURN_ONLY_LANE(403),

    /** 合流地点 */
    MERGE_POINT(404),

    /** 渋滞注意 */
    TRAFFIC_JAM(405),

    /** 規制 */
    REGULATION(406),

    /** 冠水注意 */
    FLOOD(407),

    /** Zone30 */
    ZONE30(408),

    /** 踏切注意 */
    RAILWAY_CROSSING(409),

    /** ネズミ捕り */
    POLICE_TRAP(410),

    /** 合流地点注意 */
    MERGE_POINT_WITH_ATTENTION(412),

    /** 高速道路工事予告 */
    ADVERTISEMENT_HIGHWAY_CONSTRUCTION(413),

    /** 道なり規制 */
    RESTRICTION_FOLLOW_ROAD(414),

    /** 高速道路車線減少 */
    HIGHWAY_LANE_DECREASE(415),

    /** 一時停止 */
    STOP_LINE(416),

    /** 狭路注意 */
    NARROW_ATTENTION(417),

    /** 対向車注意 */
    ONCOMING_ATTENTION(418),

    /** 高さ制限注意 */
    HEIGHT_ATTENTION(419),

    /** 急カーブ */
    CURVE_ATTENTION(420),

    /** サグ注意 */
    SAG_ATTENTION(421),

    /** トンネル分岐 */
    TUNNEL_BRANCH(422),

    /** 段差 */
    WALK_STEP(701),

    /** 坂道 */
    WALK_SLOPE(702),

    /** 信号 */
    WALK_SIGNAL(601),
    /**
     * This lone semicolon closes the constant list. Add new constants above it.
     */
    ;

    /**
     * The values have gaps (308, 309, 311, 411) and are not in declaration order (WALK_SIGNAL 601
     * follows 702). Look constants up by this value, never by ordinal() or by position.
     */
    private final int mValue;

    NTGuidePhraseType(int value) {
        mValue = value;
    }

    /**
     * Package-private, so only navigation code reads the raw value.
     */
    int getPhraseTypeValue() {
        return mValue;
    }
}

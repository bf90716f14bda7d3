/*
 * Defines the fixed guidance events, each pairing a numeric fixed-guide ID with one to three voice
 * IDs. The IDs fall in groups of tens: 10–11, 20–22, 30–31, 40–42 and 50–54. Code in the same
 * package reads both values through the package-private getters.
 */
package com.sysazo.components.navi.navigation;

/**
 * 案内固定情報の定義。
 */
public enum NTFixedGuideType {
    /** 案内通知音。 */
    NOTIFICATION_SOUND(10, new int[]{-1895825408}),
    /** 停車。 */
    STOPPING(11, new int[]{-2113926862}),
    /** ルート案内開始。 */
    START(20, new int[]{-2113929216, -2113928960}),
    /** ルート案内終了。 */
    ARRIVAL(21, new int[]{-2113928448, -2113927936, -2113927935}),
    /** ルート案内終了(屋内)。 */
    ARRIVAL_INDOOR(22, new int[]{-2113928363, -2113927168, -2113927919}),
    /** ルート逸脱。 */
    OFF_ROUTE(30, new int[]{-2113927680}),
    /** ルート復帰。 */
    BACK_TO_ROUTE(31, new int[]{-2113927679}),
    /** ルート再探索中。 */
    REROUTE(40, new int[]{-2113927421}),
    /** ルート探索中。 */
    FIND_ROUTE(41, new int[]{-2113927422}),
    /** ルート更新中。 */
    UPDATE_ROUTE(42, new int[]{-2113927421}),
    /** 継続中。 */
    BG_CONTINUE(50, new int[]{-2113926912}),
    /** ナビ終了。 */
    BG_END(51, new int[]{-2113926896}),
    /** ナビ終了5分後。 */
    BG_END_AFTER_5MIN(52, new int[]{-2113926880}),
    /** 一般道へ。 */
    BG_CHANGE_ROAD_NORMAL(53, new int[]{-2113926864}),
    /** 高速道路へ。 */
    BG_CHANGE_ROAD_HIGHWAY(54, new int[]{-2113926863});

    /**
     * Fixed-guide ID passed in by each constant. All fifteen values shown are distinct.
     */
    private final int mId;
    /**
     * Voice IDs for the event. REROUTE and UPDATE_ROUTE hold the same single value, so the two
     * events map to identical voice IDs.
     */
    private final int[] mVoiceIds;

    NTFixedGuideType(int id, int[] voiceIds) {
        mId = id;
        mVoiceIds = voiceIds;
    }

    /**
     * 案内固定情報IDの取得。
     *
     * @return 案内固定情報ID
     */
    int getId() {
        return mId;
    }

    /**
     * 音声IDの取得。
     *
     * @return 音声ID配列
     */
    int[] getVoiceIds() {
        // Returns the stored array itself, so every caller shares the one instance held by the
        // constant.
        return mVoiceIds;
    }
}

/*
 * Holds deprecated walking round-route settings: a round type that defaults to NONE, a distance
 * that defaults to 3000 and a time that defaults to 0. Each has a plain getter and a setter that
 * stores the value without checks.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * 徒歩ラウンドルート探索用パラメータクラス。
 */
@Deprecated
public final class NTWalkRoundRouteParam {
    private RoundRouteType roundRouteType = RoundRouteType.NONE;
    private int distance = 3000;
    private int time = 0;

    /**
     * ラウンド探索の種類列挙型
     */
    public enum RoundRouteType implements NTRouteSection.HasValue {
        /**
         * ラウンド探索を行わない
         */
        NONE(0),

        /**
         * 距離で指定し探索
         */
        DISTANCE(1);

        private final int mValue;

        RoundRouteType(int value) {
            this.mValue = value;
        }

        /**
         * ラウンド探索種類を取得します。
         *
         * @param id ID
         * @return ラウンド探索種別
         */
        @NonNull
        public static RoundRouteType getName(int id) {
            // Scans the constants in turn, and an id matching none of them gives NONE: getName(1)
            // gives DISTANCE, while getName(7) gives NONE.
            for (RoundRouteType type : values()) {
                if (id == type.mValue) {
                    return type;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * ラウンド探索のタイプ取得。
     *
     * @return ラウンド探索のタイプ
     */
    public RoundRouteType getRoundRouteType() {
        return roundRouteType;
    }

    /**
     * ラウンド探索のタイプ設定。
     *
     * @param roundRouteType ラウンド探索のタイプ
     */
    public void setRoundRouteType(RoundRouteType roundRouteType) {
        // Null is stored as given; no default is put back.
        this.roundRouteType = roundRouteType;
    }

    /**
     * 探索したいラウンドルートの距離の取得。
     *
     * @return ラウンドルート距離
     */
    public int getDistance() {
        return distance;
    }

    /**
     * 探索したいラウンドルートの距離の設定。
     *
     * @param distance ラウンドルート距離
     */
    public void setDistance(@IntRange(from = 0) int distance) {
        // The range annotation is only a lint hint, so a negative value is still stored.
        this.distance = distance;
    }

    /**
     * 徒歩ラウンドルートの時間の取得。
     *
     * @return ラウンドルート時間
     */
    public int getTime() {
        return time;
    }

    /**
     * 徒歩ラウンドルートの時間の設定。
     *
     * @param time ラウンドルート時間
     */
    public void setTime(int time) {
        this.time = time;
    }
}

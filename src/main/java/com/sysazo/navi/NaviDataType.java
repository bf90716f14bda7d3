/*
 * Holds navigation-service constants. TrafficInfoType attaches an int parameter to each
 * traffic-information choice (OFF 0, VICS_ONLY 5, PROBE_ONLY 10, ALL 15). RealTimeRerouteMode
 * links each mode to a string id. Its lookups convert an id into a mode and a mode into its
 * position.
 */
package com.sysazo.navi;

import android.text.TextUtils;

/**
 * NaviServiceの内部で使う定数定義クラス。
 */
public class NaviDataType {

    /**
     * 交通情報利用方法
     */
    public enum TrafficInfoType {
        /** 交通情報を利用しない */
        OFF(0),
        /** VICS交通情報のみ利用する */
        VICS_ONLY(5),
        /** プローブ交通情報のみ利用する */
        PROBE_ONLY(10),
        /** すべての交通情報を利用する */
        ALL(15);

        /**
         * Numeric value passed on for the chosen traffic-information type.
         */
        public final int mParam;

        TrafficInfoType(int param) {
            mParam = param;
        }
    }

    /**
     * リアルタイムリルート設定
     */
    public enum RealTimeRerouteMode {
        /**
         * Each mode's string id is what getMode matches and getId returns.
         */
        AUTO("realtime_reroute_auto"), MANUAL("realtime_reroute_manual"), OFF("realtime_reroute_off");

        private final String id;

        RealTimeRerouteMode(String id) {
            this.id = id;
        }

        /**
         * Linear search by id; an unknown or null id matches nothing and falls back to OFF.
         */
        public static RealTimeRerouteMode getMode(String id) {
            for (RealTimeRerouteMode mode : RealTimeRerouteMode.values()) {
                if (TextUtils.equals(mode.id, id)) {
                    return mode;
                }
            }
            return OFF;
        }

        /**
         * Returns the declaration position (AUTO 0, MANUAL 1, OFF 2); a null mode matches nothing
         * and yields 0, the same as AUTO.
         */
        public static int getIndex(final RealTimeRerouteMode mode) {
            int index = 0;
            for (RealTimeRerouteMode m : RealTimeRerouteMode.values()) {
                if (m == mode) {
                    return index;
                }
                index++;
            }
            return 0;
        }

        public String getId() {
            return id;
        }
    }
}

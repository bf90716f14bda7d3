/*
 * Defines the numeric codes for the fields of a GPS log entry. Each nested enum binds its
 * constants to fixed codes held as a byte, short or int, stores the code in a final field set by
 * its constructor and returns it through getCode. The outer class cannot be instantiated and only
 * groups the enums. No enum here maps a code back to its constant, so conversion runs one way,
 * from constant to code.
 */
package com.sysazo.components.navilog;

/**
 * GPSログの各項目の定義
 */
public final class NTGPSLogDefinition {

    /**
     * Private, so the class serves only as a namespace for the nested enums.
     */
    private NTGPSLogDefinition() {
    }

    /** 測位方式 (4byte). */
    public enum AccuracyType {
        /** GPS測位. */
        GPS_FIX((byte) 0x00),
        /** ハイブリッド(GPS＋ネットワーク)測位. */
        HYBLID_FIX((byte) 0x01),
        /** ネットワーク測位. */
        AFLT_FIX((byte) 0x02),
        /** 測位失敗. */
        FAILURE((byte) 0x03),
        /** セクタ中心. */
        SECTOR_CENTER((byte) 0x04),
        /** AFLT(4カテゴリ). */
        AFLT_PREFIX((byte) 0x05),
        /** 未定義. */
        UNKNOWN((byte) 0x09);

        /**
         * Codes run from 0x00 to 0x05 in declaration order, with UNKNOWN set apart at 0x09.
         */
        final byte mCode;

        AccuracyType(byte code) {
            this.mCode = code;
        }

        public byte getCode() {
            return this.mCode;
        }
    }

    /** データム. */
    public enum Datum {
        /** WGS84. */
        WGS84((byte) 0),
        /** TOKYO. */
        TOKYO((byte) 1);

        final byte mCode;

        Datum(byte code) {
            this.mCode = code;
        }

        /**
         * Protected, so callers outside the navilog package cannot read the datum code; the same
         * holds for every other getCode declared protected below.
         */
        protected byte getCode() {
            return this.mCode;
        }
    }

    /** 端末種別. */
    public enum DeviceType {
        /** 未定義. */
        UNKNOWN((byte) 0x00),
        /** スマートフォン. */
        MOBILE((byte) 0x01),
        /** ウインダミーア. */
        WND((byte) 0x02),
        /** 簡易型. */
        SP_COMPONENT((byte) 0x03);

        /**
         * UNKNOWN takes code 0 here, unlike RerouteCauseType and RouteSearchDeviceType, where
         * UNKNOWN is cast from 0xFF.
         */
        final byte mCode;

        DeviceType(byte code) {
            this.mCode = code;
        }

        protected byte getCode() {
            return this.mCode;
        }
    }

    public enum LocationType {
        UNKNOWN((short) 0),
        /** セクタ. */
        SECTOR((short) 1),
        /** Wi-Fi. */
        WIFI((short) 2),
        /** GPS *. */
        GPS((short) 3);

        final short mCode;

        LocationType(short code) {
            this.mCode = code;
        }

        protected short getCode() {
            return this.mCode;
        }
    }

    /** ログタイプ指定用. */
    public enum LogType {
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
         * Codes 0x0000 to 0x0009 follow declaration order, so each code equals its constant's
         * ordinal, for example BIKE is 9 at ordinal 9.
         */
        final short mCode;

        LogType(short code) {
            this.mCode = code;
        }

        public short getCode() {
            return this.mCode;
        }
    }

    /**ログバージョン. */
    public enum LogVersion {
        /** 初期７項目未対応. */
        VER_1(0x01),
        /** 初期７項目対応. */
        VER_2(0x02),
        /** 「緯度、経度な「測位精度」追加. */
        VER_3(0x03),
        /** 「シミュレーション有無」追加. */
        VER_4(0x04),
        /** 大容量. */
        VER_5(0x05);
        /**
         * Unlike the other tables, the version code is an int; VER_1 to VER_5 hold 1 to 5.
         */
        final int mCode;

        LogVersion(int code) {
            this.mCode = code;
        }

        protected int getCode() {
            return this.mCode;
        }
    }

    /** 測位状態フラグ（2byte）. */
    public enum PositionType {
        /** 未定義. */
        UNKNOWN((short) 0x0000),
        /** GPS2D test. */
        GPS2D((short) 0x0100),
        /** GPS3D test. */
        GPS3D((short) 0x0200),
        /** 地磁気切り時のDR補正. */
        GYROSCOPE((short) 0x0400),
        /** ECOMPASS test休止. */
        ECOMPASS((short) 0x0800),
        /** carspeedbit1. */
        CARSPPE((short) 0x1000),
        /** 加速度センサーをDRに使用した時立つbit. */
        ACCELSENSOR((short) 0x2000);
        /**
         * Each constant except UNKNOWN sets a single distinct bit of the upper byte, from 0x0100
         * to 0x2000, so flags can be combined with bitwise OR and tested with AND; the lower byte
         * of every code is zero.
         */
        final short mCode;

        PositionType(short code) {
            this.mCode = code;
        }

        public short getCode() {
            return this.mCode;
        }
    }

    public enum RSSI {
        UNKNOWN((byte) 0x00),
        /** RSSI圏外. */
        OUT((byte) 0x01),
        /** 最悪値. */
        LOW((byte) 0x02),
        /** 悪い. */
        MID((byte) 0x03),
        /** 良い. */
        HIGH((byte) 0x04);

        /**
         * Codes rise with signal quality, from OUT at 1 to HIGH at 4, and UNKNOWN is 0.
         */
        final byte mCode;

        RSSI(byte code) {
            this.mCode = code;
        }

        protected byte getCode() {
            return this.mCode;
        }
    }

    /** 検索・再検索要因. */
    public enum RerouteCauseType {
        /** 新規検索. */
        NEW_SEARCH((byte) 0x00),
        /** ユーザ走行. */
        USER_DRIVING((byte) 0x10),
        /** 渋滞. */
        TRAFFIC_JAM((byte) 0x20),
        /** ユーザ操作. */
        USER_OPERATION((byte) 0x30),
        /** 未定義. */
        UNKNOWN((byte) 0xFF);

        /**
         * The known causes step by 0x10 in the upper nibble; UNKNOWN is cast from 0xFF, so its
         * getCode returns -1.
         */
        final byte mCode;

        RerouteCauseType(byte code) {
            this.mCode = code;
        }

        protected byte getCode() {
            return this.mCode;
        }
    }

    /** 経路マッチングフラグ. */
    public enum RouteMatchType {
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
         * The short cast turns every code from 0x8000 up negative: 0x8000 becomes -32768, 0xA000
         * becomes -24576, and 0xFFFF becomes -1 for both MAP_MATCH_CONTINUED and NONE, so compare
         * against getCode results rather than the hex literals widened to int.
         */
        final short mCode;

        RouteMatchType(short code) {
            this.mCode = code;
        }

        protected short getCode() {
            return this.mCode;
        }
    }

    /** 検索端末種別. */
    public enum RouteSearchDeviceType {
        /** 未検索.カーブログのみ. */
        NONE((byte) 0x00),
        /** サーバ検索. */
        SERVER((byte) 0x01),
        /** 端末検索. */
        DEVICE((byte) 0x02),
        /** 未定義. */
        UNKNOWN((byte) 0xFF);

        /**
         * UNKNOWN is cast from 0xFF, so as a signed byte its code reads -1.
         */
        final byte mCode;

        RouteSearchDeviceType(byte code) {
            this.mCode = code;
        }

        protected byte getCode() {
            return this.mCode;
        }
    }
}

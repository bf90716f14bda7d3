package com.sysazo.components.sensor2.obd2;

import androidx.annotation.Nullable;

/**
 * Seven PID ranges, each 0x20 wide. Each range's searchParamIDHex is the PID just below its
 * minimum; for example, C queries with 0x40 for 0x41 to 0x60.
 */
public enum NTOBD2CheckSupportedIDType {
    /**
     * 最小値: 0x01<br>
     * 最大値: 0x20
     */
    A(0x00, 0x01, 0x20),
    /**
     * 最小値: 0x21<br>
     * 最大値: 0x40
     */
    B(0x20, 0x21, 0x40),
    /**
     * 最小値: 0x41<br>
     * 最大値: 0x60
     */
    C(0x40, 0x41, 0x60),
    /**
     * 最小値: 0x61<br>
     * 最大値: 0x80
     */
    D(0x60, 0x61, 0x80),
    /**
     * 最小値: 0x81<br>
     * 最大値: 0xA0
     */
    E(0x80, 0x81, 0xA0),
    /**
     * 最小値: 0xA1<br>
     * 最大値: 0xC0
     */
    F(0xA0, 0xA1, 0xC0),
    /**
     * 最小値: 0xC1<br>
     * 最大値: 0xE0
     */
    G(0xC0, 0xC1, 0xE0);

    /**
     * 各範囲ごとに設定された、リクエストを行う際のPID
     */
    public final int searchParamIDHex;
    /**
     * 各範囲における最小値
     */
    public final int minPIDHex;
    /**
     * 各範囲における最大値
     */
    public final int maxPIDHex;

    NTOBD2CheckSupportedIDType(int searchParamIDHex, int minPIDHex, int maxPIDHex) {
        this.searchParamIDHex = searchParamIDHex;
        this.minPIDHex = minPIDHex;
        this.maxPIDHex = maxPIDHex;
    }

    /**
     * 指定されたPIDが「対応しているPIDリスト」を取得可能な範囲かを取得します
     * @param hexPid 16進数のPID
     * @return 取得可能な範囲ならその範囲の種類、範囲外ならnull
     */
    @Nullable
    public static NTOBD2CheckSupportedIDType withinCheckPIDRange(int hexPid) {
        // Ranges do not overlap, so at most one matches. 0x20 belongs to A, not to B, whose search
        // PID it is. 0x00, anything above 0xE0 and negatives return null.
        for (NTOBD2CheckSupportedIDType checkSupportedIDRangeType : values()) {
            if (hexPid >= checkSupportedIDRangeType.minPIDHex
                    && hexPid <= checkSupportedIDRangeType.maxPIDHex) {
                return checkSupportedIDRangeType;
            }
        }

        return null;
    }
}

/*
 * Maps an integer size code to a car size; only code 2, FREIGHT, is defined.
 */
package com.sysazo.consts.cartype;

/**
 * 車種情報の車サイズ(carSize). 貨物車はトラックのスペック選択と最大積載量の表示に使う.
 */
public enum CarSize {
    /** 貨物車 */
    FREIGHT(2);

    private final int mCode;

    CarSize(final int code) {
        mCode = code;
    }

    /**
     * サイズコードから車サイズを得る. null や未定義のコードは null.
     */
    public static CarSize from(final Integer code) {
        // Checked first because the comparison below unboxes code, which would throw
        // NullPointerException on null.
        if (code == null) {
            return null;
        }
        for (CarSize size : values()) {
            if (size.mCode == code) {
                return size;
            }
        }
        return null;
    }
}

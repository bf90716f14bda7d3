/*
 * Deprecated mapping from integer forced-induction keys to constants with display names.
 */
package com.sysazo.consts.cartype.old;

@Deprecated
public enum CarTurbo {
    /** 未定義 */
    UNDEFINE(0, ""),
    /** 未定義 */
    UNDEFINE2(1, ""),
    /** ターボ */
    TURBO(2, "ターボ"),
    /** スーパーチャージャー */
    SUPER_CHARGER(3, "スーパーチャージャー"),
    /** ターボ＋スーパーチャージャー*/
    TURBO_AND_SUPER_CHARGER(4, "ターボ＋スーパーチャージャー");

    private final int mKey;
    private final String mName;

    CarTurbo(int key, String name) {
        mKey = key;
        mName = name;
    }

    /**
     * Unmatched keys return UNDEFINE, not UNDEFINE2.
     */
    public static CarTurbo fromKey(int key) {
        for (CarTurbo turbo : values()) {
            if (turbo.mKey == key) {
                return turbo;
            }
        }
        return UNDEFINE;
    }

    public String getName() {
        return mName;
    }
}

/*
 * Deprecated mapping from an integer fuel key (1 to 5) to a constant holding its Japanese display
 * name.
 */
package com.sysazo.consts.cartype.old;

@Deprecated
public enum CarFuel {
    /** レギュラー */
    REGULAR(1, "レギュラー"),
    /** ハイオク */
    HIGH_OCTANE(2, "ハイオク"),
    /** 軽油 */
    DIESEL(3, "軽油"),
    /** LPガス */
    LP_GUS(4, "LPガス"),
    /** 電気 */
    ELECTRIC(5, "電気");

    private final int mKey;
    private final String mName;

    CarFuel(int key, String name) {
        mKey = key;
        mName = name;
    }

    /**
     * No constant stands for an undefined fuel, so an unmatched key such as 0 falls back to
     * REGULAR.
     */
    public static CarFuel fromKey(int key) {
        for (CarFuel fuel : values()) {
            if (fuel.mKey == key) {
                return fuel;
            }
        }
        return REGULAR;
    }

    public String getName() {
        return mName;
    }
}

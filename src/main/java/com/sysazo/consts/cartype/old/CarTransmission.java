/*
 * Deprecated mapping from integer transmission keys 0 to 7 to constants with display labels.
 * UNDEFINE stands for key 0 and also for any unmatched key.
 */
package com.sysazo.consts.cartype.old;

@Deprecated
public enum CarTransmission {
    /** 未定義 */
    UNDEFINE(0, ""),
    /** AT */
    AT(1, "AT"),
    /** MT */
    MT(2, "MT"),
    /** CVT */
    CVT(3, "CVT"),
    /** シーケンシャルMT */
    SEQUENTIAL_MT(4, "シーケンシャルMT"),
    /** モータ */
    MOTOR(5, "モータ"),
    /** AMT */
    AMT(6, "AMT"),
    /** DCT */
    DCT(7, "DCT");

    private final int mKey;
    private final String mName;

    CarTransmission(int key, String name) {
        mKey = key;
        mName = name;
    }

    /**
     * Looks up the constant by key in a linear scan. For example, 3 gives CVT, while 8 or -1 give
     * UNDEFINE and therefore an empty name.
     */
    public static CarTransmission fromKey(int key) {
        for (CarTransmission transmission : values()) {
            if (transmission.mKey == key) {
                return transmission;
            }
        }
        return UNDEFINE;
    }

    public String getName() {
        return mName;
    }
}

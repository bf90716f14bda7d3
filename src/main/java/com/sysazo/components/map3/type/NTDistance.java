/*
 * Holds a distance as an exact decimal value in metres or kilometres; b() converts it to metres as
 * a double, and toString prints the value without trailing zeros followed by the unit symbol.
 */
package com.sysazo.components.map3.type;

import java.math.BigDecimal;

/**
 * 単位付きの距離. 縮尺表示の目盛りに使う. 表示文字列は値と単位記号(例: "500m", "2km").
 */
public class NTDistance {

    /** 距離の単位. scale は 1 単位あたりのメートル数. */
    public enum NTDistanceUnit {
        METER(1, "m"),
        KILOMETER(1000, "km");

        /** 1 単位あたりのメートル数 */
        public final int scale;
        /** 単位記号 */
        public final String symbol;

        NTDistanceUnit(int scale, String symbol) {
            this.scale = scale;
            this.symbol = symbol;
        }
    }

    /** 単位での値 */
    private final BigDecimal mValue;
    /** 単位 */
    private final NTDistanceUnit mUnit;

    public NTDistance(BigDecimal value, NTDistanceUnit unit) {
        mValue = value;
        mUnit = unit;
    }

    /**
     * 単位.
     *
     * @return 単位
     */
    public NTDistanceUnit a() {
        return mUnit;
    }

    /**
     * メートルでの距離.
     *
     * @return 距離(m)
     */
    public double b() {
        // Multiplies by the unit's metre count, e.g. 2.5 km gives 2.5 × 1000 = 2500.0.
        return mValue.doubleValue() * mUnit.scale;
    }

    @Override
    public String toString() {
        // stripTrailingZeros turns 2.50 into 2.5; toPlainString then keeps 500, which stripping
        // alone turns into 5E+2, out of exponent form, so the result is "500m".
        return mValue.stripTrailingZeros().toPlainString() + mUnit.symbol;
    }
}

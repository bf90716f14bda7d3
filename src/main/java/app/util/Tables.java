/*
 * Holds two parallel constant arrays of sixteen values each, read as eight pairs.
 */
package app.util;

//成对排列的数值表
public class Tables {
    public static final int[] limits = {   //每两项为一组
            72000000, 108000000,
            24000000, 36000000,
            24000000, 36000000,
            2400000, 3600000,

            2400000, 3600000,
            300000, 450000,
            300000, 450000,
            300000, 450000
    };

    /**
     * Index i here goes with limits[i], so each pair of divisors lines up with the pair of limits
     * at the same position, and the two arrays must stay the same length.
     */
    public static final short[] divisors = { //每两项为一组，与limits对应
            1, 1,
            1, 1,
            2, 2,
            1, 1,

            6, 6,
            3, 3,
            10, 10,
            50, 50
    };
}

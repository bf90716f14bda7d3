/*
 * Holds an inclusive engine displacement range in cc, with either bound optional, and tests single
 * values against it.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

import androidx.annotation.Nullable;

/**
 * 規制の対象となる二輪の排気量の範囲(cc). 下限・上限の無い側は null で, 両端を含む.
 */
public class NTBikeDisplacementRange {

    @Nullable
    private final Integer mMin;
    @Nullable
    private final Integer mMax;

    public NTBikeDisplacementRange(@Nullable Integer min, @Nullable Integer max) {
        mMin = min;
        mMax = max;
    }

    /**
     * 排気量が範囲に入るか.
     */
    public boolean contains(int displacement) {
        // Null bounds always pass; for min 125 and max null, 125 and 400 are inside and 124 is
        // not.
        return (mMin == null || mMin <= displacement) && (mMax == null || displacement <= mMax);
    }
}

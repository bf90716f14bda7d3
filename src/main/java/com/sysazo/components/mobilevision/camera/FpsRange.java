/*
 * Immutable value holding a frame-rate range whose bounds are compared by value in equals and
 * hashCode.
 */
package com.sysazo.components.mobilevision.camera;

/**
 * カメラのフレームレートのレンジ.
 */
public final class FpsRange {

    private final Integer lower;
    private final Integer upper;

    /**
     * @param lower フレームレートのレンジの最低値
     * @param upper フレームレートのレンジの最高値
     */
    public FpsRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
        // Equal bounds are accepted, so (30, 30) is valid, while (30, 15) throws
        // IllegalArgumentException after the fields are set.
        if (this.lower.compareTo(this.upper) > 0) {
            throw new IllegalArgumentException("lower must be less than or equal to upper");
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        if (this == other) {
            return true;
        }

        if (other instanceof FpsRange) {
            FpsRange r = (FpsRange) other;
            return this.lower.equals(r.lower) && this.upper.equals(r.upper);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Both bounds feed the hash, so (15, 30) gives 31*15+30 = 495 and (24, 30) gives 31*24+30
        // = 774.
        return 31 * lower.hashCode() + upper.hashCode();
    }

    /**
     * フレームレートのレンジの最低値を取得します.
     */
    public int getLower() {
        return lower;
    }

    /**
     * フレームレートのレンジの最高値を取得します.
     */
    public int getUpper() {
        return upper;
    }

    /**
     * {@link java.lang.String} representation of the range.
     *
     * @return a non-empty {@link java.lang.String}
     */
    @Override
    public String toString() {
        return String.format("NTPreviewFpsRange[%s, %s]", lower, upper);
    }
}

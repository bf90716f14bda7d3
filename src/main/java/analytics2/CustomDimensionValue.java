/*
 * Pairs a CustomDimension with its string value as one CustomDimensionData; both fields stay
 * public and mutable.
 */
package analytics2;

import com.sysazo.analytics.google.CustomDimension;

/**
 * Dimension Valueのこと
 */
public class CustomDimensionValue implements CustomDimensionData {

    public CustomDimension dimension;

    public String value;

    public CustomDimensionValue(CustomDimension dimension, String value) {
        this.dimension = dimension;
        this.value = value;
    }
}

package analytics2;

/**
 * Dimension Valueの値がないType
 */
public class EmptyDimension implements CustomDimensionData {
}

package analytics2;

/**
 * A value handed to the analytics plugins by AnalyticsHub.sendCustomDimensions. Each plugin names
 * the one CustomDimensionData class it takes (AppPlugin.getRequestType).
 */
public interface CustomDimensionData {
}

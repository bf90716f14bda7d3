package analytics.event;

/**
 * An analytics event handed to AnalyticsHub.trackEvents. Each plugin names the one EventData class
 * it takes (AppPlugin.getEventType) and reads that class's fields itself.
 */
public interface EventData {
}

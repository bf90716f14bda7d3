package analytics.event;

/**
 * Marks that the user started a route search from the route search screen. It carries no values;
 * a plugin that counts route searches names this class as its event type.
 */
public class RouteSearchAnalyticsParam implements EventData {
}

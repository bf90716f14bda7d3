package modules;

import analytics3.KddiAnalyticsPlugin;

/**
 * The built-in analytics module for the KDDI Google Analytics tracker, as AppInitializer registers it: {@link KddiAnalyticsPlugin}.
 */
public class LoggingModule extends KddiAnalyticsPlugin {
}

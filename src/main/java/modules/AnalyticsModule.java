package modules;

import analytics3.GoogleAnalyticsPlugin;

/**
 * The built-in analytics module for the app's Google Analytics tracker, as AppInitializer registers it: {@link GoogleAnalyticsPlugin}.
 */
public class AnalyticsModule extends GoogleAnalyticsPlugin {
}

package modules;

import analytics3.DefaultAnalyticsPlugin;

/**
 * The built-in analytics module for Adjust, as AppInitializer registers it: {@link DefaultAnalyticsPlugin}.
 */
public class NetworkModule extends DefaultAnalyticsPlugin {
}

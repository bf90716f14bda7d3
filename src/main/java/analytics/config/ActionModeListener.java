package analytics.config;

/**
 * A screen measured by the app's own Google Analytics tracker (GoogleAnalyticsPlugin).
 */
public interface ActionModeListener extends PluginConfig {

    String getGoogleAnalyticsScreenName();
}

package analytics.config;

/**
 * A screen that is measured when it is shown (AnalyticsHub.dispatchAsync). Each analytics plugin
 * measures the screens that implement its own sub-interface and reads the screen name from it.
 */
public interface PluginConfig {
}

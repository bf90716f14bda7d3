package analytics.config;

/**
 * A screen measured by the KDDI Google Analytics tracker (KddiAnalyticsPlugin).
 */
public interface ActionBarItemListener extends PluginConfig {

    String getKddiGAScreenName();
}

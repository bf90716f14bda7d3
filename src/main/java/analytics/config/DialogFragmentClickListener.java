package analytics.config;

/**
 * A screen whose display is sent to Repro as an event (DiagnosticsPlugin).
 */
public interface DialogFragmentClickListener extends PluginConfig {

    String getReproScreenName();
}

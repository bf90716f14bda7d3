package config;

/**
 * The app's switchable settings ({@link AppConfig}) under the name some screens use.
 */
public class FeatureToggle extends AppConfig {
}

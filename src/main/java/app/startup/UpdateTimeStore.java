package app.startup;

import config.AppConfig;

/**
 * The app's switchable settings ({@link AppConfig}) under the name the start-up loader uses for
 * its update times.
 */
public class UpdateTimeStore extends AppConfig {
}

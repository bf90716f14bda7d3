package modules;

import analytics3.ResumeTrackingPlugin;

/**
 * The built-in analytics module for the Firehose log records, as AppInitializer registers it: {@link ResumeTrackingPlugin}.
 */
public class DatabaseModule extends ResumeTrackingPlugin {
}

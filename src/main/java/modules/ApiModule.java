package modules;

import analytics3.DiagnosticsPlugin;

/**
 * The built-in analytics module for Repro, as AppInitializer registers it: {@link DiagnosticsPlugin}.
 */
public class ApiModule extends DiagnosticsPlugin {
}

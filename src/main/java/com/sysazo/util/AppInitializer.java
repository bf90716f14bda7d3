/*
 * Hands the application, the given plugin list and new instances of five modules to
 * AnalyticsHub.registerTrackers in one call; onApplicationCreated has an empty body and does
 * nothing.
 */
package com.sysazo.util;

import android.app.Application;

import analytics.AnalyticsHub;

import modules.AnalyticsModule;
import modules.ApiModule;
import modules.DatabaseModule;
import modules.LoggingModule;
import analytics3.AppPlugin;
import modules.NetworkModule;

import java.util.List;

public class AppInitializer {
    public static void onApplicationCreated(Application application) {
    }

    public static void initialize(Application application, List<AppPlugin> virtualModuleSpecs) {
        AnalyticsHub.registerTrackers(application,
                virtualModuleSpecs,
                new DatabaseModule(),
                new NetworkModule(),
                new ApiModule(),
                new AnalyticsModule(),
                new LoggingModule());
    }
}

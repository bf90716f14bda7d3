/*
 * Builds the SchedulerConfig by passing the given ConfigSource to SchedulerConfig.f.
 */
package transport.scheduling;

import config.ConfigSource;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class SchedulerConfigModule {
    static SchedulerConfig provideSchedulerConfig(ConfigSource configSource) {
        return SchedulerConfig.f(configSource);
    }
}

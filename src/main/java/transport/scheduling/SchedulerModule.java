/*
 * Provides the Scheduler as a JobScheduler built from the context, event store and scheduler
 * config, creating a new one on each call.
 */
package transport.scheduling;

import config.ConfigSource;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import jobs.JobScheduler;
import jobs.Scheduler;

import persistence.EventStore;

public abstract class SchedulerModule {
    static Scheduler provideScheduler(Context context, EventStore eventStore, SchedulerConfig schedulerConfig, ConfigSource configSource) {
        return new JobScheduler(context, eventStore, schedulerConfig);
    }
}

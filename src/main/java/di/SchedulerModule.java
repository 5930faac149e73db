package di;

import dagger.Module;

/**
 * Module of the job schedulers the graphs share.
 */
@Module
public class SchedulerModule {
}

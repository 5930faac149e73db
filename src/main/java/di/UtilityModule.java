package di;

import dagger.Module;

/**
 * Module of the utilities the graphs share.
 */
@Module
public class UtilityModule {
}

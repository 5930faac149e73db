/*
 * Gives the logging database's path as the String binding, taken from Context.getDatabasePath for
 * the name ServiceModule declares. The File binding wraps whatever String this graph supplies.
 */
package di2;

import android.content.Context;

import java.io.File;

import dagger.Module;
import dagger.Provides;

/**
 * Where the remote logging database lies: its path in the app's databases folder.
 */
@Module
public class PathModule {
    @Provides
    public String resolvePackageName(Context context) {
        return context.getDatabasePath(ServiceModule.DATABASE_NAME).getPath();
    }

    @Provides
    public File resolveFile(String appDirectory) {
        return new File(appDirectory);
    }
}

package di2;

import dagger.internal.Preconditions;

import java.io.File;

public final class FileFactory {
    public FileFactory() {
    }


    public static File provideFile(PathModule module, String appDirectory) {
        // Static form only; the result goes through Preconditions.checkNotNull with the non-null message.
        return Preconditions.checkNotNull(module.resolveFile(appDirectory), "Cannot return null from a non-@Nullable @Provides method");
    }
}

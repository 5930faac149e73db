package di2;

import java.io.File;

public final class FileFactory {
    public FileFactory() {
    }


    public static File provideFile(PathModule module, String appDirectory) {
        // Static form only; the result goes through do_.b_2.b with the non-null message.
        return do_.b_2.b(module.resolveFile(appDirectory), "Cannot return null from a non-@Nullable @Provides method");
    }
}

package di2;

import dagger.internal.Preconditions;

import android.content.Context;

public final class PackageNameFactory {

    public static String providePackageName(PathModule module, Context context) {
        // Static form only; the result goes through Preconditions.checkNotNull with the non-null message.
        return Preconditions.checkNotNull(module.resolvePackageName(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}

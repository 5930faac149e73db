package di2;

import android.content.Context;

public final class PackageNameFactory {

    public static String providePackageName(PathModule module, Context context) {
        // Static form only; the result goes through do_.b_2.b with the non-null message.
        return do_.b_2.b(module.resolvePackageName(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}

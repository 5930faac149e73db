/*
 * Singleton BaseHelper subclass whose private constructor leaves the static instance as its only
 * object.
 */
package apm.helper;

import core.BaseHelper;

public final class CacheHelper extends BaseHelper {
    public static final CacheHelper instance = new CacheHelper();

    private CacheHelper() {

    }
}

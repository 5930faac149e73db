package util;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {

    /**
     * Create a new instance of a proxy class that implements the
     * specified interface using the specified handler.
     * @param iface the interface that will be implemented by the
     *              proxy class.
     * @param handler the object which will process all method
     *                on the proxy
     * @param <T> the interface class type.
     * @return new instance of the proxy class, or null if handler is null.
     */
    public static <T> T newProxy(Class<T> iface, InvocationHandler handler) {
        // A null handler yields null instead of an exception, so callers must check the result.
        if (handler == null) {
            return null;
        }
        // The proxy is defined in this class's loader, so iface must be visible from it or
        // creation fails.
        Object value = Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(),
                new Class[] {iface},
                handler);
        return iface.cast(value);
    }

    /**
     * Checks if the collection contains the provided "value" or "value:dev".
     *
     * @param collection {@link Collection} object for checking
     * @param value query string, NonNull
     * @return true if the collection contains {@code value} or
     *     {@code value:dev} (in debug builds). false otherwise.
     */
    public static boolean containsWithDevSuffix(
            Collection<String> collection,
            String value) {

        // The ":dev" entry counts only on eng or userdebug builds; a null value throws inside
        // contains for collections rejecting nulls.
        return collection.contains(value)
                || (isDebugBuild() && collection.contains(value + ":dev"));
    }

    /**
     * Check whether the build type is "eng" or "userdebug".
     *
     * @return true if it's "eng" or "userdebug", false otherwise.
     */
    private static boolean isDebugBuild() {
        // Any other build type, including "user", is treated as non-debug.
        String type = Build.TYPE;
        return "eng".equals(type) || "userdebug".equals(type);
    }
}

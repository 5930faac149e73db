/*
 * Reads the application's manifest meta-data and, for each key whose value is the text
 * "startup.Initializer", loads the class of that name and builds it depth-first, so a step's
 * dependencies are created before the step itself. Results are kept by class in one map on the
 * shared instance, so a step reached twice, from the manifest and as a dependency, is created
 * once. Any failure, a dependency cycle included, leaves initialize as one IllegalStateException.
 */
package startup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.Logger;

/**
 * Runs the app's startup steps once each, each after the steps it depends on. The steps are the
 * Initializers named in the manifest's application meta-data with the value "startup.Initializer".
 */
public final class StartupServices {

    public static final StartupServices instance = new StartupServices();

    /**
     * Maps each class to what its create returned; an entry is added only after the step's own
     * create has finished.
     */
    private final Map<Class<?>, Object> initialized = new HashMap<>();

    public void initialize(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                return;
            }
            for (String name : metaData.keySet()) {
                if ("startup.Initializer".equals(metaData.get(name))) {
                    // The key must be a full class name. Each manifest entry gets a fresh set, so
                    // the cycle check covers only the chain being followed now.
                    create(context, Class.forName(name), new HashSet<>());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Startup failed", e);
        }
    }

    private void create(Context context, Class<?> type, Set<Class<?>> creating) throws Exception {
        if (initialized.containsKey(type)) {
            return;
        }
        // A class already on the current chain means a cycle: if A depends on B and B on A,
        // reaching A the second time fails here.
        if (!creating.add(type)) {
            throw new IllegalStateException("Startup steps depend on each other: " + type.getName());
        }
        // Each step needs an accessible no-argument constructor. A class that is not an
        // Initializer fails the cast.
        Initializer<?> step = (Initializer<?>) type.getDeclaredConstructor().newInstance();
        List<Class<? extends Initializer<?>>> dependencies = step.dependencies();
        for (Class<?> dependency : dependencies) {
            create(context, dependency, creating);
        }
        // The map is checked before the cycle set, so diamonds work: if B and C both depend on D,
        // D is built under B, and C's visit returns at the first check.
        initialized.put(type, step.create(context));
        Logger.info("Startup: " + type.getSimpleName() + " initialized");
    }
}

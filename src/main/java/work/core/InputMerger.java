/*
 * Base class for merging several Data inputs into one. fromClassName builds a subclass through its
 * no-argument constructor and returns null after logging any failure, including a class that is
 * not an InputMerger.
 */
package work.core;

import androidx.work.Data;

import java.util.List;

public abstract class InputMerger {

    private static final String TAG = WorkTags.createTag("InputMerger");

    public abstract Data merge(List<Data> inputs);

    public static InputMerger fromClassName(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return (InputMerger) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            WorkTags.getLogger().error(TAG, "Trouble instantiating + " + className, e);
        }
        return null;
    }
}

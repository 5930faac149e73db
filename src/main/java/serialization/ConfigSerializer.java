/*
 * One shared Gson instance, built once with HTML escaping off, turns beans into JSON and back
 * through serialize and deserialize. The annotations and ClassExclusionStrategy act only in a Gson
 * built with that strategy. The shared instance has no strategy, so serialize writes Timeout
 * fields as well.
 */
package serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gson (de)serialisation of the engine's configuration and trip beans. Fields marked
 * {@link Timeout} are kept out of the JSON wherever a {@link ClassExclusionStrategy} is set.
 */
public final class ConfigSerializer {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ConfigSerializer() {
    }

    /**
     * Marks a list of locations (a trip's trail); such a field stays in the JSON.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface LocationList {
    }

    /**
     * Marks a field that is left out of the JSON built with {@link ClassExclusionStrategy}.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Timeout {
    }

    /**
     * Skips every field carrying the given annotation and, when given, every field of the given
     * class.
     */
    public static class ClassExclusionStrategy implements ExclusionStrategy {
        /**
         * Either field may be null, which turns that check off.
         */
        private final Class<?> excludedClass;
        private final Class<? extends Annotation> excludedAnnotation;

        public ClassExclusionStrategy(Class<?> excludedClass, Class<? extends Annotation> excludedAnnotation) {
            this.excludedClass = excludedClass;
            this.excludedAnnotation = excludedAnnotation;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // getAnnotation returns null when the field lacks the annotation, so only annotated
            // fields are skipped.
            return excludedAnnotation != null && f.getAnnotation(excludedAnnotation) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Compares by identity, so only that exact class is skipped; its subclasses are still
            // written.
            return excludedClass != null && excludedClass == clazz;
        }
    }

    public static String serialize(Object object) {
        return gson.toJson(object);
    }

    public static <T> T deserialize(Class<T> type, String json) {
        // The type comes first here, the reverse of Gson's own fromJson(json, type) argument
        // order.
        return gson.fromJson(json, type);
    }
}

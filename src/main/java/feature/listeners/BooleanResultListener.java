/*
 * A callback that receives one boxed Boolean result, so it can be null.
 */
package feature.listeners;

public interface BooleanResultListener {
    void onResult(Boolean bool);
}

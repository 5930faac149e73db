/*
 * Single-method callback receiving one result value of type T.
 */
package app.database2;

public interface ResultCallback<T> {
    void onResult(T result);
}

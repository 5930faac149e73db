/*
 * Replaces every null slot of an array in place with one value.
 */
package app.util2

fun <T> Array<T?>.fillNullsWith(value: T) {
    indices.forEach { index ->
        if (this[index] == null)
            this[index] = value
    }
}

/*
 * One shared constant; because it is const, its value is inlined where it is used.
 */
package app.constants

object AppConstants {
    /** Distances in miles up to this value are shown with one decimal. */
    const val DECIMAL_MILES_THRESHOLD = 1.0
}

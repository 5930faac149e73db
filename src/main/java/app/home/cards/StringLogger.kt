/*
 * Accepts a string and ignores it, so invoking it has no effect.
 */
package app.home.cards

object StringLogger : (String) -> Unit {
    override fun invoke(it: String) {
    }
}

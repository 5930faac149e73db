/*
 * A no-argument callback whose invoke does nothing, so it fits any () -> Unit slot.
 */
package app.home.cards

object EmptyAction0 : () -> Unit {
    override fun invoke() {
    }
}

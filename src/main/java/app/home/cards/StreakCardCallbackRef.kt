/*
 * Forwards four integers to the presenter's updateStreakStats in the same order, through
 * handleStreakCard, each time it is invoked.
 */
package app.home.cards

class StreakCardCallbackRef(val presenter: HomeCardPresenter) : (Int, Int, Int, Int) -> Unit {
    fun handleStreakCard(a: Int, b: Int, c: Int, d: Int) {
        presenter.updateStreakStats(a, b, c, d)
    }

    override fun invoke(a: Int, b: Int, c: Int, d: Int) {
        handleStreakCard(a, b, c, d)
    }
}

package app.accessor

/**
 * The debug screen as DebugPresenter and the session component know it.
 */
interface DebugView

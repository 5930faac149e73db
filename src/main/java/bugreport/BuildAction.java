/*
 * Pending actions that StateActionRunnable dispatches once state is ready. NONE dispatches
 * nothing.
 */
package bugreport;

enum BuildAction {
    NONE,
    SEND_BUG,
    TAKE_EXTRA_SCREENSHOT,
    RECORD_VIDEO;
}

/*
 * Logs each step through Logger.info with a "Breadcrumb:" prefix.
 */
package breadcrumbs;

import log.Logger;

/**
 * Steps the app passed, left in the log.
 */
public class Breadcrumbs {
    public static void add(String step) {
        Logger.info("Breadcrumb: %s", step);
    }
}

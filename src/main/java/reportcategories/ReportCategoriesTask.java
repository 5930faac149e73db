/*
 * Runnable that fetches report categories only when the Instabug application context exists. Any
 * exception from the fetch is logged instead of thrown, and a missing context is logged as a
 * warning.
 */
package reportcategories;

import com.instabug.library.Instabug;

import logging.CrashLogger;

class ReportCategoriesTask implements Runnable {
    ReportCategoriesTask(DebouncedReportCategoriesTask task) {}

    @Override
    public void run() {
        if (Instabug.getApplicationContext() != null) {
            try {
                ReportCategoriesFetcher.fetchReportCategories();
            } catch (Exception e) {
                CrashLogger.logError("IBG-BR", "Error occurred while getting report categories", e);
            }
        } else {
            CrashLogger.logWarning("IBG-BR", "Context was null while getting report categories");
        }
    }
}

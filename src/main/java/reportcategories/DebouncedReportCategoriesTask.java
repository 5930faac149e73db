/*
 * Runnable that passes a new ReportCategoriesTask to the fetcher's shared debouncer.
 */
package reportcategories;

class DebouncedReportCategoriesTask implements Runnable {
    DebouncedReportCategoriesTask(ReportCategoriesFetcher fetcher) {}

    @Override
    public void run() {
        ReportCategoriesFetcher.debouncer.debounce(new ReportCategoriesTask(this));
    }
}

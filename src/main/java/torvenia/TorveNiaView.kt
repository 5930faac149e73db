/*
 * Callbacks TorveNiaPresenter uses to report download results and request navigation.
 */
package torvenia

interface TorveNiaView {
    fun onImageAssetsDownloaded()
    fun onConfigDownloaded()
    fun onTosDownloaded()
    fun onConfigDownloadFailed()
    fun onTosDownloadFailed()
    fun navigateToWelcome()
    fun navigateToHome()
}

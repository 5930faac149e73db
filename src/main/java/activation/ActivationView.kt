/*
 * Declares the screen operations ActivationPresenter calls: the full pane setup, replacing the
 * input pane or button, progress, success, and the two limit notices.
 */
package activation

import app.cards3.ActionButtonPaneData
import app.cards3.ActivationInputPaneData
import app.cards3.StandardImageViewData
import app.cards3.StandardLinkPaneData
import app.cards3.TitleBodyOptionalImagePaneData

interface ActivationView {
    fun showActivationScreenPanes(
        standardImageViewData: StandardImageViewData,
        titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData,
        actionButtonPaneData: ActionButtonPaneData,
        standardLinkPaneData: StandardLinkPaneData,
        activationInputPaneData: ActivationInputPaneData
    )

    fun showActivationSuccess()

    fun hideActivationUi()

    fun showActivationInputPane(activationInputPaneData: ActivationInputPaneData)

    fun showProgress()

    fun hideProgress()

    fun showTapLimitError()

    fun showRetryLimitReached()

    /**
     * Called on every text change with the enabled or disabled button that createSubmitButton
     * chose.
     */
    fun updateActionButton(actionButtonPaneData: ActionButtonPaneData)
}

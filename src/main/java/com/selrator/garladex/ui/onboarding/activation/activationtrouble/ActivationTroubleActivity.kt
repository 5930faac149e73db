/*
 * Builds a vertical LinearLayout as its content, then creates a presenter that calls back
 * showBannerAndTitle with the data. ExceptionReporter turns that data into views, which are
 * appended in order.
 */
package com.selrator.garladex.ui.onboarding.activation.activationtrouble

import android.os.Bundle
import android.widget.LinearLayout
import app.activation.ActivationTroublePresenter
import app.activation.ActivationTroubleView
import app.activation.ExceptionReporter
import app.cards3.StandardImageViewData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.base.ArityBaseActivity

/**
 * Help for a user who can't find the registration code: the banner and a title and body.
 */
class ActivationTroubleActivity : ArityBaseActivity(), ActivationTroubleView {

    private lateinit var content: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must exist before the presenter runs, since the callback adds views to it.
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(content)
        val presenter = ActivationTroublePresenter()
        // setView comes before showContent, so any callback that showContent makes reaches this
        // activity.
        presenter.setView(this)
        presenter.showContent()
    }

    override fun showBannerAndTitle(
        standardImageViewData: StandardImageViewData,
        titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData
    ) {
        // Views are appended, so calling this again adds a second banner below the first.
        ExceptionReporter(this).createViews(standardImageViewData, titleBodyOptionalImagePaneData).forEach { content.addView(it) }
    }
}

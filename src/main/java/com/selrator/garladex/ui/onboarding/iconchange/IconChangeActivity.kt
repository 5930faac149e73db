/*
 * Builds a vertical layout, then wires an IconChangePresenter with this view and an
 * IconSwitchEvents recorder before asking it to show the panes. The presenter calls back showPanes
 * and showActionButton, and IconPaneFactory creates the views, which are appended in call order.
 * showIconUpdated shows a short toast, and dismiss finishes the activity.
 */
package com.selrator.garladex.ui.onboarding.iconchange

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import app.analytics.events.IconSwitchEvents
import app.cards3.ActionButtonPaneData
import app.cards3.IconChangePaneData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.R
import com.selrator.garladex.base.ArityBaseActivity
import iconchange.IconChangePresenter
import iconchange.IconChangeView
import iconchange.IconPaneFactory

/**
 * Tells the user that the program's icon replaces the app's icon; "Got it" dismisses it for good.
 */
class IconChangeActivity : ArityBaseActivity(), IconChangeView {

    private lateinit var content: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the presenter runs, since every callback appends to it.
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(content)
        val presenter = IconChangePresenter()
        presenter.setView(this)
        // The recorder is set before showIconChangePanes, so events raised during that call can be
        // recorded.
        presenter.setRecorder(IconSwitchEvents())
        presenter.showIconChangePanes()
    }

    override fun showPanes(iconChangePaneData: IconChangePaneData, titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData) {
        IconPaneFactory(this).createIconChangePanes(iconChangePaneData, titleBodyOptionalImagePaneData).forEach { content.addView(it) }
    }

    override fun showActionButton(actionButtonPaneData: ActionButtonPaneData) {
        // A new factory is made on each call, and its panes go below whatever is already shown.
        IconPaneFactory(this).createActionPanes(actionButtonPaneData).forEach { content.addView(it) }
    }

    override fun showIconUpdated() {
        Toast.makeText(this, R.string.icon_change_updated, Toast.LENGTH_SHORT).show()
    }

    override fun dismiss() {
        finish()
    }
}

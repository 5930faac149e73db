/*
 * Shows a terms of service update screen driven by TosUpdatePresenter, which is created and
 * attached in onCreate before initialize. Through TosUpdateView, the presenter asks for card and
 * footer views, built by TosUpdateViewBuilder, to be placed in the body and footer layouts. It
 * also tells the activity to close or to open GenericActivity with a FragmentId extra.
 */
package com.selrator.garladex.ui.onboarding.termsofservice.termsofserviceupdate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.cards3.ActionButtonPaneData
import app.cards3.TosUpdateCardData
import com.selrator.garladex.R
import com.selrator.garladex.ui.generic.GenericActivity
import tosupdate.TosUpdatePresenter
import tosupdate.TosUpdateView
import tosupdate.TosUpdateViewBuilder
import app.garladex.ui.TaggedViewContainer

class TermsOfServiceUpdateActivity : AppCompatActivity(),TosUpdateView,TaggedViewContainer {

    private lateinit var termsOfServiceUpdatePresenter: TosUpdatePresenter
    private val tos_update_BodyLL: LinearLayout get() = findViewById(R.id.tos_update_BodyLL)
    private val tos_update_FooterLL: LinearLayout get() = findViewById(R.id.tos_update_FooterLL)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_service_update)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        termsOfServiceUpdatePresenter = TosUpdatePresenter()
        // Attaching before initialize lets the presenter's first callbacks reach this view.
        termsOfServiceUpdatePresenter.attachView(this)
        termsOfServiceUpdatePresenter.initialize()
    }

    override fun onBackPressed() {
        // Back finishes this activity and the ones below it with the same affinity, so it leaves
        // the task's screens instead of returning to an earlier one.
        finishAffinity()
    }

    override fun showTosUpdateCard(tosUpdateCardData: TosUpdateCardData) {
        val views = TosUpdateViewBuilder(this).createCardViews(tosUpdateCardData)
        populateLayout(views,tos_update_BodyLL)
    }

    override fun showFooter(actionButtonPaneData: ActionButtonPaneData) {
        val views = TosUpdateViewBuilder(this).createFooterViews(actionButtonPaneData)
        populateLayout(views,tos_update_FooterLL)
    }

    override fun closeScreen() {
        finish()
    }

    override fun openGenericScreen() {
        val intent = Intent(this, GenericActivity::class.java)
        intent.putExtra("FragmentId", "Terms of Service")
        startActivity(intent)
        // Finishing here means back from GenericActivity does not return to the update screen.
        finish()
    }


    fun populateLayout(viewList: ArrayList<View>, linearLayout: LinearLayout){
        // Clearing first makes each call replace the layout's views instead of adding to them.
        linearLayout.removeAllViews()
        for (view in viewList){
            linearLayout.addView(view)
        }
    }

}

/*
 * The fragment hands itself to its presenter once its view exists and asks for fresh diagnostics
 * on every resume, so the list reflects settings changed elsewhere. The presenter answers through
 * showCards and onSettingSelected.
 */
package app.diagnostics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardListAdapter
import app.cards2.CardData
import app.garladex.ui.ThemeStyler
import app.somethingwentwrong.SomethingWentWrongFragment
import com.selrator.garladex.R
import com.selrator.garladex.base.TaggingFragment

/**
 * Lists the settings that the driving engine needs, those in need of attention first.
 */
class AppDiagnosticsFragment : TaggingFragment(), AppDiagnosticsView {

    private val presenter = AppDiagnosticsPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_app_diagnostics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is set before any load, since onResume follows onViewCreated.
        presenter.setView(this)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        ThemeStyler.styleToolbar(toolbar, getString(R.string.diagnostics))
        setupBackArrow(toolbar)
        ThemeStyler.tintNavigationIcon(toolbar)
    }

    override fun onResume() {
        super.onResume()
        presenter.loadDiagnostics()
    }

    override fun showCards(cardDataList: ArrayList<CardData>) {
        // Uses requireView, so a call after the view is destroyed throws IllegalStateException.
        // Each call replaces the layout manager and the adapter.
        val list = requireView().findViewById<RecyclerView>(R.id.appDiagnostics_RV)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = CardListAdapter(cardDataList, requireContext())
    }

    override fun onSettingSelected(screenType: Int) {
        // Opened as a child dialog tagged with the class's simple name, so it belongs to this
        // fragment.
        SomethingWentWrongFragment.newInstance(screenType).show(childFragmentManager, SomethingWentWrongFragment::class.java.simpleName)
    }

    companion object {
        fun newInstance() = AppDiagnosticsFragment()
    }
}

/*
 * The fragment filters MenuItems.labels through remote-config flags and hands the survivors to
 * MoreListAdapter. It receives a tap back as a label and maps it to its original index. Indexes 0,
 * 4 and 7 open a URL from the same config. Every other label, including the flag-controlled ones,
 * opens GenericActivity with the label as its FragmentId extra.
 */
package app.menu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.MoreEvents
import app.flags.isOne
import app.format.DialogUtils
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.ui.generic.GenericActivity

/**
 * More tab: the entries that the personalization configuration enables. Web entries open their
 * link; the others open their screen in GenericActivity.
 */
class MoreFragment : TaggingFragment(), MoreListAdapter.MoreItemListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_more, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The config is read once per view creation, so flag changes take effect only when the
        // view is rebuilt.
        val config = GarlaDexApp.remoteConfig.config
        // Entries that a feature flag controls, by their index in MenuItems.labels.
        val flags = mapOf(
            2 to config.dalneRen.enable, 3 to config.policyDiscount.enable,
            4 to config.roadsideAssistance.enable, 9 to config.debugging.enable
        )
        // An index missing from flags is always shown. A flagged index is shown only when its
        // value's isOne() holds: with debugging disabled, label 9 is dropped and the list has nine
        // rows.
        val shown = MenuItems.labels.filterIndexed { i, _ -> flags[i]?.isOne() ?: true }
        val list = view.findViewById<RecyclerView>(R.id.more_RV)
        list.layoutManager = LinearLayoutManager(context)
        // Adapter positions no longer match label indexes once rows are filtered, which is why
        // selection maps back through the label text rather than the position.
        list.adapter = MoreListAdapter(shown, this)
    }

    override fun onResume() {
        super.onResume()
        // The screen-view event is sent on every resume, including each return from a screen this
        // fragment opened.
        MoreEvents().viewScreen()
    }

    override fun onMoreItemSelected(label: String) {
        val config = GarlaDexApp.remoteConfig.config
        // indexOf returns the first match, so two resources resolving to the same text would both
        // take the first label's branch.
        when (MenuItems.labels.indexOf(label)) {
            0 -> {
                MoreEvents().tapFaq()
                DialogUtils.openUrl(context, config.faqURL)
            }
            4 -> {
                MoreEvents().tapRoadAssistance()
                DialogUtils.openUrl(context, config.roadsideAssistance.roadsideAssistanceURL)
            }
            7 -> {
                MoreEvents().tapPp()
                DialogUtils.openUrl(context, config.privacyPolicyURL)
            }
            else -> startActivity(Intent(context, GenericActivity::class.java).putExtra("FragmentId", label))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MoreFragment()
    }
}

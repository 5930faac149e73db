/*
 * The dialog builds its SomethingWentWrongPresenter from the screenType argument. It shows the
 * presenter's pane and button cards in two lists and opens the settings screens the presenter asks
 * for. Each resume asks the presenter to act again, so coming back from settings lets it close the
 * dialog. Create it through newInstance, because the argument is required.
 */
package app.somethingwentwrong

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardListAdapter
import app.cards2.CardData
import com.selrator.garladex.R

/**
 * Full-screen dialog for one diagnostics issue; it closes itself once the issue is fixed.
 */
class SomethingWentWrongFragment : DialogFragment(), SomethingWentWrongView {

    private lateinit var presenter: SomethingWentWrongPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title Material Light theme makes the dialog fill the screen without a title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_something_went_wrong, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created with the view, so it exists before the first onResume. A
        // rebuilt view gets a new one.
        presenter = SomethingWentWrongPresenter(this)
        // requireArguments throws when the fragment was not made through newInstance. A missing
        // screenType key reads as 0.
        presenter.showScreen(requireArguments().getInt("screenType"))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from a settings screen this dialog
        // opened.
        presenter.dispatchScreenAction()
    }

    private fun showList(id: Int, cards: ArrayList<CardData>) {
        val list = requireView().findViewById<RecyclerView>(id)
        list.layoutManager = LinearLayoutManager(context)
        // Each call installs a new adapter and layout manager, so calling it again replaces the
        // list's contents.
        list.adapter = CardListAdapter(cards, requireContext())
    }

    override fun showViewsData(paneList: ArrayList<CardData>, buttonList: ArrayList<CardData>) {
        showList(R.id.somethingWentWrong_panesRV, paneList)
        showList(R.id.somethingWentWrong_buttonsRV, buttonList)
    }

    override fun closeScreen() = dismiss()

    private fun open(action: String, packageName: String? = null) {
        val intent = Intent(action)
        // With a package name the intent carries a package: URI, which the app-details settings
        // action uses to pick the app.
        packageName?.let { intent.data = Uri.parse("package:$it") }
        startActivity(intent)
    }

    override fun openLocationSettings() = open(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

    override fun openAppSettings() = open(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, requireContext().packageName)

    override fun openInternalStorageSettings() = open(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)

    /**
     * This opens the app-details page of the Google Play services package.
     */
    override fun openGooglePlayServicesSettings() = open(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "com.google.android.gms")

    companion object {
        // The type is stored as an argument, so it survives the fragment being recreated.
        fun newInstance(screenType: Int) = SomethingWentWrongFragment().apply {
            arguments = Bundle().apply { putInt("screenType", screenType) }
        }
    }
}

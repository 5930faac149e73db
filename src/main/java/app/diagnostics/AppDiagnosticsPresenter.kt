/*
 * Builds the diagnostics screen as a flat list of card data from a map of setting IDs to pass or
 * fail results. loadDiagnostics reads the current results and splits them into failed and passed
 * maps. It then hands the assembled list to the view. buildCardList always puts a header and
 * spacer first, then a titled failed group and a titled passed group, each only when its map is
 * non-empty. Each setting row carries a click lambda that routes back through onSettingClicked to
 * the view, so setView must run before loadDiagnostics or any tap.
 */
package app.diagnostics

import android.os.Build
import android.view.Gravity
import app.cards2.CardData
import app.cards3.DiagnosticsSettingPaneData
import app.cards3.StandardSpaceData
import app.cards3.TitleBodyOptionalImagePaneData
import app.cards3.TitlePaneData
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

class AppDiagnosticsPresenter {

    /**
     * Assigned only by setView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var appDiagnosticsViewInterface: AppDiagnosticsView

    /**
     * Emits a spacer, a subtitle, then one row per entry in the map's iteration order;
     * loadDiagnostics passes only entries whose value is false.
     */
    private fun buildIssueItems(mapOfIssues: Map<Int, Boolean?>): ArrayList<CardData> {
        val issueCardItems = java.util.ArrayList<CardData>()

        issueCardItems.add(
            createSpacerItem(
                GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_20dp)
            )
        )
        val titleSienna: CardData = createSubtitleItem(
            GarlaDexApp.getInstance().applicationContext.resources.getString(R.string.settings_in_need_of_attention)
        )
        issueCardItems.add(titleSienna)

        for (settingEntry in mapOfIssues.entries) {
            issueCardItems.add(
                createSettingItem(
                    settingEntry.key,
                    settingEntry.value
                )
            )
        }

        return issueCardItems
    }

    /**
     * Same layout as buildIssueItems under the okay-settings subtitle; loadDiagnostics passes only
     * entries whose value is true.
     */
    private fun buildOkItems(mapOfNonIssues: Map<Int, Boolean?>): ArrayList<CardData> {
        val issueCardItems = ArrayList<CardData>()

        issueCardItems.add(
            createSpacerItem(
                GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_20dp)
            )
        )
        val titleSteel: CardData = createSubtitleItem(
            GarlaDexApp.getInstance().applicationContext.resources.getString(R.string.settings_are_okay)
        )
        issueCardItems.add(titleSteel)

        for (settingEntry in mapOfNonIssues.entries) {
            issueCardItems.add(
                createSettingItem(
                    settingEntry.key,
                    settingEntry.value
                )
            )
        }

        return issueCardItems
    }

    private fun createSubtitleItem(title: String): CardData {
        return TitlePaneData(title, Gravity.START, R.style.subtitle2_steel)
    }

    private fun createSettingItem(
        diagnosticSetting: Int,
        isSettingOkay: Boolean?
    ): DiagnosticsSettingPaneData {
        // The !! throws on a null value, but both filters drop nulls, so rows built through
        // loadDiagnostics never reach it with null.
        val iconRes = DiagnosticsChecker.getIconRes(isSettingOkay!!)

        val label = DiagnosticsChecker.getSettingLabel(diagnosticSetting)

        return DiagnosticsSettingPaneData(
            iconRes,
            label,
            R.drawable.ic_arrow_forward,
            isSettingOkay
        ) {
            // The lambda captures this row's setting ID, so a tap reports which setting was
            // pressed.
            onSettingClicked(
                diagnosticSetting
            )
        }
    }


    private fun createSpacerItem(spacerHeight: Float): CardData {
        return StandardSpaceData(R.color.transparent, spacerHeight)
    }

    /**
     * Title and summary switch on whether the count is above zero, e.g. 2 gives the with-issues
     * texts and 0 the no-issues texts.
     */
    private fun createHeaderItem(numberOfIssues: Int): CardData {
        return TitleBodyOptionalImagePaneData(
            0,
            DiagnosticsChecker.getTitle(numberOfIssues),
            DiagnosticsChecker.getSummaryMessage(numberOfIssues),
            1
        )
    }

    private fun buildHeaderSection(numberOfIssues: Int): ArrayList<CardData> {
        val issueCardItems = ArrayList<CardData>()
        issueCardItems.add(createHeaderItem(numberOfIssues))
        issueCardItems.add(
            createSpacerItem(
                GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_16dp)
            )
        )
        return issueCardItems
    }

    /**
     * Keeps only entries equal to false; a null result matches neither this filter nor
     * filterPassedSettings, so that setting is not shown at all.
     */
    private fun filterFailedSettings(mapOfDiagnosticSettings: Map<Int, Boolean?>): Map<Int, Boolean?> {
        return mapOfDiagnosticSettings.filterValues {
            it == false
        }
    }


    private fun filterPassedSettings(mapOfDiagnosticSettings: Map<Int, Boolean?>): Map<Int, Boolean?> {
        return mapOfDiagnosticSettings.filterValues {
            it == true
        }
    }

    /**
     * The header count comes from mapOfIssues.size, e.g. two failed settings give the with-issues
     * header, both failed rows, then the passed group if any.
     */
    fun buildCardList(
        mapOfIssues: Map<Int, Boolean?>,
        mapOfNonIssues: Map<Int, Boolean?>
    ): ArrayList<CardData> {
        val information = ArrayList<CardData>()
        information.addAll(buildHeaderSection(mapOfIssues.size))

        if (!mapOfIssues.isEmpty()) {
            information.addAll(buildIssueItems(mapOfIssues))
        }

        if (!mapOfNonIssues.isEmpty()) {
            information.addAll(buildOkItems(mapOfNonIssues))
        }

        return information
    }

    fun onSettingClicked(diagnosticSetting: Int) {
        this.appDiagnosticsViewInterface.onSettingSelected(diagnosticSetting)
    }

    fun loadDiagnostics() {
        // Filter list - to get issues
        val isSettingsOkayMap = DiagnosticsChecker.getDiagnosticsMap(Build.VERSION.SDK_INT)
        val issuesMap = filterFailedSettings(isSettingsOkayMap)
        val diagnosticPassedMap = filterPassedSettings(isSettingsOkayMap)
        this.appDiagnosticsViewInterface.showCards(
            buildCardList(
                issuesMap,
                diagnosticPassedMap
            )
        )
    }

    fun setView(appDiagnosticsViewInterface: AppDiagnosticsView) {
        this.appDiagnosticsViewInterface = appDiagnosticsViewInterface
    }
}

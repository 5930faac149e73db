/*
 * Builds the ordered card list for one scoring factor's detail screen and hands it to the attached
 * view. Callers must attach a view and set the factor before updateView, and set a recorder before
 * starting or stopping recording. updateView uses header and footer cards only for factor 1, and
 * otherwise adds a middle section whose chart or warning card depends on network availability at
 * that moment. Texts, icons and monthly counts come from ScoringFactorResources keyed by the
 * factor, and the chart card carries a generated HTML page plus an id derived from the label and
 * counts.
 */
package app.eventinfo

import app.analytics.events.ScoreEvents
import app.cards2.CardData
import app.cards3.ChartCardItem
import app.cards3.HistoryCardItem
import app.cards3.ScoringFactorSliderAndDetailPaneData
import app.cards3.StandardDivideData
import app.cards3.StandardSpaceData
import app.cards3.TitleImagePaneData
import app.cards3.TitleSubtitleImageBodyData
import app.format.DateUtils
import app.format.NetworkUtils
import app.progress.ProgressDataFactory
import app.score.ScoreMessages
import app.score.ScoreStore
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import java.util.Calendar
import java.util.Locale

class EventInformationPresenter {
    private lateinit var eventInformationViewInterface: EventInformationView
    private lateinit var scoresAnalogueRecorder: ScoreEvents
    /**
     * Stays -1 until setScoringFactor; with -1 every ScoringFactorResources lookup takes its high
     * speed branch, while formatCount and updateView treat it as neither 1 nor 3.
     */
    private var scoringFactor: Int = -1

    /**
     * Footer section: a 24dp spacer, the history card and another 24dp spacer.
     */
    private fun buildFooterCards(): ArrayList<CardData> {
        val list = ArrayList<CardData>()

        list.add(spacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_24dp)))
        list.add(historyCard())
        list.add(spacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_24dp)))
        return list
    }

    private fun dividerCard(): StandardDivideData {
        return StandardDivideData(R.color.divider)
    }

    /**
     * Middle section: a 24dp spacer, the chart when the network is available or the warning card
     * otherwise, a 24dp spacer and a divider.
     */
    private fun buildCardsWithNetwork(isAvailable: Boolean): ArrayList<CardData> {
        val list = ArrayList<CardData>()

        list.add(spacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_24dp)))
        list.add(
            if (isAvailable) {
                chartCard()
            } else {
                warningCard()
            }
        )
        list.add(spacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_24dp)))
        list.add(dividerCard())
        return list
    }

    /**
     * Keeps the chart card's title and footer text so the section reads the same offline, swapping
     * the chart for the network warning image and message.
     */
    private fun warningCard(): TitleSubtitleImageBodyData {
        return TitleSubtitleImageBodyData(
            historyTitle = ScoringFactorResources().historyTitle(scoringFactor),
            historyFooterText = ScoringFactorResources().footerText(scoringFactor),
            cardImageResId = R.drawable.ic_network_warning,
            bodyText = GarlaDexApp.getInstance().resources.getString(R.string.networkWarning)
        )
    }

    private fun chartCard(): ChartCardItem {
        // Counts are read once and fed to both the HTML and the id, so the two always describe the
        // same values.
        val eventCountsForRecentMonths = ScoringFactorResources().monthlyCounts(scoringFactor)
        return ChartCardItem(
            ScoringFactorResources().historyTitle(scoringFactor),
            ScoringFactorResources().footerText(scoringFactor),
            buildChartHtml(scoringFactor, eventCountsForRecentMonths),
            chartId(ScoringFactorResources().label(scoringFactor), eventCountsForRecentMonths)
        )
    }

    private fun historyCard(): HistoryCardItem {
        return HistoryCardItem(
            ScoringFactorResources().question(scoringFactor),
            ScoringFactorResources().description(scoringFactor)
        )
    }

    /**
     * Progress takes the factor's score after ScoreStore's adjustment, but the bar position comes
     * from the overall user score; the body message is chosen from the factor and the adjusted
     * score.
     */
    private fun progressCard(): ScoringFactorSliderAndDetailPaneData {
         val score = ScoreStore().getScoreForFactor(scoringFactor)
         val adjustedScore = ScoreStore().applyScoreAdjustment(score)
         val progress = ProgressDataFactory.progressValue(overallScore = ScoreStore().getOverallUserScore())
         val title = GarlaDexApp.getInstance().getString(R.string.howYoureDoing)
         val progressData = ProgressDataFactory.createProgressData(
             score = adjustedScore,
             isProgressFull = false,
             progress = progress,
            progressBarDrawable = R.drawable.custom_progress_bar_horizontal,
            thumbDrawable = R.drawable.ic_progress_marker_grey_fill
        )
        val body =ScoreMessages.getMessageForFactor(scoringFactor, adjustedScore)
        val category = ScoringFactorResources().label(scoringFactor)
        return ScoringFactorSliderAndDetailPaneData(
            title,
            progressData,
            body,
            category
        )
    }

    private fun headerCard(): TitleImagePaneData {
        return TitleImagePaneData(
            ScoringFactorResources().iconRes(scoringFactor),
            ScoringFactorResources().label(scoringFactor)
        )
    }

    private fun spacerCard(spacerHeight: Float): CardData {
        return StandardSpaceData(R.color.transparent, spacerHeight)
    }

    /**
     * Header section: the icon and label card, a 28dp spacer, the progress card, a 24dp spacer and
     * a divider.
     */
    private fun buildHeaderCards(): ArrayList<CardData> {
        val list = ArrayList<CardData>()
        list.add(headerCard())
        list.add(spacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_28dp)))
        list.add(progressCard())
        list.add(spacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_24dp)))
        list.add(dividerCard())
        return list
    }

    /**
     * Needs at least four counts with index 0 as the current month; they are written oldest first,
     * so index 3 pairs with monthLabel(-3). The minor tick interval is half the maximum, and a
     * maximum of 1 or less pins the axis to 0..2 so low values still get height. Example: counts
     * [0, 1, 0, 0] give max 1, interval 0.5 and window "min: 0, max: 2"; a max of 5 gives interval
     * 2.5 and window "min: 0".
     */
    private fun buildChartHtml(scoringFactor: Int, eventCountsForRecentMonths: List<Float>): String {
        val chartMaxValue = eventCountsForRecentMonths.max()
        val minorTickInterval = chartMaxValue / 2
        var viewWindow = "min: 0"
        if (chartMaxValue <= 1.0f) {
            viewWindow += ", max: 2"
        }
        return "<html>" +
            "  <head>" +
            "    <script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>" +
            "    <script type=\"text/javascript\">" +
            "      google.charts.load(\"visualization\", \"1\", {packages:[\"corechart\"]});" +
            "      google.setOnLoadCallback(drawChart);" +
            "      function drawChart() {" +
            "        var data = google.visualization.arrayToDataTable([" +
            "          ['Month', 'Events', {type: 'string', role: 'tooltip'}]," +
            "          ['${monthLabel(-3)}', ${eventCountsForRecentMonths[3]}, \"${formatCount(scoringFactor, eventCountsForRecentMonths[3])}\"]," +
            "          ['${monthLabel(-2)}', ${eventCountsForRecentMonths[2]}, \"${formatCount(scoringFactor, eventCountsForRecentMonths[2])}\"]," +
            "          ['${monthLabel(-1)}', ${eventCountsForRecentMonths[1]}, \"${formatCount(scoringFactor, eventCountsForRecentMonths[1])}\"]," +
            "          ['${monthLabel(0)}', ${eventCountsForRecentMonths[0]}, \"${formatCount(scoringFactor, eventCountsForRecentMonths[0])}\"]" +
            "        ]);" +
            "            var options = {" +
            "            colors: ['#022c45']," +
            "            backgroundColor: '#F7F7F7'," +
            "            pointShape: 'circle'," +
            "            pointSize: 8," +
            "            legend: 'none'," +
            "            series: {" +
            "            0: {" +
            "            targetAxisIndex: 1" +
            "        }" +
            "        }," +
            "            hAxis: {" +
            "            textStyle:{color: '#022C45'}," +
            "            gridlines: {" +
            "            minorTickInterval: $minorTickInterval," +
            "        }" +
            "        }," +
            "            vAxis: {" +
            "            textStyle:{color: '#022C45'}," +
            "            viewWindow: {$viewWindow}" +
            "        }," +
            "            chartArea: {" +
            "            width: '82%'," +
            "            stroke: '#4322c0'," +
            "            strokeWidth: 3," +
            "        }," +
            "        };" +
            "        var chart = new google.visualization.LineChart(document.getElementById('line_chart'));" +
            "        chart.draw(data, options);" +
            "      }" +
            "    </script>" +
            "  </head>" +
            "  <body>" +
            "    <div id=\"line_chart\" style=\"height:150px; border-radius:10px; overflow:hidden;\"></div>" +
            "  </body>" +
            "</html>"
    }

    /**
     * Singular only for exactly 1; 0 and fractional values use the plural.
     */
    private fun eventLabel(eventCount: Float): String {
        return if (eventCount == 1f) {
            GarlaDexApp.getInstance().resources.getString(R.string.event)
        } else {
            GarlaDexApp.getInstance().resources.getString(R.string.events)
        }
    }

    private fun milesLabel(milesTotal: Float): String {
        return if (milesTotal == 1f) {
            GarlaDexApp.getInstance().resources.getString(R.string.lowercase_mile)
        } else {
            GarlaDexApp.getInstance().resources.getString(R.string.lowercase_miles)
        }
    }

    /**
     * Drops the decimal for whole values: 3.0 gives "3", 2.5 gives "2.5".
     */
    private fun formatMiles(milesTotal: Float): String {
        return if (milesTotal % 1 == 0f) milesTotal.toInt().toString() else milesTotal.toString()
    }

    /**
     * Formats the current calendar with the MMM pattern after DateUtils applies monthAdjustment;
     * the chart calls it with 0 down to -3.
     */
    private fun monthLabel(monthAdjustment: Int): String {
        return DateUtils.formatAdjustedDate(Calendar.getInstance(), "MMM", 0, monthAdjustment, 0)
    }

    /**
     * Full layout: header section, then the network-dependent middle section, then the footer.
     */
    fun buildCards(isNetworkAvailable: Boolean): ArrayList<CardData> {
            val list = ArrayList<CardData>()
            list.addAll(buildHeaderCards())
            list.addAll(buildCardsWithNetwork(isNetworkAvailable))
            list.addAll(buildFooterCards())
            return list
        }

    /**
     * Header and footer only; updateView uses it for factor 1, the one factor monthlyCounts has no
     * branch for.
     */
    fun buildCardsOffline(): ArrayList<CardData> {
        val list = ArrayList<CardData>()
        list.addAll(buildHeaderCards())
        list.addAll(buildFooterCards())
        return list
    }

    /**
     * Lowercases the label in the default locale, turns its spaces into underscores and appends
     * the counts' list text without spaces. Example: "Sudden Braking" with [1.0, 0.0, 2.0, 3.0]
     * gives "sudden_braking_graph_[1.0,0.0,2.0,3.0]".
     */
    fun chartId(scoringFactorTitle: String, eventCounts: List<Float>): String{
        return scoringFactorTitle.toLowerCase(Locale.getDefault()).replace(" ", "_") + "_graph_" +
                eventCounts.toString().replace(" ", "")
    }

    /**
     * Only factor 3 uses the miles path; every other value truncates the total to a whole number.
     * The plural check uses the raw float, so 1.0 gives "1 event" and 2.5 miles gives "2.5 miles".
     */
    fun formatCount(scoringFactor: Int, total: Float): String {
        val count: String
        val suffix: String

        if (scoringFactor == 3) {
            //High Speed
            count = formatMiles(total)
            suffix = milesLabel(total)
        } else {
            count = total.toInt().toString()
            suffix = eventLabel(total)
        }

        return "$count $suffix"
    }

    /**
     * Checked on every call, so each updateView reflects connectivity at that moment.
     */
    fun isNetworkAvailable() =
        NetworkUtils.isNetworkAvailable(GarlaDexApp.getInstance().applicationContext)

    /**
     * The card list is rebuilt from current stored data on each call and passed to showCards.
     */
    fun updateView() {
        val cardList = if (scoringFactor == 1) buildCardsOffline() else buildCards(isNetworkAvailable())
        eventInformationViewInterface.showCards(cardList)
    }

    fun stopRecording(){
        // Delegates to the recorder; setRecorder must have run first.
        scoresAnalogueRecorder.closeDrawer()
    }

    fun startRecording(){
        scoresAnalogueRecorder.viewDrawer()
    }

    fun attachView(eventInformationViewInterface: EventInformationView) {
        this.eventInformationViewInterface = eventInformationViewInterface
    }

    fun setRecorder(ScoresAnalogueRecorderNewInstance: ScoreEvents) {
        this.scoresAnalogueRecorder = ScoresAnalogueRecorderNewInstance
    }

    /**
     * Only stores the value; the view changes on the next updateView call.
     */
    fun setScoringFactor(scoringFactor: Int) {
        this.scoringFactor = scoringFactor
    }

}
